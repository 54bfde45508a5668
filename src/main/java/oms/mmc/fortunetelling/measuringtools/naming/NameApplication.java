/*
 * Process-wide startup that runs on every process start. It first gives non-main processes their
 * own WebView data directory. It then sets up networking, the chat SDK, push, guide pages, shared
 * module callbacks, image loading, tracking, login, crash reporting, web config and payments. The
 * ServiceHelper callback set in initModules is what the payment init callback and the chat entry
 * points later call through. The push process name is also the main-process name checked for
 * WebView. MultiDex is installed in attachBaseContext, which the platform calls before onCreate.
 */
package oms.mmc.fortunetelling.measuringtools.naming;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.talvavan.pay.PayInitCallback;
import com.talvavan.pay.PayManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;

import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.helper.ConfigManager;
import com.velviria.name.core.commom.helper.ExtraServiceHelper;
import com.velviria.name.core.commom.helper.OnlineParamManager;
import com.velviria.name.core.commom.CommonCallbacks.PayRegistry;
import com.velviria.name.core.commom.helper.ServiceHelper;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.main.ui.web.NameWebCallback;
import com.velviria.name.main.web.BabyNameWebHandler;
import com.velviria.push.core.PushManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import mmc.image.GlideImageLoader;
import mmc.image.ImageDownloader;

import okhttp3.OkHttpClient;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.fragment.holder.ConfigHolder;
import oms.mmc.util.ConfigUtils;
import oms.mmc.util.Logger;
import oms.mmc.viewpaper.model.GuideConfig;
import oms.mmc.viewpaper.setup.AppSetup;
import oms.mmc.web.WebIntentParams;

public class NameApplication extends BaseNameApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        //Android P及更高版本进行WebView多进程修复
        initWebViewDirectory();

        // Order matters where steps depend on each other: initUnicorn comes before the
        // customer-service callback set in initModules, and initModules comes before initPay,
        // whose init callback reads that callback.
        initHttp();
        initUnicorn();
        initPush();
        initGuide();
        initModules();
        initImageLoader();
        // Initialises the tracking library's debug config with a fixed tag.
        DebugConfig.getInstance().init(this, "R01");
        //新系统登录，具体看 NameLoginConfig 中配置的东西
        initLogin();

        /////////////////////////注意bug配置/////////////////////////
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //////////////////////////////////////////////////////////////////

        ConfigHolder.getInstance().setConfig(new NameWebCallback());

        // Runs last, so ServiceHelper's callback is already set when the pay init callback looks
        // it up.
        initPay();
    }

    /**
     * When the pay library reports init, customer service opens through the ServiceHelper callback
     * if one is set, using the application context rather than the one passed in; onRelease does
     * nothing.
     */
    private void initPay() {
        PayManager.init(false, "YOUR_PAY_APP_ID", "YOUR_PAY_APP_KEY", new PayInitCallback() {
            @Override
            public void onInit(Context context) {
                if (ServiceHelper.getCallback() != null) {
                    ServiceHelper.getCallback().openCustomerService(getApplicationContext());
                }
            }

            @Override
            public void onRelease(Context context) {

            }
        });
    }

    /**
     * Attaches NameLoginConfig, which turns off phone and third-party login, and then initialises
     * the user session.
     */
    private void initLogin() {
        UserSession.getInstance().setNavigator(new NameLoginConfig());
        UserSession.getInstance().init(this);
    }

    /*
     * 初始化http
     * */
    private void initHttp() {
        // Builds one OkHttpClient for OkGo. The logger prints full bodies only while Logger.debug
        // is on and nothing otherwise. Cookies persist in shared preferences across restarts.
        // Every request carries a header named by the API client's app tag, with the product id as
        // its value, plus the mmc_code_tag parameter.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("MMCHttp");
        if (Logger.debug) {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        }
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        //超时时间设置，60秒
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        //自动管理cookie（或者叫session的保持）
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));

        HttpParams httpParams = new HttpParams();
        httpParams.put("mmc_code_tag", "1.0.0");

        // With NO_CACHE as the mode, responses are not cached, so the two-hour cache time only
        // matters if the mode changes.
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(builder.build())
                //全局统一缓存模式，不使用缓存
                .setCacheMode(CacheMode.NO_CACHE)
                //全局统一缓存时间，2小时
                .setCacheTime(7200000L)
                //全局统一超时重连次数
                .setRetryCount(3)
                .addCommonHeaders(new HttpHeaders(ApiClient.getInstance().getAppTag(), ApiClient.productId))
                .addCommonParams(httpParams);                   //全局公共参数
    }

    /**
     * Makes ImageDownloader load through the Glide-backed loader.
     */
    private void initImageLoader() {
        ImageDownloader.getInstance().setImageLoader(new GlideImageLoader());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load on older devices.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * These three overrides only delegate to the base class.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化云商客服组件
     */
    private void initUnicorn() {
        // configUnicorn
        com.qiyukf.unicorn.api.YSFOptions options = new com.qiyukf.unicorn.api.YSFOptions();
        options.statusBarNotificationConfig = new com.qiyukf.unicorn.api.StatusBarNotificationConfig();
        options.savePowerConfig = new com.qiyukf.unicorn.api.SavePowerConfig();
        // NameImageLoader lets the chat SDK load images through Glide; this init must precede
        // CustomerServiceHelper's isServiceAvailable check.
        Unicorn.init(this, "YOUR_UNICORN_APP_KEY", options, new NameImageLoader(getApplicationContext()));

    }

    //######################################M——module参数配置##########################################################
    private void initModules() {
        // 初始化配置管理器
        ConfigManager.init(new ConfigManager.Provider() {

            // Static config values are read by key through ConfigUtils.
            @Override
            public String getConfig(Context context, String key) {
                return ConfigUtils.getValue(context, key);
            }
        });

        // Online parameters are loaded for the product id before the provider below starts reading
        // from OnlineConfig.
        OnlineConfig.getInstance().load(this, ApiClient.productId);

        // 配置在线参数获取方式
        OnlineParamManager.init(new OnlineParamManager.ParamProvider() {
            @Override
            public String getParam(Context context, String key, String defaultValue) {
                return OnlineConfig.getInstance().getParam(context, key, defaultValue);
            }
        });

        // 服务化模块配置
        ServiceHelper.setCallback(new ServiceHelper.Callback() {
            // Records a click event and a tracking record titled with the shengxiaoLiunian text,
            // then opens the URL in the in-app browser with the baby-name web params.
            @Override
            public void openUrl(String url) {
                StatisticsHelper.trackEvent(getApplicationContext(), "100_jieming_tab_shengxiao_2018", "100_解名_生肖喜忌_点击2018运势");
                // 生肖流年
                DataTracker.getInstance().createUserBuilder().withModule("流年运势测算").withTitle(NameTextProvider.getInstance(getApplicationContext()).shengxiaoLiunian).withUrl(url).build().send();
                WebIntentParams params = BabyNameWebHandler.buildParams();
                params.setUrl(url);
                WebBrowserActivity.startWebActivity(getApplicationContext(), params);
            }

            // Records the help-centre event and a tracking record, then opens the chat with the
            // current session user; a null user makes CustomerServiceHelper fall back to the
            // device id.
            @Override
            public void openCustomerService(Context context) {
                // 帮助中心
                StatisticsHelper.trackEvent(context, "100_tab3_bangzhu", "100_帮助中心");
                DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(context).myOpinion).withTitle("七鱼客服").build().send();
                CustomerServiceHelper.openCustomerService(getApplicationContext(), UserSession.getInstance().getUserInfo());
            }
        });

        // 使用默认回调
        ExtraServiceHelper.setCallback(new ExtraServiceHelper.Callback() {
        });
    }

    /**
     * Extends the base pay setup by registering NameBaseActivity for the naming product id in the
     * app cache.
     */
    @Override
    protected void initPayModule() {
        super.initPayModule();
        PayRegistry.registerPay(getCache(), NamingPayBase.productId, NameBaseActivity.class);
    }

    //######################################push参数配置##########################################################
    private void initPush() {
        PushManager pushManager = PushManager.getInstance();
        // This name is the same string initWebViewDirectory treats as the main process name.
        pushManager.init(this, "oms.mmc.fortunetelling.measuringtools.naming.ai");
        pushManager.setActionHandler(new BabyNameWebHandler());
    }

    //######################################引导页配置##########################################################
    private void initGuide() {
        // The guide is fully configured from fixed data, and then the last call sets it disabled.
        AppSetup.init(this);
        GuideConfig instance = GuideConfig.getInstance();
        instance.setJson("[{\"posttime\":\"1407999188\",\"appkey\":\"MTftAEKmEUXyWHE3GpCe\",\"appversion\":\"9.6.4\",\"appurl\":\"http://openbox.mobilem.360.cn/index/d/sid/1578\",\"isenable\":\"1\",\"showtype\":\"1\",\"appdownloadtype\":\"1\",\"id\":\"30\",\"apptitle\":\"星辰测算为你解析2018年运程走势\",\"bgdownloadtype\":\"1\",\"appname\":\"星辰测算\",\"apptype\":\"0\",\"pakname\":\"oms.mmc.fortunetelling\",\"imgurl\":\"http://assets.example/guide_shunli.png\"}]");
        instance.setAdBackgroundRes(R.mipmap.name_guide_04);
        instance.setTextSetting("ZGMxOWEyNjI5YzAwOTcz");
        instance.setPageImages(new int[]{R.mipmap.name_guide_01, R.mipmap.name_guide_02, R.mipmap.name_guide_03});
        instance.setPageBackgrounds(new int[]{R.mipmap.name_point_on, R.mipmap.name_point_off});
        instance.setGuideEnabled(false);
    }


    /**
     * Android P及更高版本 webview目录修改
     * <p>
     * 非主进程使用进程名作为webview数据目录后缀
     */
    public void initWebViewDirectory() {
        // From Android P onward, processes may not share one WebView data directory, and the
        // suffix must be set before WebView is used in the process, which is why onCreate calls
        // this first. Every process other than the main one gets a suffix equal to its own name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            if (!"oms.mmc.fortunetelling.measuringtools.naming.ai".equals(getCurrentProcessName(this))) {
                try {
                    // This throws IllegalStateException if WebView was already used in this
                    // process; catching it keeps startup going.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Finds this process's name by matching its pid among running app processes; returns null for
     * a null context or when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}

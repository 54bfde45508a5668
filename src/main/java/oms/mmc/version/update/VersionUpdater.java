/*
 * Checks a remote version service for a newer build of the running app and, when one applies,
 * hands the download or prompt to UpdateManager. checkUpdate runs at most once per calendar day
 * unless forceCheck is set, after a random delay. requestVersion builds the query, fetches it
 * through OkGo with a two-hour cache, and feeds the JSON body to parseVersionInfo. That method
 * fills the shared singleton fields, filters out cases that need no update, and calls downloadApk.
 * downloadApk configures UpdateManager on a worker thread, then downloads or shows the dialog on
 * the UI thread.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.AppUtils;
import oms.mmc.util.Logger;

import oms.mmc.pay.util.AppInfoUtils;

import org.json.JSONObject;
import com.velviria.name.core.util.PreferenceWriter;

/**
 * 版本更新
 */
public class VersionUpdater {
    /**
     * Compared against the stored SP_CLOSE_TIME count; while that count is below 3, a silent check
     * still proceeds even for a version already recorded in SP_VERSION.
     */
    private int closeInterval = 3;
    private boolean forceCheck = false; //是否每次都检查版本号
    private int guideType = 0;          //向导类型
    private int isMyself = 1;           //是否应用自己
    private String appUrl = "";         //服务更新包地址
    private String appContent = "";     //版本内容
    private String appTitle = "";       //标题
    private String appVersion = "";     //版本号
    private String appBundle = "";      //桥梁应用包名

    private int downloadProgress;       //下载进度
    private int updateState;            //更新状态
    private int downloadTotal;          //下载安装包总大小
    private ProgressDialog progressDialog;
    public static VersionUpdater instance;

    private VersionUpdater() {
    }

    /**
     * Creates the instance on first call and returns it afterwards, so the update fields below are
     * shared by every caller.
     */
    public static VersionUpdater getInstance() {
        if (instance == null) {
            instance = new VersionUpdater();
        }
        return instance;
    }

    /**
     * 版本检查
     */
    public void checkUpdate(Activity activity, String appId, boolean silent) {
        // The stored date is compared as a yyyy-MM-dd string, so any value other than today's
        // date, including the empty default, lets the check run.
        Object curDate = PreferenceWriter.getValue(activity, "SP_DATE", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (!curDate.equals(sdf.format(new Date())) || forceCheck) {   //判断调用日期和当前日期是否相等
            // Gives a delay of 1 to 5 whole seconds; for example a random value of 0.73 gives
            // 3.65, truncated to 3, plus 1, so 4000 ms.
            int delay = 1 + (int) (5 * Math.random());
            //延时进入检查版本
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have finished during the delay, so the request is skipped
                    // rather than built on a dead activity.
                    if (ActivityUtils.isActivityFinished(activity)) return;
                    // The caller's silent flag fills requestVersion's isCache parameter, and the
                    // fourth argument fills its silent parameter, so this path shows no progress
                    // dialog or toasts.
                    requestVersion(activity, appId, silent, true);
                }
            }, delay * 1000);
        }
    }

    /**
     * 检查当前的版本信息
     */
    private void requestVersion(final Activity activity, final String appId, final boolean isCache, final boolean silent) {
        // The lang parameter is 2 when isCache is true and 1 otherwise, and the version sent comes
        // from getVersionName, which is empty if the package lookup fails.
        String url =
                "https://generalapi.example/app/version" +
                        "?appid=" + appId +
                        "&version=" + getVersionName(activity) +
                        "&channel=" + getChannel(activity) +
                        "&platform=" + 1 +
                        "&lang=" + (isCache ? 2 : 1);

        Logger.debug("版本更新请求接口：" + url);

        /** 缓存Key，和当前app版本相关*/
        final String upateVersionKey = "upateVersionKey" + AppUtils.getVersionName(activity);

        // The progress dialog is only created here, which is why onFinish and downloadApk dismiss
        // it only when silent is false.
        if (!silent) { //非静默
            progressDialog = ProgressDialog.show(activity,
                    activity.getString(R.string.update_banbengengxin),
                    activity.getString(R.string.update_zhengzaiqingqiu));

            progressDialog.setCancelable(true);

            //清除缓存
            com.lzy.okgo.db.CacheManager.getInstance().remove(upateVersionKey);
        }

        // The cache lifetime is 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours, and the key
        // includes the app version so an upgraded app does not reuse an old answer.
        OkGo.<String>get(url).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheKey(upateVersionKey).cacheTime(2 * 60 * 60 * 1000).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (ActivityUtils.isActivityFinished(activity)) return;
                parseVersionInfo(activity, isCache, silent, response.body());
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onCacheSuccess(response);
                // Routes a cached body through the same parsing as a network body.
                onSuccess(response);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (ActivityUtils.isActivityFinished(activity)) return;
                if (!silent) {
                    Toast.makeText(activity,
                            activity.getString(R.string.update_zuixinbanben),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the dialog opened for a non-silent check
                // is closed whichever way the request ends.
                if (ActivityUtils.isActivityFinished(activity)) return;
                if (!silent) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 解析版本信息
     *
     * @param activity activity
     * @param isCache  为 true 时向导类型 1 改为 0
     * @param silent   是否静默(不提示)
     * @param content  版本内容
     */
    private void parseVersionInfo(Activity activity, boolean isCache, boolean silent, String content) {
        try {
            JSONObject obj = new JSONObject(content);
            //是否进行更新 isUpdate 0-不更新
            if (obj.has("isUpdate")) {
                if (obj.getInt("isUpdate") == 0) { // 不进行更新，
                    PreferenceWriter.putValue(activity, "SP_HAVE_UPDARE", false);
                    //应用最新版本
                    if (!silent) {
                        Toast.makeText(activity,
                                activity.getString(R.string.update_zuixinbanben),
                                Toast.LENGTH_LONG).show();
                    }
                } else {      //检查当前是否有新版本可更新
                    PreferenceWriter.putValue(activity, "SP_HAVE_UPDARE", true);
                    isMyself = obj.getInt("isMyself");     //是否应用自己
                    guideType = obj.getInt("guideType");   //向导类型
                    // The key is read as written, appVerion; if any getString key is missing, the
                    // JSONException is caught below and later fields keep their previous values.
                    appVersion = obj.getString("appVerion");
                    appTitle = obj.getString("appTitle");
                    appContent = obj.getString("appContent");
                    appUrl = obj.getString("appUrl");
                    appBundle = obj.getString("appBundle");
                    // Because | binds tighter than &&, this reads (isCache | !silent) && guideType
                    // == 1. For example, isCache false, silent true and guideType 1 give false, so
                    // guideType stays 1, while either flag flipped turns it to 0.
                    guideType = (isCache | !silent && guideType == 1) ? 0 : guideType;

                    if (appVersion.equals(AppUtils.getVersionName(activity))) {
                        //应用最新版本
                        if (!silent) {
                            Toast.makeText(activity,
                                    activity.getString(R.string.update_zuixinbanben),
                                    Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    //非本应用更新且桥梁应用已安装时不再更新
                    if (isMyself == 0 && isAppInstalled(activity, appBundle)) {
                        //应用最新版本
                        if (!silent) {
                            Toast.makeText(activity,
                                    activity.getString(R.string.update_zuixinbanben),
                                    Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                    // The stored value is cast straight to int, so SP_CLOSE_TIME must hold an
                    // Integer.
                    int interval = (int) PreferenceWriter.getValue(activity, "SP_CLOSE_TIME", 0);
                    if (silent) {
                        boolean flag = closeInterval > interval;
                        //版本不相同，或关闭次数未超出间隔时下载
                        if (!appVersion.equals(PreferenceWriter.getValue(activity, "SP_VERSION", "")) | flag) {
                            downloadApk(activity, silent);
                        }
                    } else {
                        // A check the user can see always continues to the download step once the
                        // filters above pass.
                        downloadApk(activity, silent);
                    }
                }
            } else {
                PreferenceWriter.putValue(activity, "SP_HAVE_UPDARE", false);
                if (!silent) {
                    Toast.makeText(activity,
                            activity.getString(R.string.update_zuixinbanben),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载应用更新包
     */
    private void downloadApk(final Context context, final boolean silent) {
        //检测当前网络来重新初始化 向导类型
        if (guideType == 1) { //判断是否支持wifi条件下载，同时当前是否处于wifi网络
            // Wi-Fi-only mode 1 survives only on a Wi-Fi connection; otherwise it drops to 0, so
            // the prompt is shown instead of an automatic download.
            guideType = isWifiConnected(context) ? 1 : 0;
        }

        final String path = UpdateManager.getInstance().getDownloadDir(context);
        // The title and version are joined and cleaned; for example, title A/B and version 1.2
        // give A_B1.2.apk.
        final String fileName = toFileName(appTitle + appVersion + ".apk");

        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance()
                        .setUpdateMode(guideType)
                        .setInstallFlag(isMyself)
                        .setApiUrl(appUrl)
                        .setTitle(appTitle)
                        .setUpdateMessage(appContent)
                        .setNewVersion(appVersion)
                        .setApkFileName(fileName)
                        .setForceUpdate(ApkFileUtils.isFileExists(path + fileName));

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!silent) {
                            progressDialog.dismiss();
                        }
                        // The silent download starts only in Wi-Fi mode when the file is not yet
                        // present; every other case shows the update dialog.
                        if (guideType == 1 && !ApkFileUtils.isFileExists(path + fileName)) {
                            //进行下载
                            UpdateManager.getInstance().downloadApk(context);
                        } else {
                            UpdateManager.getInstance().showUpdateDialog(context);
                        }

                    }
                });
            }
        }).start();
    }


    /**
     * 将名称中的路径分隔符替换为下划线，使其只作为下载目录中的文件名
     */
    private static String toFileName(String name) {
        // Replaces slash, backslash and NUL, so the result cannot point outside the download
        // directory.
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * 获取应用的版本名称
     */
    public String getVersionName(Context context) {
        // Returns an empty string if the package lookup throws.
        String curVersionName = "";
        try {
            //---get the current package info---
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            curVersionName = info.versionName; //当前版本
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curVersionName;
    }

    /**
     * 判断当前是否wifi网络
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A null active network, meaning no connection, counts as not Wi-Fi.
        return (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 获取渠道名
     */
    private String getChannel(Context context) {
        // Falls back to the second lookup when the first returns null or an empty string.
        String channel = AppInfoUtils.getValue(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = AppInfoUtils.getFallbackValue(context, "UMENG_CHANNEL");
        }
        return channel;
    }

    /**
     * 判断手机是否存在某个桥梁应用程序
     */
    private boolean isAppInstalled(Context context, String bundle) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);

        List<String> pName = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                pName.add(list.get(i).packageName);
            }
        }
        // A null package list leaves pName empty, so the result is false; matching is on the exact
        // package name.
        return pName.contains(bundle);
    }

    /**获取下载进度*/
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**获取下载安装包总大小*/
    public int getDownloadTotal() {
        return downloadTotal;
    }

    /**获取更新状态*/
    public int getUpdateState() {
        return updateState;
    }

}

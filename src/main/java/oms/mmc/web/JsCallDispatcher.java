/*
 * Answers calls from web page JavaScript. Most bridge methods build a JSON payload from
 * WebIntentParams and device or app data, send it back through callJs when a callback name is
 * given, and also return it as a string. The fields are set by init or the four-argument
 * constructor, and every bridge method reads them. Payment requests go either to PayIntentParams
 * or to launchPay, depending on the pay version. postMessage is a single JSON entry point that
 * picks an overload by reflection. Several two-argument hooks have empty bodies and do nothing
 * unless overridden.
 */
package oms.mmc.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.talvavan.pay.model.PayParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import oms.mmc.R;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.util.AppUtils;
import oms.mmc.util.DeviceUtils;
import oms.mmc.util.InstallUtils;
import oms.mmc.util.LocaleUtils;
import oms.mmc.util.Logger;
import oms.mmc.util.NotificationHelper;
import oms.mmc.web.model.OnlineRecoverHelper;
import oms.mmc.web.model.UserModelDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用本地处理
 */
@SuppressWarnings(value = "all")
public class JsCallDispatcher implements MMCJsCallBack, MMCMessageCallBack {

    /**
     * Activity class passed to whichever pay launcher runs.
     */
    protected Class<?> payActivityClass;
    protected Activity activity;
    protected WebView webView;
    /**
     * Source of user, product and pay settings; it must be set before any bridge call.
     */
    protected WebIntentParams params;

    /**
     * Leaves every field null; init must run before use.
     */
    public JsCallDispatcher() {
    }

    /**
     * Returns this, so it can be chained as new JsCallDispatcher().init(...).
     */
    public JsCallDispatcher init(Activity activity, Class<?> payActivityClass, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payActivityClass = payActivityClass;
        this.webView = webView;
        this.params = params;
        return this;
    }

    public JsCallDispatcher(Activity activity, Class<?> payActivityClass, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payActivityClass = payActivityClass;
        this.webView = webView;
        this.params = params;
    }

    /**
     * Wraps state and data as {"status":..,"data":..}. Data goes in as a string, so the page gets
     * JSON text inside JSON. An empty or null functionName sends nothing, which is how the
     * one-argument overloads skip the JavaScript reply.
     */
    public static void callJs(final WebView webView, String functionName, int state, String data, String NWVersion) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", state);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(functionName)) {
            final String script;
            // Backslashes are escaped before single quotes so the text fits in a single-quoted
            // JavaScript literal; it's becomes it\'s. Escaping the quotes first would double the
            // backslash just added.
            String jsonText = json.toString().replace("\\", "\\\\").replace("'", "\\'");
            // With a non-empty NWVersion, the name and JSON go as two strings to
            // MMCWKEventWeb.callJsFunc; otherwise the named global function is called directly.
            if (!TextUtils.isEmpty(NWVersion)) {
                script = String.format("javascript:MMCWKEventWeb.callJsFunc('%s', '%s');", functionName, jsonText);
            } else {
                script = "javascript:" + functionName + "('" + jsonText + "')";
            }
            // The lingjiWebApp bridge calls arrive on the JavaBridge thread, and a WebView may
            // only be used on its own thread, so the answer is posted to it.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }

    public JSONObject buildUserInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", params.getUserName() == null ? "" : params.getUserName());
            // The stored birthday is in milliseconds and is sent in seconds; 946684800000 becomes
            // 946684800, and 0 stays 0.
            obj.put("birthday", (params.getBirthday() == 0) ? 0 : (params.getBirthday() / 1000));
            obj.put("sex", params.getGender());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getUserInfo() {
        return getUserInfo(null);
    }

    @Override
    public String getUserInfo(String callBackJsName) {
        JSONObject obj = buildUserInfo();
        // The status sent to the page is always 1 for this reply.
        JsCallDispatcher.callJs(webView, callBackJsName, 1, obj.toString(), params.getNwVersion());
        return obj.toString();
    }

    public JSONObject buildDeviceInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pluginid", params.getProductId() + "@" + activity.getPackageName());
            // udid and deviceid carry the same value.
            obj.put("udid", DeviceUtils.getDeviceId(activity));
            obj.put("deviceid", DeviceUtils.getDeviceId(activity));
            obj.put("module", android.os.Build.MODEL);
            obj.put("language", LocaleUtils.getLanguage(activity));
            obj.put("area", LocaleUtils.getArea(activity));
            obj.put("systemversion", android.os.Build.VERSION.RELEASE);
            obj.put("platform", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getDeviceInfo() {
        return getDeviceInfo(null);
    }

    @Override
    public String getDeviceInfo(String callBackJsName) {
        JSONObject obj = buildDeviceInfo();
        JsCallDispatcher.callJs(webView, callBackJsName, 1, obj.toString(), params.getNwVersion());
        return obj.toString();
    }

    public JSONObject buildAppInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pluginid", params.getProductId() + "@" + activity.getPackageName());
            obj.put("appname", AppUtils.getAppName(activity));
            obj.put("appversion", AppUtils.getVersionName(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getAppInfo() {
        return getAppInfo(null);
    }

    @Override
    public String getAppInfo(String callBackJsName) {
        JSONObject obj = buildAppInfo();
        JsCallDispatcher.callJs(webView, callBackJsName, 1, obj.toString(), params.getNwVersion());
        return obj.toString();
    }

    @Override
    public void MMCLogin() {
        MMCLogin(null);
    }

    @Override
    public void MMCLogin(String callBackJsName) {
    }

    @Override
    public void MMCRegist() {
        MMCRegist(null);
    }

    @Override
    public void MMCRegist(String callBackJsName) {
    }

    @Override
    public void MMCGoto(String message) {
        MMCGoto(message, null);
    }

    @Override
    public void MMCGoto(String message, String callBackJsName) {
    }

    @Override
    public void MMCShare(String message) {
        MMCShare(message, null);
    }

    @Override
    public void MMCShare(String message, String callBackJsName) {
    }

    @Override
    public void MMCOpenWindow(String message) {
        MMCOpenWindow(message, null);
    }

    @Override
    public void MMCOpenWindow(String message, String callBackJsName) {
    }

    @Override
    public void MMCCloseWindow() {
        MMCCloseWindow(null);
    }

    @Override
    public void MMCCloseWindow(String callBackJsName) {
    }

    @Override
    public void MMCLocalNotification(String message) {
        MMCLocalNotification(message, null);
    }

    @Override
    public void MMCLocalNotification(String message, String callBackJsName) {
    }

    @Override
    public void MMCComment() {
        MMCComment(null);
    }

    @Override
    public void MMCComment(String callBackJsName) {
    }

    @Override
    public void MMCDailySign(String message) {
        MMCDailySign(message, null);
    }

    @Override
    public void MMCDailySign(String message, String callBackJsName) {
    }

    @Override
    public void MMCOnlinePay(String message) {
        MMCOnlinePay(message, null);
    }

    /**
     * The message must be JSON with a non-empty order_id. A missing key makes getString throw, and
     * the catch below shows a toast only in debug builds.
     */
    @Override
    public void MMCOnlinePay(String message, String callBackJsName) {
        if (Logger.debug) {
            Logger.log("前端调用支付传递的数据", message);
            Toast.makeText(activity, "请求支付数据：" + message, Toast.LENGTH_SHORT).show();
        }

        try {
            JSONObject json = new JSONObject(message);
            String orderId = json.getString("order_id");

            if (TextUtils.isEmpty(orderId)) {
                Toast.makeText(activity, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // A pay version of 1 builds PayIntentParams; any other value goes to launchPay.
            int payVersion = params.getPayVersion();
            if (payVersion == 1) {

                PayIntentParams payParams = new PayIntentParams();
                payParams.productid = params.getProductId();
                payParams.onLineParamsKey = "web_payment";
                payParams.isWxPayV3 = params.isWxV3();
                payParams.onLineOrderId = orderId;
                // pay_point is required on this path; without it getString throws and no payment
                // starts.
                payParams.onLineServerId = json.getString("pay_point");
                // Optional; a non-numeric value is ignored and the field keeps its default.
                String oderPlatformidTemp = json.optString("order_platform_id");
                if (!TextUtils.isEmpty(oderPlatformidTemp)) {
                    try {
                        payParams.orderPlatformid = Integer.parseInt(oderPlatformidTemp);
                    } catch (Exception e) {
                    }
                }
                // With isGm set, the GM channel is on and WeChat and UnionPay are off. Alipay
                // follows the params in both branches.
                if (params.isGm()) {
                    payParams.enableAliPay = params.isEnableAliPay();
                    payParams.enabGmPay = true;
                    payParams.enabWxPay = false;
                    payParams.enabUnionPay = false;
                } else {
                    payParams.enableAliPay = params.isEnableAliPay();
                    payParams.enabWxPay = params.isEnabWxPay();
                    payParams.enabUnionPay = params.isEnabUnionPay();
                    payParams.enabGmPay = false;
                }
                payParams.hiddenPrice = params.isHiddenPrice();
                payParams.useAndroidM = params.isUseAndroidM();
                payParams.serviceContent = OnlineRecoverHelper.getServiceContent(activity, payParams.onLineOrderId);
                // One consumable SKU per pay point; pay_point "100" gives "online_100".
                payParams.consumableSkus = new String[]{
                        "online_" + payParams.onLineServerId
                };
                PayIntentParams.startPayActivity(activity, payParams, payActivityClass);
            } else {
                launchPay(orderId, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.debug) {
                Toast.makeText(activity, "请传递带有order_id的正确的Json", Toast.LENGTH_SHORT).show();
            }
        }

    }

    protected void launchPay(String orderId, JSONObject json) {
        try {
            // Checks that the PayActivity class is present. If it is missing, the
            // ClassNotFoundException is caught and no payment starts.
            Class.forName("com.talvavan.pay.PayActivity");

            PayParams params1 = PayParams.genPayParams(params.getProductId(), orderId);
            if (!TextUtils.isEmpty(params.getUserId())) {
                params1.setUserId(params.getUserId());
            }

            String platformTemp = json.optString("order_platform_id");
            // Defaults to 1 when order_platform_id is absent or not numeric; "2" gives 2.
            int platform = 1;
            if (!TextUtils.isEmpty(platformTemp)) {
                try {
                    platform = Integer.parseInt(platformTemp);
                } catch (Exception e) {
                    platform = 1;
                }
            }

            // Coupons apply only on platform 1, and only when both the business id and the user id
            // are non-empty.
            if (platform == 1) {
                if (!TextUtils.isEmpty(params.getBussinessId()) && !TextUtils.isEmpty(params.getUserId())) {
                    params1.setUseCoupon(true);
                    params1.setCouponAppId(params.getBussinessId());
                    params1.setCouponRule(params.getRuleId());
                    params1.setCouponExtend("");
                    params1.setCouponExtend2("");
                }
            }

            PayParams.startPay(activity, params1, payActivityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only when Logger.debug is set; otherwise it returns at once.
     */
    private void showDebugDialog(String title, String msg) {
        if (!Logger.debug) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataPicker.trackDialogClick(dialog, which);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reads userType (0 when absent), cesuanName and cesuanType. Any parse or query exception
     * yields an empty object and, in debug builds, a dialog.
     */
    public JSONObject getOnlineUserInfo(String message) {
        try {
            JSONObject json = new JSONObject(message);
            int userType = json.optInt("userType");
            String cesuanName = json.optString("cesuanName");
            String cesuanType = json.optString("cesuanType");

            UserModelDao mDao = UserModelDao.getInstance(activity.getApplicationContext());
            return mDao.queryJson(userType, cesuanName, cesuanType);
        } catch (Exception e) {
            showDebugDialog("调用MMCOnlineGetUserInfo方法", "参数有错误:" + message);
        }
        return new JSONObject();
    }

    @Override
    public String MMCOnlineGetUserInfo(String message) {
        return MMCOnlineGetUserInfo(message, null);
    }

    @Override
    public String MMCOnlineGetUserInfo(String message, String callBackJsName) {
        JSONObject json = getOnlineUserInfo(message);
        JsCallDispatcher.callJs(webView, callBackJsName, 1, json.toString(), params.getNwVersion());

        return json.toString();
    }

    @Override
    public void MMCOnlineUserInfo(String message) {
        MMCOnlineUserInfo(message, null);
    }

    @Override
    public void MMCOnlineUserInfo(String message, String callBackJsName) {
        // Saves the raw message through the DAO. The callback name is unused and no reply is sent
        // to the page.
        UserModelDao mDao = UserModelDao.getInstance(activity.getApplicationContext());
        mDao.saveJson(message);
    }

    public JSONObject buildLastUserInfo() {
        JSONObject obj = new JSONObject();
        // Unlike buildUserInfo, the birthday goes out as a local date-time string in the default
        // time zone, such as "1990-05-01-08-30-00". Zero becomes the string "0", not the number 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            obj.put("name", (params.getUserName() == null) ? "" : params.getUserName());
            obj.put("birthday", (params.getBirthday() == 0) ? "0" : sdf.format(new Date(params.getBirthday())));
            obj.put("sex", params.getGender());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getLastUserInfoFromApp() {
        return getLastUserInfoFromApp(null);
    }

    @Override
    public String getLastUserInfoFromApp(String callBackJsName) {
        JSONObject obj = buildLastUserInfo();
        JsCallDispatcher.callJs(webView, callBackJsName, 1, obj.toString(), params.getNwVersion());
        return obj.toString();
    }

    public JSONObject buildCommonParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("appversion", AppUtils.getVersionName(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String MMCGetCommonParams() {
        return MMCGetCommonParams(null);
    }

    @Override
    public String MMCGetCommonParams(String callBackJsName) {
        JSONObject obj = buildCommonParams();
        JsCallDispatcher.callJs(webView, callBackJsName, 1, obj.toString(), params.getNwVersion());
        return obj.toString();
    }

    @Override
    public void QimingDashiMsg(String message) {
        QimingDashiMsg(message, null);
    }

    @Override
    public void QimingDashiMsg(String message, String callBackJsName) {
    }

    @Override
    public void QimingAskForWechat(String message) {
        QimingAskForWechat(message, null);
    }

    @Override
    public void QimingAskForWechat(String message, String callBackJsName) {
    }

    @Override
    public void QimingShowPaidTipsDialog(String message) {
        QimingShowPaidTipsDialog(message, null);
    }

    @Override
    public void QimingShowPaidTipsDialog(String message, String callBackJsName) {
    }

    @Override
    public void MMCDownLoadApp(String apkUrl) {
        // Downloads to app.apk in the parent of the external cache dir. The same path is rebuilt
        // in onSuccess for installing, so the two must stay in step.
        OkGo.<File>get(apkUrl).execute(new FileCallback(this.activity.getExternalCacheDir().getParent(), "app.apk") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                Toast.makeText(activity, "开始下载", Toast.LENGTH_LONG).show();
                Logger.debug("开始下载");
            }

            @Override
            public void downloadProgress(Progress progress) {
                // fraction runs from 0 to 1 and is scaled to whole percent; 0.456 gives 45.
                Logger.debug("下载进度：" + (int) (progress.fraction * 100));
                int i = (int) (progress.fraction * 100);
                NotificationHelper.showProgressNotification(activity.getApplicationContext(), "正在下载", i + "%", 10086,
                        "lingji", (int) (progress.fraction * 100), 100);
            }

            @Override
            public void onSuccess(Response<File> response) {
                Logger.debug("下载完成");
                // Notification 10086 is the one updated during progress; it is cancelled on both
                // success and error.
                NotificationHelper.cancelNotification(activity.getApplicationContext(), 10086);
                InstallUtils.installApk(activity.getApplicationContext(),
                        new File(activity.getApplicationContext().getExternalCacheDir().getParent(), "app.apk"));
            }

            @Override
            public void onError(Response<File> response) {
                Logger.debug("下载出错");
                NotificationHelper.cancelNotification(activity.getApplicationContext(), 10086);
            }
        });
    }

    @Override
    public void showAd() {
        // Outside debug builds this does nothing. In debug it shows a toast and calls
        // showAdCallback on the page.
        if (Logger.debug) {
            Toast.makeText(activity, "弹出广告,覆写盖方法然后处理回调", Toast.LENGTH_SHORT).show();
            // 调用方法回调，构建了广告数据，通知js
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:showAdCallback()");
                }
            });
        }
    }

    /**
     * Expects JSON with methodName, optional params and optional callBackID. Those that are
     * present decide which overload is looked up.
     */
    @Override
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);

            String methodName = json.getString("methodName");
            String params = json.optString("params");
            String callBackId = json.optString("callBackID");
            // A params value of "{}" counts as absent.
            // {"methodName":"getAppInfo","params":"{}","callBackID":"cb1"} therefore calls
            // getAppInfo("cb1").
            boolean isParams = !TextUtils.isEmpty(params) && !"{}".equals(params);
            // 是否有回调，有需要js处理的回调数据
            boolean isCallBack = !TextUtils.isEmpty(callBackId);

            Method method = null;
            // getMethod finds only public methods, including subclass overrides. An unknown name
            // throws NoSuchMethodException, which is caught and printed.
            if (isParams) {
                if (isCallBack) {
                    // params(String.class) 和 回调(String.class) js那边绑定的callBackId
                    method = getClass().getMethod(methodName, String.class, String.class);
                } else {
                    // params(String.class)
                    method = getClass().getMethod(methodName, String.class);
                }
            } else {
                // With a callback but no params, the callback id fills the single String slot, as
                // getUserInfo(String callBackJsName) expects.
                if (isCallBack) {
                    // 回调(String.class) js那边绑定的callBackId
                    method = getClass().getMethod(methodName, String.class);
                } else {
                    // void
                    method = getClass().getMethod(methodName);
                }
            }

            if (method != null) {
                method.setAccessible(true);
                if (isParams) {
                    if (isCallBack) {
                        method.invoke(this, params, callBackId);
                        return;
                    }
                    method.invoke(this, params);
                    return;
                }

                if (isCallBack) {
                    method.invoke(this, callBackId);
                    return;
                }

                // Casting null to Object[] invokes the method with no arguments.
                method.invoke(this, (Object[]) null);
            }
        } catch (Exception e) {
            // Failures to find or invoke the method, and exceptions inside it, are only printed;
            // nothing goes back to the page.
            e.printStackTrace();
        }

    }

}

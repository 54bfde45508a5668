/*
 * Runs payments through WeChat, Alipay, an external browser or an in-app web page, each started
 * from the JSON channel description of one order. Alipay results come back on a worker thread and
 * are passed through the handler to the PayResultListener saved by payWithAlipay; the other pay
 * methods report only their start-up failures to the listener they are given. Static helpers hold
 * the payment setup passed to init, read the order result returned by a separate payment screen,
 * and format dates and durations. WeChat payments are tied to PayCallbackManager, which release
 * clears.
 */
package com.talvavan.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talvavan.pay.api.JsonUtils;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.manager.PayCallback;
import com.talvavan.pay.manager.PayCallbackManager;
import com.talvavan.pay.model.PayOrderModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import com.velviria.name.core.util.PreferenceWriter;

@SuppressWarnings("unused")
public class PayManager {
    private PayResultListener payResultListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1, the Alipay result map sent from payWithAlipay, are
            // handled.
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (null != payResultListener) {
                        payResultListener.onPaySuccess();
                    }
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    if (null != payResultListener) {
                        payResultListener.onPayCancel();
                    }

                } else {
                    // 其余状态均视为支付失败
                    if (null != payResultListener) {
                        payResultListener.onPayFailed();
                    }
                }
            }
        }
    };

    /**
     * A context counts as unusable when it is null or is an Activity that is finishing or
     * destroyed; the destroyed check exists only from API 17 and is skipped on older versions.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
                    .isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pattern gives a 14-digit local-time string, year down to second, with no separators.
     */
    public static String formatDate(long date) {
        final String FORMAT_DATE = "yyyyMMddHHmmss";
        return formatDateWithPattern(FORMAT_DATE, date);
    }

    public static String formatDateWithPattern(String pattern, long date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(date));
    }

    public static long parseDate(String date) {
        final String FORMAT_DATE = "yyyyMMddHHmmss";
        return parseDateWithPattern(FORMAT_DATE, date);
    }

    /**
     * A string that cannot be parsed yields the current time instead of an error.
     */
    public static long parseDateWithPattern(String pattern, String date) {
        long millSec;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
                Locale.getDefault());
        try {
            millSec = simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millSec = System.currentTimeMillis();
        }
        return millSec;
    }

    /**
     * The raw offset ignores daylight saving, and integer division truncates, so a zone at +5:30
     * (19,800,000 ms) returns 5.
     */
    public static int getTimeZoneOffsetHours() {
        TimeZone timeZone = TimeZone.getDefault();
        int t = timeZone.getRawOffset();
        return t / 1000 / 3600;
    }

    /**
     * For example, 3,723,000 ms is 3,723 seconds, giving 01:02:03; hours are not wrapped, so 100
     * hours prints as "100".
     */
    public static String formatDuration(long time) {
        time = time / 1000;
        long hours = time / 3600;
        long minutes = (time / 60) % 60;
        long seconds = time % 60;
        String formatString = "%02d";
        return String.format(formatString, hours)
                + ":" + String.format(formatString, minutes)
                + ":" + String.format(formatString, seconds);
    }

    /**
     * The hours are dropped, so 3,723,000 ms prints as 02:03.
     */
    public static String formatShortDuration(long time) {
        time = time / 1000;
        long minutes = (time / 60) % 60;
        long seconds = time % 60;
        String formatString = "%02d";
        return String.format(formatString, minutes)
                + ":" + String.format(formatString, seconds);
    }

    /**
     * Integer division truncates toward zero, so 90 minutes ahead gives 1 and any time less than
     * an hour away, past or future, gives 0.
     */
    public static long hoursUntil(long time) {
        long endTime = time;
        return (endTime - System.currentTimeMillis()) / 1000 / 3600;
    }

    /**
     * 提供处理RainbowCode支付结果工具
     */
    public static void handlePayResult(int requestCode, int resultCode, Intent data,
                                       PayOrderListener payOrderListener) {
        // Only request code 567 with result code -1 (Activity.RESULT_OK) and non-null data is
        // handled; anything else calls neither listener method.
        if ((requestCode == 567) && (resultCode == -1) && (data != null)) {
            int payStatus = data.getIntExtra("pay_status", 0);
            // Only pay_status 2 counts as success, with the order parsed from pay_order_data; any
            // other status reports failure with a null order.
            if (payStatus == 2) {
                String json = data.getStringExtra("pay_order_data");
                PayOrderModel payOrderModel = JsonUtils.fromJson(json, PayOrderModel.class);
                if (null != payOrderListener) {
                    payOrderListener.onOrderSuccess(payOrderModel);
                }
            } else {
                if (null != payOrderListener) {
                    payOrderListener.onOrderFailed(null);
                }
            }
        }
    }

    private static PayInitCallback payInitCallback;

    /**
     * 初始化支付
     *
     * @param payInitCallback 初始化回调
     * @param sandbox         是否为沙箱环境
     * @param hmacUsername    为签名密钥对中的 key 值
     * @param hmacSecret      为签名密钥对中的 secret 值
     */
    public static void init(boolean sandbox, String hmacUsername, String hmacSecret, PayInitCallback payInitCallback) {
        // These values are kept as static state in PayApi and in this class, so init must run
        // before any payment request uses them.
        PayApi.setSandbox(sandbox);
        PayApi.setHmacUsername(hmacUsername);
        PayApi.setHmacSecret(hmacSecret);
        PayManager.payInitCallback = payInitCallback;
    }

    public static PayInitCallback getPayInitCallback() {
        return payInitCallback;
    }

    public static boolean isWeChatInstalled(Context context) {
        if (context == null) {
            return false;
        }

        try {
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            if (packageManager == null) {
                return false;
            }

            // When the package is missing, getPackageInfo throws NameNotFoundException, which the
            // catch turns into false.
            PackageInfo info = packageManager.getPackageInfo(
                    "com.tencent.mm", 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Any missing key in the channel object ends up in the catch and gives null, which payWithWx
     * reports as a failure.
     */
    private PayReq buildWxRequest(Context context, JSONObject wxChannel) {
        try {
            PayReq req = new PayReq();
            req.appId = wxChannel.getString("appid");
            req.partnerId = wxChannel.getString("partnerid");
            req.prepayId = wxChannel.getString("prepayid");
            req.nonceStr = wxChannel.getString("noncestr");
            req.timeStamp = wxChannel.getString("timestamp");
            req.packageValue = wxChannel.getString("package");
            req.sign = wxChannel.getString("sign");
            return req;
        } catch (Exception e) {
            return null;
        }
    }

    public static IWXAPI createWxApi(Context context, String wxAppId, boolean checkSign, boolean autoRegister) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, checkSign);
        if (autoRegister) {
            api.registerApp(wxAppId);
        }
        return api;
    }

    public void release() {
        PayCallbackManager.getInstance().clear();
    }

    public void payWithWx(Activity activity, String payOrderChannelJsonString,
                          PayResultListener payResultListener) {
        try {
            if (TextUtils.isEmpty(payOrderChannelJsonString)) {
                if (null != payResultListener) {
                    payResultListener.onPayFailed();
                }
                return;
            }
            JSONObject payOrderChannelJsonObject = new JSONObject(payOrderChannelJsonString);
            // The parameters field holds a JSON string, not an object, so it is parsed a second
            // time.
            String paymentString = payOrderChannelJsonObject.getString("parameters");
            JSONObject paymentObject = new JSONObject(paymentString);
            PayReq req = buildWxRequest(activity, paymentObject);

            if (null == req) {
                if (null != payResultListener) {
                    payResultListener.onPayFailed();
                }
                return;
            }

            // The WeChat app id is saved to preferences before the request is sent, so it can be
            // read later without this request.
            PreferenceWriter.putValue(activity, "talvavan_pay_wx_app_id",
                    req.appId);

            IWXAPI api = createWxApi(activity, req.appId, false, true);
            // The callback is registered against this activity before sendReq, and release clears
            // every registration.
            PayCallbackManager.getInstance().register(activity, new PayCallback() {

            });
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != payResultListener) {
                payResultListener.onPayFailed();
            }
        }
    }

    public void payWithAlipay(Activity activity, String payOrderChannelJsonString, PayResultListener payResultListener) {
        // This is the only place the listener field is set, so the handler reports the most recent
        // Alipay call's listener.
        this.payResultListener = payResultListener;
        if (TextUtils.isEmpty(payOrderChannelJsonString)) {
            if (null != payResultListener) {
                payResultListener.onPayFailed();
            }
            return;
        }
        try {
            JSONObject payOrderChannelJsonObject = new JSONObject(payOrderChannelJsonString);
            String paymentString = payOrderChannelJsonObject.getString("parameters");

            JSONObject paymentObject = new JSONObject(paymentString);
            final String orderString = paymentObject.getString("string");
            // payV2 runs on a new thread, and its result map is handed back through the handler so
            // the listener runs on the handler's thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // The anonymous Runnable can read activity only because the parameter is
                    // effectively final.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderString, true);

                    Logger.log((Object) "msp result", result.toString());

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != payResultListener) {
                payResultListener.onPayFailed();
            }
        }
    }

    public void payWithUrl(Activity activity, String payOrderChannelJsonString,
                           PayResultListener payResultListener) {
        try {
            if (TextUtils.isEmpty(payOrderChannelJsonString)) {
                if (null != payResultListener) {
                    payResultListener.onPayFailed();
                }
                return;
            }
            JSONObject payOrderChannelJsonObject = new JSONObject(payOrderChannelJsonString);
            String url = payOrderChannelJsonObject.getString("charge_url");
            // The charge URL is opened with an ACTION_VIEW intent so another app, usually a
            // browser, shows it; no success callback follows.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != payResultListener) {
                payResultListener.onPayFailed();
            }
        }
    }

    public void payWithWebBrowser(Activity activity, String
            payOrderChannelJsonString, PayResultListener payResultListener) {
        try {
            if (TextUtils.isEmpty(payOrderChannelJsonString)) {
                if (null != payResultListener) {
                    payResultListener.onPayFailed();
                }
                return;
            }
            JSONObject payOrderChannelJsonObject = new JSONObject(payOrderChannelJsonString);
            String url = payOrderChannelJsonObject.getString("charge_url");
            // The charge URL opens in the app's own WebBrowserActivity with a fixed order title,
            // and no success callback follows.
            WebBrowserActivity.openUrl(activity, url, "", "支付订单");
        } catch (Exception e) {
            e.printStackTrace();
            if (null != payResultListener) {
                payResultListener.onPayFailed();
            }
        }
    }

}

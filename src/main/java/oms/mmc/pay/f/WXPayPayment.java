/*
 * Runs one WeChat payment and relays its result to a PayCallback. The constructor creates the SDK
 * API with the resolved app id and registers a relay in the shared PayCallbackHolder, replacing
 * any earlier registration. pay checks WeChat support, parses the server's order JSON into a
 * PayReq, signs it locally or uses the server's sign, sends it, and sets the "isNeedRecover"
 * preference to true. The result later reaches the relay through the holder, and the relay
 * forwards it to the PayCallback; only success sets the flag back to false. unregisterCallback
 * clears the holder.
 */
package oms.mmc.pay.f;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import oms.mmc.R;
import oms.mmc.pay.Md5Util;
import oms.mmc.pay.PayCallback;
import oms.mmc.util.Logger;

import org.json.JSONObject;

public class WXPayPayment {

    private IWXAPI api;
    private Activity activity;
    private PayCallback callback;

    private boolean useLocalSign;

    public WXPayPayment(Activity ctx, PayCallback callback) {
        this.activity = ctx;
        this.callback = callback;
        // The app id is resolved once here; pay resolves it again for req.appId.
        api = WXPayHelper.createApi(activity, WXPayConfig.resolveAppId(activity));
        registerCallback(ctx);
    }

    private void registerCallback(Activity ctx) {
        WXPayCallback relay = new WXPayCallbackRelay(this);
        PayCallbackHolder.getInstance().register(ctx, relay);
    }

    public boolean isPaySupported() {
        // 支持微信支付的最低微信 API 版本
        return api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Clears the shared holder no matter which instance registered last, so a newer WXPayPayment's
     * relay is dropped too.
     */
    public void unregisterCallback() {
        PayCallbackHolder.getInstance().reset();
    }

    /**
     * @param activity     Activity
     * @param orderId      订单ID
     * @param orderStr     服务器返回的微信订单信息
     * @param useLocalSign 是否在本地生成签名
     */
    public void pay(Activity activity, String orderId, String orderStr, boolean useLocalSign) {
        Logger.log("WXPay", "[WXPay] WXPay orderid \u8ba2\u5355ID : " + orderId);
        Logger.log("WXPay", "[WXPay] WXPay orderinfo \u8ba2\u5355\u4fe1\u606f : " + orderStr);

        this.useLocalSign = useLocalSign;

        // Failure is reported with a null order id, as on every failure path in this method.
        if (!isPaySupported()) {
            Toast.makeText(activity, R.string.com_velviria_pay_order_wx_support_not, Toast.LENGTH_SHORT).show();
            onFail(null, null);
            return;
        }

        try {
            JSONObject json = new JSONObject(orderStr);
            // A non-zero retcode is logged with "retmsg" and reported as failure. A missing key or
            // malformed JSON throws, is caught below, and also becomes a failure.
            if (json.getInt("retcode") == 0) {
                PayReq req = new PayReq();
                req.appId = WXPayConfig.resolveAppId(activity);
                req.partnerId = WXPayConfig.resolvePartnerId(activity);// partnerid
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");

                if (useLocalSign) {
                    // LinkedHashMap keeps insertion order, and the keys are inserted in ascending
                    // alphabetical order, giving
                    // appid=..&noncestr=..&package=..&partnerid=..&prepayid=..&timestamp=.. before
                    // the key is appended.
                    Map<String, String> param = new LinkedHashMap<String, String>();
                    param.put("appid", req.appId);
                    param.put("noncestr", req.nonceStr);
                    param.put("package", req.packageValue);
                    param.put("partnerid", req.partnerId);
                    param.put("prepayid", req.prepayId);
                    param.put("timestamp", req.timeStamp);
                    req.sign = sign(param);
                } else {
                    req.sign = json.getString("sign");
                }
                // The recovery flag is set only after a request has been sent; retcode failures
                // and parse errors leave it unchanged.
                api.sendReq(req);
                //用来标识微信支付数据是否需要恢复
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isNeedRecover", true).apply();
            } else {
                Logger.error("WXPay", "[WXPay] \u8fd4\u56de\u9519\u8bef" + json.getString("retmsg"));
                onFail(null, null);
            }
        } catch (Exception e) {
            onFail(null, null);
            Logger.error("WXPay", "[WXPay] json convert error", e);
        }
    }

    /**
     * Joins entries as "k=v&" in map order, then appends "key=" and the API key from meta-data.
     * For example, {appid=A, noncestr=N} with key K gives "appid=A&noncestr=N&key=K", whose
     * Md5Util digest is returned in upper case.
     */
    private String sign(Map<String, String> param) {
        StringBuilder sb = new StringBuilder();
        for (String s : param.keySet()) {
            sb.append(s);
            sb.append('=');
            sb.append(param.get(s));
            sb.append('&');
        }
        sb.append("key=").append(WXPayConfig.resolveApiKey(activity));
        return Md5Util.md5(sb.toString()).toUpperCase();
    }

    /**
     * 成功
     *
     * @param orderId 订单ID
     */
    public void onSuccess(String orderId) {
        if (callback != null) {
            callback.onSuccess(orderId);
        }
    }

    /**
     * 失败
     *
     * @param orderId 订单ID
     * @param errMsg  错误信息
     */
    public void onFail(String orderId, String errMsg) {
        if (callback != null) {
            callback.onFailure(orderId, errMsg);
        }
    }

    public void onCancel(String orderId) {
        if (callback != null) {
            callback.onCancel(orderId);
        }
    }

    //把微信支付结果转发给当前实例的回调
    public class WXPayCallbackRelay implements WXPayCallback {

        /**
         * As an inner class, the relay also reads the outer instance's activity; wxPay is that
         * same instance when built by registerCallback.
         */
        private WXPayPayment wxPay;

        public WXPayCallbackRelay(WXPayPayment wxPay) {
            this.wxPay = wxPay;
        }

        @Override
        public void onCancel(String orderId) {
            wxPay.onCancel(orderId);
        }

        @Override
        public void onSuccess(String orderId) {
            wxPay.onSuccess(orderId);
            // Only success clears "isNeedRecover"; cancel and fail leave it true.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isNeedRecover", false).apply();
        }

        @Override
        public void onFail(String orderId, String errMsg) {
            wxPay.onFail(orderId, errMsg);
        }
    }
}

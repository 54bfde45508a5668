/*
 * Carries what the cashier screen needs from the caller to the pay activity: user, product, price,
 * order ids, payment-mode switches and Google Play SKU lists. A caller fills the public fields,
 * then startPayActivity puts the object in a Bundle under COM_MMC_PAY_INTENT_PARAMS and starts the
 * given activity for a result. The receiving side rebuilds it through CREATOR. writeToParcel and
 * the Parcel constructor must handle fields in the same order and with the same types, because a
 * Parcel holds no field names and one mismatch shifts every later value.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

import oms.mmc.util.Logger;

/**
 * 打开收银台的入口参数
 */
@SuppressWarnings("unused")
public class PayIntentParams implements Parcelable {

    /**
     * Bundle key used by startPayActivity; the started activity must read its extra under this
     * same key to get the object back.
     */
    public static final String COM_MMC_PAY_INTENT_PARAMS = "com_velviria_pay_intent_params";

    public static final int PAY_STATUS_SUCCESS = 1001;
    public static final int PAY_STATUS_FAIL = 1002;
    public static final int PAY_STATUS_CANCEL = 1003;
    public static final int PAY_STATUS_NONE = 1003;
    public static final int PAY_STATUS_NO_FINISH = 1004;

    public String username;

    public String userid;

    public String channel;

    public String productid;

    public String serverid;

    /**
     * 支付的服务内容
     */
    public MMCPayController.ServiceContent serviceContent;

    /**
     * 当前商品的价格
     */
    public float productPrice = 0.00f;

    /**
     * 原价
     */
    public String productOriginPrice = "";

    /**
     * 红包名称
     */
    public String couponTitle = "";

    public String productName;

    public String productContent;

    /**
     * 是否使用微信支付V3
     */
    public boolean isWxPayV3 = false;

    /**
     * 奖品id
     */
    public String prizeid;

    /**
     * 奖品活动规则id
     */
    public String prizeRuldid;

    /**
     * 是否启用优惠券功能
     */
    public boolean enablePrize = false;

    /**
     * 前置订单号orderid
     */
    public String orderId;

    /**
     * 友盟在线参数的key
     */
    public String onLineParamsKey;

    /**
     * enableAliPay, enabWxPay and enabUnionPay start true, whereas enabGmPay starts false, so a
     * caller has to turn on the Google Play mode explicitly.
     */
    public boolean enableAliPay = true;

    public boolean enabWxPay = true;

    public boolean enabUnionPay = true;

    /**
     * 是否使用客户自定义的产品名称
     */
    public boolean useCustomerProName = false;

    /**
     * 隐藏支付金额
     */
    public boolean hiddenPrice = false;

    /**
     * 禁用/启用Android M及以上的API
     */
    public boolean useAndroidM = false;

    /**
     * 在线订单的orderId
     */
    public String onLineOrderId;

    /**
     * 在线订单的serverId
     *
     * @see #mmAppCode
     */
    public String onLineServerId;

    /**
     * 禁用/启用GM支付(谷歌支付)
     */
    public boolean enabGmPay = false;

    /**
     * gm消耗性的商品
     */
    public String[] consumableSkus = null;

    /**
     * gm非消耗的商品列表
     */
    public String[] nonConsumableSkus = null;

    /**
     * gm订阅商品列表
     */
    public String[] subscribedSkus = null;

    /**
     * 订单的平台类型
     */
    public int orderPlatformid = 1;

    public String mmAppCode;

    /**
     * Leaves the field defaults in place: price 0, empty origin price and coupon title,
     * orderPlatformid 1, null SKU arrays, and the flags as declared.
     */
    public PayIntentParams() {
    }

    /**
     * 判断订单平台类型为1或2且在线订单的orderId不为空
     */
    public static boolean isOnlineOrderValid(PayIntentParams params) {
        // True only when orderPlatformid is 1 or 2 and onLineOrderId is neither null nor empty.
        // Platform 1 with id "" gives false, and platform 3 gives false whatever the id. params
        // itself must be non-null.
        return (params.orderPlatformid == 1 || params.orderPlatformid == 2)
               && !TextUtils.isEmpty(params.onLineOrderId);
    }

    /**
     * @param activity     启动收银台并接收结果的activity
     * @param params       支付界面的参数
     * @param payActCls    收银台界面类
     */
    public static void startPayActivity(
            Activity activity,
            PayIntentParams params,
            Class<?> payActCls
    ) {
        // Only params is checked; a null activity or payActCls is not caught here.
        if (params == null) {
            throw new IllegalArgumentException("payIntentParams 不能为null");
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(PayIntentParams.COM_MMC_PAY_INTENT_PARAMS, params);
        Intent intent = new Intent(activity, payActCls);
        intent.putExtras(bundle);
        try {
            // 250 is the request code the caller's onActivityResult receives for this launch, so
            // the caller must match on it to pick up the payment result.
            activity.startActivityForResult(intent, 250);
        } catch (Exception e) {
            // A failure to start, such as an ActivityNotFoundException, is logged and swallowed,
            // so the caller gets neither an exception nor a result callback.
            Logger.error("PayIntentParams", "开启支付Activity失败", e);
        }
    }

    @Override
    public String toString() {
        // Lists every field; the SKU arrays go through Arrays.toString, which prints "null" for an
        // unset array.
        return "PayIntentParams{" +
               "username='" + username + '\'' +
               ", userid='" + userid + '\'' +
               ", channel='" + channel + '\'' +
               ", productid='" + productid + '\'' +
               ", serverid='" + serverid + '\'' +
               ", serviceContent=" + serviceContent +
               ", productPrice=" + productPrice +
               ", productOriginPrice='" + productOriginPrice + '\'' +
               ", couponTitle='" + couponTitle + '\'' +
               ", productName='" + productName + '\'' +
               ", productContent='" + productContent + '\'' +
               ", isWxPayV3=" + isWxPayV3 +
               ", prizeid='" + prizeid + '\'' +
               ", prizeRuldid='" + prizeRuldid + '\'' +
               ", enablePrize=" + enablePrize +
               ", orderId='" + orderId + '\'' +
               ", onLineParamsKey='" + onLineParamsKey + '\'' +
               ", enableAliPay=" + enableAliPay +
               ", enabWxPay=" + enabWxPay +
               ", enabUnionPay=" + enabUnionPay +
               ", useCustomerProName=" + useCustomerProName +
               ", hiddenPrice=" + hiddenPrice +
               ", useAndroidM=" + useAndroidM +
               ", onLineOrderId='" + onLineOrderId + '\'' +
               ", onLineServerId='" + onLineServerId + '\'' +
               ", enabGmPay=" + enabGmPay +
               ", consumableSkus=" + Arrays.toString(consumableSkus) +
               ", nonConsumableSkus=" + Arrays.toString(nonConsumableSkus) +
               ", subscribedSkus=" + Arrays.toString(subscribedSkus) +
               ", orderPlatformid=" + orderPlatformid +
               ", mmAppCode='" + mmAppCode + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every boolean below is written as a single byte, 1 or 0, and the constructor turns any
        // non-zero byte back into true.
        dest.writeString(this.username);
        dest.writeString(this.userid);
        dest.writeString(this.channel);
        dest.writeString(this.productid);
        dest.writeString(this.serverid);
        // serviceContent is written as a nested Parcelable; on reading, the constructor passes
        // ServiceContent's class loader so that type can be resolved.
        dest.writeParcelable(this.serviceContent, flags);
        dest.writeFloat(this.productPrice);
        dest.writeString(this.productOriginPrice);
        dest.writeString(this.couponTitle);
        dest.writeString(this.productName);
        dest.writeString(this.productContent);
        dest.writeByte(this.isWxPayV3 ? (byte) 1 : (byte) 0);
        dest.writeString(this.prizeid);
        dest.writeString(this.prizeRuldid);
        dest.writeByte(this.enablePrize ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderId);
        dest.writeString(this.onLineParamsKey);
        dest.writeByte(this.enableAliPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabWxPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabUnionPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useCustomerProName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hiddenPrice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useAndroidM ? (byte) 1 : (byte) 0);
        dest.writeString(this.onLineOrderId);
        dest.writeString(this.onLineServerId);
        dest.writeByte(this.enabGmPay ? (byte) 1 : (byte) 0);
        // The three SKU arrays are written in consumable, non-consumable, subscribed order, and
        // createStringArray reads them back in that order.
        dest.writeStringArray(this.consumableSkus);
        dest.writeStringArray(this.nonConsumableSkus);
        dest.writeStringArray(this.subscribedSkus);
        dest.writeInt(this.orderPlatformid);
        dest.writeString(this.mmAppCode);
    }

    /**
     * Reads must follow writeToParcel step for step. For example, reading productPrice before
     * serverid would hand serverid bytes from the wrong field and misalign every field after it.
     */
    protected PayIntentParams(Parcel in) {
        this.username = in.readString();
        this.userid = in.readString();
        this.channel = in.readString();
        this.productid = in.readString();
        this.serverid = in.readString();
        this.serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        this.productPrice = in.readFloat();
        this.productOriginPrice = in.readString();
        this.couponTitle = in.readString();
        this.productName = in.readString();
        this.productContent = in.readString();
        this.isWxPayV3 = in.readByte() != 0;
        this.prizeid = in.readString();
        this.prizeRuldid = in.readString();
        this.enablePrize = in.readByte() != 0;
        this.orderId = in.readString();
        this.onLineParamsKey = in.readString();
        this.enableAliPay = in.readByte() != 0;
        this.enabWxPay = in.readByte() != 0;
        this.enabUnionPay = in.readByte() != 0;
        this.useCustomerProName = in.readByte() != 0;
        this.hiddenPrice = in.readByte() != 0;
        this.useAndroidM = in.readByte() != 0;
        this.onLineOrderId = in.readString();
        this.onLineServerId = in.readString();
        this.enabGmPay = in.readByte() != 0;
        this.consumableSkus = in.createStringArray();
        this.nonConsumableSkus = in.createStringArray();
        this.subscribedSkus = in.createStringArray();
        this.orderPlatformid = in.readInt();
        this.mmAppCode = in.readString();
    }

    /**
     * Bundle.getParcelable uses this CREATOR to rebuild instances through the protected
     * constructor; newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<PayIntentParams> CREATOR = new Parcelable.Creator<PayIntentParams>() {
        @Override
        public PayIntentParams createFromParcel(Parcel source) {
            return new PayIntentParams(source);
        }

        @Override
        public PayIntentParams[] newArray(int size) {
            return new PayIntentParams[size];
        }
    };

}

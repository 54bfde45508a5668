package com.talvavan.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvavan.pay.model.CouponModel;
import com.velviria.lamandys.liba_datapick.DataTracker;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.pay.util.AppInfoUtils;

/**
 * 计费统计
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PayTracker {

    // 统计 SDK 不存在时跳过埋点
    private static boolean isSdkMissing() {
        // Probes for the statistics SDK by class name so every tracking method can return early
        // instead of failing when the SDK is not packaged.
        try {
            Class.forName("com.velviria.lamandys.liba_datapick.DataTracker");
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    // Sends one property under the fixed event name "支付模块"; any exception from the SDK is
    // swallowed so tracking never interrupts payment.
    public static void trackEvent(String eventId, String eventValue) {
        if (isSdkMissing()) {
            return;
        }
        try {
            DataTracker.getInstance().createUserBuilder()
                    .withModule("支付模块")
                    .withParam(eventId, eventValue)
                    .build()
                    .send();
        } catch (Exception e) {
            //ignore
        }
    }

    public static void trackActivity(Activity activity) {
        if (isSdkMissing()) {
            return;
        }
        try {
            DataTracker.getInstance().onActivity(activity);
        } catch (Exception e) {
            //ignore
        }
    }

    // Starts timing the "支付页" event; pair it with leavePayPage using the same name.
    public static void enterPayPage() {
        if (isSdkMissing()) {
            return;
        }
        try {
            DataTracker.getInstance().startEvent("支付页");
        } catch (Exception e) {
            //ignore
        }
    }

    public static void leavePayPage() {
        if (isSdkMissing()) {
            return;
        }
        try {
            // Uses the same "支付页" name as enterPayPage so both calls refer to one page event.
            DataTracker.getInstance().createNamedBuilder("支付页");
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 支付统计
     * @param discountAmount 折扣金额
     */
    public static void trackOrderEvent(String anEvent, String useId, String orderId, String productId, CouponModel couponModel, String discountAmount) {
        // Empty or null discountAmount is sent as "". A null coupon sends an empty coupon id;
        // otherwise the first module scope's code is used.
        if (isSdkMissing()) {
            return;
        }
        try {
            DataTracker.getInstance().createProfileBuilder()
                    .withParam("$event_name", anEvent)
                    .withParam("$user_id", useId)
                    .withOrderId(orderId)
                    .withParam("$platform", AppInfoUtils.PLATFORM)
                    .withParam("$module", productId)
                    .withParam("$coupon_amount", TextUtils.isEmpty(discountAmount)?"":discountAmount)
                    .withParam("$coupon_id", couponModel==null?"":couponModel.getModuleScopes().get(0).getModuleCode())
                    .build()
                    .send();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 支付统计
     * @param discountAmount 折扣金额
     */
    public static void trackOrderEventWithFlag(String anEvent, String useId, String orderId, String productId, boolean forever, String module,CouponModel couponModel,String discountAmount) {
        // Same as trackOrderEvent, but it also carries the product id and the forever flag, and
        // module is passed in separately from productId.
        if (isSdkMissing()) {
            return;
        }
        try {
            DataTracker.getInstance().createPushBuilder()
                    .withParam("$event_name", anEvent)
                    .withParam("$user_id", useId)
                    .withOrderId(orderId)
                    .withParam("$product_id", productId)
                    .withParam("$platform", AppInfoUtils.PLATFORM)
                    .withPayResult(forever)
                    .withParam("$module", module)
                    .withParam("$coupon_amount", TextUtils.isEmpty(discountAmount)?"":discountAmount)
                    .withParam("$coupon_id", couponModel==null?"":couponModel.getModuleScopes().get(0).getModuleCode())
                    .build()
                    .send();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 卷埋点
     */
    public static void trackCouponUse(Context context,CouponModel couponModel,String couponAmount){
        // Unlike the other methods there is no SDK probe; a null coupon or empty scope list throws
        // here and is swallowed by the catch. Any type other than "discount" is reported as "满减券".
        try {
            DataTracker.getInstance().createEventBuilder("CouponEmploy")
                    .withParam("coupon_id",couponModel.getModuleScopes().get(0).getModuleCode())
                    .withParam("coupon_name",couponModel.getName())
                    .withParam("coupon_type",couponModel.getType().equals("discount")?"折扣券":"满减券")
                    .withParam("coupon_amount",couponAmount)
                    .withParam("coupon_channel", StatsAgent.getChannel(context))
                    .withParam("coupon_source","新手优惠券")
                    .build()
                    .send();
        } catch (Exception e) {
            //ignore
        }
    }
}

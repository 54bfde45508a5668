/*
 * Adds the paid-service actions a page triggers through NameJsCallJava: two consult paths, a
 * paid-tips dialog, and tracking of purchase clicks. The consult and pay actions record analytics
 * events against the activity given to the constructor, which also owns any dialog shown.
 */
package com.velviria.name.main.ui.web;

import android.app.Activity;
import android.webkit.WebView;

import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.main.share.WechatHelper;
import com.velviria.name.main.ui.dialog.AnimationDialog;
import com.velviria.name.main.ui.dialog.WechatDialog;

import oms.mmc.web.WebIntentParams;

public class PaidServiceCallback extends NameWebCallback {

    public PaidServiceCallback(Activity activity, Class<?> payActivityClass, WebView webView, WebIntentParams intentParam) {
        super(activity, payActivityClass, webView, intentParam);
    }

    /**
     * True opens the in-app consult dialog; false jumps straight to a chosen consult account
     * through WechatHelper.
     */
    public void askForWechat(boolean isBuy) {
        // Each branch records its own consult event before opening anything, so the two entry
        // points are counted apart.
        if (isBuy) {
            StatisticsHelper.trackEvent(activity,
                    "100_dashi_zixun2", //事件名称：咨询
                    "100_大师服务_信息填写页_打开咨询");//事件标签
            WechatDialog dialog = new WechatDialog(activity, "");
            dialog.show();
        } else {
            StatisticsHelper.trackEvent(activity,
                    "100_dashi_zixun1", //事件名称：咨询
                    "100_大师服务_套餐页_打开咨询");//事件标签
            WechatHelper.openWechat(activity, WechatDialog.pickConsultWechat(activity));
        }
    }

    public void showPaidTipsDialog() {
        // A new dialog is built on every call, with no check for one already showing.
        new AnimationDialog(activity).show();
    }

    @Override
    public void MMCOnlinePay(String productId, String serverId) {
        // The inherited pay flow runs first, and the purchase event is recorded once it returns,
        // whatever its outcome.
        super.MMCOnlinePay(productId, serverId);
        StatisticsHelper.trackEvent(activity,
                "100_dashi_pay", //事件名称：提交，点击购买
                "100_大师服务_购买");//事件标签
    }
}

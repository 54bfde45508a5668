/*
 * Handles page-open requests from web content by launching the library's web browser activity,
 * titled with the app name and using shared intent parameters from buildParams. Notification and
 * settings requests go to the default handler, and currentUserId supplies the logged-in user's ID
 * or null.
 */
package com.velviria.name.main.web;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.main.R;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.web.WebIntentParams;

public class BabyNameWebHandler extends DefaultMessageHandler {

    @Override
    public void onOpenPage(Context context, String url) {
        String title = context.getString(R.string.app_name);
        WebIntentParams params = buildParams();
        params.setUrl(url);
        params.setTitle(title);
        // 调用网页加载界面
        WebBrowserActivity.startWebActivity(context, params);
    }

    @Override
    public void onSendNotification(Context context, String url) {
        super.onSendNotification(context, url);
    }

    @Override
    public void onOpenSettings(Context context, String url) {
        super.onOpenSettings(context, url);
    }

    /**
     * 初始化网页加载界面的入参
     */
    public static WebIntentParams buildParams() {
        // Each call returns a new object, so a caller can set the URL and title without affecting
        // other callers.
        WebIntentParams params = new WebIntentParams();
        params.setUserId(currentUserId());        // 设置用户唯一识别ID
        params.setChannel("cn_" + ApiClient.getInstance().getAppTag());  // 设置渠道号
        params.setProductId("10060");             // 设置当前app业务的产品id
        params.setGm(false);
        params.setAppSpell("qmjm");                      // 设置此app的拼音缩写
        params.setAppName("宝宝起名");               // 设置此app的中文名称
        params.setPayVersion(3);                         // 设置支付版本号
        return params;
    }

    /**
     * 已登录且用户ID不为空时返回用户ID，否则返回null
     */
    public static String currentUserId() {
        // Null is returned both when logged out and when the stored ID is empty, so callers get
        // either a non-empty ID or null.
        return (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getUserId()))
                ? UserSession.getInstance().getUserInfo().getUserId() : null;
    }
}

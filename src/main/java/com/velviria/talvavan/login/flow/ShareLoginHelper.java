/*
 * Drives a third-party login through ShareSDK for WeChat or QQ and reports the outcome through
 * LoginCallback. A login call stores the callback, clears any earlier authorization on the chosen
 * platform, registers this object as the platform's listener and asks for the user's profile. The
 * SDK then calls onComplete, onError or onCancel. Success hands the callback a ThirdUserInFo built
 * from the platform's stored account data, while error and cancel pass null. The callback and
 * context fields are shared by every login started on the same instance, so a later call replaces
 * the earlier one's callback.
 */
package com.velviria.talvavan.login.flow;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velviria.core.share.SharePlatformCallback;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import java.util.HashMap;

/**
 * 分享平台登入
 */
public class ShareLoginHelper implements PlatformActionListener {

    /**
     * Holds the callback of the most recent authorize call; each listener method checks it for
     * null before calling it.
     */
    private LoginCallback callback;
    /**
     * Only loginWechat assigns this, so during a QQ login the toast and account removal below run
     * only if a context was stored earlier on this instance.
     */
    private Context context;

    public void loginWechat(Context context, LoginCallback callback) {
        this.context = context;
        this.authorize(context, Wechat.NAME, callback);
    }

    public void loginQQ(Context context, LoginCallback callback) {
        this.authorize(context, QQ.NAME, callback);
    }

    /**
     * Removing a still-valid account first keeps the request from reusing a previous
     * authorization. The listener has to be set before showUser so that the result reaches this
     * object.
     */
    protected void authorize(Context context, String platformName, LoginCallback callback) {
        this.callback = callback;
        SharePlatformCallback.init(context);
        Platform plat = ShareSDK.getPlatform(platformName);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        // Passing null asks for the profile of the account being authorized; the outcome arrives
        // in one of the three listener methods below.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ThirdUserInFo thirdUserIn = buildUserInfo(platform, hashMap);
        if (thirdUserIn != null) {
            if (callback != null) {
                callback.onLoginResult(thirdUserIn);
            }
        } else {
            if (context != null) {
                LoginToast.getInstance().show(context, R.string.talvavan_login_hint_third_error);
                platform.removeAccount(true);
            }
            if (callback != null){
                callback.onLoginResult(null);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The toast and account removal need a stored context, but the callback receives null
        // either way, so the caller learns that the attempt ended.
        if (context != null) {
            LoginToast.getInstance().show(context, R.string.talvavan_login_hint_third_error);
            platform.removeAccount(true);
        }
        if (callback != null){
            callback.onLoginResult(null);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Same handling as onError, but it shows the cancel hint instead of the error hint.
        if (context != null) {
            LoginToast.getInstance().show(context, R.string.talvavan_login_hint_third_cancel);
            platform.removeAccount(true);
        }
        if (callback != null){
            callback.onLoginResult(null);
        }
    }

    /**
     * 从平台授权数据中封装第三方用户信息
     */
    private ThirdUserInFo buildUserInfo(Platform platform, HashMap<String, Object> hashMap) {
        ThirdUserInFo thirdUserIn;
        PlatformDb db = platform.getDb();
        String token = db.getToken();
        String userId = db.getUserId();
        String userName = db.getUserName();
        String gender = db.getUserGender();
        String icon = db.getUserIcon();
        // Maps the SDK gender: "m" becomes "1", and anything else, including a null gender,
        // becomes "0".
        String userProperty = "m".equals(gender) ? "1" : "0";
        thirdUserIn = new ThirdUserInFo();
        // WeChat is sent as platform 1 and QQ as 2; for any other platform name no platform is set
        // here.
        if (platform.getName().equals(Wechat.NAME)) {
            thirdUserIn.setPlatform(1);
        } else if (platform.getName().equals(QQ.NAME)) {
            thirdUserIn.setPlatform(2);
        }
        // Token, id, name and avatar all come from the platform's PlatformDb, not from the hashMap
        // passed to onComplete.
        thirdUserIn.setToken(token);
        thirdUserIn.setOpenid(userId);
        thirdUserIn.setNickName(userName);
        thirdUserIn.setGender(userProperty);
        thirdUserIn.setAvatar(icon);
        return thirdUserIn;
    }

    /**
     * Receives a ThirdUserInFo on success and null on error or cancel.
     */
    public interface LoginCallback {
        void onLoginResult(ThirdUserInFo thirdUserIn);
    }
}

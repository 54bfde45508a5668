/*
 * Customizes the JavaScript call dispatcher so that page login and user-info requests are answered
 * from the shared UserSession singleton. buildUserInfo turns the logged-in user's profile and
 * access token into a JSON object. The four-argument constructor fills the inherited fields that
 * subclasses such as PaidServiceCallback use.
 */
package com.velviria.name.main.ui.web;

import android.app.Activity;
import android.webkit.WebView;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.b.UserSession;

import oms.mmc.web.JsCallDispatcher;
import oms.mmc.web.WebIntentParams;

import org.json.JSONObject;

/**
 * 自定义与js的交互函数
 */

public class NameWebCallback extends JsCallDispatcher {
    /**
     * Leaves activity, webView and params unset, so MMCLogin, which passes on activity, needs the
     * four-argument constructor.
     */
    public NameWebCallback() {

    }

    public NameWebCallback(Activity activity, Class<?> payActivityClass, WebView webView, WebIntentParams intentParams) {
        this.activity = activity;
        this.payActivityClass = payActivityClass;
        this.webView = webView;
        this.params = intentParams;
    }

    @Override
    public void MMCLogin(String url) {
        super.MMCLogin(url);

        // After the inherited login handling, a session that is logged in also opens the profile
        // page.
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().getNavigator().openProfilePage(activity);
        }
    }

    @Override
    public JSONObject buildUserInfo() {
        JSONObject json = new JSONObject();
        UserSession us = UserSession.getInstance();
        // With no one logged in, the result is an empty object, not null.
        if (us.isLoggedIn()) {
            TalvavanUserInFo userInFo = us.getUserInfo();
            // Any failure while filling fields is only logged, and the partly filled object is
            // still returned. "username" and "nickname" both carry the nick name.
            try {
                json.put("userid", userInFo.getUserId());
                json.put("username", userInFo.getNickName());
                // 详细信息
                json.put("nickname", userInFo.getNickName());
                json.put("birthday", userInFo.getBirthday());
                json.put("country", userInFo.getArea());
                json.put("email", userInFo.getEmail());
                json.put("avatar", userInFo.getAvatar());
                json.put("marriagestatus", userInFo.getMarried());
                json.put("mobilephone", userInFo.getPhone());
                json.put("score", userInFo.getScore());
                json.put("sex", userInFo.getGender());
                json.put("workstatus", userInFo.getWorkStatus());
                json.put("token", us.getAccessToken2());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }
}

/*
 * Declares what the login module asks of its host: signing in with an id and name, opening a set
 * of pages, starting pages for a result, handling exit, and supplying settings such as the app id,
 * pack names, feature switches, an agreement URL and other packs.
 */
package com.velviria.talvavan.login.b;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

public interface LoginNavigator {

    /**
     * The callback reports success or failure as a boolean.
     */
    void login(Context context, String openId, String name, UserSession.LoginCallback callback);

    void openLoginPage(Context context);

    void openRegisterPage(Context context);

    void openBindPhonePage(Context context);

    void openForgotPasswordPage(Context context);

    void openProfilePage(Context context);

    void openBindAccountPage(Context context);

    /**
     * The Activity is needed so the result comes back to it under requestCode.
     */
    void openUriForResult(Activity context, String uri, int requestCode);


    void openForResult(Context context, boolean data, int requestCode);


    void onExit(Context context);


    public String getAppId();

    public String getDefaultPackName();

    String getPackName(Context context, boolean init);


    void openFragmentWithData(Context context, boolean data);


    boolean supportsPhoneLogin(Context context);

    boolean supportsThirdPartyLogin(Context context);

    String getAgreementUrl(Context context);


    ArrayMap<String, String> getOtherPacks(Context context);
}

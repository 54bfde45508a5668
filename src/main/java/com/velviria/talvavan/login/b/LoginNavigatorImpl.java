/*
 * Implements the navigator by opening pages and handling sign-in. Sign-in asks UserApi for a
 * token, adds a login time to the response, parses it into a TokenModel, stores it in the
 * UserSession singleton and reports the outcome through the callback. Each page method opens
 * LoginDisplayActivity with one fixed fragment class, and some also pass a Bundle of arguments or
 * a request code. The settings methods return fixed values. getOtherPacks reads two parallel
 * string-array resources and leaves out the running app's own package.
 */
package com.velviria.talvavan.login.b;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.response.ApiResult;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.fragment.BindPhoneFragment;
import com.velviria.talvavan.login.fragment.ChangePasswordFragment;
import com.velviria.talvavan.login.fragment.CropAvatarFragment;
import com.velviria.talvavan.login.fragment.ForgetEmailFragment;
import com.velviria.talvavan.login.fragment.ForgetPasswordFragment;
import com.velviria.talvavan.login.fragment.LoginFragment;
import com.velviria.talvavan.login.fragment.PrivacyFragment;
import com.velviria.talvavan.login.fragment.ProfileFragment;
import com.velviria.talvavan.login.fragment.RegisterFragment;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.http.UserApi;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import oms.mmc.util.ActivityUtils;

public class LoginNavigatorImpl implements LoginNavigator {
    /**
     * Fills up across getOtherPacks calls. putAll overwrites matching keys but never removes any,
     * so entries from earlier calls stay.
     */
    protected ArrayMap<String, String> otherPacks = new ArrayMap<>();

    @Override
    public void login(final Context context, String openId, String name,
                      final UserSession.LoginCallback callback) {
        // The result arrives later through the anonymous callback, and only that callback reports
        // to the caller.
        UserApi.refreshToken(context, openId, name, new HttpCallback<String>() {
            // Set when the callback object is created, before any response arrives.
            UserSession session = UserSession.getInstance();

            @Override
            public void onSuccess(String value) {
                // If the context is a finished activity, the method returns without calling the
                // callback, so the caller gets no result at all.
                if (ActivityUtils.isActivityFinished(context)) {
                    return;
                }
                // 用 TokenModel 判断是不是登录成功了, null-未登录， 有值-登录成功
                value = LoginJsonParser.addLoginTime(value);
                // The string parsed here is the one with the login time added, and that same
                // string is what saveToken writes to prefs.
                TokenModel tokenModel = LoginJsonParser.parseTokenModel(value);
                if (tokenModel != null) {
                    // Only a non-null model counts as a successful login. An unparseable response
                    // gives false and saves nothing.
                    session.saveToken(context, value, tokenModel);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFailure(ApiResult error) {
                // Unlike onSuccess, this path does not check whether the activity has finished.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    @Override
    public void openLoginPage(Context context) {
        Bundle b = new Bundle();
        // The host fragment reads this flag under this exact key, so changing the key breaks it.
        b.putBoolean("display_fragment_is_login", true);
        LoginDisplayActivity.openWithArgs(context, LoginFragment.class, b);
    }

    @Override
    public void openRegisterPage(Context context) {
        LoginDisplayActivity.open(context, RegisterFragment.class);
    }

    @Override
    public void openBindPhonePage(Context context) {
        LoginDisplayActivity.open(context, ForgetPasswordFragment.class);
    }

    @Override
    public void openForgotPasswordPage(Context context) {
        LoginDisplayActivity.open(context, ForgetEmailFragment.class);
    }

    @Override
    public void openFragmentWithData(Context context, boolean data) {
        Bundle b = new Bundle();
        // The ProfileFragment reads this flag under the key "ext_data".
        b.putBoolean("ext_data", data);
        LoginDisplayActivity.openWithArgs(context, ProfileFragment.class, b);
    }

    @Override
    public void openProfilePage(Context context) {

        LoginDisplayActivity.open(context, ChangePasswordFragment.class);
    }

    @Override
    public void openBindAccountPage(Context context) {
        LoginDisplayActivity.open(context, PrivacyFragment.class);
    }

    @Override
    public void openUriForResult(Activity context, String uri, int requestCode) {
        Bundle b = new Bundle();
        b.putString("ext_uri", uri);
        LoginDisplayActivity.openForResult(context, CropAvatarFragment.class, b, requestCode);
    }

    @Override
    public void openForResult(Context context, boolean data, int requestCode) {
        Bundle b = new Bundle();
        b.putBoolean("ext_data", data);

        // A result can only come back to an Activity. With any other Context, the page opens
        // plainly and no result is delivered.
        if (context instanceof Activity) {
            LoginDisplayActivity.openForResult((Activity) context, BindPhoneFragment.class, b, requestCode);
        } else {
            LoginDisplayActivity.openWithArgs(context, BindPhoneFragment.class, b);
        }
    }


    @Override
    public void onExit(Context context) {

    }


    /**
     * Pairs packArr[i] with packNameArr[i] and skips the entry equal to the running package.
     * Example: packs {a, b, c} with current package b gives {a→nameA, c→nameC}. The names array
     * must be at least as long as the packs array, or an ArrayIndexOutOfBoundsException is thrown.
     * A new map is built on each call.
     */
    public SimpleArrayMap<String, String> loadOtherPacks(Context context) {
        SimpleArrayMap<String, String> packs = new ArrayMap<>();
        String currPack = context.getPackageName();
        Resources resources = context.getResources();
        String[] packArr = resources.getStringArray(R.array.talvavan_login_other_packs);
        String[] packNameArr = resources.getStringArray(R.array.talvavan_login_other_packs_name);

        for (int i = 0; i < packArr.length; i++) {
            String pack = packArr[i];
            String packName = packNameArr[i];
            if (!pack.equals(currPack)) {
                packs.put(pack, packName);
            }
        }
        return packs;
    }

    @Override
    public ArrayMap<String, String> getOtherPacks(Context context) {
        // Merges new entries into the shared field and returns the field itself, not a copy.
        otherPacks.putAll(loadOtherPacks(context));
        return otherPacks;
    }

    @Override
    public String getAppId() {
        return "1";
    }

    @Override
    public String getDefaultPackName() {
        return "defalut";
    }

    @Override
    public String getPackName(Context context, boolean init) {
        // The context is ignored. init true gives "talvavan" and false gives "talvavan_cht".
        String tag = "";
        if (init) {
            tag = "talvavan";
        } else {
            tag = "talvavan_cht";
        }
        return tag;
    }

    @Override
    public boolean supportsPhoneLogin(Context context) {
        return true;
    }

    @Override
    public boolean supportsThirdPartyLogin(Context context) {
        return true;
    }


    @Override
    public String getAgreementUrl(Context context) {
        // An empty string is returned, so no agreement URL is configured.
        return "";
    }


}

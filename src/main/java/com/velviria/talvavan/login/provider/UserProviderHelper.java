package com.velviria.talvavan.login.provider;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.TokenModel;

/**
 * 用户provider帮助类
 */

public class UserProviderHelper {

    /**
     * 同步登录状态
     * @param context 上下文
     * @return 是否同步成功
     */
    public static boolean syncLoginState(Context context) {
        UserSession session = UserSession.getInstance();
        // Existing local login data counts as already synced, and no other app is queried.
        if (session.hasLoginData()) {
            return true;
        }

        LoginNavigator navigator = session.getNavigator();
        if (navigator == null) {
            return false;
        }

        ArrayMap<String, String> array = navigator.getOtherPacks(context);
        if (array == null || array.size() <= 0) {
            return false;
        }

        for (String packName : array.keySet()) {
            String jsonToken = UserProviderHelper.queryToken(context, packName);
            String jsonUser = UserProviderHelper.queryUserInfo(context, packName);
            // A null or empty reply, such as a refused signature check or no logged-in user, skips
            // to the next package.
            if (TextUtils.isEmpty(jsonToken) || TextUtils.isEmpty(jsonUser)) {
                continue;
            }

            TokenModel tokenModel = LoginJsonParser.parseTokenModel(jsonToken);
            TalvavanUserInFo userInFo = LoginJsonParser.parseUserInfo(jsonUser);
            if (tokenModel == null || userInFo == null) {
                continue;
            }

            // A parsed user with a non-empty third-party list ends the whole sync with false;
            // later packages are not tried.
            if (userInFo.getExtra() != null) {
                if (userInFo.getExtra().getThird() != null && !userInFo.getExtra().getThird().isEmpty()) {
                    return false;
                }
            }
            // Only the first usable package is copied, with the token saved before the user info.
            session.saveToken(context, jsonToken, tokenModel);
            session.saveUserInfo(context, jsonUser, userInFo);
            return true;
        }

        return false;
    }

    /**
     * 通过provider查询口令
     * @param context 上下文
     * @param packName 包名
     * @return Token的Json 字符串
     */
    public static String queryToken(Context context, String packName) {
        String providerStr = "content://" + packName + ".login.user.provider";
        Uri.Builder uri = Uri.parse(providerStr).buildUpon();
        // withAppendedId adds "/1", giving .../user/1, which the provider's "user/#" pattern maps
        // to the token.
        Uri userUri = ContentUris.withAppendedId(uri.appendPath("user").build(), 1);
        return context.getContentResolver().getType(userUri);
    }

    /**
     * 通过provider查询用户信息
     * @param context 上下文
     * @param packName 包名
     * @return TalvavanUserInFo的Json字符串
     */
    public static String queryUserInfo(Context context, String packName) {
        String talvavan = "content://" + packName + ".login.user.provider";
        Uri.Builder uri = Uri.parse(talvavan).buildUpon();
        // Id 2 selects the user info branch in the provider's getType.
        Uri userUri = ContentUris.withAppendedId(uri.appendPath("user").build(), 2);
        return context.getContentResolver().getType(userUri);
    }

}

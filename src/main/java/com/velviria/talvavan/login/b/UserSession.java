/*
 * Keeps the process-wide login state in one lazily created instance: the parsed token, user info,
 * navigator and a data directory. init must run first. It sets sandbox mode, restores the token
 * and user info strings from LoginPrefs, and prepares an emptied talvavan_login directory. It can
 * also start a background sync. A login counts only when both token and user info exist and the
 * token passes an age check with a one-hour margin. refreshToken hands off to whatever navigator
 * setNavigator installed. The save methods write prefs and memory together, and clearSession wipes
 * both.
 */
package com.velviria.talvavan.login.b;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.talvavan.login.flow.LoginPrefs;
import com.velviria.talvavan.login.flow.ProfileUtils;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.http.UserApi;
import com.velviria.talvavan.login.provider.UserProviderHelper;

import java.io.File;

public class UserSession {
    /**
     * volatile lets the double-checked getInstance see a fully built instance without locking on
     * every call.
     */
    private static volatile UserSession INSTANCE;
    private TokenModel token;
    private TalvavanUserInFo userInfo;

    private LoginNavigator navigator;

    private File dataDir;

    private UserSession() {
    }

    /**
     * Checks null twice, outside and inside the lock, so only one instance is ever created even
     * when threads race.
     */
    public static UserSession getInstance() {
        if (INSTANCE == null) {
            synchronized (UserSession.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserSession();
                }
            }
        }
        return INSTANCE;
    }


    public void init(Context context) {
        init(context, false);
    }

    public void init(Context context, boolean sandbox) {
        init(context, sandbox, false);
    }

    public void init(final Context context, boolean sandbox, boolean syncLogin) {
        // Set before any saved data is loaded, so later UserApi calls use the chosen environment.
        UserApi.setSandbox(sandbox);
        // load login key
        String savedToken = readSavedToken(context);
        if (!TextUtils.isEmpty(savedToken)) {
            // If parsing returns null, the token stays unset and hasLoginData is false.
            this.token = LoginJsonParser.parseTokenModel(savedToken);
        }

        String savedUserInfo = readSavedUserInfo(context);
        if (!TextUtils.isEmpty(savedUserInfo)) {
            this.userInfo = LoginJsonParser.parseUserInfo(savedUserInfo);
        }

        // getExternalFilesDir can return null when storage is unavailable, and a null parent makes
        // the File path relative.
        File parentDir = context.getExternalFilesDir(null);
        dataDir = new File(parentDir, "talvavan_login");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        } else {
            // Each init empties the directory of plain files. File.delete fails on a non-empty
            // subdirectory, so nested content survives.
            File[] files = dataDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        if (syncLogin) {
            try {
                // Runs the sync on the shared AsyncTask pool. Any exception thrown while
                // submitting is swallowed, and init carries on.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserProviderHelper.syncLoginState(context.getApplicationContext());
                    }
                });

            } catch (Exception e) {
            }
        }
    }


    /**
     * Acts only when both token and user info exist and the token is no longer valid. It passes
     * the access token as openId and the refresh token as name. With a valid token or no
     * navigator, the callback is never called.
     */
    public void refreshToken(Context context, LoginCallback callback) {
        if (hasLoginData()) {

            if (!isTokenValid()) {
                if (getNavigator() != null) {
                    getNavigator().login(context, getToken().getAccessToken(), getToken().getRefreshToken(), callback);
                }
            }
        }
    }


    public boolean isLoggedIn() {
        return hasLoginData() && isTokenValid();
    }

    public boolean hasLoginData() {
        return getToken() != null && getUserInfo() != null;
    }

    public boolean isTokenValid() {
        // Example: expireTime 7200 s gives a timeout of 7,200,000 ms. Minus the one-hour margin of
        // 3,600,000 ms, the token is valid while at most 3,600,000 ms have passed since login
        // time. An expireTime of 3600 s or less leaves a threshold of zero or below, so the token
        // turns invalid almost at once.
        long timeout = token != null ? getToken().getExpireTime() * 1000L : 0;
        long loginTime = token != null ? getToken().getLoginTime() : 0;
        long currentTime = System.currentTimeMillis();
        boolean ret = currentTime - loginTime <= (timeout - 60 * 60 * 1000L);

        return token != null && ret;
    }

    /**
     * LoginActions runs before the local state is cleared.
     */
    public void logout(Context context) {
        LoginActions.logout(context);

        UserSession.getInstance().clearSession(context);
    }

    /**
     * The navigator and dataDir are kept, so navigation still works after logout.
     */
    public void clearSession(Context context) {
        // 清除内存和磁盘上的登录缓存
        token = null;
        userInfo = null;
        LoginPrefs.clearLoginData(context);
    }


    /**
     * A null model is ignored, which leaves the old token and prefs untouched. synchronized keeps
     * the prefs write and the field update together.
     */
    public synchronized void saveToken(Context context, String data, TokenModel object) {
        if (object != null) {
            LoginPrefs.setLoginKey(context, data);
            token = object;
        }
    }

    public synchronized void saveUserInfo(Context context, String data, TalvavanUserInFo object) {
        if (object != null) {
            LoginPrefs.setLoginUserKey(context, data);
            this.userInfo = object;
        }
    }

    public void setNavigator(LoginNavigator navigator) {
        this.navigator = navigator;
    }

    public TokenModel getToken() {
        return token;
    }


    public TalvavanUserInFo getUserInfo() {
        return userInfo;
    }


    public LoginNavigator getNavigator() {
        return navigator;
    }


    public File getDataDir() {
        return dataDir;
    }


    // 获取本地缓存在磁盘中的token数据
    public String readSavedToken(Context context) {
        return LoginPrefs.getLoginKey(context);
    }

    // 获取本地缓存在磁盘中的用户信息数据
    public String readSavedUserInfo(Context context) {
        return LoginPrefs.getLoginUserKey(context);
    }

    /**
     * Returns the access token even when it has expired, unlike getUserId2 and getPhone2, which
     * require isLoggedIn.
     */
    public String getAccessToken2() {
        String token = null;
        if (getToken() != null) {
            token = getToken().getAccessToken();
        }

        return token;
    }


    public String getUserId2() {
        String userId = null;
        if (isLoggedIn()) {
            userId = getUserInfo().getUserId();
        }
        return userId;
    }


    /**
     * Returns null when not logged in or when ProfileUtils treats the stored phone as empty.
     */
    public String getPhone2() {
        String phone = null;
        if (isLoggedIn()) {
            String tmpPhone = getUserInfo().getPhone();
            if (!ProfileUtils.isEmptyValue(tmpPhone)) {
                phone = tmpPhone;
            }
        }
        return phone;
    }


    public interface LoginCallback {
        void onResult(boolean loginSuccessful);
    }

}

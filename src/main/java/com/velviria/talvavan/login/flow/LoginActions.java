/*
 * Runs the network side of the account screens: login by phone, username or a third-party
 * platform, registration, password reset and change, phone binding, profile fetch and update, and
 * SMS and picture verification codes. Most request methods check their input with LoginValidator,
 * show one shared progress dialog, and call UserApi. Their callbacks first return early if the
 * Context's activity is finishing or destroyed, then dismiss the dialog and either show a toast or
 * report to the caller's callback. Methods that need a signed-in user read the access token from
 * the UserSession singleton and stop early when it is empty. A successful login clears the
 * session, saves the new token and fetches the profile before it broadcasts and finishes the
 * activity.
 */
package com.velviria.talvavan.login.flow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.base.http.ResponseCallback;
import com.velviria.base.http.ResultCallback;
import com.velviria.base.http.response.ApiResult;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.http.UserApi;
import com.velviria.talvavan.login.http.VerifyModel;
import com.velviria.talvavan.login.validate.LoginValidator;
import oms.mmc.analytics.OnlineConfig;
import oms.mmc.analytics.StatsAgent;
import oms.mmc.util.Logger;

import java.io.File;

public class LoginActions {

    /**
     * Created lazily by showProgress for the first usable Context it receives and reused
     * afterwards, so later calls keep showing the dialog built for that first Context and its
     * message.
     */
    protected ProgressDialog progressDialog;

    /**
     * Receives the parsed profile, or null on the failure paths that report through it: a missing
     * token, or a failed profile request in fetchUserInfo.
     */
    public interface UserInfoCallback {
        public abstract void onUserInfo(TalvavanUserInFo userInfo);
    }

    /**
     * Used by checkAccountStatus to hand back the state flag parsed from the account-status
     * response.
     */
    public interface BooleanCallback {
        public abstract void onResult(boolean result);
    }

    /**
     * onPicVerify carries a decoded captcha image, the verification type it was requested for, and
     * the uuid the image was fetched under. onNoMessage is called when the SMS response asks for
     * no picture check.
     */
    public interface PicVerifyCallback {
        public abstract void onPicVerify(Bitmap bitmap, String type, String uuid);

        public abstract void onNoMessage();
    }

    /**
     * Only an Activity Context can be finished. A null Context or any other kind of Context is
     * ignored.
     */
    protected void finishActivity(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /**
     * A null Context or a finishing Activity counts as gone, and so does a destroyed Activity on
     * newer devices. Any non-Activity Context counts as alive. Every response callback in this
     * class checks this first, so it does not touch the dialog or show toasts for a screen that
     * has ended.
     */
    public static boolean isContextGone(Context ctx) {
        if (ctx == null) {
            return true;
        } else if (ctx instanceof Activity) {
            Activity ac = (Activity) ctx;
            if (ac.isFinishing()) {
                return true;
            }
            // isDestroyed is only available from API 17, so older devices rely on isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return ac.isDestroyed();
            }
        }
        return false;
    }

    /**
     * Keeps at most one visible dialog. Calling this again while the dialog is showing does
     * nothing, which happens in chained requests such as the captcha flow.
     */
    public void showProgress(Context ctx) {
        if (isContextGone(ctx)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ctx);
            // The waiting message is set only when the dialog is created, not on every show.
            String message = ctx.getString(R.string.talvavan_login_waiting_text);
            progressDialog.setMessage(message);
        }

        if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.show();
    }

    public void dismissProgress() {
        // If the Activity that owns the dialog's window has ended, the dialog is left untouched
        // rather than dismissed on a dead window.
        if (progressDialog != null && isContextGone(progressDialog.getContext())) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Changes the bound phone number. Without a stored access token the callback gets onError with
     * a null ApiResult at once, so callers must handle a null argument there. If the number or
     * code fails validation, the request is not sent and the callback is never called.
     */
    public void requestWithToken(Context ctx, String token, boolean isGlobal, String account, String code, ResultCallback<String> callback) {
        String ac2 = UserSession.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(ac2)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.validatePhoneNumber(ctx, isGlobal, account) && LoginValidator.validatePasswordOrCode(ctx, true, code)) {
            // Sends both the stored access token and the separately supplied token with the new
            // number and code.
            UserApi.modifyPhone(ctx, ac2, token, account, code, callback);
        }
    }

    /**
     * Same guard and validation order as requestWithToken, but binds a phone to the account using
     * only the stored access token.
     */
    public void requestWithCheck(Context ctx, boolean isGlobal, String account, String code, ResultCallback<String> callback) {
        String ac2 = UserSession.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(ac2)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.validatePhoneNumber(ctx, isGlobal, account) && LoginValidator.validatePasswordOrCode(ctx, true, code)) {
            UserApi.bindPhone(ctx, ac2, account, code, callback);
        }
    }

    /*====== 退出 =======*/

    public static void logout(final Context ctx) {
        // Without a token there is nothing to end, so neither the broadcast nor the logout request
        // is sent.
        String ac2 = UserSession.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(ac2)) {
            return;
        }
        // 发送退出广播
        Intent intent = new Intent();
        // The broadcast carries the sender's package name and type 2 for logout. finishLogin sends
        // the same action with type 1, so receivers tell the two events apart by the type extra.
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", ctx.getPackageName());
        intent.putExtra("talvavan_login_type", 2);
        ctx.sendBroadcast(intent);
        // 处理logout
        StatisticsHelper.trackRegister();
        // The logout request has no callback. This method does not clear UserSession itself.
        UserApi.logout(ctx, ac2);
    }

    /*====== 头像上传 =======*/

    public void uploadAvatar(Context ctx, boolean mimeGiven, File avatar, ResponseCallback<String> callback) {
        // Returns silently when no token is stored, so the callback is not called in that case.
        String ac2 = UserSession.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(ac2)) {
            return;
        }
        // The upload goes through AvatarUploader with the current token. mimeGiven is passed
        // through unchanged.
        AvatarUploader.uploadAvatar(ctx, mimeGiven, avatar, ac2, callback);
    }

    /*====== 用户信息 =======*/

    public void modifyUserInfo(Context ctx, TalvavanUserInFo inFo, UserInfoCallback callback) {
        // With no token, a callback that was given receives null immediately and no request is
        // made.
        String ac2 = UserSession.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(ac2)) {
            if (callback != null) {
                callback.onUserInfo(null);
            }
            return;
        }
        // Sends the currently cached profile, which is still the one from before this update, to
        // statistics in update mode (firstTime false) before the new values are sent.
        syncUserInfo(ctx, false);
        showProgress(ctx);
        UserApi.updateProfile(ctx, ac2, inFo, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextGone(ctx)) {
                    return;
                }
                // 获取用户信息
                dismissProgress();
                // The server response is parsed and then saved to the session both as raw JSON and
                // as the parsed object, so the cache reflects what the server returned rather than
                // the inFo argument.
                TalvavanUserInFo inFo = LoginJsonParser.parseUserInfo(result);
                if (Logger.debug) {
                    Logger.log("login_request_tag", "modifiedUserInfo=============>" + inFo.toString());
                }
                // 保存用户信息到缓存
                UserSession.getInstance().saveUserInfo(ctx, result, inFo);
                if (callback != null) {
                    callback.onUserInfo(inFo);
                }
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                LoginToast loginToast = LoginToast.getInstance();
                // A failure shows a generic network toast. Unlike fetchUserInfo, it does not call
                // the callback, so a caller waiting on it receives nothing.
                loginToast.show(ctx, R.string.talvavan_login_hint_net_fail);
            }
        });
    }


    public void fetchUserInfo(Context ctx, UserInfoCallback callback) {
        LoginToast loginToast = LoginToast.getInstance();
        String ac2 = UserSession.getInstance().getAccessToken2();
        // With no token, a callback that was given receives null immediately.
        if (TextUtils.isEmpty(ac2) && callback != null) {
            callback.onUserInfo(null);
            return;
        }
        showProgress(ctx);
        // On success the profile is cached exactly as in modifyUserInfo, so later syncUserInfo
        // calls read this copy.
        UserApi.getProfile(ctx, ac2, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextGone(ctx)) {
                    return;
                }
                // 获取用户信息
                dismissProgress();
                TalvavanUserInFo inFo = LoginJsonParser.parseUserInfo(result);
                if (Logger.debug) {
                    Logger.log("login_request_tag", "getUserInFo=============>" + inFo.toString());
                }
                // 保存用户信息到缓存
                UserSession.getInstance().saveUserInfo(ctx, result, inFo);
                if (callback != null) {
                    callback.onUserInfo(inFo);
                }
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                // The server's message is shown, and the callback gets null. finishLogin treats
                // that null as a failed login.
                loginToast.show(ctx, apiResult.getMsg());
                if (callback != null) {
                    callback.onUserInfo(null);
                }
                if (Logger.debug) {
                    Logger.log("login_request_tag", "getUserInFo=============>error:" + apiResult.getMsg());
                }
            }
        });
    }

    private void recordPlatform(String platform) {
        // Records the login method under the given name for statistics.
        StatisticsHelper.trackPage(platform);
    }


    /*====== 第三方登录 =======*/

    public void thirdPartyLogin(final Context ctx, final ThirdUserInFo inFo) {
        final LoginToast loginToast = LoginToast.getInstance();
        showProgress(ctx);
        // Platform 1 is recorded as wechat and 2 as qq. Any other value still sends the login
        // request, just without a platform record.
        if (inFo.getPlatform() == 1) {
            recordPlatform("wechat");
        } else if (inFo.getPlatform() == 2) {
            recordPlatform("qq");
        }
        UserApi.loginThirdParty(ctx, inFo, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                // The dialog is dismissed before finishLogin, and finishLogin shows it again
                // through fetchUserInfo while the profile loads.
                finishLogin(ctx, result);
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                loginToast.show(ctx, apiResult.getMsg());
                if (Logger.debug) {
                    Logger.log("login_request_tag", "thirdLogin=============>error:" + apiResult.getMsg());
                }
            }
        });
    }


    /*====== 登录 =======*/


    public void login(final Context ctx, String account, String pwd, final boolean isGlobalCode, final boolean isPhone) {
        // Phone accounts must pass full phone-number validation, while other accounts need only a
        // non-empty value. The password or code is then checked, with isPhone choosing the rule.
        // Any failed check returns before the dialog appears or the request is sent.
        final LoginToast loginToast = LoginToast.getInstance();
        //手机登录
        if (isPhone) {
            if (!LoginValidator.validatePhoneNumber(ctx, isGlobalCode, account)) {
                return;
            }
        } else {
            if (!LoginValidator.validatePhoneNotEmpty(ctx, account)) {
                return;
            }
        }
        if (LoginValidator.validatePasswordOrCode(ctx, isPhone, pwd)) {
            showProgress(ctx);
            if (isPhone) {
                recordPlatform("phone");
            } else {
                recordPlatform("username");
            }

            UserApi.login(ctx, isPhone, account, pwd, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    // 登录成功
                    dismissProgress();
                    // finishLogin runs before the statistics events, and it finishes the activity
                    // only after its own profile request completes.
                    finishLogin(ctx, result);
                    if (isPhone) {
                        StatsAgent.trackEvent(ctx, "plug_login_way", "");
                    } else {
                        StatsAgent.trackEvent(ctx, "plug_login_way", "");
                    }
                    StatsAgent.trackEvent(ctx, "plug_login_success");
                }

                @Override
                public void onError(ApiResult apiResult) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    // 登录失败
                    dismissProgress();
                    loginToast.show(ctx, apiResult.getMsg());
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "login=============>error:" + apiResult.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 登陆成功步骤
     */
    public void finishLogin(final Context ctx, String result) {
        // The login time is added to the raw JSON before parsing, so the saved token record
        // carries it. A response with no parsable token model ends with a login-failed toast and
        // leaves the existing session untouched.
        LoginToast loginToast = LoginToast.getInstance();
        result = LoginJsonParser.addLoginTime(result);
        TokenModel model = LoginJsonParser.parseTokenModel(result);
        if (model == null) {
            loginToast.show(ctx, R.string.talvavan_login_hint_login_fail);
            return;
        }
        if (Logger.debug) {
            Logger.log("login_request_tag", "login=============>" + model.toString());
        }
        final UserSession session = UserSession.getInstance();
        // The old session is cleared before the new token is saved, so the fetchUserInfo call
        // below reads the fresh token from UserSession.
        session.clearSession(ctx);
        session.saveToken(ctx, result, model);
        // 获取用户信息
        final LoginToast toast = loginToast;
        fetchUserInfo(ctx, new UserInfoCallback() {
            @Override
            public void onUserInfo(TalvavanUserInFo inFo) {
                if (isContextGone(ctx)) {
                    return;
                }
                // If the profile cannot be fetched, the token just saved is cleared again, so a
                // half-finished login leaves no session behind.
                if (inFo == null) {
                    session.clearSession(ctx);
                    toast.show(ctx, R.string.talvavan_login_hint_login_fail);
                    return;
                }
                // The online config value login_goProfile defaults to "true". The profile screen
                // opens only when that value is exactly "true" and the profile is incomplete, and
                // it opens before the broadcast and before this activity finishes.
                String local = OnlineConfig.getInstance().getParam(ctx, "login_goProfile", "true");
                if (ProfileUtils.isProfileIncomplete(inFo) && local.equals("true")) {
                    LoginNavigator navigator = session.getNavigator();
                    navigator.openFragmentWithData(ctx, true);
                }
                // 统计用户信息
                syncUserInfo(ctx, true);
                Intent intent = new Intent();
                intent.setAction("mmc.talvavan.login.action");
                intent.putExtra("talvavan_login_pkg", ctx.getPackageName());
                intent.putExtra("talvavan_login_type", 1);
                ctx.sendBroadcast(intent);
                finishActivity(ctx);
            }
        });
    }



    /*======注册=======*/

    public void checkAccountStatus(final Context ctx, String account, String code, final BooleanCallback callback) {
        LoginToast loginToast = LoginToast.getInstance();
        showProgress(ctx);
        // The parsed flag goes to the callback. On failure only the server's message is shown, and
        // the callback is not called.
        UserApi.checkAccountState(ctx, code, account, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                boolean regist = LoginJsonParser.parseStateFlag(result);
                if (Logger.debug) {
                    Logger.log("login_request_tag", "reqAccountStatus=============>regist:" + regist);
                }
                if (callback != null) {
                    callback.onResult(regist);
                }
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                loginToast.show(ctx, apiResult.getMsg());
                if (Logger.debug) {
                    Logger.log("login_request_tag", "reqAccountStatus=============>error:" + apiResult.getMsg());
                }
            }
        });
    }

    /**
     * Email accounts need only a valid address. Phone accounts need a valid number, and pwd must
     * pass the check done with the code-style flag set. After that, code must pass the password
     * format check before the request is sent.
     */
    public void register(final Context ctx, final String account, String pwd, String code, boolean isGlobalCode, final boolean isEmail) {
        final LoginToast loginToast = LoginToast.getInstance();
        final LoginNavigator navigator = UserSession.getInstance().getNavigator();
        //邮箱
        if (isEmail) {
            if (!LoginValidator.validateEmail(ctx, account)) {
                return;
            }
        } else {
            //手机
            if (!LoginValidator.validatePhoneNumber(ctx, isGlobalCode, account) || !LoginValidator.validatePasswordOrCode(ctx, true, pwd)) {
                return;
            }
        }
        if (LoginValidator.validatePasswordFormat(ctx, code)) {
            showProgress(ctx);
            UserApi.register(ctx, account, pwd, code, isEmail, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    // Handles the token the same way as finishLogin, but does not fetch the
                    // profile or send the login broadcast. It shows a success toast, may open the
                    // profile screen, and finishes the activity.
                    result = LoginJsonParser.addLoginTime(result);
                    TokenModel model = LoginJsonParser.parseTokenModel(result);
                    if (model == null) {
                        loginToast.show(ctx, R.string.talvavan_login_hint_regist_fail);
                        return;
                    }
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "register=============>" + model.toString());
                    }
                    UserSession session = UserSession.getInstance();
                    session.clearSession(ctx);
                    session.saveToken(ctx, result, model);
                    loginToast.show(ctx, R.string.talvavan_login_hint_regist_succ);
                    StatisticsHelper.trackLogin();
                    // The navigator is read from the session when register is called and may be
                    // null, in which case no profile screen opens.
                    if (navigator != null) {
                        navigator.openFragmentWithData(ctx, true);
                    }
                    finishActivity(ctx);
                }

                @Override
                public void onError(ApiResult apiResult) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    // A failure always shows the fixed registration-failed text, not the server's
                    // message.
                    loginToast.show(ctx, R.string.talvavan_login_hint_regist_fail);
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "register=============>error:" + apiResult.getMsg());
                    }
                }
            });
        }
    }

    /**
     * The argument is validated as an email address, and only then is the email password-recovery
     * request sent. The callback gets onSuccess(true) only when the server answers true. A false
     * answer or an error shows a toast and never reaches the callback.
     */
    public void checkPhoneRegistered(final Context ctx, String phone, final ResultCallback<Boolean> callback) {
        final LoginToast loginToast = LoginToast.getInstance();
        if (LoginValidator.validateEmail(ctx, phone)) {
            showProgress(ctx);
            UserApi.forgotPasswordByEmail(ctx, phone, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    if (result) {
                        callback.onSuccess(true);
                    } else {
                        loginToast.show(ctx, R.string.talvavan_login_hint_register_fail4);
                    }
                }

                @Override
                public void onError(ApiResult apiResult) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    loginToast.show(ctx, R.string.talvavan_login_hint_net_fail);
                }
            });
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(final Context ctx, String ac2, String account, String code, String pwd, String rePwd, boolean isGlobalCode) {
        final LoginToast loginToast = LoginToast.getInstance();

        // The && chain stops at the first failed check, in this order: phone number, code, new
        // password format, and confirmation matching.
        if (LoginValidator.validatePhoneNumber(ctx, isGlobalCode, account)
                && LoginValidator.validatePasswordOrCode(ctx, true, code)
                && LoginValidator.validatePasswordFormat(ctx, pwd)
                && LoginValidator.validatePasswordConfirm(ctx, pwd, rePwd)) {
            showProgress(ctx);
            UserApi.resetPassword(ctx, ac2, account, isGlobalCode, code, pwd, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    // Status 1 means success. Any other status, for example 0, shows the
                    // network-failure toast and keeps the screen open.
                    int statusCode = LoginJsonParser.parseStatusCode(result);
                    if (statusCode != 1) {
                        loginToast.show(ctx, R.string.talvavan_login_hint_net_fail);
                        return;
                    }
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "forget=============>status:" + statusCode);
                    }
                    // After a reset the stored session is cleared, so the user has to log in again
                    // with the new password.
                    UserSession.getInstance().clearSession(ctx);
                    loginToast.show(ctx, R.string.talvavan_login_hint_forgot_succ);
                    finishActivity(ctx);
                }

                @Override
                public void onError(ApiResult apiResult) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    loginToast.show(ctx, apiResult.getMsg());
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "forget=============>error:" + apiResult.getMsg());
                    }
                }
            });
        }
    }


    /*======token=======*/

    public void fetchToken(final Context ctx, String account, boolean isGlobalCode, final ResultCallback<String> callback) {
        final LoginToast loginToast = LoginToast.getInstance();
        // The account is only validated here. The token request itself sends no account.
        if (LoginValidator.validatePhoneNumber(ctx, isGlobalCode, account)) {
            showProgress(ctx);
            UserApi.fetchToken(ctx, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    // The callback is called only with a non-empty token. An empty or missing
                    // token shows the network-failure toast instead.
                    String ac2 = LoginJsonParser.getAccessToken(result);
                    if (TextUtils.isEmpty(ac2)) {
                        loginToast.show(ctx, R.string.talvavan_login_hint_net_fail);
                        return;
                    }
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "tokenX=============>received");
                    }
                    callback.onSuccess(ac2);
                }

                @Override
                public void onError(ApiResult apiResult) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    loginToast.show(ctx, apiResult.getMsg());
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "tokenX=============>error:" + apiResult.getMsg());
                    }
                }
            });
        }
    }


    /*====== 验证码 =======*/

    /**
     * 请求短信验证码
     */
    public void requestVerifyCode(final Context ctx, String account, String code, final String type, String pwd, boolean isGlobal, final PicVerifyCallback callback) {
        showProgress(ctx);
        final LoginToast loginToast = LoginToast.getInstance();
        UserApi.sendSms(ctx, account, code, type, pwd, isGlobal, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                // A response that cannot be parsed into a VerifyModel shows the verify-failed
                // toast, and no callback is called.
                VerifyModel verifyModel = LoginJsonParser.parseVerifyModel(result);
                if (verifyModel == null) {
                    loginToast.show(ctx, R.string.talvavan_login_hint_get_verify_fail);
                    return;
                }
                if (Logger.debug) {
                    Logger.log("login_request_tag", "reqVerifyCode=============>" + verifyModel.toString());
                }
                // A non-empty message in the SMS response is treated as a demand for a picture
                // check. That starts the uuid-then-captcha chain instead of calling onNoMessage,
                // and the same type is passed on so the caller can resend the SMS request with the
                // captcha answer.
                if (!TextUtils.isEmpty(verifyModel.getMsg())) {
                    // 需要图形验证码
                    requestPicVerifyCode(ctx, type, callback);
                    return;
                }
                if (callback != null) {
                    callback.onNoMessage();
                }
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                loginToast.show(ctx, apiResult.getMsg());
                if (Logger.debug) {
                    Logger.log("login_request_tag", "reqVerifyCode=============>error:" + apiResult.getMsg());
                }
            }
        });
    }

    /**
     * 请求uuid
     */
    protected void requestUuid(final Context ctx, final ResponseCallback<String> callback) {
        // This is the first step of the captcha chain. The uuid returned here is the key used to
        // fetch the captcha image, and it is handed back to the caller together with the image.
        showProgress(ctx);
        final LoginToast loginToast = LoginToast.getInstance();
        UserApi.fetchSmsUuid(ctx, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                String uuid = LoginJsonParser.getUuidFromJson(result);
                if (TextUtils.isEmpty(uuid)) {
                    loginToast.show(ctx, R.string.talvavan_login_hint_net_fail);
                    return;
                }
                if (Logger.debug) {
                    Logger.log("login_request_tag", "reqUUID=============>" + uuid);
                }
                // The callback receives only a non-empty uuid. All failures end in a toast without
                // calling the callback.
                callback.onSuccess(uuid);
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (isContextGone(ctx)) {
                    return;
                }
                dismissProgress();
                loginToast.show(ctx, apiResult.getMsg());
                if (Logger.debug) {
                    Logger.log("login_request_tag", "reqUUID=============>error:" + apiResult.getMsg());
                }
            }
        });
    }

    /**
     * 请求图形验证码
     */
    public void requestPicVerifyCode(final Context ctx, final String type
            , final PicVerifyCallback callback) {
        final LoginToast loginToast = LoginToast.getInstance();
        // requestUuid dismisses the dialog before it calls back, so the dialog is shown again for
        // the image request.
        requestUuid(ctx, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String uuid) {
                if (isContextGone(ctx)) {
                    return;
                }
                showProgress(ctx);
                UserApi.fetchCaptcha(ctx, uuid, new ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] imgBytes) {
                        if (isContextGone(ctx)) {
                            return;
                        }
                        dismissProgress();
                        // Missing or empty bytes, an image that cannot be decoded, or a null
                        // callback all end quietly: the dialog has already been dismissed and no
                        // toast is shown.
                        if (imgBytes != null && imgBytes.length > 0) {
                            try {
                                // decodeByteArray returns null for data it cannot decode rather
                                // than throwing, which is why the bitmap is checked for null as
                                // well as the try block being used.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                                if (bitmap != null && callback != null) {
                                    if (Logger.debug) {
                                        Logger.log("login_request_tag", "reqPicVerifyCode=============>succ");
                                    }
                                    callback.onPicVerify(bitmap, type, uuid);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiResult apiResult) {
                        if (isContextGone(ctx)) {
                            return;
                        }
                        dismissProgress();
                        loginToast.show(ctx, apiResult.getMsg());
                        if (Logger.debug) {
                            Logger.log("login_request_tag", "reqPicVerifyCode=============>error:" + apiResult.getMsg());
                        }
                    }
                });
            }
        });
    }

    /*====== 用户信息统计 =======*/


    public static void syncUserInfo(Context ctx, boolean firstTime) {
        // Pushes the cached profile to statistics. It does nothing when no user is logged in or no
        // profile is cached. firstTime chooses between trackUserProfile, used after login, and
        // trackUserInfo, used after an update, and the user id is tracked in both cases.
        UserSession session = UserSession.getInstance();
        // 判断用户是否登录
        if (!session.isLoggedIn()) {
            return;
        }
        TalvavanUserInFo inFo = session.getUserInfo();
        if (inFo == null) {
            return;
        }
        // 婚姻状况
        String[] marryArray = ctx.getResources().getStringArray(R.array.talvavan_login_marry_array);
        int marriedIndex = inFo.getMarried();
        // Married values 0 to 2 pick a label from the married array. A value of 3 or more gives an
        // empty label.
        String marry = (marriedIndex >= 3 ? "" : marryArray[marriedIndex]);
        // 行业
        String[] workArray = ctx.getResources().getStringArray(R.array.talvavan_login_work_array);
        // Work status is stored one-based, with 0 meaning unset. For example, 0 and 1 both map to
        // index 0, 3 maps to index 2, and 9 maps to index 8, which is above 7 and gives an empty
        // label.
        int workStatus = (inFo.getWorkStatus() == 0 ? 0 : inFo.getWorkStatus() - 1);
        String workStr = (workStatus > 7 || workStatus < 0 ? "" : workArray[workStatus]);
        // 用户生日
        String time = ProfileUtils.formatTimeWithPattern(inFo.getBirthday(), inFo.getTimezone(), "");
        // 性别
        int gender = inFo.getGender();
        String genderStr = (gender == 2 ? "" : (gender == 1 ? "" : ""));
        // 上传用户基本信息
        if (firstTime) {
            StatisticsHelper.trackUserProfile(inFo, time, genderStr, marry, workStr);
        } else {                // 用户信息更新时，统计用户信息
            StatisticsHelper.trackUserInfo(inFo, time, genderStr, marry, workStr);
        }
        // The user id is recorded whichever branch ran above.
        StatisticsHelper.trackUserId(inFo);        // 用户ID
    }

    public void modifyPassword(Context ctx, String originPwd, String pwd, String rePwd) {
        LoginToast loginToast = LoginToast.getInstance();
        // Returns silently when no token is stored, with no toast.
        String ac2 = UserSession.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(ac2)) {
            return;
        }
        // The old password is checked with the non-code rule, then the new password's format, then
        // the confirmation, stopping at the first failure.
        if (LoginValidator.validatePasswordOrCode(ctx, false, originPwd) && LoginValidator.validatePasswordFormat(ctx, pwd)
                && LoginValidator.validatePasswordConfirm(ctx, pwd, rePwd)) {
            showProgress(ctx);
            UserApi.changePassword(ctx, ac2, originPwd, pwd, new ResultCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    int statusCode = LoginJsonParser.parseStatusCode(result);
                    // Only status 1 counts as success. Any other status shows the network-failure
                    // toast and keeps the screen open.
                    if (statusCode != 1) {
                        loginToast.show(ctx, R.string.talvavan_login_hint_net_fail);
                        return;
                    }
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "modified=============>status:" + statusCode);
                    }
                    // Unlike forgetPassword, the session is kept after a successful change. The
                    // screen shows a toast and then finishes.
                    loginToast.show(ctx, R.string.talvavan_login_hint_forgot_succ);
                    finishActivity(ctx);
                }

                @Override
                public void onError(ApiResult apiResult) {
                    if (isContextGone(ctx)) {
                        return;
                    }
                    dismissProgress();
                    loginToast.show(ctx, apiResult.getMsg());
                    if (Logger.debug) {
                        Logger.log("login_request_tag", "getUserInFo=============>error:" + apiResult.getMsg());
                    }
                }
            });
        }
    }
}

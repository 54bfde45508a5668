/*
 * Sends requests to the user account service and returns every result only through the supplied
 * callbacks. Each public method builds a URL from getBaseUrl plus an endpoint path, adds its own
 * parameters and a method code, then hands the builder to executeRequest. executeRequest appends a
 * shared set of device, app and locale parameters and runs the request through the HttpExecutor
 * singleton under the tag "login_request_tag". The static sandbox flag chooses between two base
 * URLs, so setSandbox must run before a request is built for the choice to apply to it. Email
 * registration and the email password-reset flow call fetchToken first and continue only when
 * LoginJsonParser finds an access token in its reply.
 */
package com.velviria.talvavan.login.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.base.http.ApiCallback;
import com.velviria.base.http.HttpExecutor;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.ResponseCallback;
import com.velviria.base.http.response.ApiResult;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;

import java.util.Locale;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.util.AppUtils;
import oms.mmc.util.DeviceUtils;

public class UserApi {

    /**
     * Process-wide static flag read on every getBaseUrl call, so one setting applies to all
     * callers; while it is left false, the production base URL is used.
     */
    private static boolean sandbox = false;

    /**
     * 是否沙箱环境
     *
     * @param sandbox true：沙箱环境，false：正式环境
     */
    public static void setSandbox(boolean sandbox) {
        UserApi.sandbox = sandbox;
    }

    /**
     * 获取基础Url
     *
     * @return 接口地址
     */
    public static String getBaseUrl() {
        // The flag is read each time a URL is built, so changing it affects only requests built
        // afterwards, not builders already created.
        if (UserApi.sandbox) {
            return "http://sandbox.api.user.example/v3";
        } else {
            return "https://api.user.example/v3";
        }
    }

    /**
     * 修改手机号码
     *
     * @param context 上下文
     * @param token   访问凭证
     * @param phone   手机号
     * @param bind    绑定手机号
     * @param code    短信验证码
     * @param callback 请求回调
     */
    public static void modifyPhone(Context context,
                                   String token,
                                   String phone,
                                   String bind,
                                   String code,
                                   ApiCallback<String> callback) {
        // Both the current phone and the new bind phone are sent with the SMS code. The
        // ApiCallback is passed straight to executeRequest, which takes a ResponseCallback, so
        // ApiCallback must be assignable to it.
        String url = UserApi.getBaseUrl() + "/phone/modify";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("access_token", token);
        builder.addParam("phone", phone);
        builder.addParam("bind_phone", bind);
        builder.addParam("code", code);
        // Method code 1 is used by every call here that changes account state; getProfile,
        // checkAccountState, fetchToken, fetchSmsUuid, fetchCaptcha and fetchPosition use 0.
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 绑定手机号
     *
     * @param context 上下文
     * @param token   访问凭证
     * @param phone   手机号
     * @param code    短信验证码
     * @param callback 请求回调
     */
    public static void bindPhone(Context context,
                                 String token,
                                 String phone,
                                 String code,
                                 ApiCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/phone/bind";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("access_token", token);
        builder.addParam("phone", phone);
        builder.addParam("code", code);
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 刷新令牌
     *
     * @param context 上下文
     * @param account 访问凭证
     * @param token   刷新凭证
     * @param callback 请求回调
     */
    public static void refreshToken(Context context,
                                    String account,
                                    String token,
                                    ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/token/refresh";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        // The argument named account is sent as access_token and the one named token as
        // refresh_token, so callers must pass the access token first.
        builder.addParam("access_token", account);
        builder.addParam("refresh_token", token);
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 注销
     *
     * @param context 上下文
     * @param token   访问凭证.
     */
    public static void logout(Context context, String token) {
        String url = UserApi.getBaseUrl() + "/logout";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("access_token", token);
        builder.setMethod(1);
        // No callback is passed, so this method reports no result of any kind to its caller.
        UserApi.executeRequest(context, builder, null);
    }

    /**
     * 重置密码
     *
     * @param context 上下文
     * @param token   访问凭证
     * @param pwd1    密码1
     * @param pwd2    密码2
     * @param callback 请求回调
     */
    public static void changePassword(Context context,
                                      String token,
                                      String pwd1,
                                      String pwd2,
                                      ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/passwd";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        // Both password values are sent exactly as given; no local check that they match is made
        // here.
        builder.addParam("access_token", token)
                .addParam("password", pwd1)
                .addParam("confirm_password", pwd2);
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 更新用户信息
     *
     * @param context 上下文
     * @param token   访问凭证
     * @param userInfo user 对象
     * @param callback 请求回调
     */
    public static void updateProfile(Context context,
                                     String token,
                                     TalvavanUserInFo userInfo,
                                     ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/profile";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        // Every field is read from userInfo before the request is built, so a null userInfo throws
        // NullPointerException and no request is sent.
        builder.addParam("access_token", token)
                .addParam("avatar", userInfo.getAvatar())
                .addParam("nickname", userInfo.getNickName())
                .addParam("birthday", userInfo.getBirthday())
                .addParam("gender", userInfo.getGender())
                .addParam("job", userInfo.getWorkStatus())
                .addParam("marriage", userInfo.getMarried())
                .addParam("birth_timezone", userInfo.getTimezone())
                .addParam("birth_province", userInfo.getBirthProvince())
                .addParam("birth_city", userInfo.getBirthCity())
                .addParam("birth_area", userInfo.getBirthArea())
                .addParam("province", userInfo.getProvince())
                .addParam("city", userInfo.getCity())
                .addParam("area", userInfo.getArea());
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 获取用户信息
     * @param context 上下文
     * @param token   访问凭证
     * @param callback 请求回调
     */
    public static void getProfile(Context context,
                                  String token,
                                  ResponseCallback<String> callback) {
        // Same path as updateProfile, but with method code 0 and only the token plus the common
        // parameters.
        String url = UserApi.getBaseUrl() + "/profile";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("access_token", token);
        builder.setMethod(0);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 使用第三方登录
     * @param context 上下文
     * @param userInfo 第三方用户对象
     * @param callback 请求回调
     */
    public static void loginThirdParty(Context context,
                                       ThirdUserInFo userInfo,
                                       ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/login";
        // Platform 1 appends "/wechat" and 2 appends "/qq". Example: platform 2 posts to base +
        // "/login/qq". Any other value posts to the plain "/login" path, the same one used by
        // account and phone login.
        if (userInfo.getPlatform() == 1) {
            url = url + "/wechat";
        } else if (userInfo.getPlatform() == 2) {
            url = url + "/qq";
        }
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("open_id", userInfo.getOpenid())
                .addParam("token", userInfo.getToken())
                .addParam("nickname", userInfo.getNickName())
                .addParam("avatar", userInfo.getAvatar())
                .addParam("gender", userInfo.getGender());
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 登录
     * @param context 上下文
     * @param isPhone 是否手机登录
     * @param account 登录账号
     * @param password 密码
     * @param callback 请求回调
     */
    public static void login(Context context,
                             boolean isPhone,
                             String account,
                             String password,
                             ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/login";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        // Account login sends account and password. Phone login reuses the password argument as
        // the SMS code.
        if (!isPhone) {
            builder.addParam("account", account)
                    .addParam("password", password);
        } else {
            builder.addParam("phone", account)
                    .addParam("code", password);
        }
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 检查账号状态
     * @param context 上下文
     * @param account 账号
     * @param callback 请求回调
     */
    public static void checkAccountState(Context context,
                                         String account,
                                         String token,
                                         ResponseCallback<String> callback) {
        // In forgotPasswordByEmail, the token here is the one just obtained from fetchToken.
        String url = UserApi.getBaseUrl() + "/account/state";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("account", account).addParam("token", token);
        builder.setMethod(0);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 注册
     * @param context 上下文
     * @param account 注册账号
     * @param code 短信校验码
     * @param password 密码
     * @param isEmail 是否使用邮箱注册
     * @param callback 请求回调
     */
    public static void register(final Context context,
                                final String account,
                                final String code,
                                final String password,
                                boolean isEmail,
                                final ResponseCallback<String> callback) {
        // Email registration fetches a token first and then posts to /register, ignoring the code
        // argument. Phone registration skips the token and posts phone, code and password to the
        // "/login" path rather than "/register".
        if (isEmail) {
            UserApi.fetchToken(context, new ApiCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    String jwt = LoginJsonParser.getAccessToken(json);
                    // An empty access token in the fetchToken reply is reported as a network
                    // error, and no register request is sent.
                    if (TextUtils.isEmpty(jwt)) {
                        callback.onError(ApiResult.setNetworkError(new ApiResult()));
                        return;
                    }
                    String url = UserApi.getBaseUrl() + "/register";
                    HttpRequest.Builder builder = new HttpRequest.Builder(url);
                    builder.addParam("token", jwt)
                            .addParam("email", account)
                            .addParam("password", password);
                    builder.setMethod(1);
                    UserApi.executeRequest(context, builder, callback);
                }

                @Override
                public void onError(ApiResult error) {
                    // Token-step errors go straight to the caller's callback, which must therefore
                    // be non-null in both branches.
                    callback.onError(error);
                }
            });
        } else {
            String url = UserApi.getBaseUrl() + "/login";
            HttpRequest.Builder builder = new HttpRequest.Builder(url);
            builder.addParam("phone", account)
                    .addParam("code", code)
                    .addParam("password", password);
            builder.setMethod(1);
            UserApi.executeRequest(context, builder, callback);
        }
    }

    /**
     * 步骤一：忘记密码，根据邮箱获取重置码
     * @param context 上下文
     * @param email 邮箱
     * @param callback 请求回调
     */
    public static void forgotPasswordByEmail(final Context context,
                                             final String email,
                                             final ResponseCallback<Boolean> callback) {
        // Chains three requests: fetchToken, checkAccountState for the email, then /forgot/email.
        // Any failure is forwarded to callback.onError and the later steps do not run.
        UserApi.fetchToken(context, new ApiCallback<String>() {
            @Override
            public void onSuccess(final String json) {
                final String token = LoginJsonParser.getAccessToken(json);

                if (TextUtils.isEmpty(token)) {
                    callback.onError(ApiResult.setNetworkError(new ApiResult()));
                    return;
                }

                // The token fetched above is reused for both the state check and the reset
                // request, so both run in the same token context.
                UserApi.checkAccountState(context, email, token, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // When parseStateFlag is false, the flow ends with onSuccess(false) rather
                        // than an error, so callers must treat false as an outcome separate from
                        // failure.
                        if (LoginJsonParser.parseStateFlag(json)) {
                            String url = UserApi.getBaseUrl() + "/forgot/email";
                            HttpRequest.Builder builder = new HttpRequest.Builder(url);
                            builder.addParam("token", token)
                                    .addParam("email", email);
                            builder.setMethod(1);
                            UserApi.executeRequest(context, builder, new ApiCallback<String>() {
                                @Override
                                public void onSuccess(String json) {
                                    // Only status code 1 counts as success. Any other code in a
                                    // delivered reply is turned into a network error.
                                    if (LoginJsonParser.parseStatusCode(json) == 1) {
                                        callback.onSuccess(true);
                                    } else {
                                        callback.onError(ApiResult.setNetworkError(new ApiResult()));
                                    }
                                }

                                @Override
                                public void onError(ApiResult error) {
                                    callback.onError(error);
                                }
                            });
                        } else {
                            callback.onSuccess(false);
                        }
                    }

                    @Override
                    public void onError(ApiResult error) {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onError(ApiResult error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 步骤二：根据邮箱重置重置密码
     *
     * @param context 上下文
     * @param token 访问口令
     * @param account 邮箱或手机号
     * @param isSend 是否通过系统发送
     * @param code 邮箱或手机验证码
     * @param password 新密码
     * @param callback 请求回调
     */
    public static void resetPassword(Context context,
                                     String token,
                                     String account,
                                     boolean isSend,
                                     String code,
                                     String password,
                                     ResponseCallback<String> callback) {
        // Expects a token and code obtained earlier; forgotPasswordByEmail does not call this
        // method.
        String url = UserApi.getBaseUrl() + "/forgot";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("token", token).addParam("account", account)
                .addParam("code", code).addParam("password", password);
        // app_account is added only when a navigator is registered on UserSession and returns a
        // non-empty package name for isSend; otherwise the parameter is left out.
        LoginNavigator navigator = UserSession.getInstance().getNavigator();
        if (navigator != null) {
            String packName = navigator.getPackName(context, isSend);
            if (!TextUtils.isEmpty(packName)) {
                builder.addParam("app_account", packName);
            }
        }
        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 获取令牌信息
     * @param context 上下文
     * @param callback 请求回调
     */
    public static void fetchToken(Context context, ResponseCallback<String> callback) {
        // No endpoint-specific parameters are added; only the common ones from executeRequest are
        // sent.
        String url = UserApi.getBaseUrl() + "/tokenx";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.setMethod(0);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 获取uuid
     * @param context 上下文
     * @param callback 请求回调
     */
    public static void fetchSmsUuid(Context context, ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/sms/uuid";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.setMethod(0);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 获取验证码
     * @param context 上下文
     * @param uuid uuid
     * @param callback 请求回调
     */
    public static void fetchCaptcha(Context context,
                                   String uuid,
                                   ResponseCallback<byte[]> callback) {
        // This call bypasses executeRequest, so the common parameters and the retry policy are not
        // added, and the reply arrives as raw bytes through executeForBytes.
        String url = UserApi.getBaseUrl() + "/sms/captch";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("uuid", uuid);
        builder.setMethod(0);
        HttpExecutor.getInstance(context).executeForBytes(builder.build(), callback, "login_request_tag");
    }

    /**
     * 发送验证码
     * @param context 上下文
     * @param uuid uuid
     * @param imgCode 图形验证码
     * @param token 访问口令
     * @param phone 手机号码
     * @param isSend 是否系统发送
     * @param callback 请求回调
     */
    public static void sendSms(Context context,
                               String uuid,
                               String imgCode,
                               String token,
                               String phone,
                               boolean isSend,
                               ResponseCallback<String> callback) {
        String url = UserApi.getBaseUrl() + "/sms/send";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParam("token", token).addParam("phone", phone);
        // Same optional app_account rule as in resetPassword.
        LoginNavigator navigator = UserSession.getInstance().getNavigator();
        if (navigator != null) {
            String packName = navigator.getPackName(context, isSend);
            if (!TextUtils.isEmpty(packName)) {
                builder.addParam("app_account", packName);
            }
        }

        // uuid and the image code are each added only when non-empty, so a request without them
        // carries neither parameter.
        if (!TextUtils.isEmpty(uuid)) {
            builder.addParam("uuid", uuid);
        }

        if (!TextUtils.isEmpty(imgCode)) {
            builder.addParam("code", imgCode);
        }

        builder.setMethod(1);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * 获取定位数据
     * @param context 上下文
     * @param callback 请求回调
     */
    public static void fetchPosition(Context context, ResponseCallback<String> callback) {
        // Uses a fixed absolute URL outside getBaseUrl, so the sandbox flag does not change it,
        // though the common parameters are still appended.
        HttpRequest.Builder builder = new HttpRequest.Builder("https://api.example/v3/position.json");
        builder.setMethod(0);
        UserApi.executeRequest(context, builder, callback);
    }

    /**
     * Every method except fetchCaptcha ends here. The shared parameters are appended after the
     * caller's own, and all requests run under one tag in HttpExecutor.
     */
    private static void executeRequest(Context context,
                                       HttpRequest.Builder builder,
                                       ResponseCallback<String> callback) {
        // 设置超时
        builder.setRetryPolicy(10000, 0, 1.0F);
        // 当前版本号
        builder.addParam("v", "3.1");
        // 设备ID
        builder.addParam("device_id", DeviceUtils.getDeviceId(context));
        // 设备型号
        builder.addParam("device_name", Build.MODEL);
        // 唯一标识系统，固定值 android
        builder.addParam("system", "android");
        // 系统版本号。通过 Build.VERSION.RELEASE 获取
        builder.addParam("system_version", Build.VERSION.RELEASE);

        // navigator may be null when none is registered, so each optional parameter below checks
        // it separately. getAgreementUrl is called twice: once to test the value and once to send
        // it.
        LoginNavigator navigator = UserSession.getInstance().getNavigator();
        if (navigator != null && !TextUtils.isEmpty(navigator.getAgreementUrl(context))) {
            builder.addParam("app", navigator.getAgreementUrl(context));
        }

        // 市场渠道
        builder.addParam("channel", StatsAgent.getChannel(context));
        // The same getMmcTag value is sent under both tag parameter names.
        builder.addParam("mmc_code_tag", AppUtils.getMmcTag(context));
        builder.addParam("mmc_operate_tag", AppUtils.getMmcTag(context));
        builder.addParam("mmc_package", AppUtils.getMmcPackage(context));

        if (navigator != null && !TextUtils.isEmpty(navigator.getAppId())) {
            builder.addParam("mmc_appid", navigator.getAppId());
        }

        if (navigator != null && !TextUtils.isEmpty(navigator.getDefaultPackName())) {
            builder.addParam("mmc_channel", navigator.getDefaultPackName());
        }

        // Only the default locale's country decides this value: "CN" gives "zh_cn", and every
        // other country, including an empty one, gives "fanti".
        builder.addParam("mmc_lang", "CN".equals(Locale.getDefault().getCountry()) ? "zh_cn" : "fanti");
        builder.addParam("mmc_platform", "Android");
        // The device id from DeviceUtils is sent a second time, here under mmc_devicesn.
        builder.addParam("mmc_devicesn", DeviceUtils.getDeviceId(context));

        // lang comes from the resources configuration locale, which can differ from the
        // Locale.getDefault used above. Example: language "zh" with country "TW" gives "zh-tw";
        // "en" with no country gives "en".
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        builder.addParam("lang", (language + (TextUtils.isEmpty(country) ? "" : "-" + country.toLowerCase())).toLowerCase());

        HttpExecutor.getInstance(context).execute(builder.build(), callback, "login_request_tag");
    }

}

/*
 * Checks login form input and, on the first failing check, shows a matching string resource
 * through the LoginToast singleton and returns false. Each method returns true only after every
 * check passes, so callers can chain them with && and show at most one message. Quick login and
 * password login use different phone rules and different prompts.
 */
package com.velviria.talvavan.login.validate;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;

public class LoginValidator {

    /** 简单校验非空一类的，直接点提示就行 */
    public static boolean validatePhoneNotEmpty(Context context, String mes) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(mes)) {
            loginToast.show(context, R.string.talvavan_login_hint_phone2);
            return false;
        }
        return true;
    }

    /**
     * Only checks for a non-empty value that contains "@", so "a@" passes.
     */
    public static boolean validateEmail(Context context, String mes) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(mes)) {
            loginToast.show(context, R.string.talvavan_login_hint_phone1);
            return false;
        }
        if (!mes.contains("@")) {
            loginToast.show(context, R.string.talvavan_login_hint_phone_13);
            return false;
        }
        return true;
    }

    //校验手机号码
    public static boolean validatePhoneNumber(Context context, boolean isQuickLogin, String phoneNumber) {
        LoginToast loginToast = LoginToast.getInstance();
        //验证手机号码合法性
        if (isQuickLogin) {
            if (TextUtils.isEmpty(phoneNumber)) {
                loginToast.show(context, R.string.talvavan_login_hint_phone);
                return false;
            }
            //不合法的手机号
            if (!phoneNumber.matches("^1[0-9]{10}$")) {
                loginToast.show(context, R.string.talvavan_login_hint_phone_3);
                return false;
            }
        } else {
            // Outside quick login, "00" counts as an empty number, and the number must then be 8
            // to 17 digits, so "1234567" fails and "12345678" passes.
            if (TextUtils.isEmpty(phoneNumber) || "00".equals(phoneNumber)) {
                loginToast.show(context, R.string.talvavan_login_hint_phone);
                return false;
            }
            if (!phoneNumber.matches("^[0-9]{8,17}$")) {
                loginToast.show(context, R.string.talvavan_login_hint_phone_3);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only that the value is non-empty; the prompt shown is the password prompt or the code
     * prompt, depending on the login mode.
     */
    public static boolean validatePasswordOrCode(Context context, boolean isQuickLogin, String password) {
        LoginToast loginToast = LoginToast.getInstance();
        //密码登录
        if (TextUtils.isEmpty(password)) {
            if (!isQuickLogin) {
                loginToast.show(context, R.string.talvavan_login_hint_password_1);
            } else {
                loginToast.show(context, R.string.talvavan_login_hint_quick_number);
            }
            return false;
        }
        return true;
    }



    /**
     * Same emptiness check as validatePasswordOrCode but with its own prompt, returning the
     * negation of the empty test.
     */
    public static boolean checkPasswordNotEmpty(Context context, String password) {
        LoginToast loginToast = LoginToast.getInstance();
        boolean empty = TextUtils.isEmpty(password);
        if (empty) {
            loginToast.show(context, R.string.talvavan_login_hint_password_8);
        }
        return !empty;
    }

    /**
     * @return 验证通过与否
     */
    public static boolean validatePasswordFormat(Context context, String password) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(password)) {
            loginToast.show(context, R.string.talvavan_login_hint_password_1);
            return false;
        }
        // Allows only 6 to 18 ASCII letters or digits, so "abc12" (too short) and "abc_123"
        // (underscore) both fail.
        if (!password.matches("^[a-zA-Z0-9]{6,18}$")) {
            loginToast.show(context, R.string.talvavan_login_hint_password_9);
            return false;
        }
        return true;
    }

    /**
     * Checks that the confirmation is present before comparing it, and compares from password2, so
     * a null password1 simply counts as a mismatch.
     */
    public static boolean validatePasswordConfirm(Context context, String password1, String password2) {
        LoginToast loginToast = LoginToast.getInstance();
        if (TextUtils.isEmpty(password2)) {
            loginToast.show(context, R.string.talvavan_login_hint_password_4);
            return false;
        }
        if (!password2.equals(password1)) {
            loginToast.show(context, R.string.talvavan_login_hint_password_10);
            return false;
        }
        return true;
    }

}

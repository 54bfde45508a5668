/*
 * Runs the sign-in screen, switching between code login with a phone number and password login
 * with an account, and offering WeChat and QQ sign-in. onViewCreated reads an online config flag
 * first, since the top bar and later setup depend on it, then binds views, hides third-party
 * buttons the config does not support and starts in code mode. A cached or freshly fetched country
 * id decides whether the mode tab stays: any country other than CN forces password mode. Each
 * login path ends in an accountApi call, and third-party results come back through onLoginResult.
 */
package com.velviria.talvavan.login.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.response.ApiResult;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.talvavan.login.flow.LoginPrefs;
import com.velviria.talvavan.login.flow.ProfileUtils;
import com.velviria.talvavan.login.flow.ShareLoginHelper;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.http.UserApi;
import com.velviria.talvavan.login.view.LogintabLayout;

import org.json.JSONObject;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.analytics.StatsAgent;

public class LoginFragment extends PhoneVerifyFragment implements
        ShareLoginHelper.LoginCallback, LogintabLayout.WayChangeListener {

    protected View passwordLayout;
    protected EditText passwordEt;
    protected ImageView passwordIv;
    protected Button forgotBtn;

    protected FrameLayout otherLoginLine;
    protected LinearLayout wxLoginBtn;
    protected LinearLayout qqLoginBtn;

    protected LogintabLayout loginTab;
    private String loginType = "";    // 当前第三方登录方式，用于统计
    /**
     * True for code login, false for password login; set to true during setup and changed through
     * onWayChanged.
     */
    protected boolean directLogin = false;
    protected ImageView appIcon;

    protected ShareLoginHelper thirdLoginPresenter;

    private boolean hideLoginButton = false;    // 隐藏按钮

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_frag, container, false);
    }

    protected void setupTopBar() {
        // With the flag set the left button gets empty text and its click does nothing; otherwise
        // it opens the register page and closes this activity.
        getTitleBar().setButtons(hideLoginButton ? "" : getString(R.string.talvavan_login_login_regist_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (!hideLoginButton) {
                    if (loginConfig != null) {
                        loginConfig.openRegisterPage(getActivity());
                    }
                    getActivity().finish();
                }
            }
        }, getString(R.string.talvavan_login_login_skip_text2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip button always finishes the activity, calling onExit first only when
                // loginConfig is set.
                DataPicker.trackClick(v);
                if (loginConfig != null) {
                    loginConfig.onExit(getActivity());
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 隐藏注册和登录按钮
        String paramValue = OnlineConfig.getInstance().getParam(getActivity(), "login_hide_button", "false");
        // Only the exact value "true" hides the buttons; a missing param yields the "false"
        // default.
        if ("true".equals(paramValue)) {
            hideLoginButton = true;
        }

        // Must run after the flag is read, because the top bar text and click rule are decided
        // here.
        setupTopBar();
        thirdLoginPresenter = new ShareLoginHelper();
        initViews2(view);
    }

    protected void initViews2(View view) {
        confirmButton.setText(R.string.talvavan_login_login_text);

        appIcon = (ImageView) view.findViewById(R.id.talvavan_login_app_icon_iv);
        loginTab = (LogintabLayout) view.findViewById(R.id.talvavan_login_tab);
        loginTab.setWayChange(this);

        passwordLayout = view.findViewById(R.id.talvavan_login_password_layout);
        passwordEt = (EditText) view.findViewById(R.id.talvavan_login_password_et);
        passwordIv = (ImageView) view.findViewById(R.id.talvavan_login_password_iv);
        passwordIv.setOnClickListener(this);

        forgotBtn = (Button) view.findViewById(R.id.talvavan_login_forgot_btn);
        forgotBtn.setOnClickListener(this);

        otherLoginLine = (FrameLayout) view.findViewById(R.id.talvavan_login_other_line);

        wxLoginBtn = (LinearLayout) view.findViewById(R.id.talvavan_login_other_wx_btn);
        wxLoginBtn.setOnClickListener(this);
        qqLoginBtn = (LinearLayout) view.findViewById(R.id.talvavan_login_other_qq_btn);
        qqLoginBtn.setOnClickListener(this);

        // With no loginConfig both third-party buttons stay visible.
        if (loginConfig != null) {
            boolean hasWechatApp = loginConfig.supportsPhoneLogin(getActivity());
            boolean hasQQApp = loginConfig.supportsThirdPartyLogin(getActivity());

            if (!hasWechatApp && !hasQQApp) {
                // 即没有微信,也没有QQ...
                otherLoginLine.setVisibility(View.GONE);
                wxLoginBtn.setVisibility(View.GONE);
                qqLoginBtn.setVisibility(View.GONE);
            } else {
                // Reached only when at least one is supported, so at most one button is hidden
                // here.
                if (!hasWechatApp) {
                    wxLoginBtn.setVisibility(View.GONE);
                } else if (!hasQQApp) {
                    qqLoginBtn.setVisibility(View.GONE);
                }
            }
        }

        // Code login is the starting mode; the tab is told so before the views are switched.
        directLogin = true;
        loginTab.setDirectLogin(directLogin);
        updateLoginMode();

        PackageManager pm = getActivity().getPackageManager();
        // A null PackageManager returns early, which also skips the hide-button handling and the
        // country lookup below.
        if (pm == null) {
            appIcon.setVisibility(View.GONE);
            return;
        }
        try {
            Drawable icon = pm.getApplicationIcon(getActivity().getPackageName());
            appIcon.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hideLoginButton) {  // 隐藏按钮
            forgotBtn.setVisibility(View.GONE);
            loginTab.hide();
        }

        loadCountryCode();
    }

    private void onCountryLoaded(String countryId) {
        // Case-insensitive; a null id also counts as not CN and forces password mode.
        if (!"CN".equalsIgnoreCase(countryId)) {
            onWayChanged(false);
            loginTab.hide();
        }
    }

    private void loadCountryCode() {
        final long time = System.currentTimeMillis();
        final long temp = time - LoginPrefs.getUserLocationTime(getActivity());
        // Reuses the saved country when it is under 7,200,000 ms (2 hours) old, e.g. one saved 90
        // minutes ago skips the request.
        if (temp < (1000 * 60 * 60 * 2)) {
            onCountryLoaded(LoginPrefs.getUserLocation(getActivity()));
            return;
        }

        // A non-cancelable dialog blocks the screen until the request returns.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.show();
        // 获取接口信息
        UserApi.fetchPosition(getActivity(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // 页面已经Destroy
                if (LoginActions.isContextGone(getActivity())) {
                    return;
                }
                dialog.dismiss();
                // A response without country_id or with bad JSON leaves the mode unchanged and
                // saves nothing.
                try {
                    JSONObject jobj = new JSONObject(json);
                    String countryId = jobj.getString("country_id");
                    onCountryLoaded(countryId);
                    // The id and the current time are saved together, which starts a new two-hour
                    // cache window.
                    LoginPrefs.saveUserLocation(getActivity(), countryId, System.currentTimeMillis());

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiResult e) {
                // 页面已经Destroy
                if (LoginActions.isContextGone(getActivity())) {
                    return;
                }
                // On error nothing is saved, so the next visit asks the server again.
                dialog.dismiss();
            }
        });


    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);
    }

    /**
     * 切换输入模式
     */
    protected void updateLoginMode() {
        // Password mode takes free text so an account such as an email fits, and clears any
        // earlier password.
        if (!directLogin) {
            phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEditText.setHint(R.string.talvavan_login_hint_phone2);
            pictureLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.GONE);
            passwordEt.setHint(R.string.talvavan_login_hint_password_1);
            passwordEt.setText("");
            updatePasswordVisibility();
        } else {
            phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEditText.setHint(R.string.talvavan_login_hint_phone);
            // In code mode the picture layout comes back only if pictureShown was set earlier.
            if (pictureShown) {
                pictureLayout.setVisibility(View.VISIBLE);
            } else {
                pictureLayout.setVisibility(View.GONE);
            }
            passwordLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
            verifyEditText.setHint(R.string.talvavan_login_hint_quick_number);
            verifyEditText.setText("");
            updatePasswordVisibility();
        }
    }


    @Override
    public void onWayChanged(boolean isDirectLogin) {
        directLogin = isDirectLogin;
        updateLoginMode();
    }

    /**
     * 登录页面的事件监听
     */
    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        super.onClick(view);
        if (view == passwordIv) {
            // Flips the inherited flag and reapplies it to the password field.
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        }
        // 密码设置界面
        else if (view.getId() == R.id.talvavan_login_forgot_btn) {
            hideKeyboard();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.talvavan_login_login_tip_title);
            builder.setItems(getResources().getStringArray(R.array.talvavan_forgot_pass_array), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataPicker.trackDialogClick(dialog, which);
                    // The first list item opens the bind-phone page; every other item opens the
                    // forgot-password page.
                    if (which == 0) {
                        if (loginConfig != null) {
                            loginConfig.openBindPhonePage(getActivity());
                        }
                    } else {
                        if (loginConfig != null) {
                            loginConfig.openForgotPasswordPage(getActivity());
                        }
                    }
                }
            });
            builder.show();
        }
        // 微信登录
        else if (view == wxLoginBtn) {
            loginWechat();
        }
        // qq登录
        else if (view == qqLoginBtn) {
            loginQq();
        }

    }

    /**
     * loginType is set first for the stats event; the progress shown here is dismissed in
     * onLoginResult when no user comes back.
     */
    protected void loginWechat() {
        loginType = "";
        accountApi.showProgress(getActivity());
        thirdLoginPresenter.loginWechat(getActivity(), this);
    }

    protected void loginQq() {
        loginType = "QQ";
        accountApi.showProgress(getActivity());
        thirdLoginPresenter.loginQQ(getActivity(), this);
    }

    @Override
    public int getLoginType() {
        return 1;
    }

    /**
     * 正式提交登录请求
     */
    protected void doLogin() {
        String password;
        String phone;
        if (!directLogin) { // 通过密码登录
            password = passwordEt.getText().toString().trim();
            phone = getFullPhoneNumber();
            // Text with both "@" and "." is taken as an email, so getPhoneNumber() is sent in
            // place of the full number.
            if (phone.contains("@") && phone.contains(".")) {
                phone = getPhoneNumber();
            }
        } else {    // 通过验证码登录
            // In code mode the verification code goes in the password slot, and directLogin tells
            // the API which one it is.
            password = verifyEditText.getText().toString().trim();
            phone = getFullPhoneNumber();
        }
        accountApi.login(getActivity(), phone, password, isDomestic(), directLogin);
    }

    @Override
    public void submitForm() {
        doLogin();
    }

    public void updatePasswordVisibility() {
        ProfileUtils.togglePasswordVisibility(passwordEt, passwordIv, passwordVisible);
    }

    @Override
    public void onLoginResult(ThirdUserInFo thirdUser) {
        // Null means the third-party step gave no user, so only progress is dismissed; otherwise
        // two stats events are logged before the server login.
        if (thirdUser == null) {
            accountApi.dismissProgress();
        } else {
            StatsAgent.trackEvent(getActivity(), "plug_login_way", loginType);
            StatsAgent.trackEvent(getActivity(), "plug_login_success");
            accountApi.thirdPartyLogin(getActivity(), thirdUser);
        }
    }


}

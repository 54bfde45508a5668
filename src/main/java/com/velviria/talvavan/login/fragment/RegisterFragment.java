/*
 * Registration screen built on PhoneVerifyFragment's phone, verification and confirm widgets,
 * adding a password field, a terms checkbox and links to other pages. The stored user region picks
 * the form: "CN" gets phone input with the area button and verification row, and any other region
 * gets free text with both hidden. submitForm stops until the checkbox is ticked, then doRegister
 * sends the fields through accountApi.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.flow.LoginPrefs;
import com.velviria.talvavan.login.flow.ProfileUtils;

import oms.mmc.analytics.StatsAgent;

public class RegisterFragment extends PhoneVerifyFragment implements CompoundButton.OnCheckedChangeListener {
    protected EditText passwordEt;
    protected ImageView passwordToggle;

    protected CheckBox acceptCheckBox;
    protected TextView acceptTextView;
    protected Button otherAccountButton;
    /**
     * Set once in onViewCreated. The comparison ignores case, and a null region gives false.
     */
    private boolean isChinaRegion;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_register_frag, container, false);
    }

    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_login_regist_text);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        String region = LoginPrefs.getUserLocation(getActivity());
        isChinaRegion = "CN".equalsIgnoreCase(region);
        initViews(view, isChinaRegion);
        StatsAgent.trackEvent(getActivity(), "plug_enter_register");
    }

    protected void initViews(View view, boolean isChinaRegion) {
        // The inherited confirm button is relabelled as the register action.
        confirmButton.setText(R.string.talvavan_login_login_regist);

        if (isChinaRegion) {
            phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            areaButton.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.VISIBLE);
        } else {
            phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEditText.setHint(R.string.talvavan_login_hint_phone1);
            areaButton.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.GONE);
        }

        passwordEt = (EditText) view.findViewById(R.id.talvavan_login_password_et);
        passwordToggle = (ImageView) view.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle.setOnClickListener(this);
        passwordEt.setHint(R.string.talvavan_login_hint_password_2);

        acceptCheckBox = (CheckBox) view.findViewById(R.id.talvavan_login_accept_ck);
        acceptCheckBox.setOnCheckedChangeListener(this);

        acceptTextView = (TextView) view.findViewById(R.id.talvavan_login_accept_tv);
        acceptTextView.setOnClickListener(this);
        otherAccountButton = (Button) view.findViewById(R.id.talvavan_login_other_account_btn);
        otherAccountButton.setOnClickListener(this);
    }

    /**
     * Also hides the keyboard for the password field, which the parent does not know about.
     */
    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        // The parent handles the shared buttons first; the checks below add the actions specific
        // to this screen.
        super.onClick(v);
        if (v.getId() == R.id.talvavan_login_password_iv) {
            // Flips the inherited flag, then applies it to the password field and its icon.
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();

        } else if (v.getId() == R.id.talvavan_login_other_account_btn) {
            if (loginConfig != null) {
                // Opens the login page and closes this screen; nothing happens when loginConfig is
                // null.
                loginConfig.openLoginPage(getActivity());
                getActivity().finish();
            }

        } else if (v.getId() == R.id.talvavan_login_accept_tv) {
            if (loginConfig != null) {
                loginConfig.openBindAccountPage(getActivity());
            }
        }
    }

    protected void doRegister() {
        String verifyCode = verifyEditText.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // Code and password are trimmed before sending. Outside CN the verification row is hidden,
        // so the code sent is whatever that field holds, and the last flag is true.
        accountApi.register(getActivity(), getFullPhoneNumber(), verifyCode, password, isDomestic(), !isChinaRegion);
    }

    @Override
    public void submitForm() {
        //如果用户还没有勾选，则提醒用户勾选
        if (!acceptCheckBox.isChecked()) {
            LoginToast.getInstance().show(getActivity(), R.string.talvavan_privacy_tip_txt);
            return;
        }

        doRegister();
    }

    @Override
    public int getLoginType() {
        // Reports 2 as this screen's login type, replacing the parent's value.
        return 2;
    }

    public void togglePasswordVisibility() {
        ProfileUtils.togglePasswordVisibility(passwordEt, passwordToggle, passwordVisible);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only records the click; submitForm reads the checked state when the form is submitted.
        DataPicker.trackClick(buttonView);
    }
}

/*
 * Adds two password fields to the phone-verification form to reset a password. Both fields are
 * filtered as the user types, keeping only letters and digits and at most 18 characters. One
 * shared passwordVisible flag shows or hides both fields together. Confirm goes through the base
 * onClick to submitForm, which sends the SMS code, both passwords, the saved verifyToken, the full
 * phone number and the domestic flag to LoginActions.forgetPassword. getLoginType returns 3, so a
 * code request first checks that the number is already registered.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.flow.ProfileUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordFragment extends PhoneVerifyFragment {

    protected View passwordLayout1;
    protected EditText passwordEditText1;
    protected ImageView visibilityIcon1;

    protected View passwordLayout2;
    protected EditText passwordEditText2;
    protected ImageView visibilityIcon2;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_forget_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs initViews first, so confirmButton is bound before
        // initPasswordViews changes its text.
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initPasswordViews(view);
    }

    protected void initTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_forget_password_text2);
    }

    protected void initPasswordViews(View view) {
        confirmButton.setText(R.string.talvavan_login_login_save);
        passwordLayout1 = view.findViewById(R.id.talvavan_login_password_layout1);
        // Both layouts contain children with the same ids, so each lookup is scoped to its own
        // container to get two separate fields and icons.
        passwordEditText1 = (EditText) passwordLayout1.findViewById(R.id.talvavan_login_password_et);
        visibilityIcon1 = (ImageView) passwordLayout1.findViewById(R.id.talvavan_login_password_iv);
        visibilityIcon1.setOnClickListener(this);
        passwordEditText1.setHint(R.string.talvavan_login_hint_password_3);

        passwordLayout2 = view.findViewById(R.id.talvavan_login_password_layout2);
        passwordEditText2 = (EditText) passwordLayout2.findViewById(R.id.talvavan_login_password_et);
        visibilityIcon2 = (ImageView) passwordLayout2.findViewById(R.id.talvavan_login_password_iv);
        visibilityIcon2.setOnClickListener(this);
        passwordEditText2.setHint(R.string.talvavan_login_hint_password_4);

        passwordEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, final int count) {
                // The text is read from the field, every character outside a-zA-Z0-9 is removed,
                // and the result is trimmed. For example, "ab#1" becomes "ab1" with the caret at
                // 3. The setText call runs this watcher again, and on that pass the text is
                // already clean, so the rewriting stops.
                String newStr = passwordEditText1.getText().toString();
                String regEx = "[^a-zA-Z0-9]"; // 只允许字母和数字
                // 清除掉所有特殊字符
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(newStr);
                String str = m.replaceAll("").trim();
                if (!newStr.equals(str)) {
                    passwordEditText1.setText(str);
                    passwordEditText1.setSelection(str.length());
                }

                // Input longer than 18 characters is cut back to its first 18, with the caret
                // placed at the end; the rerun caused by setText then sees 18 characters and
                // changes nothing.
                if (s.length() > 18) {
                    passwordEditText1.setText(s.subSequence(0, 18));
                    passwordEditText1.setSelection(18);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, final int before, final int count) {
                // Applies the same letters-and-digits filter and 18-character cap as the first
                // field.
                String newStr = passwordEditText2.getText().toString();
                String regEx = "[^a-zA-Z0-9]"; // 只允许字母和数字
                // 清除掉所有特殊字符
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(newStr);
                String str = m.replaceAll("").trim();
                if (!newStr.equals(str)) {
                    passwordEditText2.setText(str);
                    passwordEditText2.setSelection(str.length());
                }

                if (s.length() > 18) {
                    passwordEditText2.setText(s.subSequence(0, 18));
                    passwordEditText2.setSelection(18);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        // The base method hides the phone, code and captcha fields; these two calls cover the
        // password fields as well.
        this.inputMethodManager.hideSoftInputFromWindow(this.passwordEditText1.getWindowToken(), 0);
        this.inputMethodManager.hideSoftInputFromWindow(this.passwordEditText2.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        // The base handler deals with the area, send-code, confirm and captcha-image clicks; only
        // the two visibility icons are handled here.
        super.onClick(view);
        if (view == visibilityIcon1 || view == visibilityIcon2) {
            // Either icon flips the one shared flag, so both fields always switch visibility
            // together.
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        }
    }

    protected void collectAndSubmit() {
        String verifyCode = verifyEditText.getText().toString().trim();
        String password1 = passwordEditText1.getText().toString().trim();
        String password2 = passwordEditText2.getText().toString().trim();
        // verifyToken holds the token that fetchToken last returned in sendVerifyCode; it is null
        // if no token has been fetched yet.
        this.accountApi.forgetPassword(getActivity(), this.verifyToken, getFullPhoneNumber(), verifyCode, password1, password2, isDomestic());
    }

    @Override
    public void submitForm() {
        collectAndSubmit();
    }

    public void updatePasswordVisibility() {
        ProfileUtils.togglePasswordVisibility(this.passwordEditText1, this.visibilityIcon1, this.passwordVisible);
        ProfileUtils.togglePasswordVisibility(this.passwordEditText2, this.visibilityIcon2, this.passwordVisible);
    }

    @Override
    public int getLoginType() {
        // Type 3 makes sendVerifyCode show an error and stop when the number is not yet
        // registered.
        return 3;
    }
}

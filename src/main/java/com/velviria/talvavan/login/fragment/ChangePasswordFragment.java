/*
 * Shows a form for the current password, a new password and its repeat, and passes the three
 * trimmed values to LoginActions.modifyPassword when save is pressed. The presenter is created in
 * onCreate, before onViewCreated binds the views, so it exists before any click arrives. The
 * second and third fields get text watchers that rewrite their text and cap it at 18 characters. A
 * single shared flag drives the show or hide state of all three fields.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseLoginFragment;
import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.talvavan.login.flow.ProfileUtils;

import java.util.regex.Pattern;

/**
 * 用户中心密码修改页面
 */
public class ChangePasswordFragment extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Current-password block; unlike the other two fields it gets no text watcher.
     */
    protected View passwordLayout1;
    protected EditText passwordEt1;
    protected ImageView passwordIv1;

    protected View passwordLayout2;
    protected EditText passwordEt2;
    protected ImageView passwordIv2;

    protected View passwordLayout3;
    protected EditText passwordEt3;
    protected ImageView passwordIv3;

    protected Button confirmBtn;
    protected boolean passwordVisible = false;
    protected LoginActions passwordPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordPresenter = new LoginActions();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_modified_frag, container, false);
    }

    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_modified_password_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        initViews(view);
    }

    protected void initViews(View view) {
        confirmBtn = (Button) view.findViewById(R.id.talvavan_login_confirm_btn);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setText(R.string.talvavan_login_login_save);


        // All three blocks use the same child ids, so each field and eye icon must be found inside
        // its own container, not the whole view.
        passwordLayout1 = view.findViewById(R.id.talvavan_login_password_layout1);
        passwordEt1 = (EditText) passwordLayout1.findViewById(R.id.talvavan_login_password_et);
        passwordIv1 = (ImageView) passwordLayout1.findViewById(R.id.talvavan_login_password_iv);
        passwordIv1.setOnClickListener(this);
        passwordEt1.setHint(R.string.talvavan_login_hint_password_5);

        passwordLayout2 = view.findViewById(R.id.talvavan_login_password_layout2);
        passwordEt2 = (EditText) passwordLayout2.findViewById(R.id.talvavan_login_password_et);
        passwordIv2 = (ImageView) passwordLayout2.findViewById(R.id.talvavan_login_password_iv);
        passwordIv2.setOnClickListener(this);
        passwordEt2.setHint(R.string.talvavan_login_hint_password_3);

        passwordLayout3 = view.findViewById(R.id.talvavan_login_password_layout3);
        passwordEt3 = (EditText) passwordLayout3.findViewById(R.id.talvavan_login_password_et);
        passwordIv3 = (ImageView) passwordLayout3.findViewById(R.id.talvavan_login_password_iv);
        passwordIv3.setOnClickListener(this);
        passwordEt3.setHint(R.string.talvavan_login_hint_password_4);  // 密码

        // Writing the field from inside onTextChanged re-enters this watcher; the second pass
        // finds the text at or under 18 characters, so it stops there.
        passwordEt2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = passwordEt2.getText().toString();
                String str = Pattern.compile("").matcher(editable).replaceAll("").trim();// 去掉空格
                if (!editable.equals(str)) {
                    passwordEt2.setText(str);
                    passwordEt2.setSelection(str.length());
                }

                // 长度限制
                if (s.length() > 18) {
                    passwordEt2.setText(s.subSequence(0, 18));
                    passwordEt2.setSelection(18);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Same rules as the watcher above, so both new-password entries are capped the same way.
        passwordEt3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = passwordEt3.getText().toString();
                String str = Pattern.compile("").matcher(editable).replaceAll("").trim();// 去掉空格
                if (!editable.equals(str)) {
                    passwordEt3.setText(str);
                    passwordEt3.setSelection(str.length());
                }

                // 长度限制
                if (s.length() > 18) {
                    passwordEt3.setText(s.subSequence(0, 18));
                    passwordEt3.setSelection(18);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        if (view == confirmBtn) {
            submitPasswords();
        } else if (view == passwordIv1 || view == passwordIv2 || view == passwordIv3) {
            // Any eye icon flips the shared flag and reapplies it to every field, keeping all
            // three in step.
            passwordVisible = !passwordVisible;
            ProfileUtils.togglePasswordVisibility(passwordEt1, passwordIv1, passwordVisible);
            ProfileUtils.togglePasswordVisibility(passwordEt2, passwordIv2, passwordVisible);
            ProfileUtils.togglePasswordVisibility(passwordEt3, passwordIv3, passwordVisible);
        }
    }

    /**
     * Trims each value and hands all three over as they are; this class makes no checks of its
     * own.
     */
    protected void submitPasswords() {
        String oldPass = passwordEt1.getText().toString().trim();
        String password1 = passwordEt2.getText().toString().trim();
        String password2 = passwordEt3.getText().toString().trim();
        passwordPresenter.modifyPassword(getActivity(), oldPass, password1, password2);
    }

}

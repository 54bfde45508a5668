/*
 * Reuses the phone-number form layout as a single plain-text field with the area button hidden.
 * Tapping confirm hides the keyboard and passes the trimmed text to
 * LoginActions.checkPhoneRegistered. When that reports true, a success toast is shown and the
 * activity finishes two seconds later; any other result leaves the screen as it is. The
 * LoginActions instance is created in onCreate, so it exists before the views can be clicked.
 */
package com.velviria.talvavan.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velviria.base.http.HttpCallback;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseLoginFragment;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.flow.LoginActions;

public class ForgetEmailFragment extends BaseLoginFragment {

    private EditText emailEditText;
    private Button areaButton;
    private Button confirmButton;
    protected InputMethodManager inputMethodManager;
    protected LoginActions accountApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountApi = new LoginActions();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_forget_email_frag, container, false);
    }

    private void initViews(View contentView) {
        // The field keeps the phone layout's ids but is switched to plain text input, and the
        // country-code button is hidden because it has no use here.
        emailEditText = (EditText) contentView.findViewById(R.id.talvavan_login_phone_number_et);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        emailEditText.setHint(R.string.talvavan_login_hint_phone1);
        areaButton = (Button) contentView.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaButton.setVisibility(View.GONE);
        confirmButton = (Button) contentView.findViewById(R.id.talvavan_login_confirm_btn);
        confirmButton.setText(R.string.oms_mmc_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataPicker.trackClick(view);

                hideKeyboard();
                submit();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initViews(view);
    }

    protected void initTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_forget_password_text2);
    }

    /**
     * The system input service is looked up once and cached in the field; if it cannot be
     * obtained, the method returns without hiding anything.
     */
    protected void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.emailEditText.getWindowToken(), 0);
    }

    public void submit() {
        sendResetEmail();
    }

    protected void sendResetEmail() {
        String str = emailEditText.getText().toString().trim();
        // Only a true result acts: it shows the toast and schedules the finish. A false result
        // does nothing visible here.
        accountApi.checkPhoneRegistered(getActivity(), str, new HttpCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    LoginToast.getInstance().showLong(getActivity(), R.string.talvavan_login_msg_send_email_find_mail_success);
                    finishAfterDelay();
                }
            }
        });
    }

    public void finishAfterDelay() {
        // Posting through the confirm button runs the finish on the UI thread after 2000 ms. The
        // getActivity() check covers the user leaving within those two seconds, when the fragment
        // may no longer be attached.
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 2000L);
    }
}

/*
 * Base for phone-number forms that send an SMS verification code. onViewCreated loads three
 * parallel country arrays, selects index 0, binds the views, and builds a half-screen country
 * popup and a 60-second countdown for the send-code button. All taps go through one onClick. The
 * area button opens the popup, send-code calls sendVerifyCode with the subclass's getLoginType,
 * confirm calls the abstract submitForm, and the captcha image requests a new picture.
 * LoginActions reports back through PicVerifyCallback. onNoMessage starts the countdown, and
 * onPicVerify shows a captcha and stores its session key and secret, which switch later code
 * requests to the captcha path.
 */
package com.velviria.talvavan.login.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.velviria.base.http.HttpCallback;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseLoginFragment;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.talvavan.login.validate.LoginValidator;
import com.velviria.talvavan.login.view.CountryListView;

public abstract class PhoneVerifyFragment extends BaseLoginFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoginActions.PicVerifyCallback {
    /**
     * Not read in this class; subclasses toggle it to show or hide their password fields.
     */
    protected boolean passwordVisible;
    /**
     * Becomes true in onPicVerify and is never reset here, so once a captcha appears every later
     * code request uses the captcha path.
     */
    protected boolean pictureShown;

    /**
     * The three country arrays are indexed together. A list position picks the entry in
     * countryCodes and countryShowNames, so the arrays must be the same length, and countryNames
     * fills the list.
     */
    protected String[] countryNames;
    protected int[] countryCodes;
    protected String[] countryShowNames;

    protected Point screenSize;

    protected View phoneLayout;
    protected CountDownTimer countDownTimer;
    protected ScrollView scrollView;
    protected View verifyLayout;
    protected PopupWindow countryPopup;
    protected CountryListView countryListView;
    protected EditText phoneEditText;
    protected EditText verifyEditText;
    protected InputMethodManager inputMethodManager;
    protected Button areaButton;
    protected Button confirmButton;
    protected Button sendCodeButton;

    protected View pictureLayout;
    protected EditText pictureEditText;
    protected ImageView pictureImageView;

    /**
     * selectedCode always equals countryCodes[selectedIndex]; index 0 counts as domestic.
     */
    protected int selectedCode;
    protected int selectedIndex;

    protected LoginActions accountApi;

    /**
     * Both values are set only by onPicVerify, and a non-empty sessionKey sends sendVerifyCode
     * down the captcha path.
     */
    protected String sessionKey;
    protected String sessionSecret;
    // the /tokenx token the SMS code was requested with; the password reset sends it back
    protected String verifyToken;

    protected LoginNavigator loginConfig;

    public PhoneVerifyFragment() {
        passwordVisible = false;
        pictureShown = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountApi = new LoginActions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loginConfig = UserSession.getInstance().getNavigator();
        this.countryNames = getActivity().getResources().getStringArray(R.array.talvavan_login_country_array);
        this.countryCodes = getActivity().getResources().getIntArray(R.array.talvavan_login_country_num_array);
        this.countryShowNames = getActivity().getResources().getStringArray(R.array.talvavan_login_country_show_array);

        // The selection is reset to the first country each time the view is created, and it must
        // be set before initViews, which reads countryShowNames[selectedIndex].
        selectedIndex = 0;
        selectedCode = countryCodes[selectedIndex];

        initViews(view);

        // The popup and list view are built only once per fragment instance and reused if the view
        // is re-created, while the listener and items are reapplied each time. A width of -1 fills
        // the screen width, and the height is half the screen height, e.g. 960 px on a 1920 px
        // tall display. The transparent background, with focusable and outside-touchable set, lets
        // a tap outside close the popup.
        if (this.countryPopup == null) {
            Point point = new Point();
            this.screenSize = point;
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            this.countryPopup = new PopupWindow();
            this.countryPopup.setWidth(-1);
            this.countryPopup.setHeight((int) (screenSize.y * 0.5f));
            this.countryPopup.setBackgroundDrawable(new ColorDrawable(0));
            this.countryPopup.setFocusable(true);
            this.countryPopup.setOutsideTouchable(true);
        }
        if (this.countryListView == null) {
            this.countryListView = new CountryListView(getActivity());
        }
        this.countryListView.setItemClick(this);
        this.countryListView.setItems(this.countryNames);
        this.countryPopup.setContentView(this.countryListView);
        // The timer runs 60000 ms with 1000 ms ticks. Each tick disables the button and shows the
        // remaining whole seconds, so 42500 ms shows 42. onFinish re-enables the button and
        // restores its label. onNoMessage is the only place the timer is started.
        this.countDownTimer = new CountDownTimer(60000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setEnabled(false);
                long sec = millisUntilFinished / 1000;
                sendCodeButton.setText("已发送(" + sec + "S)");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setClickable(true);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.talvavan_login_quick_number_text);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from reaching the button after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void initViews(View contentView) {
        this.scrollView = (ScrollView) contentView.findViewById(R.id.talvavan_login_scroller_view);
        this.phoneLayout = contentView.findViewById(R.id.talvavan_login_phone_number_layout);
        this.phoneEditText = (EditText) this.phoneLayout.findViewById(R.id.talvavan_login_phone_number_et);
        this.areaButton = (Button) this.phoneLayout.findViewById(R.id.talvavan_login_phone_number_area_btn);
        this.areaButton.setOnClickListener(this);
        this.areaButton.setText(countryShowNames[selectedIndex]);

        this.pictureLayout = contentView.findViewById(R.id.talvavan_login_pic_layout);
        // The captcha row stays hidden unless onPicVerify has already run for this fragment.
        this.pictureLayout.setVisibility(pictureShown ? View.VISIBLE : View.GONE);
        this.pictureEditText = (EditText) this.pictureLayout.findViewById(R.id.talvavan_login_picture_number_et);
        this.pictureImageView = (ImageView) this.pictureLayout.findViewById(R.id.talvavan_login_picture_number_iv);
        this.pictureImageView.setOnClickListener(this);

        this.verifyLayout = contentView.findViewById(R.id.talvavan_login_virfy_number_layout);
        this.verifyEditText = (EditText) this.verifyLayout.findViewById(R.id.talvavan_login_virfy_number_et);
        this.sendCodeButton = (Button) this.verifyLayout.findViewById(R.id.talvavan_login_virfy_number_btn);
        this.sendCodeButton.setClickable(true);
        this.sendCodeButton.setEnabled(true);
        this.sendCodeButton.setOnClickListener(this);

        this.confirmButton = (Button) contentView.findViewById(R.id.talvavan_login_confirm_btn);
        this.confirmButton.setOnClickListener(this);
    }

    protected void hideKeyboard() {
        // The input service is looked up once and cached; if it cannot be obtained, nothing is
        // hidden.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager == null) {
            return;
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.phoneEditText.getWindowToken(), 0);
        this.inputMethodManager.hideSoftInputFromWindow(this.verifyEditText.getWindowToken(), 0);
        this.inputMethodManager.hideSoftInputFromWindow(this.pictureEditText.getWindowToken(), 0);
    }

    public abstract void submitForm();

    public boolean isDomestic() {
        // Only the first entry of the country arrays is treated as domestic.
        return this.selectedIndex == 0;
    }

    public String getCountryCodePrefix() {
        // Builds the international prefix by putting "00" before the code, e.g. a code of 44 gives
        // "0044".
        return "00" + String.valueOf(this.selectedCode);
    }

    public String getPhoneNumber() {
        return this.phoneEditText.getText().toString().trim();
    }

    public String getFullPhoneNumber() {
        // A domestic number is sent bare; any other is prefixed, e.g. code 44 and input "12345"
        // give "004412345".
        if (isDomestic()) {
            return getPhoneNumber();
        }
        return getCountryCodePrefix() + getPhoneNumber();
    }

    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        if (view == areaButton) {
            hideKeyboard();
            // The popup opens at the bottom of the window that holds scrollView.
            countryPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
        } else if (view == sendCodeButton) {
            hideKeyboard();
            onSendCodeClick();
        } else if (view == confirmButton) {
            hideKeyboard();
            submitForm();
        } else if (view == pictureImageView) {
            hideKeyboard();
            // The old captcha answer is cleared, and a new picture is requested only when a
            // captcha session key already exists.
            pictureEditText.setText("");
            if (!TextUtils.isEmpty(sessionKey)) {
                accountApi.requestPicVerifyCode(getActivity(), sessionKey, this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        DataPicker.trackItemClick(parent, view, pos);
        // The tapped position updates the index, the code and the button label together, then the
        // popup closes.
        this.selectedIndex = pos;
        this.selectedCode = countryCodes[pos];
        this.areaButton.setText(this.countryShowNames[pos]);
        this.countryPopup.dismiss();
    }

    // type 1 requests the code directly; types 2-4 check the account state first
    protected void sendVerifyCode(final int type) {
        // Without a captcha session, a token is fetched first. Type 1 then requests the code at
        // once. Types 2 and 4 stop when the number is registered, type 3 stops when it is not, and
        // any other type goes straight to the request. With a captcha session, the phone number
        // and captcha answer are checked here, and the session key is sent in place of a token.
        if (TextUtils.isEmpty(this.sessionKey) && !pictureShown) {
            this.accountApi.fetchToken(getActivity(), getFullPhoneNumber(), isDomestic(), new HttpCallback<String>() {
                @Override
                public void onResult(String token) {
                    // A null or empty token ends the flow silently, with no message and no
                    // request.
                    if (!TextUtils.isEmpty(token)) {
                        // The token is stored so a subclass can send it back with its final
                        // submission, as the password reset does.
                        verifyToken = token;
                        if (type == 1) {
                            accountApi.requestVerifyCode(getActivity(), null, null, token, getFullPhoneNumber(), isDomestic(), PhoneVerifyFragment.this);
                        } else {
                            accountApi.checkAccountStatus(getActivity(), token, getFullPhoneNumber(), new LoginActions.BooleanCallback() {
                                @Override
                                public void onResult(boolean registered) {
                                    LoginToast toast = LoginToast.getInstance();
                                    if (type == 2) {
                                        if (registered) {
                                            toast.show(getActivity(), R.string.talvavan_login_hint_register_fail);
                                            return;
                                        }
                                    } else if (type == 3) {
                                        if (!registered) {
                                            toast.show(getActivity(), R.string.talvavan_login_hint_register_fail2);
                                            return;
                                        }
                                    } else if (type == 4) {
                                        if (registered) {
                                            toast.show(getActivity(), R.string.talvavan_login_hint_register_fail3);
                                            return;
                                        }
                                    }
                                    // Reached when the account check passes, or when the type is
                                    // outside 2 to 4.
                                    accountApi.requestVerifyCode(getActivity(), null, null, token, getFullPhoneNumber(), isDomestic(), PhoneVerifyFragment.this);
                                }
                            });
                        }
                    }
                }
            });
            // The early return keeps the captcha path below from also running for the same tap.
            return;
        }
        String picverifyCode = this.pictureEditText.getText().toString().trim();
        // The non-empty check meant for passwords is reused here to reject an empty captcha
        // answer; both checks must pass before the request is sent.
        if (LoginValidator.validatePhoneNumber(getActivity(), isDomestic(), getFullPhoneNumber()) && LoginValidator.checkPasswordNotEmpty(getActivity(), picverifyCode)) {
            this.accountApi.requestVerifyCode(getActivity(), this.sessionSecret, picverifyCode, this.sessionKey, getFullPhoneNumber(), isDomestic(), this);
        }
    }

    public void onSendCodeClick() {
        sendVerifyCode(getLoginType());
    }

    public int getLoginType() {
        // The default type 1 requests a code without checking the account state; subclasses
        // override this to pick types 2 to 4.
        return 1;
    }

    @Override
    public void onNoMessage() {
        // Called back by LoginActions after a code request; this is the only point where the
        // countdown starts, locking the send button for 60 seconds.
        countDownTimer.start();
        LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_hint_password_7);
    }

    @Override
    public void onPicVerify(Bitmap bitmap, String sessionKey, String sessionSecret) {
        // Showing the captcha and storing its key and secret switches every later send-code tap to
        // the captcha path in sendVerifyCode.
        this.pictureLayout.setVisibility(View.VISIBLE);
        this.pictureImageView.setImageBitmap(bitmap);
        this.pictureShown = true;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_hint_quick_number3);
    }
}

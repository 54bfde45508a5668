/*
 * Lets a signed-in user either bind a phone number or replace the current one, chosen by the
 * boolean "ext_data" argument read in onViewCreated. Binding shows the new-number form at once.
 * Replacing first shows an old-number form: the user picks a country from a popup list and must
 * re-enter the stored number before the new-number form appears. The base class then calls
 * submitForm, which sends the new number and code through one of two account requests. A response
 * carrying a phone number ends the host activity with that number as its result.
 */
package com.velviria.talvavan.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.response.ApiResult;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.validate.LoginValidator;
import com.velviria.talvavan.login.view.CountryListView;

public class BindPhoneFragment extends PhoneVerifyFragment {

    /**
     * True for binding a first number, false for replacing currentPhone; set once from the
     * fragment arguments.
     */
    protected boolean isBinding;
    /**
     * Stored number read from UserSession; the old-number step compares the typed number against
     * it.
     */
    protected String currentPhone;

    protected View phoneLayout2;
    protected EditText phoneEt;
    protected Button areaCodeBtn;

    /**
     * Country code and list position for the old-number form, kept separate from the inherited
     * selectedIndex and countryCodes state.
     */
    protected int selectedCode2;

    protected LinearLayout oldPhoneLayout;
    protected LinearLayout newPhoneLayout;
    protected Button nextBtn;

    protected PopupWindow areaPopup;
    protected CountryListView countryListView2;
    protected int selectedIndex2;

    protected LoginToast toaster = LoginToast.getInstance();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_phone_fragment, container, false);
    }

    protected void updateTitle(boolean isBinding) {
        if (isBinding) {
            // 绑定手机
            getTitleBar().setTitle(R.string.talvavan_login_hint_phone_4);
        } else {
            // 更换手机
            getTitleBar().setTitle(R.string.talvavan_login_hint_phone_5);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing "ext_data" key reads as false, which
        // selects the replace flow.
        isBinding = bundle.getBoolean("ext_data");
        updateTitle(isBinding);

        oldPhoneLayout = (LinearLayout) view.findViewById(R.id.talvavan_login_binding_old_container);
        newPhoneLayout = (LinearLayout) view.findViewById(R.id.talvavan_login_binding_container);

        TextView tipTv = (TextView) view.findViewById(R.id.talvavan_login_binding_phone_tip_tv);
        phoneEditText.setHint(R.string.talvavan_login_hint_phone_8);

        currentPhone = UserSession.getInstance().getPhone2();

        // 绑定手机
        if (isBinding) {
            newPhoneLayout.setVisibility(View.VISIBLE);
            oldPhoneLayout.setVisibility(View.GONE);
            tipTv.setText(R.string.talvavan_login_hint_phone_10);
        } else {
            // 更换手机
            newPhoneLayout.setVisibility(View.GONE);
            oldPhoneLayout.setVisibility(View.VISIBLE);
            tipTv.setText(getString(R.string.talvavan_login_hint_phone_11, currentPhone));
        }

        if (isBinding) {
            confirmButton.setText(R.string.talvavan_login_hint_phone_6);
        } else {
            confirmButton.setText(R.string.talvavan_login_hint_phone_7);
        }

        // The old-number form reuses the phone input layout, so its field and area button are
        // looked up inside that container rather than the whole view.
        phoneLayout2 = view.findViewById(R.id.talvavan_login_phone_old_layout);
        phoneEt = (EditText) phoneLayout2.findViewById(R.id.talvavan_login_phone_number_et);
        phoneEt.setHint(R.string.talvavan_login_hint_phone);
        areaCodeBtn = (Button) phoneLayout2.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaCodeBtn.setOnClickListener(this);

        nextBtn = (Button) oldPhoneLayout.findViewById(R.id.talvavan_login_old_confirm_btn);
        nextBtn.setOnClickListener(this);
        nextBtn.setText("");

        // 国家码选择
        if (areaPopup == null) {
            areaPopup = new PopupWindow();
            areaPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Half the screen height, e.g. 960 px on a screen 1920 px tall.
            areaPopup.setHeight((int) (screenSize.y * 0.5f));
            areaPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(true);
        }
        if (countryListView2 == null) {
            countryListView2 = new CountryListView(getActivity());
        }
        // Resets the old-number selection to the first list entry each time the view is created.
        selectedIndex2 = 0;
        selectedCode2 = countryCodes[selectedIndex];
        // Picking a country updates both the index and the code, shows its display name on the
        // area button and closes the popup.
        countryListView2.setItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataPicker.trackItemClick(parent, view, position);
                selectedIndex2 = position;
                selectedCode2 = countryCodes[position];
                areaCodeBtn.setText(countryShowNames[position]);
                areaPopup.dismiss();
            }
        });
        countryListView2.setItems(countryNames);
        areaPopup.setContentView(countryListView2);
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        // Also drops the keyboard opened from the old-number field.
        inputMethodManager.hideSoftInputFromWindow(phoneEt.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        // The inherited handler sees every click first; only the area button and the next button
        // are handled here.
        super.onClick(view);
        if (view == areaCodeBtn) {
            hideKeyboard();
            areaPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
        } else if (view == nextBtn) {
            hideKeyboard();
            // List position 0 counts as domestic and is validated without a prefix; any other
            // country has its code put in front, e.g. code 44 and "7700900" become "447700900".
            boolean isDomestic = selectedIndex2 == 0;
            String phone = phoneEt.getText().toString().trim();
            if (!isDomestic) {
                phone = "" + selectedCode2 + phone;
            }
            boolean success = LoginValidator.validatePhoneNumber(getActivity(), selectedIndex2 == 0, phone);

            if (!success) return;
            // An exact string match with the stored number, so the prefixed form must equal the
            // number as saved in UserSession.
            if (phone.equals(currentPhone)) {
                // 原手机号验证通过后进入更换手机的状态
                oldPhoneLayout.setVisibility(View.GONE);
                newPhoneLayout.setVisibility(View.VISIBLE);
            } else {
                LoginToast loginToast = LoginToast.getInstance();
                loginToast.show(getActivity(), "输入的原手机号码不对");
            }
        }
    }

    /**
     * Both branches send the full new number and the trimmed verification code, show progress
     * before the request and dismiss it in each callback.
     */
    protected void submitPhone() {
        String phone = getFullPhoneNumber();
        String code = verifyEditText.getText().toString().trim();
        if (isBinding) {
            accountApi.showProgress(getActivity());
            accountApi.requestWithCheck(getActivity(), isDomestic(), phone, code, new HttpCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    accountApi.dismissProgress();
                    // An empty phone in a successful response is treated like a network failure,
                    // so the page stays open.
                    String phone = LoginJsonParser.getPhoneFromJson(json);
                    if (TextUtils.isEmpty(phone)) {
                        toaster.show(getActivity(), R.string.talvavan_login_hint_net_fail);
                    } else {
                        toaster.show(getActivity(), R.string.talvavan_login_hint_binding_succ);
                        finishWithPhone(phone);
                    }
                }

                @Override
                public void onError(ApiResult e) {
                    accountApi.dismissProgress();
                    toaster.show(getActivity(), R.string.talvavan_login_hint_net_fail);
                }
            });
        } else {
            // Changing a number also sends the old number, read again from UserSession rather than
            // from currentPhone.
            String oldPhone = UserSession.getInstance().getPhone2();
            accountApi.showProgress(getActivity());
            accountApi.requestWithToken(getActivity(), oldPhone, isDomestic(), phone, code, new HttpCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    accountApi.dismissProgress();
                    String phone = LoginJsonParser.getPhoneFromJson(json);
                    if (TextUtils.isEmpty(phone)) {
                        toaster.show(getActivity(), R.string.talvavan_login_hint_net_fail);
                    } else {
                        toaster.show(getActivity(), R.string.talvavan_login_hint_change_succ);
                        finishWithPhone(phone);
                    }
                }

                @Override
                public void onError(ApiResult e) {
                    accountApi.dismissProgress();
                    toaster.show(getActivity(), R.string.talvavan_login_hint_net_fail);
                }
            });
        }
    }

    /**
     * Saves the number locally before finishing, then returns it to the caller under "ext_data"
     * with RESULT_OK.
     */
    protected void finishWithPhone(String phone) {
        LoginJsonParser.savePhone(getActivity(), phone);
        Intent intent = new Intent();
        intent.putExtra("ext_data", phone);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void submitForm() {
        submitPhone();
    }

    @Override
    public int getLoginType() {
        return 4;
    }
}

/*
 * Provides the input form for name analysis: family name, given name, gender and birthday. The
 * fields are prefilled from UserInfoPreferences, and the submit button validates the two name
 * fields. On success, the values are written into a single UserInfo, saved back to preferences,
 * reported to DataTracker, and passed to JiemingDetailActivity. The birthday dialog's listener
 * writes the chosen time and calendar type into that same UserInfo. Row clicks focus the text
 * fields, open the birthday dialog or toggle gender.
 */
package com.velviria.name.main.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.repository.local.UserInfoPreferences;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.dialog.BirthdayPickerDialog;
import com.velviria.name.core.util.EditTextHelper;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.activity.JiemingDetailActivity;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.widget.LunarDatePicker;
import oms.mmc.util.StringUtil;

public class NameInputFragment extends BaseTitledFragment implements View.OnClickListener, Refreshable {

    /**
     * Inner class BirthdayPickedListener and the submit handler both write to userInfo, so one
     * object collects the form's state until submission.
     */
    private EditText familyNameInput, givenNameInput;
    private TextView genderView, birthdayView;
    private UserInfo userInfo;
    /**
     * 0 is shown as male and 1 as female, both in restoreUserInfo and in the gender toggle.
     */
    private int gender = 0;
    private BirthdayPickerDialog birthdayPicker;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seeds a default UserInfo whose birthday is the current time, so a birthday exists even
        // if the dialog is never used.
        if (userInfo == null) {
            userInfo = new UserInfo();
            Calendar calendar = Calendar.getInstance();
            userInfo.birthDay.dateTime = calendar.getTimeInMillis();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initBars must run before setupListeners, because setupListeners fills and attaches
        // listeners to the views that initBars looks up.
        setBarsVisible(false);
        initInputMethod();
        initBars();
        setupListeners();
    }

    public static NameInputFragment newInstance() {
        NameInputFragment fragment = new NameInputFragment();
        Bundle              bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_imput, container, false);
    }

    /**
     * Despite its name, this only binds the four input views used by the rest of the class.
     */
    private void initBars() {

        familyNameInput = (EditText) findView(R.id.edt_family_name);
        givenNameInput = (EditText) findView(R.id.edt_given_name);
        genderView = (TextView) findView(R.id.tv_gender);
        birthdayView = (TextView) findView(R.id.tv_birthday);
    }

    private void setupListeners() {
        // The dialog must exist before restoreUserInfo runs at the end of this method, since that
        // call sets and submits the stored birthday on it.
        birthdayPicker = new BirthdayPickerDialog(getActivity(), new BirthdayPickedListener(), 0, Calendar.getInstance());

        // 匹配非汉字字符
        Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5]");
        ((Button) findView(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //姓和名都不允许为空，只能是汉字，且各不超过2个字。
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getActivity(), "100_jieming_jiemingbutton", "100_\u89e3\u540d\u9875\u7acb\u5373\u89e3\u540d\u6309\u94ae");
                // Input is trimmed first, so input made only of spaces counts as empty and gets
                // the must-fill toast.
                String familyName = familyNameInput.getText().toString().trim();
                String givenName = givenNameInput.getText().toString().trim();
                if (StringUtil.isEmpty(familyName)) {
                    ToastUtil.show(getActivity(), R.string.name_must_family_name);
                    return;
                }
                if (StringUtil.isEmpty(givenName)) {
                    ToastUtil.show(getActivity(), R.string.name_must_given_name);
                    return;
                }

                // The pattern matches any character outside the U+4E00–U+9FA5 range, so find() is
                // true if even one character is not in that range. Each part must also be at most
                // 2 characters; a Latin entry such as "Li" fails on the pattern.
                Matcher matcherFamilyName = pattern.matcher(familyName);
                Matcher matcherGivenName = pattern.matcher(givenName);
                if (matcherFamilyName.find() || familyName.length() > 2) {
                    ToastUtil.show(getActivity(), R.string.name_qiming_tips_xingshi);
                    return;
                }
                if (matcherGivenName.find() || givenName.length() > 2) {
                    ToastUtil.show(getActivity(), R.string.name_jieming_tips_ming);
                    return;
                }
                // englishName receives the plain concatenation of both parts, while the char
                // arrays keep the split between family and given name.
                userInfo.name.englishName = familyName + givenName;
                userInfo.name.familyName = familyName.toCharArray();
                userInfo.name.givenName = givenName.toCharArray();
                // A two-character family name sets nameType to 3 and a one-character one sets it
                // to 0; validation above already capped the length at 2.
                if (userInfo.name.familyName.length > 1) {
                    userInfo.nameType = 3;
                } else {
                    userInfo.nameType = 0;
                }
                // Copies the toggled or restored gender at submit time, since the toggle only
                // updates the field and its label.
                userInfo.sex = gender;

                submitUserInfo(userInfo);
            }
        });

        // Prefills the form only after the pattern and button are set up and birthdayPicker
        // exists.
        restoreUserInfo(userInfo);
        familyNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StatisticsHelper.trackEvent(getActivity(), "100_jieming_xingshi", "100_\u89e3\u540d\u9875\u70b9\u51fb\u8f93\u5165\u59d3\u6c0f");
                // Returning false leaves the touch unconsumed, so normal focus and cursor handling
                // still happen after the event is logged.
                return false;
            }
        });
        givenNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StatisticsHelper.trackEvent(getActivity(), "100_jieming_mingzi", "100_\u89e3\u540d\u9875\u70b9\u51fb\u8f93\u5165\u540d\u5b57");
                return false;
            }
        });
        new EditTextHelper(familyNameInput, null);
        new EditTextHelper(givenNameInput, null);

        // Each row is a larger tap target, routed to onClick below.
        findView(R.id.rly_family_name).setOnClickListener(this);
        findView(R.id.rly_gender).setOnClickListener(this);
        findView(R.id.rly_given_name).setOnClickListener(this);
        findView(R.id.rly_birthday).setOnClickListener(this);
    }

    private void initInputMethod() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Every row click is tracked before dispatch by view id.
        DataPicker.trackClick(v);
        int viewId = v.getId();
        if (viewId == R.id.rly_family_name) {
            familyNameInput.setFocusable(true);
            familyNameInput.setFocusableInTouchMode(true);
            familyNameInput.requestFocus();
            familyNameInput.findFocus();
            // Making the field focusable and requesting focus before showSoftInput gives the
            // keyboard a focused target.
            inputMethodManager.showSoftInput(familyNameInput, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (viewId == R.id.rly_given_name) {
            givenNameInput.setFocusable(true);
            givenNameInput.setFocusableInTouchMode(true);
            givenNameInput.requestFocus();
            givenNameInput.findFocus();
            inputMethodManager.showSoftInput(givenNameInput, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (viewId == R.id.rly_birthday) {
            StatisticsHelper.trackEvent(getActivity(), "100_jieming_shijian", "100_\u89e3\u540d\u9875\u70b9\u51fb\u65f6\u95f4\u63a7\u4ef6");
            birthdayPicker.show();
        } else if (viewId == R.id.rly_gender) {
            // Flips between 0 and 1 and updates the label to match. Any other stored value is left
            // unchanged by a tap.
            if (gender == 1) {
                gender = 0;
                genderView.setText(R.string.name_male);

            } else if (gender == 0) {
                gender = 1;
                genderView.setText(R.string.name_female);
            }
        }
    }

    /**
     * Any gender value other than 1 is labelled male, while gender itself keeps the stored value.
     */
    private void restoreUserInfo(UserInfo userInfo) {
        familyNameInput.setText(UserInfoPreferences.getInstance(getContext()).getJiemingFamilyName());
        familyNameInput.setSelection(familyNameInput.getText().length());
        givenNameInput.setText(UserInfoPreferences.getInstance(getContext()).getJiemingGivenName());
        givenNameInput.setSelection(givenNameInput.getText().length());
        gender = UserInfoPreferences.getInstance(getContext()).getJiemingSex();
        if (gender == 1) {
            genderView.setText(R.string.name_female);
        } else {
            genderView.setText(R.string.name_male);
        }

        // Passes the current userInfo birthday type and time to the preference getters, then
        // submits the dialog so it applies that birthday.
        birthdayPicker.setBirthday(UserInfoPreferences.getInstance(getContext()).getJiemingBirthdayType(userInfo.birthDay.dateType)
                , UserInfoPreferences.getInstance(getContext()).getJiemingBirthdayTime(userInfo.birthDay.dateTime));
        birthdayPicker.submit();
    }

    private void submitUserInfo(UserInfo userInfo) {


        // Persists the submitted values first, so the next restoreUserInfo prefills them.
        UserInfoPreferences.getInstance(getActivity()).saveJiemingInfo(userInfo);

        // String.valueOf(char[]) turns the arrays back into their text, so the event carries the
        // names themselves.
        DataTracker.getInstance().createEventBuilder("ParseName")
            .withParam("submit_familyname", String.valueOf(userInfo.name.familyName))
            .withParam("submit_givenname", String.valueOf(userInfo.name.givenName))
            .withParam("submit_gender", userInfo.getSexText(getContext()))
            .withParam("submit_birthday", String.valueOf(userInfo.birthDay.dateTime))
            .build()
            .send();

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        Intent intent = new Intent(getActivity(), JiemingDetailActivity.class);
        // Marks the launch as coming from this module with value 0, unlike the collection screen's
        // launch.
        intent.putExtra("formWhichModule", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Receives the birthday dialog's choice and writes it into the shared userInfo and the
     * birthday label.
     */
    class BirthdayPickedListener implements BirthdayPickerDialog.OnBirthdaySelectListener {
        @Override
        public void onBirthdaySelected(LunarDatePicker lunarDatePicker, int dateType, Calendar calendar, String text) {

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Rebuilds the time from its fields with seconds and milliseconds zeroed. For example,
            // 13:45:27.500 is stored as 13:45:00.000, so dateTime is always a whole minute.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(year, month, day, hour, minute, 0);
            calendar1.set(Calendar.MILLISECOND, 0);

            long realDatetime = calendar1.getTimeInMillis();
            userInfo.birthDay.dateTime = realDatetime;// 就是需要传递回来的标准时间
            birthdayView.setText(text);
            userInfo.birthDay.dateType = dateType;
        }
    }

    @Override
    public void refresh() {
        // Only logs the tab analytics event; no form data is reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_tab_1", "100_\u89e3\u540d");
    }
}

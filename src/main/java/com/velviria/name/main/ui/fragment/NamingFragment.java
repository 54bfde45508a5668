/*
 * Runs the naming form, which collects a family name, a gender, a single or double given name and
 * a birthday, then opens the name result screen. The form values are mirrored into a shared
 * UserInfo and into preference storage. onCreate seeds userInfo with the current time.
 * onViewCreated finds the views, attaches listeners and builds the birthday picker, and
 * initBirthdayPicker ends by calling fillForm, which reloads the last saved form from
 * UserInfoPreferences. Every edit writes back, either through syncFormToUserInfo and saveUserInfo
 * or through the family-name text listener. On submit, submitName reuses a stored record id
 * matched by a birthday-derived key, or first creates a record through NamingRecordSync, before
 * opening AiNameActivity.
 */
package com.velviria.name.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.PayManager;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.model.RecordModel;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.util.ClickFilter;
import com.velviria.name.core.util.EditTextHelper;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.pay.NamingRecordSync;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.repository.local.UserInfoPreferences;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.dialog.BirthdayPickerDialog;
import com.velviria.name.core.ui.dialog.LoadingDialog;
import com.velviria.name.main.ui.activity.AiNameActivity;

import java.util.Calendar;
import java.util.regex.Pattern;

import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.widget.LunarDatePicker;
import oms.mmc.util.StringUtil;

/**
 * 起名
 */
public class NamingFragment extends BaseTitledFragment
        implements View.OnClickListener, Refreshable {
    /**
     * Family name entry; its text is persisted on every change and restored by fillForm.
     */
    private EditText familyNameInput;
    private TextView genderText;
    private TextView nameCountText;
    private TextView birthdayText;
    private LinearLayout familyNameLayout;
    private LinearLayout genderLayout;
    private LinearLayout nameCountLayout;
    private LinearLayout birthdayLayout;
    private TextView startButton;
    private BirthdayPickerDialog birthdayPicker;
    /**
     * Form model shared by every step; onCreate creates it only when it is still null, so a value
     * assigned to this public field before onCreate is kept.
     */
    public UserInfo userInfo;
    /**
     * Selected gender: fillForm shows female for 1 and male for any other value, onClick toggles
     * only between 0 and 1, and syncFormToUserInfo maps 0 to sex 0 and anything else to 1.
     */
    private int gender = 0;
    // 1 = 单名, 0 = 双名
    private int nameType = 1;
    /**
     * Shown only while submitName is creating a new record; it is dismissed in the save callback.
     */
    private LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;

    /**
     * Arguments are an empty bundle; all form state comes later from onCreate and from
     * preferences.
     */
    public static NamingFragment newInstance() {
        NamingFragment namingFragment = new NamingFragment();

        Bundle bundle = new Bundle();
        namingFragment.setArguments(bundle);

        return namingFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab event is logged only if the fragment is already visible when the hint arrives; a
        // hint received before that logs nothing.
        if (isVisible()) {
            AnalyticsHelper.logEvent(getActivity(), "V100_qimingtab", "V100_起名Tab");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default birthday is the moment of creation; fillForm later passes this value as the
        // fallback when it reads the stored birthday.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.birthDay.dateTime = System.currentTimeMillis();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBarsVisible(false);

        // Order matters: the input manager must exist before onClick uses it, views must be found
        // before listeners attach, and initBirthdayPicker must follow initViews because its
        // fillForm call writes into those views.
        initInputMethod();
        initViews(view);
        initListeners();
        initBirthdayPicker();

        showGuide();
    }

    private void initBirthdayPicker() {
        birthdayPicker = new BirthdayPickerDialog(getActivity(),
                new BirthdayPickerDialog.OnBirthdaySelectListener() {
                    @Override
                    public void onBirthdaySelected(LunarDatePicker datePicker, int dateType, Calendar calendar, String birthday) {
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        Calendar calendarFixed = Calendar.getInstance();
                        calendarFixed.set(year, month, day, hour, minute, 0);
                        calendarFixed.set(Calendar.MILLISECOND, 0);

                        // Years before 1910 are rejected with a toast and nothing is stored; 1910
                        // itself is accepted.
                        if (year < 1910) {
                            Toast.makeText(getActivity(), "您选择的年份太久远了...\n请重新选择...", Toast.LENGTH_SHORT).show();
                        } else {
                            long l = calendarFixed.getTimeInMillis();

                            userInfo.birthDay.dateTime = l;

                            birthdayText.setText(birthday);
                            userInfo.birthDay.dateType = dateType;
                            // Syncing first means the new birthday is saved together with the
                            // current family name, gender and name length.
                            syncFormToUserInfo();
                            saveUserInfo();
                        }
                    }
                },
                0,
                Calendar.getInstance()
        );

        // Immediately replaces the picker's initial values (0 and today) with the stored birthday
        // and fills the rest of the form.
        fillForm(userInfo);
    }

    private void initListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the fast-click filter, so clicks the filter rejects
                // are still tracked but return without validation or submission.
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) {
                    return;
                }

                AnalyticsHelper.logEvent(getActivity(), "V100_lijiqiming", "V100_立即起名");
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_qiming_qimingbutton", "100_起名页立即起名按钮");
                final Pattern NON_CHINESE = Pattern.compile("[^\\u4e00-\\u9fa5]");
                String familyName = familyNameInput.getText().toString().trim();
                // Checks run in this order: empty, then longer than two characters, then any
                // non-Chinese character, and the last two share one message; "Smith" fails on
                // length, "A" fails the pattern, and a two-character Chinese surname passes.
                if (StringUtil.isEmpty(familyName)) {
                    ToastUtil.show(getActivity(), R.string.name_must_family_name);
                } else if (familyName.length() > 2) {
                    ToastUtil.show(getActivity(),R.string.name_qiming_tips_xingshi);
                } else {
                    if (NON_CHINESE.matcher(familyName).find()) {
                        ToastUtil.show(getActivity(),R.string.name_qiming_tips_xingshi);
                    } else {
                        // Copies the current input into userInfo right before submitting, so
                        // submitName sees exactly what is on screen.
                        syncFormToUserInfo();
                        submitName(userInfo);
                    }
                }
            }
        });
        familyNameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nameCountLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        familyNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_xingshi", "100_起名页点击输入姓氏");
                // Returning false lets the EditText still handle the touch; the listener only
                // records a statistics event.
                return false;
            }
        });
        new EditTextHelper(familyNameInput, new EditTextHelper.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                // Saves the family name on each text change, so fillForm can restore partial input
                // even when the form was never submitted.
                UserInfoPreferences.getInstance(getActivity())
                        .saveQimingFamilyName(String.valueOf(s));
            }
        });
    }

    private void initViews(View view) {
        genderText = view.findViewById(com.velviria.name.main.R.id.tv_gender);
        nameCountText = view.findViewById(com.velviria.name.main.R.id.tv_name_count);
        birthdayText = view.findViewById(com.velviria.name.main.R.id.tv_birthday);

        familyNameInput = view.findViewById(com.velviria.name.main.R.id.edt_family_name);

        familyNameLayout = view.findViewById(com.velviria.name.main.R.id.ll_family_name);
        genderLayout = view.findViewById(com.velviria.name.main.R.id.ll_gender);
        nameCountLayout = view.findViewById(com.velviria.name.main.R.id.ll_name_count);
        birthdayLayout = view.findViewById(com.velviria.name.main.R.id.ll_birthday);

        startButton = view.findViewById(com.velviria.name.main.R.id.tv_start);
    }

    @Override
    public void onResume() {
        super.onResume();

        // fillForm needs the picker and the views, so it runs only once initBirthdayPicker has set
        // the picker; it reloads the form from preferences on every resume.
        if (birthdayPicker != null && userInfo != null) {
            fillForm(userInfo);
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.velviria.name.main.R.layout.name_fragment_new_qiming, container, false);
    }

    private void syncFormToUserInfo() {
        // The trimmed family name goes into both name fields.
        String nameStr = familyNameInput.getText().toString().trim();
        userInfo.name.englishName = nameStr;
        userInfo.name.familyName = nameStr.toCharArray();

        // Given-name arrays are sized from nameType: 1 gives one slot and any other value gives
        // two. They are new and empty, so any earlier given-name limit is replaced each time.
        if (nameType == 1) {
            userInfo.name.givenName = new char[1];
            userInfo.name.givenLimit = new char[1][];
            userInfo.setSingleName(true);
        } else {
            userInfo.name.givenName = new char[2];
            userInfo.name.givenLimit = new char[2][];
            userInfo.setSingleName(false);
        }
        if(gender == 0){
            userInfo.sex=0;
        }else{
            userInfo.sex = 1;
        }
        userInfo.nameType = 1;
    }


    /**
     * 初始化软键盘管理器
     */
    private void initInputMethod() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 读取上次起名的内容并填入表单
     */
    public void fillForm(UserInfo info) {
        // Widgets and the gender and name-length fields come from preferences, not from info; info
        // only supplies the sample flag, the fingerprint, the given-name limits and the fallback
        // birthday type and time.
        familyNameInput.setText(UserInfoPreferences.getInstance(getContext()).getQimingFamilyName());
        // Puts the cursor after the restored text.
        familyNameInput.setSelection(familyNameInput.getText().length());
        gender = UserInfoPreferences.getInstance(getContext()).getQimingSex();
        nameType = UserInfoPreferences.getInstance(getContext()).getQimingGivenLength();
        if (gender == 1) {
            genderText.setText(R.string.name_female);
        } else {
            genderText.setText(R.string.name_male);
        }

        if (nameType == 1) {
            nameCountText.setText(R.string.name_single_name);
        } else {
            nameCountText.setText(R.string.name_double_name);
        }

        // When called with userInfo itself, as onResume and initBirthdayPicker do, these copies
        // leave the values unchanged.
        userInfo.setSample(info.isSample());
        userInfo.setFingerPrint(info.getFingerPrint());
        userInfo.name.givenLimit = info.name.givenLimit;
        if (gender == 0) {
            userInfo.sex = 0;
        } else {
            userInfo.sex = 1;
        }
        userInfo.birthDay.dateType = UserInfoPreferences.getInstance(getContext()).getQimingBirthdayType(info.birthDay.dateType);
        Calendar birthday = UserInfoPreferences.getInstance(getContext()).getQimingBirthdayTime(info.birthDay.dateTime);
        userInfo.birthDay.dateTime = birthday.getTimeInMillis();
        // The picker is set to the same stored birthday so its title matches userInfo, and the
        // result is then persisted by saveUserInfo.
        birthdayPicker.setBirthday(userInfo.birthDay.dateType, birthday);
        birthdayPicker.refreshTitle();
        saveUserInfo();
    }

    public void submitName(UserInfo info) {
        // Saves first, so the submitted form stays persisted even if creating the record fails.
        saveUserInfo();
        // 提交起名表单
        DataTracker.getInstance().createEventBuilder("ComeUpName")
                .withParam("submit_familyname", String.valueOf(info.name.familyName))
                .withParam("submit_gender", info.getSexText(getContext()))
                .withParam("submit_birthday", info.birthDay.dateTime + "")
                .withParam("submit_name_length", nameType == 1 ? "单名" : "双名")
                .build().send();

        // Only an exact match of the birthday time with this constant marks the submission as a
        // sample; any other time clears the flag.
        if (info.birthDay.dateTime == 154800000L) {
            info.setSample(true);
        } else {
            info.setSample(false);
        }

        // The birthday formatted by PayManager is the key used to find an existing contact record
        // with orders.
        String fingerPrint = PayManager.formatDate(info.birthDay.dateTime);
        String recordId = ContactRepository.findContactIdWithOrders(getActivity(), fingerPrint);
        // A new record is created when no id is found, or when the id is empty and info is not a
        // sample. A sample with an empty id, or any non-empty id, goes straight to the result
        // screen with that id.
        if (recordId == null || (TextUtils.isEmpty(recordId) && !info.isSample())) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.name_tips_loading));
            // Not cancelable, so the user stays on this screen until the save callback runs.
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            final RecordModel record = NamingRecordSync.getInstance().toRecordModel(info);
            NamingRecordSync.getInstance().saveRecord(getActivity(), getPageName(), record, new ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    loadingDialog.dismiss();
                    // An empty result is shown as a network error and the result screen is not
                    // opened. A non-empty result becomes the record id, which is stored locally
                    // and attached to info.
                    if (!TextUtils.isEmpty(s)) {
                        record.setId(s);
                        ContactRepository.recordRecord(getActivity(), record, false);
                        info.setRecordId(s);
                        openNameResult(info);
                    } else {
                        ToastUtil.show(getActivity(), getString(R.string.pay_net_error));
                    }
                }
            });
        } else {
            info.setRecordId(recordId);
            openNameResult(info);
        }
    }

    private void openNameResult(UserInfo info) {
        // Marks the record as the default person before launching AiNameActivity with the form
        // data.
        ContactRepository.saveDefaultPerson(getActivity(), info.getRecordId());
        AiNameActivity.start(getContext(), info);
    }

    private void saveUserInfo() {
        // Reapplies the single-name flag from nameType before persisting, because fillForm and the
        // birthday listener may reach this without a fresh sync.
        if (nameType == 1) {
            userInfo.setSingleName(true);
        } else {
            userInfo.setSingleName(false);
        }
        UserInfoPreferences.getInstance(getActivity()).saveQimingInfo(userInfo);
    }

    /**
     * 第一次显示引导
     */
    private void showGuide() {
        // The guide shows once per fragment class name. The flag is written only after the second
        // step is removed, so leaving during the first step shows the guide again next time.
        if (GuideHelper.getBoolean2(getActivity(), this.getClass().getName())) {
            return;
        }
        // The first step highlights the form module; removing it reuses the same HighLightView to
        // highlight the start button.
        HighLightView highLight = new HighLightView(getActivity());
        highLight.setTargetView(findView(com.velviria.name.main.R.id.lly_module_qiming))
                .setAutoRemove(true)
                .setTipView(LayoutInflater.from(getContext())
                        .inflate(com.velviria.name.main.R.layout.name_ai_guide_1, (ViewGroup) findView(com.velviria.name.main.R.id.lly_module_qiming), false))
                .setLocationType(HighLightView.LOCATIONTYPE.TOP)
                .setMaskType(HighLightView.MASK_TYPE.RECT)
                .setTipOffset(0)
                .setMaskMargin(10)
                .setHighLightListener(new HighLightListener() {
                    @Override
                    public void onRemove(HighLightView view) {
                        highLight.setTargetView(findView(com.velviria.name.main.R.id.tv_start))
                                .setAutoRemove(true)
                                .setTipView(LayoutInflater.from(getContext())
                                        .inflate(com.velviria.name.main.R.layout.name_ai_guide_2, (ViewGroup) findView(com.velviria.name.main.R.id.lly_module_qiming), false))
                                .setLocationType(HighLightView.LOCATIONTYPE.TOP)
                                .setMaskType(HighLightView.MASK_TYPE.ROUNDRECT)
                                .setTipOffset(0)
                                .setMaskMargin(10)
                                .setHighLightListener(new HighLightListener() {
                                    @Override
                                    public void onRemove(HighLightView view) {
                                        GuideHelper.putBoolean2(getActivity(), NamingFragment.this.getClass().getName(), true);
                                    }

                                    @Override
                                    public void onShow(HighLightView view) {

                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onShow(HighLightView view) {

                    }
                })
                .show();
    }

    @Override
    public void refresh() {
        // Reached through Refreshable; it only records a tab statistics event and does not reload
        // the form.
        StatisticsHelper.trackEvent(getActivity(), "100_tab_2", "100_起名");
    }

    @Override
    public void onClick(View clickView) {
        DataPicker.trackClick(clickView);
        int id = clickView.getId();
        // The name-length and gender rows toggle between 0 and 1, update their label, then sync
        // and save. A stored value other than 0 or 1 is left as it is but is still synced, where
        // it counts as double name or as sex 1.
        if (id == com.velviria.name.main.R.id.ll_name_count) {
            if (nameType == 1) {
                nameType = 0;
                nameCountText.setText(R.string.name_double_name);
            } else if (nameType == 0) {
                nameType = 1;
                nameCountText.setText(R.string.name_single_name);
            }
            syncFormToUserInfo();
            saveUserInfo();
        } else if (id == com.velviria.name.main.R.id.ll_family_name) {
            // The input is made focusable and given focus before the soft keyboard is requested;
            // flag 2 equals InputMethodManager.SHOW_FORCED.
            familyNameInput.setFocusable(true);
            familyNameInput.setFocusableInTouchMode(true);
            familyNameInput.requestFocus();
            familyNameInput.findFocus();
            inputMethodManager.showSoftInput(familyNameInput, 2);
        } else if (id == com.velviria.name.main.R.id.ll_birthday) {
            StatisticsHelper.trackEvent(getActivity(), "100_qiming_shijian", "100_起名页点击时间控件");
            // The choice is handled by the listener built in initBirthdayPicker.
            birthdayPicker.show();
        } else if (id == com.velviria.name.main.R.id.ll_gender) {
            if (gender == 1) {
                gender = 0;
                genderText.setText(R.string.name_male);
            } else if (gender == 0) {
                gender = 1;
                genderText.setText(R.string.name_female);
            }
            syncFormToUserInfo();
            saveUserInfo();
        }
    }
}

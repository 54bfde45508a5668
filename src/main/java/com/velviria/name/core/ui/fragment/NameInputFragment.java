/*
 * Collects the inputs for generating a given name: a surname of one or two Chinese characters, a
 * gender, a single- or double-character given name, and a birth date and time. It copies them into
 * a shared UserInfo and persists them to preferences, so the screen reopens with the last values.
 * On submit, it reuses the record ID stored for the birth-time fingerprint if one exists.
 * Otherwise it creates a naming record asynchronously, unless the input is the fixed sample, and
 * then opens the result page. restoreSavedInfo and the click handlers rely on the views and the
 * birthday picker that onViewCreated builds.
 */
package com.velviria.name.core.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.model.RecordModel;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.util.EditTextHelper;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.pay.NamingRecordSync;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.repository.local.UserInfoPreferences;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.dialog.BirthdayPickerDialog;
import com.velviria.name.core.ui.dialog.LoadingDialog;
import com.talvavan.pay.PayManager;
import com.talvavan.pay.ResultCallback;

import java.util.Calendar;
import java.util.regex.Pattern;

import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.util.DeviceUtil;
import oms.mmc.widget.LunarDatePicker;
import zhy.com.highlight.HighLight;

public class NameInputFragment extends BaseTitledFragment implements View.OnClickListener, Refreshable {
    private TextView genderText;
    private TextView nameCountText;
    private TextView birthdayText;
    public EditText familyNameEdit;
    private Button okButton;
    private RelativeLayout genderLayout;
    private RelativeLayout nameCountLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout familyNameLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Gender code: 0 is male and 1 is female. Any value other than 1 is shown and stored as male.
     */
    private int gender = 0;
    /**
     * Given-name length code: 1 means a single character and 0 means two characters. Any value
     * other than 1 is treated as two characters.
     */
    private int nameCount = 1;
    /**
     * Shared with the result page, which receives it whole when a name is submitted. It is created
     * in onCreate only if nothing assigned it earlier.
     */
    public UserInfo userInfo;
    //提交订单时的loading弹框
    LoadingDialog loadingDialog;
    //选择时间的dialog
    private BirthdayPickerDialog birthdayPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (userInfo == null) {
            userInfo = new UserInfo();
            // A fresh UserInfo starts with the current time as its birth time; restoreSavedInfo
            // later replaces this from preferences.
            userInfo.birthDay.dateTime = System.currentTimeMillis();

        }

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBarsVisible(false);
        initInputMethod();
        genderText = view.findViewById(R.id.tv_gender);
        nameCountText = view.findViewById(R.id.tv_name_count);
        birthdayText = view.findViewById(R.id.tv_birthday);
        familyNameEdit = view.findViewById(R.id.edt_family_name);
        familyNameLayout = view.findViewById(R.id.rly_family_name);
        genderLayout = view.findViewById(R.id.rly_gender);
        nameCountLayout = view.findViewById(R.id.rly_name_count);
        birthdayLayout = view.findViewById(R.id.rly_birthday);
        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Validation runs in this order: empty surname, more than two characters, then any
                // non-ideograph character. Each failure shows a toast and stops the submit.
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_qiming_qimingbutton", "100_起名页立即起名按钮");
                //检查并过滤输入数据
                Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5]");

                String temp = familyNameEdit.getText().toString().trim();
                if (DeviceUtil.isEmpty(temp)) {
                    ToastUtil.show(getActivity(), R.string.name_must_family_name);
                    return;
                } else if (temp.length() > 2) {
                    ToastUtil.show(getActivity(), R.string.name_qiming_tips_xingshi);
                    return;
                } else if (pattern.matcher(temp).find()) {
                    ToastUtil.show(getActivity(), R.string.name_qiming_tips_xingshi);
                    return;
                }
                //提交姓名相关选项卡。
                initBars();
                submitNameInfo(userInfo);
            }

        });
        //构造生日选择器
        birthdayPicker = new BirthdayPickerDialog(getActivity(), new BirthdayPickerDialog.OnBirthdaySelectListener() {
            @Override
            public void onBirthdaySelected(LunarDatePicker datePicker, int dateType, Calendar calendar, String type) {
                // Rebuilds the chosen moment with seconds and milliseconds set to zero, so the
                // same minute always gives the same millisecond value. This matters because the
                // fingerprint and the sample check compare that value.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                Calendar temp = Calendar.getInstance();
                temp.set(year, month, day, hour, minute, 0);
                temp.set(Calendar.MILLISECOND, 0);
                // Years before 1910 are rejected with a toast. The stored birthday, its label and
                // the preferences all stay unchanged.
                if (year < 1910) {
                    Toast.makeText(getActivity(), "您选择的年份太久远了...\n请重新选择...", Toast.LENGTH_SHORT).show();
                } else {
                    long time = temp.getTimeInMillis();

                    userInfo.birthDay.dateTime = time;
                    birthdayText.setText(type);
                    userInfo.birthDay.dateType = dateType;
                    // Updates userInfo from the current controls and then persists it together
                    // with the new birth time and date type.
                    initBars();
                    saveUserInfo();
                }
            }
        }, 0, Calendar.getInstance());

        // Runs only after birthdayPicker and every view field are assigned, because
        // restoreSavedInfo uses all of them.
        restoreSavedInfo(userInfo);
        showGuide();
        familyNameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nameCountLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        view.findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                Intent intent = new Intent();
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.qimingOrderActivity);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                Intent intent = new Intent();
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.qimingCollectionActivity);
                startActivity(intent);
            }
        });

        // Returns false so the touch still reaches the EditText and focus and typing work
        // normally. The listener only logs the tap.
        familyNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_xingshi", "100_起名页点击输入姓氏");
                return false;
            }
        });

        new EditTextHelper(familyNameEdit, new EditTextHelper.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                // Persists the surname on every text change, so the text reappears the next time
                // restoreSavedInfo reads it.
                UserInfoPreferences.getInstance(getActivity()).saveQimingFamilyName(String.valueOf(s));
            }
        });
    }

    /**
     * Called by showGuide's remove callback when the highlight guide closes; it does nothing here.
     */
    public void onGuideDismissed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks stop restoreSavedInfo from running before onViewCreated has built the
        // picker. Passing userInfo to itself keeps its sample flag, fingerprint and given-name
        // limits, and reloads the rest from preferences.
        if (birthdayPicker != null && userInfo != null) {
            restoreSavedInfo(userInfo);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_qiming_imput, container, false);
    }

    /*初始化UserInfo中的姓名信息*/
    private void initBars() {
        // Writes the trimmed surname into both the englishName field and the familyName character
        // array.
        String temp = familyNameEdit.getText().toString().trim();
        userInfo.name.englishName = temp;
        //锁定默认姓名，就是你输入的姓。
        userInfo.name.familyName = temp.toCharArray();
        // Given-name arrays are sized by nameCount: one slot for code 1 and two slots otherwise.
        // givenLimit is replaced with fresh, unfilled slots, which drops any limits copied in by
        // restoreSavedInfo.
        if (nameCount == 1) {
            userInfo.name.givenName = new char[1];
            userInfo.name.givenLimit = new char[1][];
            userInfo.setSingleName(true);
        } else {
            userInfo.name.givenName = new char[2];
            userInfo.name.givenLimit = new char[2][];
            userInfo.setSingleName(false);
        }
        //性别
        if (gender == 0) {
            userInfo.sex = 0;
        } else {
            userInfo.sex = 1;
        }
        //起名类型
        userInfo.nameType = 1;
    }

    private void initInputMethod() {
        // Kept so that tapping the surname row can force the soft keyboard open.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * 恢复界面上次退出前的信息。
     */
    public void restoreSavedInfo(UserInfo info) {
        //姓氏
        familyNameEdit.setText(UserInfoPreferences.getInstance(getContext()).getQimingFamilyName());
        // Puts the cursor after the restored text instead of at the start.
        familyNameEdit.setSelection(familyNameEdit.getText().length());
        //上次选择的性别
        gender = UserInfoPreferences.getInstance(getContext()).getQimingSex();
        //名字长度
        nameCount = UserInfoPreferences.getInstance(getContext()).getQimingGivenLength();
        if (gender == 1) {
            genderText.setText(R.string.name_female);
        } else {
            genderText.setText(R.string.name_male);
        }
        if (nameCount == 1) {
            nameCountText.setText(R.string.name_single_name);
        } else {
            nameCountText.setText(R.string.name_double_name);
        }
        //是否是点击了入站题目进入起名页（这时birthDay.dateTime为固定值）
        userInfo.setSample(info.isSample());
        //指纹
        userInfo.setFingerPrint(info.getFingerPrint());
        //名字每个字的范围
        userInfo.name.givenLimit = info.name.givenLimit;
        if (gender == 0) {
            userInfo.sex = 0;
        } else {
            userInfo.sex = 1;
        }
        // The argument's current date type and time are passed along with each preferences read.
        // The resulting Calendar both sets userInfo's birth time and repositions the picker, so
        // the two stay in step.
        userInfo.birthDay.dateType = UserInfoPreferences.getInstance(getContext())
                .getQimingBirthdayType(info.birthDay.dateType);
        Calendar birthday = UserInfoPreferences.getInstance(getContext()).getQimingBirthdayTime(info.birthDay.dateTime);
        userInfo.birthDay.dateTime = birthday.getTimeInMillis();
        birthdayPicker.setBirthday(userInfo.birthDay.dateType, birthday);
        birthdayPicker.refreshTitle();
        // Writes the restored state back, including the singleName flag derived from nameCount.
        saveUserInfo();

    }

    /**
     * 点击立即起名按钮后的点击处理。
     */
    public void submitNameInfo(final UserInfo info) {

        //保存用户填的信息
        saveUserInfo();

        //统计用户提交的姓名相关信息
        DataTracker.getInstance().createEventBuilder("ComeUpName")
                .withParam("submit_familyname", String.valueOf(info.name.familyName))
                .withParam("submit_gender", info.getSexText(getContext()))
                .withParam("submit_birthday", String.valueOf(info.birthDay.dateTime))
                .withParam("submit_name_length", (nameCount == 1 ? "单名" : "双名"))
                .build().send();
        //固定的出生时间表示示例
        if (info.birthDay.dateTime == 154800000L) {
            info.setSample(true);
        } else {
            info.setSample(false);
        }

        //查询数据库中是否存在这个指纹，创建新的起名记录或者不创建
        String fingerPrint = PayManager.formatDate(info.birthDay.dateTime);

        // 从联系人中获取，指纹码对应的 recordId
        String recordId = ContactRepository.findContactIdWithOrders(getActivity(), fingerPrint);

        // 如果从联系人中获取的 recordId 为空并且当前的用户信息不是示例，则创建新的付费记录
        if (TextUtils.isEmpty(recordId) && !info.isSample()) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.name_tips_loading));
            // Not cancelable, so the user cannot submit again while saveRecord is still running.
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            final RecordModel record = NamingRecordSync.getInstance()
                    .toRecordModel(info);
            NamingRecordSync.getInstance().saveRecord(getActivity(),
                    getPageName(), record, new ResultCallback<String>() {
                        @Override
                        public void onResult(String recordIdTmp) {
                            // The dialog is dismissed before the result is checked, so it closes
                            // on both success and failure.
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(recordIdTmp)) {
                                // On success the ID is set on the record, which is then stored
                                // with the contacts and attached to info before the result page
                                // opens. An empty ID shows a network error and keeps the user on
                                // this page.
                                record.setId(recordIdTmp);
                                ContactRepository.recordRecord(getActivity(), record, false);
                                info.setRecordId(recordIdTmp);
                                openResultPage(info);
                            } else {
                                ToastUtil.show(getActivity(), getString(R.string.pay_net_error));
                            }
                        }
                    });
        } else {
            info.setRecordId(recordId);
            openResultPage(info);
        }

    }


    private void openResultPage(UserInfo info) {
        // The record ID is saved as the default person before navigation, so the ID reaches
        // storage even when it is empty.
        ContactRepository.saveDefaultPerson(getActivity(), info.getRecordId());
        Bundle bundle = new Bundle();
        // The whole UserInfo travels in the Intent under the key "user_info", so everything on it
        // must be Serializable.
        bundle.putSerializable("user_info", info);
        Intent intent = new Intent();
        intent.setClassName(getActivity(),
                ActivityRoutes.ActivityNames.qimingDetailActivity);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 将用户选择的信息保存到shardPreference中，以便下次进入时显示上次填写过的信息。
     */
    private void saveUserInfo() {
        // Sets singleName again here because restoreSavedInfo reaches this method without calling
        // initBars.
        if (nameCount == 1) {
            userInfo.setSingleName(true);
        } else {
            userInfo.setSingleName(false);
        }
        UserInfoPreferences.getInstance(getActivity()).saveQimingInfo(userInfo);
    }

    /**
     * 检查是否曾显示过起名页的新功能引导，未显示过则显示
     */

    private void showGuide() {
        // The shown flag is keyed by this class's name, so the guide appears until it has been
        // dismissed once.
        if (GuideHelper.getBoolean2(getActivity(), getClass().getName())) {
            return;
        }
        HighLight highlight = new HighLight(getActivity());
        // The highlight is added and shown only in the layout callback, after the overlay has been
        // laid out. Auto-remove and intercept make a tap on the overlay close it without reaching
        // the views underneath.
        highlight.autoRemove(true).intercept(true)
                .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        highlight.addHighLight(R.id.lly_module_qiming,
                                R.layout.name_layout_guide,
                                new zhy.com.highlight.position.OnBottomPosCallback(), new zhy.com.highlight.shape.RectLightShape());
                        highlight.show();
                    }
                }).setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback() {
            @Override
            public void onRemove() {
                onGuideDismissed();
                // The flag is saved only on removal, so if the guide is never closed it shows
                // again next time.
                GuideHelper.putBoolean2(getActivity(), getClass().getName(), true);
            }
        });
    }

    @Override
    public void refresh() {
        // Only logs a tab-view event; it reloads nothing.
        StatisticsHelper.trackEvent(getActivity(), "100_tab_2", "100_起名");
    }

    /**
     * 处理姓氏、性别、名字长度和生日各项的点击。
     */
    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        int id = v.getId();
        if (id == R.id.rly_name_count) {
            // Flips between code 1 and code 0. Any other stored value is left unchanged, yet
            // initBars and saveUserInfo still run.
            if (nameCount == 1) {
                nameCount = 0;
                nameCountText.setText(R.string.name_double_name);
            } else if (nameCount == 0) {
                nameCount = 1;
                nameCountText.setText(R.string.name_single_name);
            }
            initBars();
            saveUserInfo();
        } else if (id == R.id.rly_family_name) {
            // Focusability is turned on before requestFocus, which has no effect on a view that
            // cannot take focus. The keyboard is then forced open.
            familyNameEdit.setFocusable(true);
            familyNameEdit.setFocusableInTouchMode(true);
            familyNameEdit.requestFocus();
            familyNameEdit.findFocus();
            inputMethodManager.showSoftInput(familyNameEdit, InputMethodManager.SHOW_FORCED);
        } else if (id == R.id.rly_birthday) {
            StatisticsHelper.trackEvent(getActivity(), "100_qiming_shijian", "100_起名页点击时间控件");
            birthdayPicker.show();
        } else if (id == R.id.rly_gender) {
            // Toggles only between 0 and 1, mirroring the name-length row.
            if (gender == 1) {
                gender = 0;
                genderText.setText(R.string.name_male);
            } else if (gender == 0) {
                gender = 1;
                genderText.setText(R.string.name_female);
            }
            initBars();
            saveUserInfo();
        }
    }


}

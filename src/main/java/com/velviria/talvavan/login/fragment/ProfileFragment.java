/*
 * Shows the signed-in user's profile as rows for avatar, nickname, birthday, gender, work,
 * marriage, phone and password, and edits each field in place. onViewCreated fills the rows from
 * the session's cached user, keeps a clone of it, and fetches from the server through
 * LoginActions. Each fetch or save reports back to onUserInfo, which redraws every row from the
 * object it returns. Row taps open dialogs, the lunar date popup, the image picker or other pages,
 * and each edit changes userInfo and then calls saveUserInfo. handleBack keeps the screen open
 * while required fields are missing, and broadcasts tell the rest of the package about login and
 * profile changes.
 */
package com.velviria.talvavan.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.base.http.HttpCallback;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseLoginFragment;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.talvavan.login.flow.ProfileImagePicker;
import com.velviria.talvavan.login.flow.ProfileUtils;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.ui.LoginOutActivity;
import com.velviria.talvavan.login.view.EditNickNameView;
import com.mob.tools.gui.AsyncImageView;

import java.io.File;
import java.util.Calendar;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;
import com.velviria.name.core.util.DensityUtils;

public class ProfileFragment extends BaseLoginFragment implements View.OnClickListener, ProfileImagePicker.ImageCallback,
        LoginActions.UserInfoCallback, LunarDateTimeView.DateSetListener {
    /**
     * Navigator taken from the session in onViewCreated; onClick checks it for null before opening
     * the password or phone pages.
     */
    protected LoginNavigator loginNavigator;

    /**
     * Profile being shown and edited. onUserInfo sets it, and it stays null until the first cached
     * or fetched user arrives, so onClick ignores taps until then.
     */
    protected TalvavanUserInFo userInfo;
    /**
     * Clone of the cached user taken in onViewCreated before any edit; onDestroy compares it with
     * userInfo. It stays null if there was no cached user or cloning threw.
     */
    protected TalvavanUserInFo originalUserInfo;
    protected TextView nickNameTv;
    protected LinearLayout iconLayout;
    protected AsyncImageView iconView;
    protected View nickNameLayout;
    protected TextView nickTitleTv;
    protected View birthdayLayout;
    protected TextView birthdayTitleTv;
    protected TextView birthdayContentTv;
    protected View sexLayout;
    protected TextView sexTitleTv;
    protected TextView sexContentTv;
    protected View workLayout;
    protected TextView workTitleTv;
    protected TextView workContentTv;
    protected View marryLayout;
    protected TextView marryTitleTv;
    protected TextView marryContentTv;
    protected View phoneLayout;
    protected TextView phoneTitleTv;
    protected TextView phoneContentTv;
    protected View passwordLayout;
    protected TextView passwordTitleTv;
    protected TextView passwordContentTv;
    protected Button quitButton;

    //日期选择
    protected LunarDatePopup lunarPopup;
    /**
     * Suffix appended to the formatted birthday. initViews reads it, so initViews must run before
     * the first onUserInfo call.
     */
    protected String hourText;
    /**
     * Makes sendLoginBroadcast fire once per fragment instance, even though onUserInfo runs after
     * every fetch and every save.
     */
    private boolean broadcastSent = false;
    protected LoginActions profileUpdater;

    //图片选择器
    protected ProfileImagePicker imagePicker;

    /**
     * Read from the "ext_data" argument: true when filling in a profile (save button, required
     * markers), false when only viewing it.
     */
    protected boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker gets this fragment and this callback before any row can open it, so its
        // results and the chosen images come back here.
        imagePicker = new ProfileImagePicker(getActivity());
        imagePicker.setFragment(this);
        imagePicker.setCallback(this);
        profileUpdater = new LoginActions();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_profile_frag, container, false);
    }

    protected void setupHeader(boolean editMode) {

        // The back-arrow listener reads the editMode field when it is clicked, not this parameter.
        // In edit mode it goes through handleBack's completeness check instead of finishing
        // directly.
        if (editMode) {
            getTitleBar().setTitle(R.string.talvavan_login_login_write_profile);

        } else {
            getTitleBar().setTitle(R.string.talvavan_login_login_user_profile);
        }
        getTitleBar().getLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ProfileFragment.this.editMode) {
                    handleBack();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginNavigator = UserSession.getInstance().getNavigator();
        // A missing "ext_data" key yields false, so the screen opens in view mode.
        editMode = getArguments().getBoolean("ext_data");
        setupHeader(editMode);
        initViews(view);

        // The cached user is shown at once, so the rows are not blank while a fetch runs.
        TalvavanUserInFo cached = UserSession.getInstance().getUserInfo();
        if (cached != null) {
            try {
                originalUserInfo = cached.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            onUserInfo(cached);
        }

        // View mode always refreshes from the server; edit mode fetches only when no user was
        // cached.
        if (!editMode) {
            loadProfile();
        }
        if (editMode && cached == null) {
            loadProfile();
        }
    }

    protected void loadProfile() {
        // Passing this as the callback sends the fetched user to onUserInfo.
        profileUpdater.fetchUserInfo(getActivity(), this);
    }

    /**
     * Appends text2 to a string resource and colours only the appended part red. The span starts
     * at total length minus text2's length: a 2-character title plus a 4-character suffix colours
     * indices 2 to 6.
     */
    public SpannableStringBuilder buildHighlightText(int textId, String text2) {

        String text = getString(textId);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.append(text2);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), spanBuilder.length() - text2.length(), spanBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * 发送登录广播
     */
    protected void sendLoginBroadcast() {
        // Type 3 announces the login, and setPackage limits delivery to receivers in this app. The
        // method reads userInfo, so it runs only after onUserInfo has set it.
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", getActivity().getPackageName());
        intent.putExtra("talvavan_login_type", 3);
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("phone", userInfo.getPhone());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onUserInfo(TalvavanUserInFo user) {

        if (user != null) {
            userInfo = user;

            if (editMode) {
                if (!broadcastSent) {
                    sendLoginBroadcast();
                    broadcastSent = true;
                }
            }

            String avatar = user.getAvatar();
            // An empty avatar leaves the icon view as it is; the default user image is used both
            // as the loading and the error image.
            if (!TextUtils.isEmpty(avatar)) {
                iconView.execute(avatar, R.drawable.talvavan_login_user_img, R.drawable.talvavan_login_user_img);
            }

            if (!TextUtils.isEmpty(user.getNickName())) {
                nickNameTv.setText(user.getNickName());
            } else {
                // The red "required" marker on the title appears only in edit mode; the
                // placeholder text appears in both modes.
                if (editMode) {
                    //昵称
                    nickTitleTv.setText(buildHighlightText(R.string.talvavan_profile_avatar_text2, "(必填)"));
                }
                nickNameTv.setText("点击填写昵称");
            }

            String phone = user.getPhone();
            if (!ProfileUtils.isEmptyValue(phone)) {
                // Keeps the first three and last four characters: "12345678901" becomes
                // "123XXXX8901".
                String phone2 = phone.substring(0, 3) + "XXXX" + phone.substring(phone.length() - 4);
                phoneContentTv.setText(phone2);
            } else {
                // With no phone bound, the row shows the hint text in the profile content colour.
                int color = getResources().getColor(R.color.talvavan_login_profile_content_color);
                phoneContentTv.setTextColor(color);
                phoneContentTv.setText(R.string.talvavan_login_hint_phone_9);
            }

            long time = user.getBirthday();
            String timeText = ProfileUtils.formatTime(time, user.getTimezone());

            // A birthday of 0 means unset. Otherwise the formatted date, using the stored
            // timezone, is followed by hourText.
            if(time != 0){
                birthdayContentTv.setText(timeText + hourText);
            } else {
                if (editMode) {
                    //出生日期
                    birthdayTitleTv.setText(buildHighlightText(R.string.talvavan_profile_avatar_text3, "(必选)"));
                }
                birthdayContentTv.setText("点击选择");
            }


            int sex = user.getGender();
            // Gender 2 means unset; any other value is used directly as an index into the sex
            // array.
            if (sex != 2) {
                String[] sexArr = getResources().getStringArray(R.array.talvavan_login_sex_array);
                sexContentTv.setText(sexArr[sex]);
            } else {
                if (editMode) {
                    //性别
                    sexTitleTv.setText(buildHighlightText(R.string.talvavan_profile_avatar_text4, "(必选)"));
                }
                sexContentTv.setText("点击选择");
            }

            int work = user.getWorkStatus();
            // Work status 0 means unset. Stored values start at 1 and are shifted down, so status
            // 3 shows array entry 2.
            if (work != 0) {
                String[] workArr = getResources().getStringArray(R.array.talvavan_login_work_array);
                workContentTv.setText(workArr[work - 1]);
            } else {
                workContentTv.setText("点击选择");
            }

            int marry = user.getMarried();
            // Married value 3 means unset; any other value indexes the marry array directly.
            if (marry != 3) {
                String[] marryArr = getResources().getStringArray(R.array.talvavan_login_marry_array);
                marryContentTv.setText(marryArr[marry]);
            } else {
                marryContentTv.setText("点击选择");
            }

            int level = user.getPasswordState();
            // A password state of 0 hides the password row; this method never makes the row
            // visible again.
            if (level == 0) {
                passwordLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The detail rows reuse the same left-title and right-content ids, so each lookup is done
     * inside its own row layout, not the whole view.
     */
    protected void initViews(View view) {
        hourText = getString(R.string.oms_mmc_hour);

        view.findViewById(R.id.talvavan_profile_logout_btn).setOnClickListener(this);
        //头像
        iconLayout = (LinearLayout) view.findViewById(R.id.talvavan_profile_icon_layout);
        iconLayout.setOnClickListener(this);
        iconView = (AsyncImageView) view.findViewById(R.id.talvavan_profile_icon_iv);
        // The avatar gets rounded corners of 20dp, converted to pixels for this screen's density.
        iconView.setRound(DensityUtils.dp2px(getActivity(), 20.0F));

        //昵称
        nickNameLayout = view.findViewById(R.id.talvavan_profile_nick_name_layout);
        nickNameLayout.setOnClickListener(this);
        nickTitleTv = (TextView) view.findViewById(R.id.talvavan_profile_nick_title_tv);
        nickTitleTv.setText(R.string.talvavan_profile_avatar_text2);
        nickNameTv = (TextView) view.findViewById(R.id.talvavan_profile_nick_name_tv);

        //出生日期
        birthdayLayout = view.findViewById(R.id.talvavan_profile_birthday_layout);
        birthdayLayout.setOnClickListener(this);
        birthdayTitleTv = (TextView) birthdayLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        birthdayTitleTv.setText(R.string.talvavan_profile_avatar_text3);
        birthdayContentTv = (TextView) birthdayLayout.findViewById(R.id.talvavan_profile_right_content_tv);

        //性别
        sexLayout = view.findViewById(R.id.talvavan_profile_sex_layout);
        sexLayout.setOnClickListener(this);
        sexTitleTv = (TextView) sexLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        sexTitleTv.setText(R.string.talvavan_profile_avatar_text4);
        sexContentTv = (TextView) sexLayout.findViewById(R.id.talvavan_profile_right_content_tv);

        //工作状态
        workLayout = view.findViewById(R.id.talvavan_profile_work_layout);
        workLayout.setOnClickListener(this);
        workTitleTv = (TextView) workLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        workTitleTv.setText(R.string.talvavan_profile_avatar_text5);
        workContentTv = (TextView) workLayout.findViewById(R.id.talvavan_profile_right_content_tv);

        //婚姻状况
        marryLayout = view.findViewById(R.id.talvavan_profile_marry_layout);
        marryLayout.setOnClickListener(this);
        marryTitleTv = (TextView) marryLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        marryTitleTv.setText(R.string.talvavan_profile_avatar_text6);
        marryContentTv = (TextView) marryLayout.findViewById(R.id.talvavan_profile_right_content_tv);

        //绑定手机
        phoneLayout = view.findViewById(R.id.talvavan_profile_phone_layout);
        phoneLayout.setOnClickListener(this);
        phoneTitleTv = (TextView) phoneLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        phoneTitleTv.setText(R.string.talvavan_profile_avatar_text7);
        phoneContentTv = (TextView) phoneLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        phoneContentTv.setText(R.string.talvavan_login_hint_phone_9);

        //设置密码
        passwordLayout = view.findViewById(R.id.talvavan_profile_password_layout);
        passwordLayout.setOnClickListener(this);
        passwordTitleTv = (TextView) passwordLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        passwordTitleTv.setText(R.string.talvavan_profile_avatar_text8);
        passwordContentTv = (TextView) passwordLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        passwordContentTv.setText("");

        quitButton = (Button) view.findViewById(R.id.talvavan_profile_quit_btn);
        quitButton.setOnClickListener(this);

        // In edit mode the quit button becomes the save button and the logout row is hidden; in
        // view mode it quits and the logout row shows.
        if (editMode) {
            quitButton.setText(R.string.talvavan_login_login_save);
            view.findViewById(R.id.talvavan_profile_logout_layout).setVisibility(View.GONE);
        } else {
            quitButton.setText(R.string.talvavan_login_login_quit_text);
            view.findViewById(R.id.talvavan_profile_logout_layout).setVisibility(View.VISIBLE);
        }

        // The popup reports the chosen date to onDateSet through this fragment as its listener.
        lunarPopup = new LunarDatePopup(getActivity(), this);

    }

    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        // Every row, the quit button and the logout button do nothing until a user has been
        // loaded.
        if (userInfo == null) {
            return;
        }

        if (v == nickNameLayout) {
            showNickNameDialog();

        } else if (v == birthdayLayout) {
            lunarPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else if (v == sexLayout) {
            // The second argument (0 gender, 1 work, 2 marriage) tells showChoiceDialog which
            // field to preselect and write.
            showChoiceDialog(getResources().getStringArray(R.array.talvavan_login_sex_array), 0);

        } else if (v == workLayout) {
            showChoiceDialog(getResources().getStringArray(R.array.talvavan_login_work_array), 1);

        } else if (v == marryLayout) {
            showChoiceDialog(getResources().getStringArray(R.array.talvavan_login_marry_array), 2);

        } else if (v == passwordLayout) {
            if (loginNavigator != null) {
                loginNavigator.openProfilePage(getActivity());
            }

        } else if (v == iconLayout) {
            imagePicker.showPickDialog();

        } else if (v == quitButton) {
            // In edit mode, "save" only runs handleBack, because each field was already saved when
            // it changed. In view mode the button logs out of the session and closes the screen.
            if (editMode) {
                handleBack();
            } else {
                StatsAgent.trackEvent(getActivity(), "plug_login_exit");
                UserSession.getInstance().logout(getActivity());
                getActivity().finish();
            }
        } else if (v == phoneLayout) {
            // showPassword is true when no phone is bound. onActivityResult matches request code
            // 45678 to take the returned phone.
            boolean showPassword = ProfileUtils.isEmptyValue(userInfo.getPhone());
            if (loginNavigator != null) {
                loginNavigator.openForResult(getActivity(), showPassword, 45678);
            }
        } else if (v.getId() == R.id.talvavan_profile_logout_btn){
            // onActivityResult matches request code 10000, and a RESULT_OK finishes this screen.
            Intent intent=new Intent(getActivity(), LoginOutActivity.class);
            getActivity().startActivityForResult(intent,10000);
        }
    }


    @Override
    public void onSelected(final String path) {
        String phone = userInfo.getPhone();
        // The account counts as email when there is no phone or the phone starts with "00";
        // uploadAvatar gets the negation of that.
        boolean isEmail = userInfo == null || ProfileUtils.isEmptyValue(phone) || phone.startsWith("00");

        profileUpdater.showProgress(getActivity());
        profileUpdater.uploadAvatar(getActivity(), !isEmail, new File(path), new HttpCallback<String>() {
            @Override
            public void onResult(String url) {
                profileUpdater.dismissProgress();
                // On success the model and saved avatar take the new URL, and the icon shows the
                // decoded local file instead of downloading it again. An empty URL shows the
                // network-failure toast.
                if (!TextUtils.isEmpty(url)) {
                    userInfo.setAvatar(url);
                    LoginJsonParser.saveAvatar(getActivity(), url);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        iconView.setBitmap(bitmap);
                    }
                } else {
                    LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_hint_net_fail);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 45678) && (resultCode == Activity.RESULT_OK)) {
            // The returned phone is shown unmasked until the next onUserInfo redraws the row.
            String phone = data.getStringExtra("ext_data");
            if (!TextUtils.isEmpty(phone)) {
                userInfo.setPhone(phone);
                phoneContentTv.setText(phone);
            }
        } else if(requestCode==10000 && resultCode==Activity.RESULT_OK){
            getActivity().finish();
        } else {
            // Any other request code goes to the image picker, whose result reaches onSelected.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the picker's helper as well, since the picker asks for
        // permissions through this fragment.
        imagePicker.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void showChoiceDialog(String[] items, final int type) {
        // Turns the stored value into a preselected list index, then clamps it into the array
        // range.
        int index = 3;
        switch (type) {
            case 0:
                // Gender 2 (unset) selects 0; other values are used as they are, and anything
                // outside 0..2 becomes 2.
                index = userInfo.getGender() == 2 ? index = 0 : userInfo.getGender();
                if (index > 2 || index < 0) {
                    index = 2;
                }
                break;
            case 1:
                // Work status 0 (unset) selects 0, otherwise status minus 1, so status 3 selects
                // 2. Anything outside 0..7 becomes 0.
                index = userInfo.getWorkStatus() == 0 ? index = 0 : userInfo.getWorkStatus() - 1;
                if (index > 7 || index < 0) {
                    index = 0;
                }
                break;
            case 2:
                // Married value 3 (unset) selects 0; other values are used as they are, and
                // anything outside 0..3 becomes 3.
                index = userInfo.getMarried() == 3 ? index = 0 : userInfo.getMarried();
                if (index > 3 || index < 0) {
                    index = 3;
                }
                break;
            default:
                index = 0;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataPicker.trackDialogClick(dialog, which);
                // Writes the choice back in the stored encoding: work status is which + 1, while
                // gender and married store which directly. Each choice is saved at once.
                switch (type) {
                    case 0:
                        userInfo.setGender(which);
                        saveUserInfo();
                        StatsAgent.trackEvent(getActivity(), "plug_change_userInfo", "修改性别");
                        break;
                    case 1:
                        userInfo.setWorkStatus(which + 1);
                        saveUserInfo();
                        StatsAgent.trackEvent(getActivity(), "plug_change_userInfo", "修改工作状态");
                        break;
                    case 2:
                        userInfo.setMarried(which);
                        saveUserInfo();
                        StatsAgent.trackEvent(getActivity(), "plug_change_userInfo", "修改婚姻状态");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void onDateSet(LunarDateTimeView lunarDateTimeView, int type, int year, int month, int day, int hour, String hourText) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so a picked month 5 sets MAY (4). Minutes are set to 0, and
        // the result is stored in seconds with the device's timezone offset.
        calendar.set(year, month - 1, day, hour, 0);
        long time = calendar.getTimeInMillis() / 1000;
        userInfo.setBirthday(time);
        userInfo.setTimezone(ProfileUtils.getTimeZoneOffset());
        saveUserInfo();
    }

    /**
     * Opens a dialog with the current nickname filled in; confirming saves only a name that
     * ProfileUtils accepts.
     */
    protected void showNickNameDialog() {
        final EditNickNameView nickNameView = new EditNickNameView(getActivity());
        nickNameView.setName(userInfo.getNickName());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.talvavan_profile_nick_name_hint2);
        builder.setView(nickNameView);
        builder.setPositiveButton(R.string.oms_mmc_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataPicker.trackDialogClick(dialog, which);
                String nick = nickNameView.getName();
                // An invalid name shows the hint toast, and neither userInfo nor the server is
                // changed.
                if (ProfileUtils.isValidNickname(nick)) {
                    userInfo.setNickName(nick);
                    saveUserInfo();
                    dialog.dismiss();
                    nickNameView.hideKeyboard();
                    StatsAgent.trackEvent(getActivity(), "plug_change_userInfo", "修改昵称");
                } else {
                    LoginToast.getInstance().show(getActivity(), R.string.talvavan_profile_nick_name_hint3);
                }
            }
        });
        builder.setNegativeButton(R.string.oms_mmc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataPicker.trackDialogClick(dialog, which);
                nickNameView.hideKeyboard();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void saveUserInfo() {
        // Sends the whole userInfo to the server; the saved result comes back through onUserInfo,
        // which redraws the rows.
        profileUpdater.modifyUserInfo(getActivity(), userInfo, this);
    }

    /**
     * Closes the screen only when no user was loaded or the profile is complete; otherwise it
     * shows the fill-in tip and stays. It returns true in every branch.
     */
    protected boolean handleBack() {

        if (userInfo == null) {
            getActivity().finish();
            return true;
        } else {
            if (ProfileUtils.isProfileIncomplete(userInfo)) {
                LoginToast.getInstance().show(getActivity(), R.string.talvavan_login_change_info_tip);
                return true;
            }
        }
        if (editMode) {
            // Edit mode sends the type 4 broadcast before closing, so listeners learn the profile
            // was completed.
            sendLogoutBroadcast();
        }

        getActivity().finish();
        return true;
    }

    /**
     * Sends broadcast type 4 with the package name; this intent sets no target package.
     */
    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", getActivity().getPackageName());
        intent.putExtra("talvavan_login_type", 4);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public boolean isTitleBarEnabled() {
        // Delegates to handleBack, so calling it runs the completeness check and may finish the
        // activity.
        return handleBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //发送退出登录广播
        if (originalUserInfo != null && userInfo != null) {
            // Sends the type 4 broadcast only when both snapshots exist and equals reports that
            // the profile changed during this screen's life.
            if (!originalUserInfo.equals(userInfo)) {
                sendLogoutBroadcast();
            }
        }
    }
}

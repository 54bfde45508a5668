/*
 * Main screen: a ViewPager whose pages come from NameTabAdapter is linked to a RadioGroup through
 * tabIds, where index i names the button for page i. onCreate starts OrderMigrationService, works
 * out isNewUser from an online-config time, may reload naming records, then runs the update check,
 * share setup, online params, pager setup and login refresh in that order. An extra "cesuan" radio
 * button does not open a page; it opens a web page and then snaps back to tab 0. The activity also
 * hides the keyboard on taps outside a focused EditText and exits only on two back presses within
 * 2000 ms. track() reports the user's profile data.
 */
package com.velviria.name.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velviria.core.share.ShareHelper;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.lifecycle.Trackable;
import com.velviria.talvavan.login.flow.ProfileUtils;
import com.velviria.talvavan.login.flow.StatisticsHelper;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.bean.OnlineParamsBean;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.CommonCallbacks.GuideStore;
import com.velviria.name.core.pay.NamingRecordSync;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.repository.local.UserInfoPreferences;
import com.velviria.name.core.service.OrderMigrationService;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.dialog.TipsDialog;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.adapter.NameTabAdapter;
import com.velviria.name.main.ui.web.NameWebFragment;
import com.velviria.name.main.web.BabyNameWebHandler;
import com.velviria.push.core.stats.DeviceToken;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.permissionshelper.PermissionCallback;
import oms.mmc.permissionshelper.PermissionRequester;
import oms.mmc.util.ActivityUtil;
import oms.mmc.util.DeviceUtils;
import oms.mmc.util.Logger;
import oms.mmc.version.update.UpdateManager;
import oms.mmc.version.update.VersionUpdater;
import oms.mmc.web.WebIntentParams;

public class NameMainActivity extends BaseTitledActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, Trackable {

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private NameTabAdapter pagerAdapter;
    /**
     * Parsed from the "588_tab_cesuan" online parameter. It stays null when the parameter is
     * missing or fails to parse, and onClick checks for that.
     */
    private OnlineParamsBean onlineParams;
    /**
     * The same key goes to loadRecordsPage in onCreate and to cancelRequests in onDestroy.
     */
    private String pushKey;

    private PermissionRequester permissionRequester;
    /**
     * Goes up by one for each denial callback.
     */
    private int permissionDeniedCount;

    // 保存退出按钮的上一次点击时间
    private long lastBackPressTime;
    /**
     * The order must match the adapter's page order: onCheckedChanged maps an id to a page index
     * and onPageSelected maps an index back to an id.
     */
    private int[] tabIds = {R.id.rbtn_name_qiming, R.id.rbtn_name_collect, R.id.rbtn_name_wo};
    /**
     * Passed to NameTabAdapter, so it must be decided before initViewPager runs.
     */
    private boolean isNewUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_activity_main);
        setBarsVisible(false);
        startService(new Intent(getHostActivity(), OrderMigrationService.class));

        // Threshold is a Unix time in seconds, taken from the online parameters with a fixed
        // default; a value that is not a number throws here.
        double userDate = Double.valueOf(OnlineConfig.getInstance().getParam(getHostActivity(), "V101_CN_ISNEW", "1576252800"));
        long nowDate = System.currentTimeMillis() / 1000;

        // Users count as new only once the current time has passed the threshold. For example, a
        // threshold of 100 with now at 200 gives true, while a threshold of 300 with now at 200
        // gives false.
        if (userDate >= nowDate) {
            isNewUser = false;
        } else {
            isNewUser = true;
        }

        // When the stored request has expired, paging is reset to 1 of 1 and the records load
        // again from the first page.
        if(UserInfoPreferences.getInstance(getHostActivity()).isRequestExpired()){
            NamingRecordSync.getInstance().totalPage = 1;
            NamingRecordSync.getInstance().currentPage = 1;
            NamingRecordSync.getInstance().loadRecordsPage(getHostActivity(), pushKey, true);
        }

        GuideStore.recordOpen(this);
        ActivityUtil.init(this);
        initUpdate();
        initShare();
        loadOnlineParams();
        initViewPager();
        initLogin();

        // 请求动态权限
        permissionRequester = new PermissionRequester();
        // Permissions are requested only when isEditing finds its class.
        if (isEditing()) {
            requestPermissions();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Refreshes the login token. On failure the user is logged out and a confirm dialog is shown;
     * its confirm button opens the login page when logged out, or the navigator's data fragment
     * when still logged in.
     */
    private void initLogin() {
        UserSession.getInstance().refreshToken(this, new UserSession.LoginCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    UserSession.getInstance().logout(getApplicationContext());
                    TipsDialog dialog = new TipsDialog(getHostActivity(), new TipsDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance().getNavigator().openFragmentWithData(getHostActivity(), false);
                            } else {
                                UserSession.getInstance().getNavigator().openLoginPage(getHostActivity());
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.setTipsText("您的用户信息已失效，需要重新登录。");
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the named class can be loaded at runtime. ClassNotFoundException is
     * printed and gives false.
     */
    public boolean isEditing() {
        try {
            Class.forName("com.talvavan.library.ad.WelcomeActivity");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        // Requests write access to external storage and phone state with request code 100. The
        // callback only logs the outcome and counts denials.
        permissionRequester.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Logger.debug("所有权限都被同意");
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                permissionDeniedCount += 1;

                int deniedCount = permissionDeniedCount;
                for (int i = 0; i < deniedPermissions.length; i++) {
                    Logger.debug(deniedPermissions[i] + "-->权限被拒绝");
                }
            }
        }).setActivity(getHostActivity()).requestPermissions(getHostActivity(), 100, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result is forwarded so the requester can call the callback set in
        // requestPermissions.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The cesuan tab is made visible and clickable only when the parameter parses and isOpenUrl is
     * true. Any exception is printed, and the tab is left as the layout defines it.
     */
    private void loadOnlineParams() {
        try {
            onlineParams = GsonUtil.fromJson(OnlineConfig.getInstance().getParam(getHostActivity(), "588_tab_cesuan", null), OnlineParamsBean.class);
            RadioButton tab = findViewById(R.id.rbtn_name_cesuan);
            if (onlineParams != null && onlineParams.isOpenUrl()) {
                tab.setVisibility(View.VISIBLE);
                tab.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUpdate() {
        // 版本更新
        VersionUpdater.getInstance().checkUpdate(this, ApiClient.productId, false);

        OnlineConfig.getInstance().load(this, ApiClient.productId);
    }

    private void initShare() {
        ShareHelper shareHelper = ShareHelper.getInstance();

        // Slots 1 and 2 are each shown twice, once plainly and once with a BabyNameWebHandler.
        shareHelper.showLaunchAd(getHostActivity(), 1);
        shareHelper.showLaunchAdWithHandler(getHostActivity(), 1, new BabyNameWebHandler());

        shareHelper.showLaunchAd(getHostActivity(), 2);
        shareHelper.showLaunchAdWithHandler(getHostActivity(), 2, new BabyNameWebHandler());

    }

    private void initViewPager() {
        viewPager = findViewById(R.id.vp_name_main);
        // A limit of 5 keeps neighbouring tab fragments alive, so they are not recreated when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        tabGroup = findViewById(R.id.rg_name_main);
        pagerAdapter = new NameTabAdapter(getSupportFragmentManager(), isNewUser);
        // The tab listener and the page listener are both attached before the first
        // setCurrentItem, so even the initial selection goes through them.
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN. The event always goes on to super, so the tap still
        // reaches its target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在当前获得焦点的EditText之外
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The bounds come from window coordinates. Example: an EditText at left 20, top 100,
            // width 200, height 50 keeps the keyboard only for 20 < x < 220 and 100 < y < 150.
            // Points exactly on an edge count as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while the input method is active, and only for a focused
            // view that has a window token.
            if (im.isActive()) {
                im.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DataPicker.trackCheckedChange(group, checkedId);
        // Maps the checked id to its index in tabIds. Ids not in the array, such as the cesuan
        // button, do not move the pager.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is removed while the matching button is checked, so onCheckedChanged does
        // not set the pager again. It is reattached right after.
        tabGroup.setOnCheckedChangeListener(null);
        tabGroup.check(tabIds[position]);
        tabGroup.setOnCheckedChangeListener(this);
        //数据上传
        DataTracker.getInstance().createUserBuilder().withModule("主页").withTitle(NameTextProvider.getInstance(getHostActivity()).getHomeTabTitle(position)).build().send();

        // A tab that implements Refreshable is refreshed every time it becomes selected, not only
        // the first time.
        Fragment tab = pagerAdapter.getItem(position);
        if (tab != null && tab instanceof Refreshable) {
            ((Refreshable) tab).refresh();
        }
    }

    public void onReload() {
    }

    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        // Acts only for the cesuan tab and only when params loaded. It opens the first URL, so it
        // needs getOpenUrls to hold at least one entry.
        if (v.getId() == R.id.rbtn_name_cesuan && onlineParams != null) {
            AnalyticsHelper.logEvent(getHostActivity(), "100_tab_cesuan", "100_测算的tab");
            WebIntentParams params = BabyNameWebHandler.buildParams();
            params.setTitle(getString(R.string.name_cesuan));
            params.setUrl(onlineParams.getOpenUrls().get(0));
            WebBrowserActivity.startWebActivity(getHostActivity(), params);
            // Returns to tab 0 and checks its button with the listener detached, so the cesuan
            // button does not stay selected and the pager is not moved twice.
            viewPager.setCurrentItem(0);
            tabGroup.setOnCheckedChangeListener(null);
            tabGroup.check(tabIds[0]);
            tabGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //update
        if (requestCode == UpdateManager.REQUEST_INSTALL_PERMISSION && resultCode == RESULT_OK) {
            UpdateManager.getInstance().installApk(this);
        }
        // Web的链接处理
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment tab = pagerAdapter.getItem(i);
            if (tab != null && tab instanceof NameWebFragment) {
                tab.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: a press at t=0 shows the toast, and a second press at t=1500 exits. A second
        // press at t=2500 instead stores the new time and shows the toast again.
        if (now - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            ToastUtil.show(this, getString(R.string.name_exit_tips));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the share cache and cancels the record sync started in onCreate before the base
        // teardown.
        ShareHelper.getInstance().clearCache();

        NamingRecordSync.getInstance().cancelRequests(pushKey);
        super.onDestroy();
    }

    @Override
    public void track() {
        // A logged-in user with a non-empty id and loaded info gets a full profile report. A
        // logged-in user whose id is empty sends nothing. A user who is not logged in is reported
        // by device id with every other field empty.
        String registrationId = DeviceToken.getRegistrationId2(this);

        if (UserSession.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(UserSession.getInstance().getUserId2())) {

                TalvavanUserInFo userInfo = UserSession.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                StatisticsHelper.trackUserId(userInfo);

                String[] marryArray = getResources().getStringArray(com.velviria.talvavan.login.R.array.talvavan_login_marry_array);
                int marriage = userInfo.getMarried();
                String maryType = "";
                // Marriage codes below 3 index the string array directly; any other code leaves
                // the status empty.
                if (marriage < 3) {
                    maryType = marryArray[marriage];
                }

                String[] workArray = getResources().getStringArray(com.velviria.talvavan.login.R.array.talvavan_login_work_array);
                // Work status 0 and 1 both map to index 0, and any other n maps to n-1. Only
                // indexes 0 to 7 are used: status 5 gives workArray[4], while status 9 gives index
                // 8 and an empty string.
                int index = userInfo.getWorkStatus() == 0 ? 0 : userInfo.getWorkStatus() - 1;
                String workType = "";
                if (index <= 7 && index >= 0) {
                    workType = workArray[index];
                }

                int timezone = userInfo.getTimezone();
                long bornDateDirty = userInfo.getBirthday();
                // The birthday is formatted with the user's own timezone and an empty pattern.
                String bornDate = ProfileUtils.formatTimeWithPattern(bornDateDirty, timezone, "");

                // Gender code 2 maps to the unknown label and 1 to the male label. Any other value
                // maps to the female label.
                String sex = userInfo.getGender() == 2 ? "未知性别" : (userInfo.getGender() == 1 ? "男" : "女");

                DataTracker.getInstance().createInfoBuilder().withAppUserId(userInfo.getUserId()).withBirthday(bornDate).withAlias(userInfo.getNickName()).withPhone(userInfo.getPhone())
                        .withGender(sex).withMail(userInfo.getEmail()).withMaritalStatus(maryType).withWorkStatus(workType).withUsername(userInfo.getPhone()).withTokenUmeng(registrationId).build().send();
            }
        } else {

            DataTracker
                    .getInstance()
                    .createInfoBuilder()
                    .withAppUserId(DeviceUtils.getDeviceId(getHostActivity()))
                    .withBirthday("")
                    .withAlias("")
                    .withPhone("")
                    .withGender("")
                    .withMail("")
                    .withMaritalStatus("")
                    .withWorkStatus("")
                    .withUsername("")
                    .withTokenUmeng(registrationId)
                    .build()
                    .send();

        }
    }
}

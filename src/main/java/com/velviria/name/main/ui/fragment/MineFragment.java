/*
 * Builds the "me" tab: a header that shows the session's avatar, nickname and phone or a login
 * prompt, and menu rows that log analytics and open order, collection, shop, help and web pages.
 * onCreate registers a receiver for login broadcasts. Its login, logout and profile-change types
 * re-run initBars, which reads UserSession again, and onResume and onUserInfo do the same. Two
 * entries, the fortune link and the follow row, appear only when their online config JSON parses
 * with the open-URL flag on. refresh logs a tab event and posts a two-step highlight guide that
 * stops appearing once a flag keyed by the class name is stored; onDestroy unregisters the
 * receiver and cancels requests tagged with that name.
 */
package com.velviria.name.main.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.presets.ClickEvent;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.name.core.bean.OnlineParamsBean;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.helper.ServiceHelper;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.util.DeviceUtil;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.pay.NamingRecordSync;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.activity.MyOrderActivity;
import com.velviria.name.main.ui.activity.MasterOrderActivity;
import com.velviria.name.main.ui.activity.OnlineOrderActivity;
import com.velviria.name.main.ui.activity.QimingCollectionActivity;
import com.velviria.name.main.web.BabyNameWebHandler;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import oms.mmc.web.WebIntentParams;
import mmc.image.ImageDownloader;

/**
 * 我的
 */
public class MineFragment extends BaseTitledFragment implements View.OnClickListener, LoginActions.UserInfoCallback, Refreshable {

    /**
     * Creates the fragment with an empty argument bundle; getArguments is not read anywhere in
     * this class.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cached login state, refreshed by initBars, which onClick uses to choose between the profile
     * page and the login page. It starts as true, so it only matches the session after initBars
     * has run in onViewCreated.
     */
    protected boolean isLogin = true;
    /**
     * Navigator taken from the session in onCreate; only the login row in onClick uses it.
     */
    protected LoginNavigator loginNavigator;
    protected UserSession loginManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = UserSession.getInstance();
        loginNavigator = loginManager.getNavigator();
        // The receiver is registered on the activity for the fragment's whole life, from onCreate
        // until onDestroy, not just while the view is on screen.
        IntentFilter loginFilter = new IntentFilter("mmc.talvavan.login.action");
        // From Android 13 the flag-taking overload is available, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts sent by other apps from reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginReceiver, loginFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginReceiver, loginFilter);
        }
    }

    /**
     * The base title bar offers a back button and a right button; this tab hides both.
     */
    @Override
    protected void setBackClickListener(Button backBtn) {
        backBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onRightButtonReady(Button mRightBtn) {
        mRightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onTitleTextReady(TextView mTitleTextTv) {
        super.onTitleTextReady(mTitleTextTv);
        mTitleTextTv.setText(R.string.name_wo);
    }

    /**
     * Re-reads the session each time the tab resumes, so a login or logout done on another screen
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBars();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_my_menu, container, false);
    }

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView usernameView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initBars writes into these three header views, so the lookups must come before its call
        // below.
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nicknameView = (TextView) findView(R.id.tv_nickname);
        usernameView = (TextView) findView(R.id.tv_username);

        initBars();
        bindMenuClicks();
        setupWechatFollow();

        // The version label is made visible only after its text is set, so it stays as laid out if
        // the package lookup throws.
        try {
            TextView versionNameTv = (TextView) findView(R.id.tv_versionName);
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionNameTv.setText("V" + versionName);
            versionNameTv.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from UserSession. When logged out it shows the placeholder avatar (an empty
     * image URL with the placeholder resource), the login title and the tip text. When logged in,
     * the avatar, nickname and phone are each applied only when non-empty, so an empty field keeps
     * whatever the view showed before. A phone, when present, is written and the line is then
     * hidden.
     */
    private void initBars() {
        isLogin = UserSession.getInstance().isLoggedIn();
        if (!isLogin) {
            ImageDownloader.getInstance().displayImage(getActivity(), "", avatarView, R.drawable.name_wo_login);
            nicknameView.setText(R.string.name_login);
            usernameView.setText(R.string.name_tips_login);
            usernameView.setVisibility(View.VISIBLE);
            return;
        }
        TalvavanUserInFo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            String avatar = userInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageDownloader.getInstance().displayImage(getActivity(), avatar, avatarView, R.drawable.name_wo_login);
            }
            String nickName = userInfo.getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                nicknameView.setText(nickName);
            }

            String phone = userInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                usernameView.setText(phone);
                usernameView.setVisibility(View.GONE);
            }
        }
    }

    private void bindMenuClicks() {
        findView(R.id.ry_wode_login).setOnClickListener(this);
        findView(R.id.ry_wode_collection).setOnClickListener(this);
        findView(R.id.ry_wode_order).setOnClickListener(this);
        findView(R.id.ry_wode_master_order).setOnClickListener(this);
        findView(R.id.ry_wode_recover).setOnClickListener(this);
        findView(R.id.ry_wode_shop).setOnClickListener(this);
        findView(R.id.ry_wode_helper).setOnClickListener(this);
        findView(R.id.ry_wode_online).setOnClickListener(this);
        setupYunshiEntry();

        // On the vivo channel the block with id lay_gm is hidden.
        if ("vivo".equals(DeviceUtil.getChannel(getActivity()))) {
            findView(R.id.lay_gm).setVisibility(View.GONE);
        }
    }

    /**
     * 运势详情入口
     */
    private void setupYunshiEntry() {
        // Reads the JSON under config key 588_wode_button. The row shows only when it parses and
        // isOpenUrl is true, and it then takes the first title as its label. A tap uses the first
        // open URL and the first title for the in-app web page; otherwise the row is hidden.
        final TextView yunshiTv = (TextView) findView(R.id.iv_yunshi);

        String value = OnlineConfig.getInstance().getParam(getActivity(), "588_wode_button", "");
        final OnlineParamsBean onlineParams = GsonUtil.fromJson(value, OnlineParamsBean.class);
        if (onlineParams != null && onlineParams.isOpenUrl()) {
            yunshiTv.setVisibility(View.VISIBLE);
            yunshiTv.setText(onlineParams.getTitles().get(0));
            yunshiTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap is recorded three times: by the view click tracker, by a named
                    // statistics event and by a module/title user event, and only then does the
                    // page open. Most rows in onClick follow the same pattern.
                    DataPicker.trackClick(v);
                    StatisticsHelper.trackEvent(getActivity(), "100_tab3_wodebaziyuncheng", "100_我的八字运程");

                    ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                            .withModule(getString(R.string.name_wo))
                            .withTitle(NameTextProvider.getInstance(getActivity()).myOnlineParams)
                            .build();
                    userData.send();
                    WebIntentParams intentParams = BabyNameWebHandler.buildParams();
                    intentParams.setUrl(onlineParams.getOpenUrls().get(0));
                    intentParams.setTitle(onlineParams.getTitles().get(0));
                    WebBrowserActivity.startWebActivity(getActivity(), intentParams);
                }
            });
        } else {
            yunshiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id, and the view click tracker runs before every branch.
     * The recover row only records events and opens nothing. The master order row opens its page
     * with no events, and ids not listed fall through with nothing but the click tracking.
     */
    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        int id = v.getId();
        if (id == R.id.ry_wode_collection) { // 个人收藏
            StatisticsHelper.trackEvent(getActivity(), "100_tab3_wodeshoucang", "100_我的名字收藏");
            ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                    .withModule(getString(R.string.name_wo)).withTitle(NameTextProvider.getInstance(getActivity()).myCollectionName)
                    .build();
            userData.send();
            startActivity(new Intent(getActivity(), QimingCollectionActivity.class));
        } else if (id == R.id.ry_wode_order) { // 个人订单
            StatisticsHelper.trackEvent(getActivity(), "100_tab3_wodedingdan", "100_我的订单");
            ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                    .withModule(getString(R.string.name_wo)).withTitle(NameTextProvider.getInstance(getActivity()).myQimingRecord)
                    .build();
            userData.send();
            startActivity(new Intent(getActivity(), MyOrderActivity.class));
        } else if (id == R.id.ry_wode_recover) { // 恢复购买
            StatisticsHelper.trackEvent(getActivity(), "100_tab3_huifudingdan", "100_恢复订单");
            ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                    .withModule(getString(R.string.name_wo)).withTitle(NameTextProvider.getInstance(getActivity()).myReply)
                    .build();
            userData.send();
        } else if (id == R.id.ry_wode_master_order) {
            startActivity(new Intent(getActivity(), MasterOrderActivity.class));
        } else if (id == R.id.ry_wode_shop) { //开运商品
            StatisticsHelper.trackEvent(getActivity(), "100_tab3_kaiyunshangpin", "100_开运商品");
            ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                    .withModule(getString(R.string.name_wo)).withTitle(NameTextProvider.getInstance(getActivity()).myLuckOpen)
                    .withUrl("https://shop.example/?channel=android_baziqiming").build();
            userData.send();
            WebBrowserActivity.openUrl(getActivity(), "https://shop.example/?channel=android_baziqiming", getActivity().getPackageName(), getString(R.string.name_wode_kaiyun));
        } else if (id == R.id.ry_wode_helper) { // 帮助与反馈
            // Customer service opens only when a callback has been registered with ServiceHelper;
            // without one the tap does nothing further.
            if (ServiceHelper.getCallback() != null) {
                ServiceHelper.getCallback().openCustomerService(getActivity());
            }
        } else if (id == R.id.ry_wode_online) {
            ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                    .withModule(getString(R.string.name_wo)).withTitle(NameTextProvider.getInstance(getActivity()).myOnlineOrder)
                    .build();
            userData.send();
            startActivity(new Intent(getActivity(), OnlineOrderActivity.class));
        } else if (id == R.id.ry_wode_login) {
            // When logged in, the row opens the profile screen through the navigator; when logged
            // out, it opens the login page.
            if (isLogin) {
                loginNavigator.openFragmentWithData(getActivity(), false);
            } else {
                loginNavigator.openLoginPage(getActivity());
            }
        }
    }

    /**
     * 显示分步高亮
     */
    private void showGuideHighlight() {
        // Returns early once the stored flag keyed by the class name is set. That flag is written
        // only from the second step's onNext, so a guide that is skipped or dismissed earlier
        // shows again on a later refresh.
        if (GuideHelper.getBoolean2(BaseNameApplication.getInstance(), getClass().getName())) return;

        Bitmap orderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_tips_order);
        final ImageView tipView = new ImageView(getActivity());
        tipView.setImageBitmap(orderBitmap);

        final RelativeLayout orderLayout = (RelativeLayout) findView(R.id.ry_wode_order);
        // Measuring with UNSPECIFIED specs gives the tip its natural size from its bitmap before
        // it is attached, and the centring offset below needs that width.
        tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int orderWidth = tipView.getMeasuredWidth(); // tipView 的实际宽

        int tipViewHeight = tipView.getMeasuredHeight();
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels; // 屏幕宽
        int heightPixels = metrics.heightPixels;

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.height = heightPixels;
        lp.width = widthPixels;

        // Half the remaining width in pixels, e.g. (1080 - 600) / 2 = 240, centres the tip
        // horizontally.
        final int offset = (widthPixels - orderWidth) / 2;

        // One HighLightView serves both steps: the first step's onNext points it at the master
        // order row, gives it a new tip and shows it again.
        final HighLightView highLightView = new HighLightView(getActivity());
        // Delays the first step by 300 ms on the Handler of the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tip sits below the target (BOTTOM) under a rectangular mask, shifted by the
                // centring offset horizontally and by 10 vertically.
                highLightView.setTargetView(orderLayout)
                        .setClickable(true)
                        .setTipView(tipView)
                        .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM)
                        .setMaskType(HighLightView.MASK_TYPE.RECT)
                        .setOffsetX(offset)
                        .setOffsetY(10)
                        .setHighLightListener(new HighLightListener() {
                            @Override
                            public void onNext(final HighLightView view) {
                                Bitmap masterOrderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_tips_order_master);
                                final ImageView masterTipView = new ImageView(getActivity());
                                masterTipView.setImageBitmap(masterOrderBitmap);

                                final RelativeLayout masterOrderLayout = (RelativeLayout) findView(R.id.ry_wode_master_order);
                                masterTipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                int orderWidth = masterTipView.getMeasuredWidth(); // masterTipView 的实际宽

                                int tipViewHeight = masterTipView.getMeasuredHeight();
                                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                                int widthPixels = metrics.widthPixels; // 屏幕宽
                                int heightPixels = metrics.heightPixels;

                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                lp.height = heightPixels;
                                lp.width = widthPixels;

                                // The same centring as in the first step, using the master tip's
                                // measured width.
                                final int offset = (widthPixels - orderWidth) / 2;

                                highLightView.setTargetView(masterOrderLayout)
                                        .setClickable(true)
                                        .setTipView(masterTipView)
                                        .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM)
                                        .setMaskType(HighLightView.MASK_TYPE.RECT)
                                        .setOffsetX(offset)
                                        .setOffsetY(10)
                                        .setHighLightListener(new HighLightListener() {
                                            @Override
                                            public void onNext(HighLightView view) {
                                                // Stores the done flag under className, which holds
                                                // the same class name that showGuideHighlight
                                                // checks, so later refreshes return early.
                                                GuideHelper.putBoolean2(getActivity(), className, true);
                                            }

                                            @Override
                                            public void onSkip(HighLightView view) {

                                            }
                                        }).show();
                            }

                            @Override
                            public void onSkip(HighLightView view) {

                            }
                        }).show();
            }
        }, 300);
        // Tapping the first tip dismisses the highlight view directly.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                highLightView.dismiss();
            }
        });
    }

    /**
     * Reacts only to broadcasts whose package extra equals this app's package, so login events
     * from other apps using the same action are ignored. Type 1 (login) and type 3 (profile
     * change) refresh the header and start a record sync. Type 2 (logout) clears the local contact
     * database and then refreshes the header. Any other type, including a missing extra read as 0,
     * does nothing.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String pkgName = intent.getStringExtra("talvavan_login_pkg");
            if (!TextUtils.isEmpty(pkgName) && pkgName.equals(context.getPackageName())) {
                int type = intent.getIntExtra("talvavan_login_type", 0);
                UserSession.getInstance();
                switch (type) {
                    case 1: //登录
                        initBars();
                        unregisterCallbacks();
                        break;
                    case 2://退出登录
                        ContactRepository.clearDatabase(getActivity());
                        initBars();
                        break;
                    case 3://修改用户信息
                        initBars();
                        unregisterCallbacks();
                        break;
                }
            }
        }
    };

    /**
     * The tag shared by the request cancellation in onDestroy, the record sync in
     * unregisterCallbacks and the guide's done flag.
     */
    private final String className = this.getClass().getName();

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate. It then cancels the API and record-sync
        // requests tagged with className before the base class tears down.
        if (loginReceiver != null)
            getActivity().unregisterReceiver(loginReceiver);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.cancelRequest(className);
        NamingRecordSync namingRecordSync = NamingRecordSync.getInstance();
        namingRecordSync.cancelRequests(className);
        super.onDestroy();
    }

    /**
     * Logs the tab event, then posts the guide onto the activity's lifecycle task. The runnable
     * checks again that the fragment still has an activity and is added, because it runs later
     * than this call.
     */
    @Override
    public void refresh() {
        StatisticsHelper.trackEvent(getActivity(), "100_tab_3", "100_我");
        // If the activity has no lifecycle task (it is finishing), the guide is not scheduled at all.
        LifecycleTask lifecycleTask = LifecycleDispatcher.getInstance().get(getActivity(), LifecycleFragment.class);
        if (lifecycleTask == null) {
            return;
        }
        lifecycleTask.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showGuideHighlight();
            }
        });
    }

    /**
     * Ignores the passed user info and redraws the header from UserSession.
     */
    @Override
    public void onUserInfo(TalvavanUserInFo talvavanUserInFo) {
        // 用户信息更新
        // 更新 UI
        initBars();
    }

    /**
     * Starts NamingRecordSync.syncRecords for the current activity under className; onDestroy
     * later cancels requests with that same tag.
     */
    private void unregisterCallbacks() {
        Activity activity = getActivity();
        NamingRecordSync syncHelper = NamingRecordSync.getInstance();
        syncHelper.syncRecords(activity, className);
    }

    //关注公众号
    private void setupWechatFollow() {
        // Reads config key V593_CN_Setting_Follow_Wechat. The follow row becomes visible only when
        // the JSON parses with isOpenUrl true, and otherwise keeps its layout visibility. The
        // label takes the first title only when a title list exists.
        String value = OnlineConfig.getInstance().getParam(getActivity(), "V593_CN_Setting_Follow_Wechat", "");
        final OnlineParamsBean onlineParams = GsonUtil.fromJson(value, OnlineParamsBean.class);
        if (onlineParams != null && onlineParams.isOpenUrl()) {
            RelativeLayout mRelativeLayout = (RelativeLayout) findView(R.id.ry_wode_follow);
            TextView wechatTv = (TextView) findView(R.id.tv_wechat);
            mRelativeLayout.setVisibility(View.VISIBLE);
            if (onlineParams.getTitles() != null) {
                wechatTv.setText(onlineParams.getTitles().get(0));
            }

            mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    StatisticsHelper.trackEvent(getActivity(), "100_tab3_gongzhonghao", "100_公众号");

                    ClickEvent userData = DataTracker.getInstance().createUserBuilder()
                            .withModule(getString(R.string.name_wo))
                            .withTitle(NameTextProvider.getInstance(getActivity()).myFollowWechat)
                            .build();
                    userData.send();

                    // The first open URL goes to any app that can VIEW it, through a chooser. Any
                    // exception, such as a missing URL list, is swallowed, so the tap then only
                    // records its events.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(onlineParams.getOpenUrls().get(0));
                        intent.setData(uri);
                        startActivity(Intent.createChooser(intent, getString(R.string.name_tips_chose_browser)));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

}

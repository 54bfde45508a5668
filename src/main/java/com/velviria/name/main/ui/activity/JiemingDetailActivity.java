/*
 * Shows a name-analysis screen for one person held in a serialized UserInfo, which is read from
 * the saved state or from the launching intent. Two independent requests run, one to
 * ApiUrls.baziUrl and one to ApiUrls.jiemingUrl, and their results are pushed into the fragments
 * that a ViewPager adapter holds. The adapter holds four or three pages depending on isNewVersion,
 * which comes from comparing a remote config value with the current time. A shared wait view
 * covers the content; the xiYongShenLoaded and jieMingLoaded flags decide whether it is hidden for
 * the current page or removed once both requests have succeeded. The bottom radio buttons and the
 * pager are kept in step in both directions, and the activity also handles collecting the name, a
 * rating prompt, a counted share guide, and starting AiNameActivity with a stored record ID.
 */
package com.velviria.name.main.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.PayManager;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.model.RecordModel;
import com.lzy.okgo.model.HttpParams;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.talvavan.login.flow.LoginActions;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.helper.ConfigManager;
import com.velviria.name.core.commom.CommonCallbacks.GuideStore;
import com.velviria.name.core.pay.NamingRecordSync;
import com.velviria.name.core.pay.OrderChecker;
import com.velviria.name.core.provider.NameCollectProvider;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.ApiUrls;
import com.velviria.name.core.repository.network.ConverterException;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.ActionCallback;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.callback.ScrollViewBinder;
import com.velviria.name.core.ui.callback.UserInfoProvider;
import com.velviria.name.core.ui.callback.ViewFactory;
import com.velviria.name.core.ui.dialog.LoadingDialog;
import com.velviria.name.core.ui.dialog.NetworkTipsDialog;
import com.velviria.name.core.ui.dialog.PingjiaDialog;
import com.velviria.name.core.ui.dialog.TipsDialog;
import com.velviria.name.core.ui.diy.ObserveScrollView;
import com.velviria.name.core.ui.fragment.FragmentCallbacks;
import com.velviria.name.core.ui.fragment.JieMingZiliaoFragment;
import com.velviria.name.core.ui.fragment.JieMingZixingFragment;
import com.velviria.name.core.ui.fragment.XiYongShenFragment;
import com.velviria.name.core.ui.fragment.ZiLiaoFragment;
import com.velviria.name.core.ui.fragment.ZiWeiFragment;
import com.velviria.name.core.ui.fragment.ZiXingFragment;
import com.velviria.name.core.util.DensityUtils;
import com.velviria.name.core.util.DeviceUtil;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.core.util.PreferenceWriter;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.fragment.InfoFragment;
import com.velviria.name.main.ui.web.NameWebViewActivity;
import com.velviria.name.main.web.BabyNameWebHandler;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;
import oms.mmc.web.WebIntentParams;

/**
 * 解名详情
 *
 */
public class JiemingDetailActivity extends BaseTitledActivity implements ViewPager.OnPageChangeListener, XiYongShenFragment.XiYongShenListener,
        ViewFactory, ScrollViewBinder, ActivityRoutes,
        PageSelectionListener, ActionCallback, UserInfoProvider {

    /**
     * Shows star1 while collectProvider contains userInfo and star otherwise; the click handler
     * flips it together with the stored entry.
     */
    private ImageView starImage;
    private PingjiaDialog commentDialog;
    /**
     * Set to true by a runnable posted 60 seconds after onCreate; it is one of two conditions that
     * let showCommentGuide open the dialog.
     */
    private boolean commentTimeUp = false;
    /**
     * Read from the "user_info" key in onCreate and onRestoreInstanceState, written back under the
     * same key on save, and set to null in onDestroy.
     */
    private UserInfo userInfo;
    private LinearLayout contentLayout;
    /**
     * Created once on first use and then reused, so a later error only replaces its text instead
     * of opening a second dialog.
     */
    private TipsDialog errorDialog;
    /**
     * Shown without a cancel option while openRecord waits for saveRecord, and dismissed in that
     * callback whatever the result.
     */
    LoadingDialog loadingDialog;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same "user_info" key that onCreate and onRestoreInstanceState read, so a
        // recreated activity finds the same person again.
        outState.putSerializable("user_info", userInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the intent extras when no saved state exists; with neither source the
        // activity finishes rather than run with a null userInfo.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            Intent activity = getIntent();
            if (activity.getExtras() != null) {
                bundle = activity.getExtras();
            }
        }
        if (bundle == null) {
            finish();
            return;
        }
        userInfo = (UserInfo) bundle.getSerializable("user_info");
    }

    private boolean hasBaziRecord() {
        // Loads the stored contact for userInfo's record ID and asks OrderChecker whether it holds
        // a tuijian order; isPageEnabled uses this for page types 1 and 3.
        return OrderChecker.hasTuijianOrder(ContactRepository.getContact(this, this.userInfo.getRecordId(), true));
    }

    private boolean hasXiYongRecord() {
        // Same lookup as hasBaziRecord, but checks for a jixiang order; used for page types 2 and
        // 3.
        return OrderChecker.hasJixiangOrder(ContactRepository.getContact(this, this.userInfo.getRecordId(), true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the intent; the early return after finish stops every
        // later step, all of which dereference userInfo.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                extras = intent.getExtras();
            }
        }
        if (extras == null) {
            finish();
            return;
        }

        //判断是新旧版AI起名，1资源到期日，2当前时间，1>2旧版， 1<2新版
        String v101_ai = OnlineConfig.getInstance().getParam(getHostActivity(), "V101_CN_ISNEW", "1576252800");

        // Current time in whole seconds as a string, so it can be compared numerically with the
        // config value below.
        String day = ((System.currentTimeMillis() / 1000))+"";

        // When the config value is at or after now the old layout is used, otherwise the new one;
        // for example config 100 against now 200 gives isNewVersion true. A value that is not
        // numeric makes Double.valueOf throw.
        if (Double.valueOf(v101_ai) >=  Double.valueOf(day)) {
            isNewVersion = false;
        } else {
            isNewVersion = true;
        }

        // Must be set before initStarButton and the loads below, which all read userInfo.
        userInfo = (UserInfo) extras.getSerializable("user_info");

        // The order of these calls matters: initViews needs isNewVersion to build the adapter and
        // label the tabs, and it creates pagerAdapter, viewPager and the wait view that the
        // request callbacks in loadBazi and loadJieMing use.
        setBarsVisible(false);
        setContentView(R.layout.name_activity_jieming_detail);
        initStarButton();
        initGuide();
        showShareGuide();
        initViews();
        loadBazi();
        loadJieMing();
        // The Handler is created on the main thread, so the flag is set on that thread after 60 *
        // 1000 ms, which is 60 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentTimeUp = true;
            }
        }, 60 * 1000);
    }

    //八字接口标记
    int baziRequestType = 0;
    /**
     * These two tags go to handleError and showRetryDialog so a retry reruns the request that
     * failed: 0 for loadBazi and 1 for loadJieMing.
     */
    int jieMingRequestType = 1;


    public void loadBazi() {
        HttpParams param = new HttpParams();
        // The birthday is sent as a solar date formatted "yyyy-MM-dd HH", trimmed.
        param.put("birthday", userInfo.birthDay.getSolarDataString("yyyy-MM-dd HH").trim());
        // The sex value is inverted for the API: 0 is sent as 1 and any other value as 0;
        // loadJieMing uses the same mapping.
        param.put("gender", userInfo.sex == 0 ? 1 : 0);
        // The request is tagged with this class's name so onDestroy can cancel it; it runs on the
        // io scheduler, is observed on the main thread and is disposed on the DESTROY lifecycle
        // event.
        ApiClient.getInstance().<XiYongShenModel>requestXiYongShenModel(JiemingDetailActivity.class.getName(), ApiUrls.baziUrl, param)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                // The disposable goes to an empty method, so nothing is kept here; disposal comes
                // only from the compose step with RxLifecycle.
                onDisposable((Disposable) o);
            }

            public void onDisposable(Disposable d) {
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycle.bind(JiemingDetailActivity.this).<XiYongShenModel>disposeObservableWhen(LifecycleEvent.DESTROY)).subscribe(new Observer<XiYongShenModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(XiYongShenModel xiYongShenModel) {
                handleModel(xiYongShenModel);
            }

            @Override
            public void onError(Throwable e) {
                handleError(e, baziRequestType);
            }

            @Override
            public void onComplete() {

            }

            // Works only with ret == 1 and non-null data, pushes the data into every fragment that
            // implements FragmentBinder, and then settles the wait view; any other reply opens the
            // retry dialog for this request.
            public void handleModel(XiYongShenModel model) {
                // Returns early when the host activity is gone, so no views or fragments are
                // touched after that point.
                if (LoginActions.isContextGone(getHostActivity())) {
                    return;
                }
                if (model.getData() != null && model.getRet() == 1) {
                    pagerAdapter.notifyDataSetChanged();
                    // getItem returns the instances the adapter has handed to the pager, so binding
                    // here reaches the same fragments that the pager shows.
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        // getItem returns the stored list entry, which instantiateItem keeps
                        // pointing at the fragment the pager really shows.
                        Fragment fragment = pagerAdapter.getItem(i);
                        if (fragment != null) {
                            if (fragment instanceof FragmentCallbacks.FragmentBinder) {
                                ((FragmentCallbacks.FragmentBinder) fragment).bind(JiemingDetailActivity.this, model.getData());
                            }
                        }
                    }
                    // Page 0 depends only on this request: if the other request has also finished
                    // the wait view is removed for good, otherwise it is hidden only when the user
                    // is on page 0.
                    xiYongShenLoaded = true;
                    if (jieMingLoaded) {
                        removeWaitView();
                    } else {
                        if (viewPager.getCurrentItem() == 0) {
                            hideWaitView();
                        }
                    }
                } else {
                    // A reply without data or with another ret opens the retry dialog tagged for
                    // this request, unlike loadJieMing, which treats a null reply as empty data.
                    showRetryDialog(baziRequestType);
                }
            }
        });
    }

    /**
     * Latest reply from loadJieMing; fillNameDetails and createView both read result.getData(), so
     * they depend on that request having succeeded.
     */
    private JieMingBean result;
    /**
     * Chooses between the four-page and the three-page set of fragments and tab labels; set in
     * onCreate before initViews reads it.
     */
    private boolean isNewVersion = false;

    public void loadJieMing() {

        // 组装姓
        StringBuffer xing = new StringBuffer();
        // Family and given names are stored as char arrays and are joined here into plain strings
        // for the request.
        for (int i = 0; i < userInfo.name.familyName.length; i++) {
            xing.append(userInfo.name.familyName[i]);
        }
        // 组装名
        StringBuffer ming = new StringBuffer();
        for (int i = 0; i < userInfo.name.givenName.length; i++) {
            ming.append(userInfo.name.givenName[i]);
        }
        //生日
        long birthday = userInfo.birthDay.dateTime / 1000;

        //性别
        int sex = userInfo.sex == 0 ? 1 : 0;

        HttpParams params = new HttpParams();
        // Besides the sex mapping this request sends dateType "0" and separate date and hour
        // fields, while loadBazi sends a single "yyyy-MM-dd HH" string.
        params.put("dateType", "0");
        params.put("sex", sex);
        //阳历生日
        params.put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday * 1000L));//日期的数据格式为yyyy-MM-dd
        params.put("hour", new SimpleDateFormat("HH").format(birthday * 1000L));//小时的数据格式为：0-23
        params.put("family_name", xing.toString());//姓为汉字
        params.put("given_name", ming.toString());//名为汉字

        ApiClient.getInstance().<JieMingBean>requestJieMing(JiemingDetailActivity.class.getName(), ApiUrls.jiemingUrl, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onDisposable((Disposable) o);
            }

            public void onDisposable(Disposable d) {
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycle.bind(JiemingDetailActivity.this).<JieMingBean>disposeObservableWhen(LifecycleEvent.DESTROY)).subscribe(new Observer<JieMingBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JieMingBean bean) {
                handleBean(bean);
            }

            @Override
            public void onError(Throwable e) {
                handleError(e, jieMingRequestType);
            }

            @Override
            public void onComplete() {

            }

            // A null bean opens the empty-data dialog; otherwise the name details are filled in
            // first and each fragment then gets whichever of setupContent, load and
            // showJieMingInfo its type supports, so one fragment may receive several of these
            // calls.
            public void handleBean(JieMingBean bean) {
                if (LoginActions.isContextGone(getHostActivity())) {
                    return;
                }
                // Assigned before the null check, so a null reply also clears any earlier result.
                result = bean;
                if (result != null) {
                    // Runs before the fragments are updated, so userInfo already holds the pinyin
                    // and wuxing arrays when any of them reads it.
                    fillNameDetails();
                    pagerAdapter.notifyDataSetChanged();
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        Fragment fragment = pagerAdapter.getItem(i);
                        if (fragment != null) {
                            if (fragment instanceof FragmentCallbacks.ContentSetup) {
                                ((FragmentCallbacks.ContentSetup) fragment).setupContent();
                            }
                            if (fragment instanceof FragmentCallbacks.FragmentLoader) {
                                ((FragmentCallbacks.FragmentLoader) fragment).load(JiemingDetailActivity.this, result);
                            }
                            if (fragment instanceof InfoFragment) {
                                ((InfoFragment) fragment).showJieMingInfo(result);
                            }
                        }
                    }
                    // Pages 1 to 3 depend on this request: the wait view is removed if the other
                    // request is also done, otherwise it is hidden only while the current page is
                    // not 0.
                    jieMingLoaded = true;
                    if (xiYongShenLoaded) {
                        removeWaitView();
                    } else {
                        if (viewPager.getCurrentItem() != 0) {
                            hideWaitView();
                        }
                    }
                } else {
                    showDataEmptyDialog();
                }
            }
        });
    }

    private void showDataEmptyDialog() {
        // Confirming closes the whole activity, while cancelling leaves the screen open without
        // data.
        TipsDialog tipsDialog = new TipsDialog(getHostActivity(), new TipsDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        }, R.string.name_data_empty2);
        tipsDialog.show();
    }

    private void showRetryDialog(final int requestType) {
        // A new dialog is built on each call; its runnable compares requestType with the two tags
        // and reloads only the request that matches.
        NetworkTipsDialog dialog = new NetworkTipsDialog(this, new Runnable() {
            @Override
            public void run() {
                if (baziRequestType == requestType) {
                    loadBazi();
                } else if (jieMingRequestType == requestType) {
                    loadJieMing();
                }
            }
        });
        dialog.show();
    }

    private void handleError(Throwable error, int requestType) {
        // Only in debug builds is the message logged and shown as a toast.
        if (Logger.debug) {
            Logger.log("Tongson Msg:" + error.getMessage());
            Toast.makeText(this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // A ConverterException carries a code that is turned into a message shown in the error
        // dialog, which finishes the activity on confirm; any other error offers a retry instead.
        if (error instanceof ConverterException) {
            ConverterException converterException = ((ConverterException) error);
            showErrorMessage(converterException.getJiemingErrorMsgByCode(converterException.getCode()));
        } else {
            showRetryDialog(requestType);
        }
        // The OkGo cache is cleared after either branch.
        com.lzy.okgo.db.CacheManager.getInstance().clear();
    }


    private void showErrorMessage(String errorMsg) {
        // The dialog is built once; its confirm button finishes the activity and cancel does
        // nothing.
        if (errorDialog == null) {
            errorDialog = new TipsDialog(getHostActivity(), new TipsDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        errorDialog.setTipsText(errorMsg);
        // Only calls show when the dialog is not already on screen, so back-to-back errors just
        // update the text.
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    private void saveCollectionIfNeeded() {
        Intent intent = getIntent();

        // Only applies when the screen was opened with "fromCollectionKey" set to true; the
        // default is false.
        Boolean fromCollection = intent.getBooleanExtra("fromCollectionKey", false);
        if (fromCollection) {
            // Deleting and then inserting rewrites the stored entry so it carries the pinyin and
            // wuxing that fillNameDetails has just set.
            collectProvider.deleteUserInfo(userInfo);
            collectProvider.insertUserInfo(userInfo);
        }
    }

    private void fillNameDetails() {
        // data 传递过来暂时没有姓名的拼音/五行, 需要从接口返回的帖子环节， 设置到userinfo中，以便收藏的时候可以保存拼音与五行
        String[] pingyins = userInfo.getPingyins();
        // Existing pinyin is kept; the array is rebuilt from the reply only when it is missing or
        // the family-name pinyin is empty.
        if (pingyins == null || TextUtils.isEmpty(userInfo.getXingPinYin())) {
            pingyins = new String[result.getData().getZiXing().getData().size()];
            int len = 0;
            // The shared index len runs on from the family loop into the given loop, so one family
            // character and two given characters fill indexes 0, 1 and 2; the array is sized by
            // the ZiXing data list, which therefore has to be at least that long.
            for (int i = 0; i < result.getData().getZiXing().getCommonInfo().getFamilyname().size(); i++, len++) {
                JieMingBean.DataBeanXXXX.ZiXingBean.CommonInfoBean.FamilynameBean x = result.getData().getZiXing().getCommonInfo().getFamilyname().get(i);
                pingyins[len] = x.getWord();
            }
            for (int i = 0; i < result.getData().getZiXing().getCommonInfo().getGivenname().size(); i++, len++) {
                JieMingBean.DataBeanXXXX.ZiXingBean.CommonInfoBean.GivennameBean x = result.getData().getZiXing().getCommonInfo().getGivenname().get(i);
                pingyins[len] = x.getWord();
            }
            userInfo.setPingyins(pingyins);
        }

        String[] wuxings = userInfo.getWuxings();
        if (wuxings == null || TextUtils.isEmpty(userInfo.getXingWuXing())) {
            wuxings = new String[result.getData().getZiXing().getData().size()];
            int len = 0;
            // One wuxing value is taken per ZiXing data entry, in the same order as the
            // characters.
            for (int i = 0; i < result.getData().getZiXing().getData().size(); i++, len++) {
                JieMingBean.DataBeanXXXX.ZiXingBean.DataBean data = result.getData().getZiXing().getData().get(i);
                wuxings[len] = data.getTvWuxing();
            }
            userInfo.setWuxings(wuxings);
        }

        // Called only after both arrays are in place, so a resaved collection entry has both of
        // them.
        saveCollectionIfNeeded();
    }

    /**
     * Index from 0 to 3 of the selected page; kept in sync by the radio listener and
     * onPageSelected, and read by updateTabColors.
     */
    private int currentTab = 0;

    /**
     * 1、加载等待图标进度条
     */
    public void addWaitView() {
        // Inserts the wait view at child index 2 of lly_fragment_content with MATCH_PARENT size;
        // the container needs at least two children already, or addView throws.
        contentLayout = (LinearLayout) findViewById(R.id.lly_fragment_content);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        param.gravity = Gravity.CENTER;
        waitView = LayoutInflater.from(this).inflate(R.layout.name_layout_wait_progressbar, contentLayout, false);
        contentLayout.addView(waitView, 2, param);
    }

    /**
     * Null before addWaitView and after removeWaitView; perform, hideWaitView and removeWaitView
     * all check it, so calls after removal do nothing.
     */
    private View waitView;
    /**
     * 2、显示等待图标
     */
    @Override
    public void perform() {
        // Shows the wait view again after a hide; onPageSelected calls it when the selected page's
        // data has not arrived yet.
        if (LoginActions.isContextGone(getHostActivity())) {
            return;
        }
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.VISIBLE);
    }

    /**
     * 3、隐藏等待图标
     */
    public void hideWaitView() {
        // GONE keeps the view attached so perform can show it again when the user moves to a page
        // that is still loading.
        if (LoginActions.isContextGone(getHostActivity())) {
            return;
        }
        if (waitView == null) {
            return;
        }
        waitView.setVisibility(View.GONE);
    }

    /**
     * 4、删除等待图标
     */
    public void removeWaitView() {
        // Removes the view from its parent and clears the field, after which the other wait-view
        // methods do nothing; the request callbacks call this once both requests have succeeded.
        if (LoginActions.isContextGone(getHostActivity())) {
            return;
        }
        if (waitView == null) {
            return;
        }
        contentLayout.removeView(waitView);
        waitView = null;
    }

    /**
     * Created in initStarButton and also used by saveCollectionIfNeeded, which runs later from the
     * jieming request callback.
     */
    private NameCollectProvider collectProvider;

    private void initStarButton() {
        starImage = (ImageView) findViewById(R.id.iv_star);
        collectProvider = new NameCollectProvider(getHostActivity());
        // The initial icon reflects whether this person is already collected.
        if (collectProvider.containsUserInfo(userInfo)) {
            starImage.setImageResource(R.drawable.star1);
        } else {
            starImage.setImageResource(R.drawable.star);
        }
        starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getHostActivity(), "100_tab3_jieming_shoucang", "100_解名页点击收藏");
                // The collected state is read again on every click, so the toggle follows the
                // stored data rather than the icon.
                if (collectProvider.containsUserInfo(userInfo)) {
                    starImage.setImageResource(R.drawable.star);
                    Toast.makeText(JiemingDetailActivity.this, R.string.name_cancel_collect,
                            Toast.LENGTH_SHORT).show();
                    collectProvider.deleteUserInfo(userInfo);
                } else {
                    //统计事件
                    //构建埋点
                    DataTracker.getInstance().createUserBuilder()
                            .withModule(NameTextProvider.getInstance(getHostActivity()).getHomeTabLabel(1))
                            .withTitle(getString(R.string.name_jie_ming) + "_" + NameTextProvider.getInstance(getHostActivity()).collectLabel + NameTextProvider.getInstance(getHostActivity()).getFullName(userInfo)).build()
                            .send();

                    starImage.setImageResource(R.drawable.star1);
                    Toast.makeText(JiemingDetailActivity.this, R.string.name_tips_collected,
                            Toast.LENGTH_SHORT).show();
                    collectProvider.insertUserInfo(userInfo);
                }
            }
        });
    }

    /**
     * Tab buttons rb_1 to rb_4 map to pager pages 0 to 3; rb_4 is hidden in the old three-page
     * layout.
     */
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;

    /**
     2、ViewPager章节
     */

    private DetailPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onRightButtonReady(Button rightButton) {
        super.onRightButtonReady(rightButton);
        // The title bar's right button is hidden on this screen.
        rightButton.setVisibility(View.GONE);
    }

    /**
     * 添加view
     */
    private void initViews() {
        // The back button finishes the activity after recording the click.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataPicker.trackClick(view);
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.name_viewpager_jiming);
        // Built with the same isNewVersion flag as the tab labels below, so the number of pages
        // matches the number of visible tabs.
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), isNewVersion);
        viewPager.setAdapter(pagerAdapter);
        if (isNewVersion) {
            // The limit is at least the number of pages minus one, so the pager keeps every page
            // alive and the loops in the request callbacks can reach all of them.
            viewPager.setOffscreenPageLimit(4);
        } else {
            viewPager.setOffscreenPageLimit(3);
        }

        // The wait view exists before the listener is added and the start page is selected,
        // because onPageSelected may show or hide it.
        addWaitView();
        viewPager.addOnPageChangeListener(this);

        //设置默认选中的页面
        int indexSelectPage = getIntent().getIntExtra("formWhichModule", 0);

        viewPager.setCurrentItem(indexSelectPage);
        // currentTab is set here directly so updateTabColors below highlights the requested tab.
        currentTab = indexSelectPage;

        // The comment dialog is created only while rating has not been done; showCommentGuide
        // checks it for null.
        if (!GuideStore.isRatingDone(this)) {
            initCommentDialog();
        }

        LinearLayout lly_1 = (LinearLayout) findViewById(R.id.lly_go_qiming);

        // The go-to-naming link is shown and given a click handler only when the config
        // "isShowGoQiMing" equals "true".
        if (ConfigManager.getInstance().getConfig(getHostActivity(), "isShowGoQiMing").equals("true")) {
            lly_1.setVisibility(View.VISIBLE);

            lly_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    goQiMing();
                }
            });
        }

        radioButton1 = (RadioButton) findViewById(R.id.rb_1);
        radioButton2 = (RadioButton) findViewById(R.id.rb_2);
        radioButton3 = (RadioButton) findViewById(R.id.rb_3);
        radioButton4 = (RadioButton) findViewById(R.id.rb_4);

        updateTabColors();

        // The new layout shows four labelled tabs, the old one hides the fourth, matching the
        // number of pages in the adapter.
        if (isNewVersion) {
            radioButton1.setText(R.string.name_xiyongshen_bazi);
            radioButton2.setText(R.string.name_ziyi_yinxing);
            radioButton3.setText(R.string.name_shengxiao_xiji);
            radioButton4.setText(R.string.name_info_bazifenxi);
            radioButton4.setVisibility(View.VISIBLE);
        } else {
            radioButton1.setText(R.string.name_ai_explain);
            radioButton2.setText(R.string.name_ai_yinlvzixin);
            radioButton3.setText(R.string.name_ai_xingefenxi);
            radioButton4.setVisibility(View.GONE);
        }

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);

        // Radio to pager here, pager to radio in onPageSelected; the loop stops because checking
        // an already checked button and setting the pager to its current page both return without
        // firing again.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DataPicker.trackCheckedChange(group, checkedId);
                if (checkedId == R.id.rb_1) {
                    currentTab = 0;
                    viewPager.setCurrentItem(currentTab);
                } else if (checkedId == R.id.rb_2) {
                    currentTab = 1;
                    viewPager.setCurrentItem(currentTab);
                } else if (checkedId == R.id.rb_3) {
                    currentTab = 2;
                    viewPager.setCurrentItem(currentTab);
                } else if (checkedId == R.id.rb_4) {
                    currentTab = 3;
                    viewPager.setCurrentItem(currentTab);
                }
            }
        });
    }

    //设置底部tab的颜色
    private void updateTabColors() {
        if (currentTab == 0) {
            radioButton1.setTextColor(Color.parseColor("#9D5C18"));
            radioButton2.setTextColor(Color.parseColor("#333333"));
            radioButton3.setTextColor(Color.parseColor("#333333"));
            radioButton4.setTextColor(Color.parseColor("#333333"));
        } else if (currentTab == 1) {
            radioButton1.setTextColor(Color.parseColor("#333333"));
            radioButton2.setTextColor(Color.parseColor("#9D5C18"));
            radioButton3.setTextColor(Color.parseColor("#333333"));
            radioButton4.setTextColor(Color.parseColor("#333333"));
        } else if (currentTab == 2) {
            radioButton1.setTextColor(Color.parseColor("#333333"));
            radioButton2.setTextColor(Color.parseColor("#333333"));
            radioButton3.setTextColor(Color.parseColor("#9D5C18"));
            radioButton4.setTextColor(Color.parseColor("#333333"));
        } else if (currentTab == 3) {
            radioButton1.setTextColor(Color.parseColor("#333333"));
            radioButton2.setTextColor(Color.parseColor("#333333"));
            radioButton3.setTextColor(Color.parseColor("#333333"));
            radioButton4.setTextColor(Color.parseColor("#9D5C18"));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 适配器
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * All fragments are created up front in the constructor, and their order sets the page
         * index: XiYongShen, ZiXing, ZiLiao and ZiWei in the new layout, InfoFragment,
         * JieMingZixing and JieMingZiliao in the old one.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public DetailPagerAdapter(FragmentManager fm, boolean isNewVersion) {
            super(fm);
            if (isNewVersion) {
                XiYongShenFragment fragmentBooks = XiYongShenFragment.newInstance();
                ZiXingFragment fragmentStat = ZiXingFragment.newInstance();
                ZiLiaoFragment fragmentTongzi = ZiLiaoFragment.newInstance();
                ZiWeiFragment fragmentLog = ZiWeiFragment.newInstance();

                fragments.add(fragmentBooks);//一：喜用神
                fragments.add(fragmentStat);//二：字义
                fragments.add(fragmentTongzi);//三：生肖
                fragments.add(fragmentLog);//四：排八字
            } else {
                InfoFragment fragmentBooks = InfoFragment.newInstance(new Bundle());
                JieMingZixingFragment fragmentStat = JieMingZixingFragment.newInstance();
                JieMingZiliaoFragment fragmentTongzi = JieMingZiliaoFragment.newInstance();

                fragments.add(fragmentBooks);
                fragments.add(fragmentStat);
                fragments.add(fragmentTongzi);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, which is what lets the activity
            // reach live fragments through getItem.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may return a fragment restored from saved state instead of
            // the one getItem supplied, so the list entry is replaced with the instance that is
            // really attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The jieming_detail_top_tab array needs at least getCount entries, or this index
            // throws.
            return getResources().getStringArray(R.array.jieming_detail_top_tab)[position];
        }
    }

    public void goQiMing() {
        // Works on the result of userInfo.clone() and turns it into a blank naming request that
        // keeps the family name and birthday.
        UserInfo tempInfo = userInfo.clone();

        // A one-character given name becomes one empty slot; any other length becomes two, so a
        // three-character given name also gets two slots.
        if (tempInfo.name.givenName.length == 1) {
            tempInfo.name.givenName = new char[1];
            tempInfo.name.givenLimit = new char[1][];
            tempInfo.setSingleName(true);
        } else {
            tempInfo.name.givenName = new char[2];
            tempInfo.name.givenLimit = new char[2][];
            tempInfo.setSingleName(false);
        }
        // The family name characters are also copied into englishName as a string.
        tempInfo.name.englishName = new String(tempInfo.name.familyName);
        openRecord(tempInfo);
    }

    public void openRecord(final UserInfo info) {
        // The sample flag is set only when the birthday equals this fixed dateTime; sample entries
        // skip creating a record.
        if (info.birthDay.dateTime == 154800000L) {
            info.setSample(true);
        } else {
            info.setSample(false);
        }
        String recordSn = PayManager.formatDate(info.birthDay.dateTime);
        // Looks up an existing contact with orders by the date string that PayManager formats from
        // the birthday.
        String recordId = ContactRepository.findContactIdWithOrders(getHostActivity(), recordSn);
        // A new remote record is saved only when none exists locally and the person is not a
        // sample; otherwise the found ID, which may be empty for a sample, is used directly.
        if (TextUtils.isEmpty(recordId) && !info.isSample()) {
            loadingDialog = new LoadingDialog(getHostActivity());
            loadingDialog.setMessage(getString(com.velviria.name.core.R.string.name_tips_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            final RecordModel recordModel = NamingRecordSync.getInstance().toRecordModel(info);
            NamingRecordSync.getInstance().saveRecord(getHostActivity(), JiemingDetailActivity.class.getName(), recordModel, new ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    loadingDialog.dismiss();
                    // A non-empty reply is the new record ID: it is set on the model, stored
                    // locally and attached to info before navigating; an empty reply shows a
                    // network error and stays on this screen.
                    if (!TextUtils.isEmpty(s)) {
                        recordModel.setId(s);
                        ContactRepository.recordRecord(getHostActivity(), recordModel, false);
                        info.setRecordId(s);
                        navigateAiName(info);
                    } else {
                        ToastUtil.show(getHostActivity(), getString(com.velviria.name.core.R.string.pay_net_error));
                    }
                }
            });
        } else {
            info.setRecordId(recordId);
            navigateAiName(info);
        }
    }

    private void navigateAiName(UserInfo info) {
        // The record ID is stored as the default person before AiNameActivity starts.
        ContactRepository.saveDefaultPerson(getHostActivity(), info.getRecordId());
        // The prepared copy carries the record ID that AiNameActivity pays against.
        AiNameActivity.start(getHostActivity(), info);
    }

    private void initCommentDialog() {
        commentDialog = new PingjiaDialog(this,
                new PingjiaDialog.PingjiaListener() {
                    @Override
                    public void onCommit() {
                        StatisticsHelper.trackEvent(getHostActivity(), "100_pinglunyindao_pinglun", "100_弹出评论引导_点击去评论按钮");
                        GuideStore.setRatingDone(getHostActivity(), true);
                        GuideStore.recordStartTime(getHostActivity());
                        // Committing marks rating as done, records a start time and opens the
                        // market page for this app's package.
                        ActivityUtils.openMarket(getHostActivity(), getHostActivity().getPackageName());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        commentDialog.setCancelable(true);
    }

    @Override
    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    public View createView(ViewGroup parent) {
        // Builds one cell per family character and then per given character, followed by the score
        // line; it reads result, so it needs a successful jieming reply.
        View view = LayoutInflater.from(this).inflate(R.layout.name_layout_name_and_score, parent, false);
        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.lly_name_grid);
        TextView tvScore = (TextView) view.findViewById(R.id.tv_score);

        nameLayout.removeAllViews();

        View itemView1;
        TextView tvWord1;
        TextView tvPinin1;
        TextView tvWuXing1;

        for (int i = 0; i < userInfo.name.familyName.length; i++) {
            itemView1 = LayoutInflater.from(getHostActivity()).inflate(R.layout.name_layout_item_single_name, null);
            tvPinin1 = (TextView) itemView1.findViewById(R.id.txv_word1_pin_yin);
            tvWord1 = (TextView) itemView1.findViewById(R.id.txv_word1);
            tvWuXing1 = (TextView) itemView1.findViewById(R.id.txv_word1_wu_xing);

            // Family cells use index i in both arrays and only get pinyin and wuxing when both
            // arrays exist.
            if (userInfo.getPingyins() != null && userInfo.getWuxings() != null) {
                tvPinin1.setText(userInfo.getPingyins()[i]);
                tvWuXing1.setText("[" + userInfo.getWuxings()[i] + "]");
            }

            // A zero char leaves the cell's word text at the layout default, which covers blank
            // slots such as those built by goQiMing.
            if (userInfo.name.familyName[i] != 0) {
                tvWord1.setText(userInfo.name.familyName[i] + "");
            }

            nameLayout.addView(itemView1);
        }

        for (int i = 0; i < userInfo.name.givenName.length; i++) {
            itemView1 = LayoutInflater.from(getHostActivity()).inflate(R.layout.name_layout_item_single_name, null);
            tvPinin1 = (TextView) itemView1.findViewById(R.id.txv_word1_pin_yin);
            tvWord1 = (TextView) itemView1.findViewById(R.id.txv_word1);
            tvWuXing1 = (TextView) itemView1.findViewById(R.id.txv_word1_wu_xing);
            if (userInfo.getPingyins() != null && userInfo.getWuxings() != null) {
                // Given cells are offset by the family length; with one family character, given
                // index 1 reads array index 2, and the check skips cells past the end of the
                // pinyin array.
                if (userInfo.name.familyName.length + i < userInfo.getPingyins().length) {
                    tvPinin1.setText(userInfo.getPingyins()[userInfo.name.familyName.length + i]);
                    tvWuXing1.setText("[" + userInfo.getWuxings()[userInfo.name.familyName.length + i] + "]");
                }
            }
            if (userInfo.name.givenName[i] != 0) {
                tvWord1.setText(userInfo.name.givenName[i] + "");
            }
            nameLayout.addView(itemView1);
        }


        // The score is taken from the ZiLiao part of the reply and parsed to an int; an empty
        // string leaves it at 0.
        String score = String.valueOf(result.getData().getZiLiao().getScore().getScoreValue());

        int s = 0;

        if (!TextUtils.isEmpty(score)) {
            s = Integer.parseInt(score);
        }

        String status;

        if (s >= 96 && s <= 100) {
            status = getHostActivity().getResources().getString(R.string.name_yunshi_daji);
        } else if (s >= 91 && s <= 95) {
            status = getHostActivity().getResources().getString(R.string.name_yunshi_ji);
        } else if (s >= 75 && s <= 90) {
            status = getHostActivity().getResources().getString(R.string.name_yunshi_yiban);
        } else if (s < 75) {
            status = getHostActivity().getResources().getString(R.string.name_yunshi_xiong);
        }

        // The score text is a fixed label followed by the formatted score, drawn in the same
        // colour as the selected tab.
        tvScore.setTextColor(Color.parseColor("#9D5C18"));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.name_zhonghe_fen));
        ssb.append(getString(R.string.name_ai_format_score, score));
        tvScore.setText(ssb);
        return view;
    }

    @Override
    public void onXiYongShenLoaded(XiYongShenModel.XiYongShen model) {
        // Forwards the model only when page 1 is a ZiXingFragment, which happens only in the new
        // layout; in the old layout page 1 has another type and nothing happens.
        if (pagerAdapter.getItem(1) instanceof ZiXingFragment) {
            ((ZiXingFragment) pagerAdapter.getItem(1)).setXiYongShen(model);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Checks the matching radio button so a swipe updates the tab bar; positions outside 0 to
        // 3 leave the tab bar unchanged.
        switch (position) {
            case 0:
                RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg);
                rg1.check(R.id.rb_1);
                break;
            case 1:
                RadioGroup rg2 = (RadioGroup) findViewById(R.id.rg);
                rg2.check(R.id.rb_2);
                break;
            case 2:
                RadioGroup rg3 = (RadioGroup) findViewById(R.id.rg);
                rg3.check(R.id.rb_3);
                break;
            case 3:
                RadioGroup rg4 = (RadioGroup) findViewById(R.id.rg);
                rg4.check(R.id.rb_4);
                break;
        }

        currentTab = position;
        updateTabColors();

        //保存用户数据埋点
        //构建埋点
        DataTracker.getInstance().createUserBuilder()
                .withModule(NameTextProvider.getInstance(getHostActivity()).getHomeTabLabel(1))
                .withTitle(NameTextProvider.getInstance(getHostActivity()).getAnalysisTabTitle(position)).build()
                .send();

        // Page 0 waits for the bazi request and the other pages wait for the jieming request; for
        // example, selecting page 2 before the jieming reply has arrived calls perform and shows
        // the wait view again.
        if (waitView != null) {
            // 第一页依赖八字接口，其余页依赖解名接口
            if (position != 0) {
                if (jieMingLoaded) {
                    hideWaitView();
                } else {
                    perform();
                }
            } else if (xiYongShenLoaded) {
                hideWaitView();
            } else {
                perform();
            }
        }

        // Pages implementing Refreshable are refreshed each time they are selected.
        Fragment fragment = pagerAdapter.getItem(position);
        if (fragment != null && fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }

    @Override
    public synchronized UserInfo getUserInfo() {
        // Falls back to the intent extra whenever the field is null, for example after onDestroy
        // has cleared it.
        if (userInfo == null) {
            userInfo = (UserInfo) getHostActivity().getIntent().getSerializableExtra("user_info");
        }
        return userInfo;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bindScrollView(ObserveScrollView scrollView) {
        // No listener is attached once rating is done; otherwise reaching the bottom calls
        // showCommentGuide, which has its own checks.
        if (GuideStore.isRatingDone(getHostActivity())) {
            return;
        }

        scrollView.setBottomListener(new ObserveScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                showCommentGuide();
            }
        });
    }

    @Override
    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onNameChosen(String name, String title) {
        try {
            // The given name is used as an online config key whose value is the page URL; a null
            // URL does nothing and any exception is only printed.
            String url = OnlineConfig.getInstance().getParam(getHostActivity(), name, null);
            if (url != null) {
                WebIntentParams params = BabyNameWebHandler.buildParams();
                params.setTitle(title);
                params.setUrl(url);
                NameWebViewActivity.start(getHostActivity(), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPageEnabled(int pagerType) {
        // Type 1 needs a tuijian order, type 2 a jixiang order and type 3 both; type 3 has no
        // break, but every unmatched case ends at the same return false.
        switch (pagerType) {
            case 1:
                if (hasBaziRecord()) {
                    return true;
                }
                break;
            case 2:
                if (hasXiYongRecord()) {
                    return true;
                }
                break;
            case 3:
                if (hasBaziRecord() && hasXiYongRecord()) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Set only after a successful reply; together they decide between hiding and removing the wait
     * view.
     */
    private boolean xiYongShenLoaded = false;
    private boolean jieMingLoaded = false;

    public void initGuide() {
        if (GuideHelper.getBoolean2(getHostActivity(), this.getClass().getName())) {
            return;
        }
    }

    private void showShareGuide() {
        // The counter is stored per class name plus "share": counts 0 to 2 are only increased, at
        // 3 it is raised to 4 and the highlight is shown, and from 4 on nothing happens, so the
        // guide appears on the fourth visit only.
        int showCount = GuideHelper.getInt2(getHostActivity(), this.getClass().getName() + "share");
        if (showCount == 3) {
            GuideHelper.putInt2(getHostActivity(), this.getClass().getName() + "share", showCount + 1);
            final zhy.com.highlight.HighLight highlight = new zhy.com.highlight.HighLight(getHostActivity());
            highlight
                    .autoRemove(true)
                    .intercept(true)
                    .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {

                        @Override
                        public void onLayouted() {
                            highlight.addHighLight(getTopBarView().getRightButton(),
                                    R.layout.name_layout_guide_jieming_share,
                                    new zhy.com.highlight.position.OnBottomPosCallback(DensityUtils.dp2px(getHostActivity(), 10)),
                                    new zhy.com.highlight.shape.RectLightShape(0, 0, 0, DensityUtils.dp2px(getHostActivity(), 10), DensityUtils.dp2px(getHostActivity(), 10)));
                            highlight.show();
                        }
                    });
        } else if (showCount > 3) {

        } else {
            GuideHelper.putInt2(getHostActivity(), this.getClass().getName() + "share", showCount + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a rating prompt is due and rating is not done yet, both the start and the end time
        // are recorded on each resume.
        if (GuideStore.shouldShowRating(this)) {
            if (GuideStore.isRatingDone(this)) {
                return;
            }
            GuideStore.recordStartTime(getHostActivity());
            GuideStore.recordEndTime(getHostActivity());
        }
    }

    public void showCommentGuide() {
        // Paid users and samples never see the prompt.
        if (isPaid()) {
            return;
        }
        String manufacture = DeviceUtil.getManufacturer(this);
        String isPlayModle = ConfigManager.getInstance().getConfig(JiemingDetailActivity.this, "comment");

        boolean isShow;
        // Only the config value "false" turns the prompt off; "true", null or any other value
        // leaves it on, because !"false".equals(null) is true.
        if ("true".equals(isPlayModle)) {
            isShow = true;
        } else {
            isShow = !"false".equals(isPlayModle);
        }

        // Also skipped when rating is done or the manufacturer string contains a fixed substring;
        // then either the 60-second timer has fired or the open count is above 2.
        if (isShow && !GuideStore.isRatingDone(this) && !manufacture.contains("huawei")) {
            if (commentTimeUp || GuideStore.getOpenCount(this) > 2) {
                // The dialog may be null when rating was already done in initViews, and it is not
                // reopened while it is still showing.
                if (commentDialog != null && !commentDialog.isShowing()) {
                    StatisticsHelper.trackEvent(getHostActivity(), "100_pinglunyindao", "100_弹出评论引导");
                    commentDialog.show();
                }
            }
        }
    }

    public boolean isPaid() {
        // Paid means the stored "name_is_pay" preference or any of the user's pay flags; a sample
        // user also counts as paid.
        boolean isPay = (Boolean) PreferenceWriter.getValue(this.getApplicationContext(), "name_is_pay", false);
        return userInfo.isPaySelectName() || userInfo.isPayRecommend() || userInfo.isPayBorn() || isPay | userInfo.isSample();
    }

    @Override
    protected void onDestroy() {
        // Cancels both requests, which were tagged with this class's name, and resets the
        // rating-done flag to false.
        ApiClient.getInstance().cancelRequest(JiemingDetailActivity.class.getName());
        GuideStore.setRatingDone(getHostActivity(), false);
        super.onDestroy();
        // Cleared after super.onDestroy; getUserInfo will read the intent again if it is called
        // later.
        userInfo = null;

    }
}

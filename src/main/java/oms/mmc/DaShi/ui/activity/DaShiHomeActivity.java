/*
 * Shows a master's profile page. onCreate reads the master id, binds the views and requests the
 * profile, while switchState keeps exactly one of the loading, reload and content layouts visible.
 * On success, showInfo fills in the avatar, name, introduction and tags and builds the service
 * list for PaySelectView. It then loads evaluations to build two tabs. Picking a service, either
 * directly or through its detail dialog, sets selectedService and passes through confirmService to
 * openOrders. openOrders starts FillInfoActivity with request code 110, and a RESULT_OK reply
 * shows the order dialog. The fields selectedService, shownServices, showingAll, dashiInfo and
 * dialog carry state between these steps.
 */
package oms.mmc.DaShi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.photoview.ImagePagerActivity;

import com.velviria.base.http.HttpExecutor;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.repository.network.OrderRepository;
import com.velviria.name.core.repository.network.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.DaShi.model.data.EvaluateData;
import oms.mmc.DaShi.ui.adapter.FragmentTabAdapter;
import oms.mmc.DaShi.ui.fragment.ConsultFragment;
import oms.mmc.DaShi.ui.fragment.EvaluateListFragment;
import oms.mmc.DaShi.util.StatisticsHelper;
import oms.mmc.DaShi.widget.PaySelectView;
import oms.mmc.analytics.OnlineConfig;

/**
 * 大师个人信息
 *
 */
public class DaShiHomeActivity extends BaseActivity implements PaySelectView.PayResultCallback, View.OnClickListener {
    //大师id
    private long dashiId;
    /**
     * Cleared and refilled with one inflated view per tag each time showInfo runs.
     */
    private LinearLayout tagLayout;

    private ImageView headImage;//大师头像
    private PaySelectView paySelectView;//服务视图
    private TextView serveMoreText;//"展开更多"

    private LinearLayout mailingLayout;//麦玲玲咨询视图
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private DaShiInfoData.ServicesBean selectedService;//点击"立即咨询"获取到的服务详情
    /**
     * Holds the services that match the "type" extra, or else the first three services. The
     * collapsed list view draws from it.
     */
    private List<DaShiInfoData.ServicesBean> shownServices = new ArrayList<>();//将要显示在服务列表的服务
    private DaShiInfoData dashiInfo;
    private ScrollView scrollView;
    /**
     * Starts as true because the collapsed list is shown first. When it is false, the full list is
     * on screen.
     */
    private boolean showingAll = true;//为true时点击将显示所有的服务
    private Animation loadingAnim;//菊花动画

    private View loadingLayout;
    private View reloadLayout;
    private View showLayout;

    /**
     * These are the only values passed to switchState.
     */
    private final int stateLoading = 1;
    private final int stateReload = 2;
    private final int stateShow = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashi_activity_home);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. The profile, evaluation and order requests all
        // use it.
        dashiId = intent.getLongExtra("id", 0);

        initViews();
        // initViews must run first, because loadData's switchState uses the layouts that initViews
        // looks up.
        loadData();
    }

    @Override
    protected void initTitle(TextView tv_title) {
        super.initTitle(tv_title);
        tv_title.setText(R.string.dashi_home_info);
    }

    public void goToRule(View v) {
        startActivity(new Intent(this, RuleActivity.class));
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findView(this, R.id.tablayout);
        mailingLayout = (LinearLayout) findView(this, R.id.lay_mailingling);
        scrollView = (ScrollView) findView(this, R.id.dashi_home_scrollView);
        viewPager = (ViewPager) findView(this, R.id.viewpager);
        serveMoreText = (TextView) findView(this, R.id.dashi_home_servemore_tv);
        headImage = (ImageView) findView(this, R.id.dashi_home_headpic_iv);
        paySelectView = (PaySelectView) findView(this, R.id.dashi_home_payserver_psv);
        loadingLayout = findView(this, R.id.lingji_load_lay);
        reloadLayout = findView(this, R.id.lingji_reload_lay);
        showLayout = findView(this, R.id.dashi_home_show_lt);
        tagLayout = (LinearLayout) findView(this, R.id.lay_tagview);
        ((TextView) findView(this, R.id.tv_dashi_hour)).setText(OnlineConfig.getInstance().getParam(this, "dashi_huifushijian", getString(R.string.dashi_2xiaoshi)));

        // Clicks in the service list come back through onServiceSelected and onServiceClicked.
        paySelectView.setOnPayResultCallBack(this);

        bindClick(this, R.id.dashi_home_orders_btn, this);
        //重新加载,默认隐藏
        bindClick(this, R.id.reload_button, this);
        //展开更多,默认隐藏
        bindClick(this, R.id.dashi_home_servemore_tv, this);
    }

    @Override
    protected void loadData() {
        showLoadingAnim();
        switchState(stateLoading);
        //获取大师详情数据
        loadDashiInfo();
    }


    private void showLoadingAnim() {
        // Only the first call loads and starts the spinner. onDestroy cancels it and clears the
        // field.
        if (loadingAnim == null) {
            ImageView anim = (ImageView) findViewById(R.id.loading_circle_iv);
            loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.default_loading);
            anim.startAnimation(loadingAnim);
        }
    }

    /**
     * 服务详情弹窗
     */
    private void showServiceDialog(final DaShiInfoData.ServicesBean service, final int position) {
        // kept in the field that confirmService checks
        dialog = new Dialog(this);
        dialog.setCancelable(true);
        View view = View.inflate(this, R.layout.dashi_dialog_show_service, null);
        //标题
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        //详情
        TextView desView = (TextView) view.findViewById(R.id.tv_content);
        //确认
        TextView okView = (TextView) view.findViewById(R.id.tv_ok);

        titleView.setText(service.getTitle() + getString(R.string.dashi_fuwu_xiangqing));
        desView.setText(service.getDescription());

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dialog.dismiss();
                // confirmService gets the same position the dialog was opened for. It dismisses
                // the dialog field again, which is harmless here.
                confirmService(position);
            }
        });

        dialog.setContentView(view);
        dialog.show();

        Window okDialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = okDialogWindow.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog takes the full screen width.
        params.width = display.getWidth();
        okDialogWindow.setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        int id = view.getId();
        // Reload calls loadDashiInfo without switching back to the loading state, so the reload
        // layout stays until a response arrives.
        if (id == R.id.reload_button) {
            //重新加载
            loadDashiInfo();
        } else if (id == R.id.dashi_home_servemore_tv) {
            //切换
            if (showingAll) {
                //显示全部数据
                paySelectView.setPayData(dashiInfo.getServices());
                serveMoreText.setText(R.string.dashi_shouqigengduo);
            } else {
                //重新加载3条数据
                paySelectView.setPayData(shownServices);
                serveMoreText.setText(R.string.dashi_zhankaigengduo);
                scrollView.scrollTo(0, 800);
            }
            // The first click shows every service and sets the flag to false. The next click
            // restores shownServices, scrolls to y=800 and sets it back to true.
            showingAll = !showingAll;
        } else if (id == R.id.dashi_home_orders_btn) {
            openOrders();
            MobclickAgent.onEvent(this, "V950_dashwendai_dashizhusye_click");
        }
    }

    /**
     * 切换状态
     */
    private void switchState(int state) {
        // Everything is hidden first so that exactly one layout ends up visible. A value other
        // than the three constants leaves all three hidden.
        loadingLayout.setVisibility(View.GONE);
        reloadLayout.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);

        switch (state) {
            case stateLoading:
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case stateReload:
                reloadLayout.setVisibility(View.VISIBLE);
                break;
            case stateShow:
                showLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnim != null) {
            loadingAnim.cancel();
            loadingAnim = null;
        }
        HttpExecutor.getInstance(this).cancel("HTTP_TAG");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.getInstance().pause();
    }

    /**
     * 加载大师信息
     */
    private void loadDashiInfo() {
        OrderRepository.getInstance().getDaShiInfo(dashiId, new com.velviria.base.http.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A body that parses to null is handled like a network error and shows the reload
                // layout.
                DaShiInfoData data = GsonUtil.fromJson(s, DaShiInfoData.class);
                if (data == null) {
                    //加载失败，显示重新加载
                    switchState(stateReload);
                    Toast.makeText(DaShiHomeActivity.this, "获取大师的信息失败...", Toast.LENGTH_SHORT).show();
                    return;
                }

                switchState(stateShow);
                //成功
                showInfo(data);
            }

            @Override
            public void onError(com.velviria.base.http.error.HttpError error) {
                switchState(stateReload);
                Toast.makeText(DaShiHomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showInfo(DaShiInfoData data) {
        // Stored because confirmService, openOrders, the toggle and the evaluation tabs read it
        // later. It stays null until the first successful load.
        dashiInfo = data;
        MobclickAgent.onEvent(this, "V950_dashiwenda_dashizhuye_click", data.getNickname());
        //头像
        mmc.image.ImageDownloader.getInstance().displayImage(getActivity(), data.getHome_img(), headImage, R.drawable.lingji_news_default_pic);
        //大师简介
        setViewText(R.id.dashi_home_headdes_tv, data.getNickname());
        // Only for id 7963 is the extra consultation block shown. selectedService is then built
        // from the online fields, so the orders button can proceed before any list selection.
        if (dashiId == 7963) {
            mailingLayout.setVisibility(View.VISIBLE);
            ItemImage();
            //服务图标
            mmc.image.ImageDownloader.getInstance().displayImage(getActivity(), data.getOnline_service_icon_url(), ((ImageView) findViewById(R.id.dashi_home_pay_pic_itemiv)), R.drawable.lingji_default_icon);
            //价格
            String price = "<font color='#FF0000'>" + data.getOnline_price() + "</font>";
            ((TextView) findViewById(R.id.dashi_home_pay_price_tv)).setText(Html.fromHtml(data.getOnline_price_unit() + price + "/次"));
            ((TextView) findViewById(R.id.dashi_home_pay_describe_tv)).setText(data.getOnline_description());
            ((TextView) findViewById(R.id.tv_mailingling_tip)).setText(OnlineConfig.getInstance().getParam(this, "dashi_mailingling_tip", "由于咨询麦玲玲老师的人数较多，会无法第一时间为您解答，如果麦玲玲老师超过24小时没有进行回复，费用将原路退回。"));
            // This service object is built only from the online fields: icon, pay id, description,
            // price, unit and title. openOrders sends it to FillInfoActivity.
            selectedService = new DaShiInfoData.ServicesBean();
            selectedService.setService_icon_url(data.getOnline_service_icon_url());
            selectedService.setPay_id(data.getOnline_pay_id());
            selectedService.setDescription(data.getOnline_description());
            selectedService.setPrice(data.getOnline_price());
            selectedService.setPrice_unit(data.getOnline_price_unit());
            selectedService.setTitle(data.getOnline_title());
        }
        //简介
        setViewText(R.id.dashi_home_introduce_tv, data.getIntroduction());
        //标签
        tagLayout.removeAllViews();
        for (int i = 0; i < data.getTags().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.dashi_item_tagview, null);
            TextView titleText = (TextView) view.findViewById(R.id.tv_tagview);
            titleText.setText(data.getTags().get(i));
            tagLayout.addView(view);
        }

        // When a "type" extra is present, every service whose title matches it is checked, added
        // to shownServices and made selectedService, so with several matches the last one wins. If
        // nothing matches, this branch never calls setPayData and the toggle stays visible.
        if (getIntent().getStringExtra("type") != null) {
            //默认标题
            for (DaShiInfoData.ServicesBean service : data.getServices()) {
                if (service.getTitle().equals(getIntent().getStringExtra("type"))) {
                    service.setCheck(true);
                    shownServices.add(service);
                    //默认选择
                    selectedService = service;
                    paySelectView.setPayData(shownServices);
                }
            }
        } else {
            //显示前3条
            if (data.getServices().size() > 3) {
                // When there are more than three services, only the first three are shown and the
                // toggle stays visible. For example, with five services, entries 0 to 2 are shown.
                // With three or fewer, the whole list is shown and the toggle is hidden.
                for (int i = 0; i < 3; i++) {
                    shownServices.add(data.getServices().get(i));
                }
                paySelectView.setPayData(shownServices);
            } else {
                paySelectView.setPayData(data.getServices());
                serveMoreText.setVisibility(View.GONE);
            }
        }
        //加载评价列表数据
        loadEvaluates();
    }

    /**
     * 加载评价列表数据
     */
    private void loadEvaluates() {
        // Requests page 1 of the evaluations. Only onSuccess is overridden here.
        OrderRepository.getInstance().getEvaluates(dashiId, 1, new com.velviria.base.http.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // data is used for the tab title count, so a body that parses to null stops here;
                // the raw string is passed on to the list fragment.
                EvaluateData data = gson.fromJson(s, EvaluateData.class);
                if (data == null) {
                    return;
                }

                List<android.support.v4.app.Fragment> mFragments = new ArrayList<>();
                List<String> mTitles = new ArrayList<>();
                // The first tab gets the master id and avatar. The second tab receives the raw
                // response string.
                mFragments.add(ConsultFragment.newInstance(dashiId, dashiInfo.getAvatar()));
                mFragments.add(EvaluateListFragment.newInstance(dashiId, s));
                mTitles.add(getString(R.string.dashi_huida_wenti));
                // The second tab's title is formatted with the parsed total count.
                mTitles.add(getString(R.string.dashi_pingjia_num,data.getTotal_count()));
                FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragments, mTitles);
                viewPager.setAdapter(tabAdapter);
                // Linked after the adapter is set so the tabs take their titles from it.
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    private void ItemImage() {

        // Opens ImagePagerActivity on a single image, starting at index 0.
        findViewById(R.id.iv_mailingling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);

                String[] imags = new String[1];

                imags[0] = "https://resources.example/ask-master/image/20171103/master_auth.jpg";

                // 启动图片浏览器
                Intent intent = new Intent(DaShiHomeActivity.this, ImagePagerActivity.class);

                intent.putExtra("image_index", 0);
                intent.putExtra("image_urls", imags);
                startActivity(intent);

            }
        });
    }

    private void setViewText(int id, String title) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(title);
    }

    /**
     * 选定服务
     */
    private void confirmService(int index) {
        // dialog is the field that showServiceDialog sets; it is dismissed if a service
        // dialog has been shown.
        if (dialog != null) {
            dialog.dismiss();
        }

            // The full list is always marked. shownServices is marked only when index is below 3
            // and exists there. For example, index 1 with three shown services marks both lists,
            // while index 4 marks only the full list.
            dashiInfo.getServices().get(index).setCheck(true);
            if (index < 3 && shownServices.size() > index) {
                shownServices.get(index).setCheck(true);
            }

            // Redraws whichever list is on screen: the full list when showingAll is false, the
            // short list otherwise.
            if (!showingAll) {
                paySelectView.setPayData(dashiInfo.getServices());
            } else {
                paySelectView.setPayData(shownServices);
            }

            // Opens the order form only when selectedService has been set.
            openOrders();
    }

    /**
     * Assigned by showServiceDialog and checked by confirmService. It is null until a detail
     * dialog has been shown.
     */
    private Dialog dialog;

    @Override
    public void onServiceSelected(DaShiInfoData.ServicesBean service, int index) {
        //服务列表点击"立即咨询"
        selectedService = service;
        // The "立即咨询" path skips the detail dialog and goes straight to confirmation.
        confirmService(index);
    }

    @Override
    public void onServiceClicked(DaShiInfoData.ServicesBean service, int index) {
        //服务列表点击"查看详情"
        selectedService = service;
        // The "查看详情" path records the service first, so the dialog's confirm button orders this
        // same service.
        showServiceDialog(service, index);
    }

    private void openOrders() {
        // 下单：填写信息后支付，支付成功回到110
        if (selectedService == null) {
            return;
        }
        Intent intent = new Intent(this, FillInfoActivity.class);
        // Sends the service as JSON together with the master id and nickname. Request code 110 is
        // matched in onActivityResult.
        intent.putExtra("DATA_KEY", new com.google.gson.Gson().toJson(selectedService));
        intent.putExtra("MASTER_ID_KEY", dashiId);
        intent.putExtra("NAME_KEY", dashiInfo.getNickname());
        startActivityForResult(intent, 110);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the order form request shows the order dialog.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            DaShiPayActivity.showOrderDialog(this);
        }
    }

}

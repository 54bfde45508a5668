/*
 * Shows the bazi page: basic details, two five-column grids, five progress bars (gold, wood,
 * water, fire, earth) with text labels, and a WuxingView animation. onViewCreated stores every
 * view in a field through initBars. bind later posts a runnable that fills those fields from a
 * XiYongShenModel.XiYongShen, so bind's work depends on initBars having run. Scrolling past 530dp
 * starts the wuxing animation once, and its completion callback reveals the xiyongshen grid and
 * intro. The bottom button and the collection link log events, then switch to page 1 or open the
 * collection screen.
 */
package com.velviria.name.core.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.adapter.BaziPanAdapter;
import com.velviria.name.core.ui.adapter.BaziPaipanAdapter;
import com.velviria.name.core.ui.adapter.ListDividerDecoration;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.diy.BanScrollSeekBar;
import com.velviria.name.core.ui.diy.ObserveScrollView;
import com.velviria.name.core.ui.diy.WuxingView;

import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.LifecycleTask;

/**
 * Acts as a FragmentBinder that receives its data through bind, and as a Refreshable whose refresh
 * only logs an event.
 */
public class BaziFragment extends BaseNameFragment
        implements FragmentCallbacks.FragmentBinder, Refreshable{

    //性别
    private TextView genderView;
    //生肖
    private TextView shengXiaoView;
    //公历
    private TextView solarView;
    //农历
    private TextView lunarView;
    //八字排盘
    private BaziPanAdapter bazipaipangAdapter;
    //喜用神
    private RecyclerView xiYongShenRecycler;
    private BaziPaipanAdapter xiYongShenAdapter;

    //五行比例条
    private BanScrollSeekBar goldSeekBar;
    private BanScrollSeekBar woodSeekBar;
    private BanScrollSeekBar waterSeekBar;
    private BanScrollSeekBar fireSeekBar;
    private BanScrollSeekBar earthSeekBar;

    private TextView goldText;
    private TextView woodText;
    private TextView waterText;
    private TextView fireText;
    private TextView earthText;

    private TextView tip3View;
    private WuxingView wuxingView;
    /**
     * Set to true the first time the scroll passes the threshold, so start2 is called at most once
     * per fragment instance; nothing resets it.
     */
    private boolean wuxingAnimated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initBars runs here, after the view from createContentView exists, because every lookup
        // in it goes through findView.
        initBars();
    }

    /**
     * The arguments are an empty Bundle; nothing reads them.
     */
    public static BaziFragment newInstance() {
        BaziFragment fragment = new BaziFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_bazi, container, false);
    }

    public void initBars() {

        // Every view that bind later updates is looked up once here and kept in a field, so bind
        // assumes initBars has already run.
        ObserveScrollView scrollView = (ObserveScrollView) findView(R.id.scv_xiyongshen);

        genderView = (TextView) findView(R.id.tv_gender);
        shengXiaoView = (TextView) findView(R.id.tv_shengxiao);
        solarView = (TextView) findView(R.id.tv_solar);
        lunarView = (TextView) findView(R.id.tv_lunar);
        TextView tips1 = (TextView) findView(R.id.tv_tips_teacher);
        tips1.setText(Html.fromHtml(getString(R.string.name_tips1)));

        //八字 排盘recycler
        RecyclerView bazipaipangRecycler = (RecyclerView) findView(R.id.rcy_bazipaipang);
        // Both grids use five columns and a divider decoration; bind fills this one through
        // showXiYongShen.
        bazipaipangAdapter = new BaziPanAdapter(getActivity());
        bazipaipangRecycler.addItemDecoration(new ListDividerDecoration(getActivity()));
        bazipaipangRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        bazipaipangRecycler.setAdapter(bazipaipangAdapter);

        final TextView xiyongshenIntro = (TextView) findView(R.id.tv_xiyognshen_intro);
        //根据喜用神填充八字
        xiYongShenRecycler = (RecyclerView) findView(R.id.rcy_xiyongshen);
        // bind fills this grid through updateXiYongShen, and only the wuxing completion callback
        // below switches it to VISIBLE with the fade-in.
        xiYongShenAdapter = new BaziPaipanAdapter(getActivity());
        xiYongShenRecycler.addItemDecoration(new ListDividerDecoration(getActivity()));
        xiYongShenRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        xiYongShenRecycler.setAdapter(xiYongShenAdapter);

        //五行比例
        goldSeekBar = (BanScrollSeekBar) findView(R.id.sb_jin);
        woodSeekBar = (BanScrollSeekBar) findView(R.id.sb_mu);
        waterSeekBar = (BanScrollSeekBar) findView(R.id.sb_shui);
        fireSeekBar = (BanScrollSeekBar) findView(R.id.sb_huo);
        earthSeekBar = (BanScrollSeekBar) findView(R.id.sb_tu);
        goldText = (TextView) findView(R.id.tv_jin);
        woodText = (TextView) findView(R.id.tv_mu);
        waterText = (TextView) findView(R.id.tv_shui);
        fireText = (TextView) findView(R.id.tv_huo);
        earthText = (TextView) findView(R.id.tv_tu);

        /**
         * 配置默认的展示动画
         */
        final Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.animator.name_wuxingview_show);
        // The same Animation instance is started on both the grid and the intro, so the two appear
        // together.
        wuxingView = (WuxingView) findView(R.id.wuxingview);
        wuxingView.setICallBack(new WuxingView.ProgressCallback() {
            @Override
            public void onComplete() {
                //五行转动画完毕后再开始展示八字
                if (xiYongShenRecycler.getVisibility() != View.VISIBLE) {
                    xiYongShenRecycler.startAnimation(showAnimation);
                    xiYongShenRecycler.setVisibility(View.VISIBLE);

                    xiyongshenIntro.startAnimation(showAnimation);
                    xiyongshenIntro.setVisibility(View.VISIBLE);
                }
            }
        });
        tip3View = (TextView) findView(R.id.tv_tip3);

        scrollView.setScrollListener(new ObserveScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // The 530dp threshold is converted to pixels for the current screen. At a density
                // of 2.0 it is 1060px, so the animation starts once the vertical offset t is
                // greater than 1060.
                float value = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        530.0F,
                        getResources().getDisplayMetrics()
                );
                if (t > value && !wuxingAnimated) {
                    wuxingView.start2();
                    wuxingAnimated = true;
                }
            }
        });

        Button nextBtn = (Button) findView(R.id.btn_next);
        nextBtn.setText(getString(R.string.name_next_page2));
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to DataPicker, StatisticsHelper and DataTracker before the page
                // switch; naming tab label index 0 names the module.
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_ziliao_rootbutton","100_起名_资料分析_底部按钮");
                DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(0))
                        .withTitle(NameTextProvider.getInstance(getActivity()).nextPageLabel).build().send();
                FragmentActivity act = getActivity();
                // Switches to page index 1 only when the host implements PageSelectionListener;
                // otherwise the click only records the events.
                if (act instanceof PageSelectionListener) {
                    ((PageSelectionListener) act).selectPage(1);
                }
            }
        });

        findView(R.id.tv_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_ziliao_shoucang_click","100_起名_资料分析_收藏入口_点击");
                DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(0))
                        .withTitle(NameTextProvider.getInstance(getActivity()).myCollectionLabel).build().send();
                Intent intent = new Intent();
                // The collection screen is started by the class name held in ActivityRoutes, so no
                // compile-time reference to that activity is needed.
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.qimingCollectionActivity);
                startActivity(intent);
            }
        });

    }

    @Override
    public void bind(final FragmentActivity activity, final Object data) {
        // If there is no LifecycleTask for the activity, bind returns and none of the views get
        // data.
        LifecycleTask track = LifecycleDispatcher.getInstance().get(activity, oms.mmc.lifecycle.dispatch.base.LifecycleFragment.class);
        if (track == null) {
            return;
        }

        // When the runnable runs, it checks the fragment again: with no activity it finishes the
        // one passed to bind, and if the fragment is not added it does nothing.
        track.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    if (isAdded()) {
                        // data must be a XiYongShenModel.XiYongShen; any other type throws
                        // ClassCastException here.
                        XiYongShenModel.XiYongShen xiyongshen = (XiYongShenModel.XiYongShen) data;
                        // Each line shows a fixed label followed by the value in name_style_color,
                        // through setColoredText.
                        setColoredText(genderView, getString(R.string.name_gender_index), xiyongshen.getGenderText());
                        setColoredText(shengXiaoView, getString(R.string.name_shengxiao_index), xiyongshen.getShengXiaoText());
                        setColoredText(solarView, getString(R.string.name_solar_index), xiyongshen.getSolarText());
                        setColoredText(lunarView, getString(R.string.name_lunar_index), xiyongshen.getLunarText());

                        //八字 排盘
                        bazipaipangAdapter.showXiYongShen(xiyongshen);
                        //喜用神八字布局
                        xiYongShenAdapter.updateXiYongShen(xiyongshen);

                        //五行比例
                        goldSeekBar.setProgress(xiyongshen.getGoldProgress()); // 金
                        woodSeekBar.setProgress(xiyongshen.getWoodProgress());// 木
                        waterSeekBar.setProgress(xiyongshen.getWaterProgress());// 水
                        fireSeekBar.setProgress(xiyongshen.getFireProgress());// 火
                        earthSeekBar.setProgress(xiyongshen.getEarthProgress());// 土

                        // The labels show the string forms of the same five values that set the
                        // bar progress.
                        goldText.setText(xiyongshen.getGoldProgressStr());
                        woodText.setText(xiyongshen.getWoodProgressStr());
                        waterText.setText(xiyongshen.getWaterProgressStr());
                        fireText.setText(xiyongshen.getFireProgressStr());
                        earthText.setText(xiyongshen.getEarthProgressStr());

                        // name_tips3 is filled by position in the order getYongShenText,
                        // getXiShenText, getChouShenText, getJiShenText, getXianShenText and then
                        // rendered as HTML, so the format string's placeholders must follow that
                        // order.
                        tip3View.setText(Html.fromHtml(String.format(getString(R.string.name_tips3), xiyongshen.getYongShenText(), xiyongshen.getXiShenText(), xiyongshen.getChouShenText(), xiyongshen.getJiShenText(), xiyongshen.getXianShenText())));

                    }
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Colors only the value part. With prefix "Gender: " (8 chars) and value "Male" (4 chars) the
     * span covers indexes 8 to 12. value must not be null, because its length is read.
     */
    private void setColoredText(TextView textview, String prefix, String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + value);
        // 为数值部分设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.name_style_color));
        builder.setSpan(colorSpan, prefix.length(), prefix.length() + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }


    @Override
    public void refresh() {
        // Refreshing this tab only logs its page-view event; no view or data is reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_ziliao","100_起名_资料分析");
    }

}

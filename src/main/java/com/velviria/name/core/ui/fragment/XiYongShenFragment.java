/*
 * Shows the bazi analysis page. onAttach requires the host activity to implement
 * XiYongShenListener. onViewCreated finds the views and sets up two five-column grids. bind posts
 * the incoming XiYongShen data through the activity's lifecycle task, fills the header, grids,
 * five-element bars and tips, and then notifies the listener. Scrolling past 500dp starts the
 * WuxingView animation once, and when it completes the second grid and its intro fade in.
 * setupContent inserts a view supplied by the host and sets up the next button, which moves to
 * page 1.
 */
package com.velviria.name.core.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.adapter.BaziPaipanAdapter;
import com.velviria.name.core.ui.adapter.BaziPanAdapter;
import com.velviria.name.core.ui.adapter.ListDividerDecoration;
import com.velviria.name.core.ui.callback.ActionCallback;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.callback.ViewFactory;
import com.velviria.name.core.ui.diy.BanScrollSeekBar;
import com.velviria.name.core.ui.diy.ObserveScrollView;
import com.velviria.name.core.ui.diy.WuxingView;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;

public class XiYongShenFragment extends BaseNameFragment implements FragmentCallbacks.ContentSetup, FragmentCallbacks.FragmentBinder, Refreshable {

    /**
     * Set in onAttach and cleared in onDetach; the posted bind task checks it for null because it
     * can run after detach.
     */
    private XiYongShenListener listener;

    private ObserveScrollView scrollView;
    private TextView genderView;
    private TextView shengxiaoView;
    private TextView solarView;
    private TextView lunarView;
    private RecyclerView baziRecyclerView;
    private BaziPanAdapter baziAdapter;
    private RecyclerView xiyongshenRecyclerView;
    private BaziPaipanAdapter xiyongshenAdapter;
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
    private TextView tipView;
    private WuxingView wuxingView;
    //是否开始五行动画
    private boolean wuxingAnimated = false;

    /**
     * refresh calls perform on this callback only when it is non-null.
     */
    private ActionCallback nextListener = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement XiYongShenListener fails here, at attach time,
            // instead of later inside bind.
            listener = (XiYongShenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        copyUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up here, so bind can fill them only after the view is created.
        initViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public static XiYongShenFragment newInstance() {
        XiYongShenFragment fragment = new XiYongShenFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty; all data arrives later through bind.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent() {
        // When the host does not implement ViewFactory, no content view is inserted and the next
        // button gets no click handler.
        if (getActivity() instanceof ViewFactory) {
            LinearLayout contentGroup = (LinearLayout) findView(R.id.name_content_view);
            View contentView = ((ViewFactory) getActivity()).createView(contentGroup);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // Index 0 places the host's view before any children already in name_content_view.
            contentGroup.addView(contentView, 0, lp);
            ((Button) findView(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_xiyongsheng_rootbutton", "100_解名_喜用神_底部下一页按钮");

                    FragmentActivity activity = getActivity();
                    // The navigation tracking event is sent only when the host implements
                    // PageSelectionListener, and then page 1 is selected.
                    if (activity instanceof PageSelectionListener) {
                        DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(getActivity()).getAnalysisTabLabel(0))
                                .withTitle(NameTextProvider.getInstance(getActivity()).xiyongshenNextPage).build().send();
                        ((PageSelectionListener) activity).selectPage(1);
                    }
                }
            });
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_bazi, container, false);
    }

    public void initViews() {
        scrollView = (ObserveScrollView) findView(R.id.scv_xiyongshen);
        genderView = (TextView) findView(R.id.tv_gender);
        shengxiaoView = (TextView) findView(R.id.tv_shengxiao);
        solarView = (TextView) findView(R.id.tv_solar);
        lunarView = (TextView) findView(R.id.tv_lunar);
        //老师提示修改
        setTeacherTip();
        baziRecyclerView = (RecyclerView) findView(R.id.rcy_bazipaipang);
        baziAdapter = new BaziPanAdapter(getActivity());
        baziRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        // Both grids use five columns; each adapter's items flow row by row into that width.
        baziRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        baziRecyclerView.setAdapter(baziAdapter);
        final TextView introView = (TextView) findView(R.id.tv_xiyognshen_intro);
        xiyongshenRecyclerView = (RecyclerView) findView(R.id.rcy_xiyongshen);
        xiyongshenAdapter = new BaziPaipanAdapter(getActivity());
        xiyongshenRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        xiyongshenRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        xiyongshenRecyclerView.setAdapter(xiyongshenAdapter);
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
        // One Animation instance is shared by the grid and the intro, so both fade in together.
        final Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.animator.name_wuxingview_show);
        wuxingView = (WuxingView) findView(R.id.wuxingview);
        wuxingView.setICallBack(new WuxingView.ProgressCallback() {
            @Override
            public void onComplete() {
                // The visibility check makes the reveal play once, even if the animation completes
                // again later.
                if (xiyongshenRecyclerView.getVisibility() != View.VISIBLE) {
                    xiyongshenRecyclerView.startAnimation(showAnimation);
                    xiyongshenRecyclerView.setVisibility(View.VISIBLE);
                    introView.startAnimation(showAnimation);
                    introView.setVisibility(View.VISIBLE);
                }
            }
        });
        tipView = (TextView) findView(R.id.tv_tip3);
        scrollView.setScrollListener(new ObserveScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int x, int y, int oldx, int oldy) {
                // 500dp is converted to pixels for the current screen; at density 3 that is
                // 1500px. The wuxingAnimated flag, set right after, stops start2 from firing on
                // every later scroll event.
                if (y > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()) && !wuxingAnimated) {
                    wuxingView.start2();
                    wuxingAnimated = true;
                }
            }
        });

        findView(R.id.tv_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getActivity(), "100_jeiming_xiyongshen_shoucang_click", "100_解名_喜用神_收藏入口_点击");
                DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(getActivity()).getAnalysisTabLabel(0))
                        .withTitle(NameTextProvider.getInstance(getActivity()).myCollectionLabel).build().send();

                Intent intent = new Intent();
                // The collection activity is started by its class name string from ActivityRoutes,
                // so there is no compile-time reference to it.
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.qimingCollectionActivity);
                startActivity(intent);
            }
        });
    }


    @Override
    public void bind(final FragmentActivity activity, final Object obj) {
        LifecycleTask lifecycleCallback = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        // If the activity has no lifecycle task, the data is dropped and the views stay empty.
        if (lifecycleCallback == null) return;
        // The work is posted instead of run directly, so the checks below are made when the task
        // runs and not when bind is called.
        lifecycleCallback.post(new Runnable() {
            @Override
            public void run() {
                // The fragment is no longer attached to an activity, so the activity passed in is
                // finished instead of showing a half-filled page.
                if (getActivity() == null) {
                    activity.finish();
                    return;
                }
                // A fragment that is not added cannot call getString or getResources without
                // IllegalStateException, so the update stops here.
                if (!isAdded()) return;

                // obj must be an XiYongShenModel.XiYongShen, or this cast throws inside the posted
                // task.
                XiYongShenModel.XiYongShen data = (XiYongShenModel.XiYongShen) obj;
                setColoredText(genderView, getString(R.string.name_gender_index), data.getGenderText());
                setColoredText(shengxiaoView, getString(R.string.name_shengxiao_index), data.getShengXiaoText());
                setColoredText(solarView, getString(R.string.name_solar_index), data.getSolarText());
                setColoredText(lunarView, getString(R.string.name_lunar_index), data.getLunarText());

                baziAdapter.showXiYongShen(data);
                xiyongshenAdapter.updateXiYongShen(data);

                // The five bars get their numeric progress, and the text views below get the
                // matching display strings from the same model.
                goldSeekBar.setProgress(data.getGoldProgress());
                woodSeekBar.setProgress(data.getWoodProgress());
                waterSeekBar.setProgress(data.getWaterProgress());
                fireSeekBar.setProgress(data.getFireProgress());
                earthSeekBar.setProgress(data.getEarthProgress());

                goldText.setText(data.getGoldProgressStr());
                woodText.setText(data.getWoodProgressStr());
                waterText.setText(data.getWaterProgressStr());
                fireText.setText(data.getFireProgressStr());
                earthText.setText(data.getEarthProgressStr());

                // Five values fill the placeholders of name_tips3 in this order, and the result is
                // parsed as HTML so that markup in the resource is shown styled.
                tipView.setText(Html.fromHtml(String.format(getString(R.string.name_tips3),
                        data.getYongShenText(),
                        data.getXiShenText(),
                        data.getChouShenText(),
                        data.getJiShenText(),
                        data.getXianShenText())));

                // The host is told only after every view has been filled.
                if (listener != null) listener.onXiYongShenLoaded(data);
            }
        });
    }

    /**
     * Colours only the data part of the text. With a 3-character prefix and 2-character data, the
     * span covers positions 3 to 5.
     */
    private void setColoredText(TextView textView, String textPrefix, String data) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textPrefix + data);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_style_color)), textPrefix.length(),
                textPrefix.length() + data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    @Override
    public void refresh() {
        // An analytics event is logged on every refresh, even when nextListener is null.
        StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_xiyongsheng", "100_解名_喜用神");
        if (nextListener != null) nextListener.perform();
    }

    public interface XiYongShenListener {
        void onXiYongShenLoaded(XiYongShenModel.XiYongShen bean);
    }

    /*
    修改老师提示字段
     */
    private void setTeacherTip(){
        //老师提示修改
        TextView teacherText = (TextView) findView(R.id.tv_tips_teacher);
        // The tip resource contains HTML markup, so it is parsed instead of being set as plain
        // text.
        teacherText.setText(Html.fromHtml(getString(R.string.name_tips1)));
    }
}

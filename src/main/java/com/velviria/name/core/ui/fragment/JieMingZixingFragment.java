/*
 * Shows the character form, sound and meaning tab, built from a JieMingBean the host passes in.
 * load posts a lifecycle task that stores the bean and calls showZixing. showZixing colors the tip
 * value, inflates one row per character entry with a styled title, pinyin and HTML content, then
 * wires the resource link, whose visibility comes from online config. setupContent, when the host
 * is a ViewFactory, inserts the host's view at the top and wires a next-page button. refresh only
 * logs an event.
 */
package com.velviria.name.core.ui.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.util.ClickFilter;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.callback.ViewFactory;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import com.velviria.name.core.util.DensityUtils;
import oms.mmc.util.Logger;

/**
 * 姓名字形音义
 */

public class JieMingZixingFragment extends BaseNameFragment implements FragmentCallbacks.FragmentLoader, FragmentCallbacks.ContentSetup, Refreshable {

    /**
     * Assigned in load just before showZixing, which dereferences it throughout.
     */
    protected  JieMingBean jieMingBean;

    public JieMingZixingFragment() {
    }

    public static JieMingZixingFragment newInstance() {
        Bundle args = new Bundle();
        JieMingZixingFragment fragment = new JieMingZixingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jieming_new_zixing, parent, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        copyUserInfo();
    }

    public void showZixing() {
        TextView views = (TextView) findView(R.id.tv_pingyu);
        jieMingBean.getData().getZiXing().getTips().getTip_text();
        String tv_detail = jieMingBean.getData().getZiXing().getTips().getTip_value();

        // A null tip value leaves tv_pingyu with its layout text. Otherwise the whole value gets
        // one primary-color span.
        if (tv_detail != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString detail = new SpannableString(tv_detail);
            detail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_new_primary))
                    , 0, tv_detail.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(detail);
            views.setText(ssb);
        }

        LinearLayout parentView = (LinearLayout) findView(R.id.lly_name_detail);
        // Rows are added to whatever lly_name_detail already holds; nothing is removed first.
        for (int i = 0; i < jieMingBean.getData().getZiXing().getData().size(); i++) {

            JieMingBean.DataBeanXXXX.ZiXingBean.DataBean itemEntity = (JieMingBean.DataBeanXXXX.ZiXingBean.DataBean) jieMingBean.getData().getZiXing().getData().get(i);

            // The row is inflated with no parent, so its root layout parameters are dropped, and
            // addView gives it the LinearLayout defaults.
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_zixing_detail, null);
            TextView title = (TextView) view.findViewById(R.id.name_title);
            TextView pinyin = (TextView) view.findViewById(R.id.name_pinyin);
            TextView content = (TextView) view.findViewById(R.id.name_content);

            //set value
            title.setText(styleTitle(itemEntity.getTvTitle()));
            Logger.debug("title=" + styleTitle(itemEntity.getTvTitle()));
            pinyin.setText(itemEntity.getTvpinyin());
            // Empty content is skipped. Non-empty content is HTML-parsed and appended after any
            // text the row layout already sets.
            if (!TextUtils.isEmpty(itemEntity.getTvContent())) {
                content.append(Html.fromHtml(itemEntity.getTvContent()));
            }

            parentView.addView(view);
        }
        // The click is tracked before fast taps are filtered. A PageSelectionListener host then
        // receives the yinlv config key and label.
        findView(R.id.tv_resource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                AnalyticsHelper.logEvent(getActivity(), "V100_yinlvziyuanwei", "V100_音律字形资源位点击");
                if (getActivity() instanceof PageSelectionListener) {
                    ((PageSelectionListener) getActivity()).onNameChosen("name_ai_jieming_yinlv", getString(R.string.chenjunting_jieming));
                }
            }
        });
        updateResourceVisibility();
    }

    /**
     * Null or empty config hides the resource link, any other value shows it, and exceptions are
     * only logged.
     */
    private void updateResourceVisibility() {
        try {
            String key = "name_ai_jieming_yinlv";
            String s = OnlineConfig.getInstance().getParam(BaseNameApplication.getInstance(), key, null);
            if (s == null) {
                findView(R.id.tv_resource).setVisibility(View.GONE);
            } else {
                if (s.isEmpty()) {
                    findView(R.id.tv_resource).setVisibility(View.GONE);
                } else {
                    findView(R.id.tv_resource).setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies three spans across the whole title: a size of 18dp converted to pixels, black color,
     * and bold. An empty title gets zero-length spans.
     */
    private SpannableString styleTitle(String title) {
        SpannableString ss = new SpannableString(title);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 18.0f));//设置字体大小
        ss.setSpan(absoluteSizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.oms_mmc_black));
        ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Object obj = new StyleSpan(Typeface.BOLD);
        ss.setSpan(obj, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }


    @Override
    public void load(FragmentActivity activity, final Object data) {
        // If the activity has no lifecycle task, the bean is dropped and no rows are built.
        LifecycleTask loader = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        if (loader == null) return;
        loader.post(new Runnable() {
            @Override
            public void run() {
                // If the fragment is detached, the activity passed in is finished rather than the
                // tab being rendered.
                if (getActivity() != null) {
                    if (isAdded()) {
                        jieMingBean = (JieMingBean) data;
                        showZixing();
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }


    @Override
    public void setupContent() {
        Activity activity = getActivity();

        // When the host is not a ViewFactory, no header view is added and the next-page button
        // gets no listener.
        if (activity instanceof ViewFactory) {
            LinearLayout contentLayout = (LinearLayout) findView(R.id.lly_zixing);
            View yinjiInfoView = ((ViewFactory) activity).createView(contentLayout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Index 0 places the host's view above everything already in lly_zixing.
            contentLayout.addView(yinjiInfoView, 0, layoutParams);

            Button jmBtn = (Button) findView(R.id.btn_xiayiye);
            jmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    // Each tap logs this event. The tracking event and page switch run only when
                    // the host is a PageSelectionListener.
                    StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_zixing_rootbutton", "100_解名_字形音义_底部下一页按钮");
                    //跳转下一页
                    FragmentActivity activity = getActivity();
                    if (activity instanceof PageSelectionListener) {
                        //埋点
                        DataTracker.getInstance().createUserBuilder()
                                .withModule(NameTextProvider.getInstance(getActivity()).getAnalysisTabLabel(1))
                                .withTitle(NameTextProvider.getInstance(getActivity()).ziyiNextPage)
                                .build()
                                .send();
                        ((PageSelectionListener) activity).selectPage(2);
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        // Refreshing only logs the tab-view event; the bean is not reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_zixing", "100_解名_字形音义");
    }
}

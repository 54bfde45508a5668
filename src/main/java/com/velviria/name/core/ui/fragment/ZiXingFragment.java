/*
 * Shows the per-character analysis rows of a JieMingBean, plus hints for given-name characters
 * matched against XiYongShen element data. load posts a runnable that stores the bean and calls
 * bindZiXingData, which inflates one row per character and records slots for the given-name rows.
 * setXiYongShen stores the element data separately, and both paths end in updateTips, so the hints
 * appear whichever one arrives first. setupContent inserts a view from the host activity, wires
 * the next button to page 2 and hands the scroll view to the host.
 */
package com.velviria.name.core.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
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
import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.commom.StatisticsHelper;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.callback.ScrollViewBinder;
import com.velviria.name.core.ui.callback.ViewFactory;
import com.velviria.name.core.ui.diy.ObserveScrollView;

import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import com.velviria.name.core.util.DensityUtils;

/**
 * 描述 解名-字形音义fragment
 *
 */
public class ZiXingFragment extends BaseNameFragment
        implements FragmentCallbacks.FragmentLoader, FragmentCallbacks.ContentSetup, Refreshable{
    /**
     * Set only inside load's runnable; bindZiXingData reads it directly, so it must not run before
     * load.
     */
    protected JieMingBean jieMing;
    /**
     * 名字五行的背景图片
     */
    private int[] wuxingIcons = new int[]{
            R.drawable.name_bg_wuxing_mu,
            R.drawable.name_bg_wuxing_huo,
            R.drawable.name_bg_wuxing_tu,
            R.drawable.name_bg_wuxing_jin,
            R.drawable.name_bg_wuxing_shui
    };
    //五行-喜用神对应的字体提示信息
    private TextView[] xiYongShenTips = new TextView[2];
    //解名页面，名字所属的五行
    private String[] wuxingNames = new String[2];
    //名字的单字
    private String[] givenNames = new String[2];
    /**
     * Stays null until setXiYongShen is called, and updateTips does nothing while it is null. The
     * three two-slot arrays above hold one entry per given-name character, so at most two
     * non-surname rows are supported.
     */
    private XiYongShenModel.XiYongShen xiYongShen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // copyUserInfo reads userInfo, which super.onCreate sets, so this call must stay after the
        // super call.
        copyUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The arguments are an empty Bundle; nothing reads them.
     */
    public static ZiXingFragment newInstance() {
        ZiXingFragment fragment = new ZiXingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent() {
        // Everything below, including the next-button listener and the scroll binding, is skipped
        // when the host is not a ViewFactory.
        if (getActivity() instanceof ViewFactory) {
            LinearLayout container = (LinearLayout) findView(R.id.name_content_view);
            View view = ((ViewFactory) getActivity()).createView(container);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; index 0 puts the host's view above the
            // layout's existing children.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.gravity = Gravity.CENTER;
            container.addView(view, 0, params);

            ((Button)findView(R.id.btn_next)).setOnClickListener(new View.OnClickListener(){//切换页面

                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_zixing_rootbutton","100_解名_字形音义_底部下一页按钮");
                    FragmentActivity act = getActivity();
                    // The DataTracker event and the switch to page index 2 happen only for a
                    // PageSelectionListener host; the other two trackers always run.
                    if (act instanceof PageSelectionListener) {
                        DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(getActivity()).getAnalysisTabLabel(1))
                                .withTitle(NameTextProvider.getInstance(getActivity()).ziyiNextPage).build().send();

                        ((PageSelectionListener) act).selectPage(2);
                    }
                }
            });

            // The host is cast to ScrollViewBinder without a check, so a ViewFactory host whose
            // layout has an ObserveScrollView here must also implement it.
            View scrollView = findView(R.id.sv_zixing);
            if (scrollView instanceof ObserveScrollView) {
                ((ScrollViewBinder) getActivity()).bindScrollView(((ObserveScrollView) scrollView));
            }
        }
    }

    @Override
    public void refresh() {
        // Only logs the tab's page-view event; nothing is reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_zixing","100_解名_字形音义");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_zixing, container, false);
    }

    /**
     * 字形音义数据绑定
     */
    public void bindZiXingData() {

        //这是性别和农历生日
        TextView mgenderSex = (TextView) findView(R.id.tv_name_sex);
        // The sex label stays plain and its value follows in name_style_color; the lunar line
        // below uses the same pattern.
        SpannableStringBuilder genderSexBuilder = new SpannableStringBuilder();
        genderSexBuilder.append(jieMing.getData().getZiXing().getCommonInfo().getSex_text());
        String sex_value = jieMing.getData().getZiXing().getCommonInfo().getSex_value();
        SpannableString gengderSpaString = new SpannableString(sex_value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.name_style_color));
        gengderSpaString.setSpan(colorSpan,0,gengderSpaString.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        genderSexBuilder.append(gengderSpaString);
        mgenderSex.setText(genderSexBuilder);

        //这里是农历部分
        TextView mtvlanarDate = (TextView) findView(R.id.tv_name_date_lunar);
        String lunarString = jieMing.getData().getZiXing().getCommonInfo().getLunar_value();
        SpannableString lunarSpaString = new SpannableString(lunarString);
        ForegroundColorSpan colorSpan_ = new ForegroundColorSpan(getResources().getColor(R.color.name_style_color));
        lunarSpaString.setSpan(colorSpan_,0,lunarSpaString.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder lunarDateBulider = new SpannableStringBuilder();
        lunarDateBulider.append(jieMing.getData().getZiXing().getCommonInfo().getLunar_text());
        lunarDateBulider.append(lunarSpaString);
        mtvlanarDate.setText(lunarDateBulider);

        //提示信息
        TextView mTvPingUyin = (TextView) findView(R.id.name_pinyu);
        String tipText = jieMing.getData().getZiXing().getTips().getTip_text();
        String tipValue = jieMing.getData().getZiXing().getTips().getTip_value();
        // With a null tip value the pinyin view is not touched and keeps whatever text the layout
        // gives it.
        if (tipValue != null) {
            SpannableStringBuilder tipBuilder = new SpannableStringBuilder();
            tipBuilder.append(tipText);
            SpannableString suffix = new SpannableString(tipValue);
            int suffixLen = suffix.length();
            ForegroundColorSpan colorSpan_Pinyu = new ForegroundColorSpan(getResources().getColor(R.color.name_style_color));
            suffix.setSpan(colorSpan_Pinyu, 0, suffixLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipBuilder.append(suffix);

            mTvPingUyin.setText(tipBuilder);
        }

        LinearLayout lyt_name_detail = (LinearLayout) findView(R.id.lly_name_detail);

        // The code expects surname rows to come first, because the surname count decides where the
        // given-name slots start.
        int size = jieMing.getData().getZiXing().getData().size();
        for (int i = 0; i < size; i++) {
            JieMingBean.DataBeanXXXX.ZiXingBean.DataBean data = jieMing.getData().getZiXing().getData().get(i);
            // Each row is inflated without a parent and added to lly_name_detail after its fields
            // are set.
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.name_item_zixing_detail, null);


            TextView jielm_title_tv = (TextView) itemView.findViewById(R.id.name_titile_1);
            TextView jielm_wuxing_tv = (TextView) itemView.findViewById(R.id.name_titile_3);
            TextView jielm_pinyu_tv = (TextView) itemView.findViewById(R.id.name_titile_2);
            TextView jielm_jieshao_tv = (TextView) itemView.findViewById(R.id.name_content_jiesao);
            TextView jielm_content_tv = (TextView) itemView.findViewById(R.id.name_content_content);

            jielm_title_tv.setText(highlightTitle(data.getTvTitle()));
            jielm_pinyu_tv.setText(data.getTvpinyin());
            jielm_wuxing_tv.setText(data.getTvWuxing());
            // getTvWuxingId indexes the five wuxingIcons drawables, so it must be between 0 and 4.
            jielm_wuxing_tv.setBackgroundResource(wuxingIcons[data.getTvWuxingId()]);
            jielm_jieshao_tv.setText(data.getTvjieShao());
            if (!TextUtils.isEmpty(data.getTvContent())) {
                // append adds to any text the row layout already holds rather than replacing it;
                // empty content is skipped.
                jielm_content_tv.append(Html.fromHtml(data.getTvContent()));
            }
            lyt_name_detail.addView(itemView);

            // Rows at or past the surname count are given-name characters. With a one-character
            // surname and three rows, rows 1 and 2 fill slots 0 and 1.
            if (i >= jieMing.getData().getZiXing().getCommonInfo().getFamilyname().size()) {
                //非姓解析,添加喜用神提示信息
                int familyIndex = i - jieMing.getData().getZiXing().getCommonInfo().getFamilyname().size();
                TextView tipsTv = (TextView) itemView.findViewById(R.id.tv_xiyonghsen);
                xiYongShenTips[familyIndex] = tipsTv;

                wuxingNames[familyIndex] = data.getTvWuxing();
                // The slot index also picks the entry from getGivenname, so that list must have at
                // least as many entries as there are given-name rows.
                givenNames[familyIndex] = jieMing.getData().getZiXing().getCommonInfo().getGivenname().get(familyIndex).getZi();

                // Calling updateTips for each row shows the hint at once when setXiYongShen ran
                // before the data arrived.
                updateTips();
            }
        }
        showTeacherTips();
    }

    /**
     * 喜用神
     */
    public void setXiYongShen(XiYongShenModel.XiYongShen xiYongShen) {
        // The data is stored before updateTips runs, so rows that are already bound get their
        // hints. Before bindZiXingData runs every slot is null and nothing changes.
        this.xiYongShen = xiYongShen;
        updateTips();

    }

    /**
     * 更新解名设置喜用神后，页面的五行提示信息
     */
    private void updateTips() {
        // Without element data nothing happens; setXiYongShen calls this again once the data
        // arrives.
        if (xiYongShen != null) {
            for (int i = 0; i < xiYongShenTips.length; i++) {
                if (xiYongShenTips[i] != null) {
                    // Each filled slot is made visible and its element text is matched in order.
                    // getXiYongShenText or getXiShenText picks template a, getXianShenText picks
                    // b, and getChouShenText or getJiShenText picks c. No match leaves the current
                    // text. wuxingNames[i] is set together with the slot, so it is not null here.
                    xiYongShenTips[i].setVisibility(View.VISIBLE);
                    //显示喜用神信息
                    if (wuxingNames[i].equals(xiYongShen.getXiYongShenText())
                            || wuxingNames[i].equals(xiYongShen.getXiShenText())) {
                        // Templates a and c take the element, the character, then the element
                        // again; template b takes only the element.
                        xiYongShenTips[i].setText(Html.fromHtml(String.format(getString(R.string.name_zixing_wuxing_tips_a), wuxingNames[i], givenNames[i], wuxingNames[i])));

                    } else if (wuxingNames[i].equals(xiYongShen.getXianShenText())) {
                        xiYongShenTips[i].setText(Html.fromHtml(String.format(getString(R.string.name_zixing_wuxing_tips_b), wuxingNames[i])));

                    } else if (wuxingNames[i].equals(xiYongShen.getChouShenText())
                            || wuxingNames[i].equals(xiYongShen.getJiShenText())) {
                        xiYongShenTips[i].setText(Html.fromHtml(String.format(getString(R.string.name_zixing_wuxing_tips_c), wuxingNames[i], givenNames[i], wuxingNames[i])));
                    }
                }
            }
        }
    }

    /**
     * The whole title gets an 18dp absolute size, black color and bold style, with each span
     * covering index 0 to its length.
     */
    private SpannableString highlightTitle(String value) {
        SpannableString spannableString = new SpannableString(value);
        //标题字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(),18.0F)),0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.oms_mmc_black)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    public void load(final FragmentActivity activity, final Object data) {
        // If there is no LifecycleTask for the activity, load returns and the data is never bound.
        LifecycleTask track = LifecycleDispatcher.getInstance().get(activity, oms.mmc.lifecycle.dispatch.base.LifecycleFragment.class);
        if (track == null) {
            return;
        }

        track.post(new Runnable() {
            // When run, it finishes the passed activity if the fragment has none, and binds only
            // while the fragment is added; data must be a JieMingBean.
            public void run() {
                if (getActivity() != null) {
                    if (isAdded()) {
                        jieMing = (JieMingBean) data;
                        bindZiXingData();
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }

    private void showTeacherTips() {

        TextView tipsText = (TextView) findView(R.id.tv_tips_teacher);
        // The tip HTML comes from online config with an empty default, so an unset or empty
        // parameter hides the view.
        String tipsHtml = OnlineConfig.getInstance().getParam(getActivity(), "588_jieming_tab_zxyy_tixing", "");
        if (TextUtils.isEmpty(tipsHtml)) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(Html.fromHtml(tipsHtml));
        }

    }
}

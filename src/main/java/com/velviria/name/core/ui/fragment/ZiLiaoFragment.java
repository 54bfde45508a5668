/*
 * Shows the zodiac-sign section of a name analysis result once the host hands it a JieMingBean.
 * onCreate reads the online year parameters, copies the user info and starts downloading an ad
 * image chosen from the user's birth time. load then posts onto a lifecycle task for the host
 * activity, stores the bean and fills the views through bindViews and then loadTips. The ad
 * appears only once the bitmap has arrived and bindViews has run, in either order; the two steps
 * meet through the shared adBitmap and adNotReady fields. setupContent adds a host-made view,
 * wires the next-page button and hands the scroll view to the host, but only when the host offers
 * those interfaces.
 */
package com.velviria.name.core.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.bean.OnlineParamsBean;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.helper.ConfigManager;
import com.velviria.name.core.commom.helper.ServiceHelper;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.ScrollViewBinder;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.callback.ViewFactory;
import com.velviria.name.core.ui.diy.ObserveScrollView;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;

import mmc.image.ImageDownloader;
import mmc.image.ImageLoadCallback;

/**
 * Implements the loader, content-setup and refresh callbacks, so the host can push data, finish
 * the layout and report tab views as separate steps.
 */
public class ZiLiaoFragment extends BaseNameFragment implements FragmentCallbacks.FragmentLoader, FragmentCallbacks.ContentSetup , Refreshable {


    /**
     * Set by load before bindViews and loadTips run. Both read it through deep getter chains, so
     * it must be non-null with its shengxiao section filled by then.
     */
    protected JieMingBean jieMing;

    /**
     * Parsed in onCreate. bindViews uses only the first title, and the link listener uses only the
     * first URL.
     */
    private OnlineParamsBean onlineParams;
    /**
     * Click target for the ad image, set by loadAd in the same branch that picks the image
     * address.
     */
    private String gotoUrl;

    private Bitmap adBitmap;
    /**
     * Stays true until bindViews has filled the page, and showAd returns early while it is true.
     * This keeps the ad off a layout that has no content yet.
     */
    private boolean adNotReady = true;

    /**
     * Creates the fragment with an empty arguments bundle; all content arrives later through load.
     */
    public static ZiLiaoFragment newInstance() {
        ZiLiaoFragment fragment = new ZiLiaoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // copyUserInfo must run before loadAd, because loadAd reads userInfo's birth time to
        // choose the ad keys.
        loadOnlineParams();
        copyUserInfo();
        loadAd();
    }

    private void loadOnlineParams() {
        // When no online value is set, a built-in JSON string with one title and one URL is parsed
        // instead, so onlineParams holds one entry in each list.
        String param = OnlineConfig.getInstance().getParam(getActivity(), "V593_zxcs_year", "{\"titles\":[\"2020\"],\"openUrls\":[\"https://forecast.example/forecastbazijingpibundle/index.html?channel=android_qimingjieming\"]}");
        onlineParams = GsonUtil.fromJson(param, OnlineParamsBean.class);
    }

    private void loadAd() {
        String bgUrl = "";
        // The milliseconds elapsed since the birth time are compared with a fixed threshold. The
        // result picks one of two config key pairs for the image address and its link.
        if (System.currentTimeMillis() - userInfo.birthDay.dateTime > 567648000000L) {            // 成人
                bgUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingShengXiaoAD_adult_bgURL");
                gotoUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingShengXiaoAD_adult_gotoURL");
            } else {                                               // 未成年
                bgUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingShengXiaoAD_nonage_bgURL");
                gotoUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingShengXiaoAD_nonage_gotoURL");
            }
        // The download can finish before or after bindViews. onSuccess only stores the bitmap and
        // lets showAd decide, and onFail does nothing, so the ad stays hidden.
        ImageDownloader.getInstance().loadBitmap(getActivity(), bgUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                adBitmap = bitmap;
                showAd();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_shengxiao, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds each header line as a plain label followed by its value tinted with the style color.
     * Both label and value come from the shengxiao common info.
     */
    public void bindViews() {
        TextView tvNameDateLunar = (TextView) findView(R.id.tv_name_date_lunar);

        String lunarValue = jieMing.getData().getShengXiao().getCommonInfo().getLunar_value();

        SpannableString styleContentString = new SpannableString(lunarValue);
        // The span covers the whole value. For a value of length 5 it runs from 0 to 5, and the
        // label appended before it stays uncoloured.
        styleContentString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_style_color)), 0, lunarValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder dateStringBuilder = new SpannableStringBuilder();
        dateStringBuilder.append(jieMing.getData().getShengXiao().getCommonInfo().getLunar_text());
        dateStringBuilder.append(styleContentString);

        tvNameDateLunar.setText(dateStringBuilder);

        TextView tvNameSex = (TextView) findView(R.id.tv_name_sex);
        SpannableStringBuilder sex = new SpannableStringBuilder();
        sex.append(jieMing.getData().getShengXiao().getCommonInfo().getSex_text());
        String sexValue = jieMing.getData().getShengXiao().getCommonInfo().getSex_value();
        SpannableString sexSpannableString = new SpannableString(sexValue);
        sexSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_style_color)), 0, sexSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sex.append(sexSpannableString);
        tvNameSex.setText(sex);

        ((TextView) findView(R.id.tv_liunian_introduction)).setText(jieMing.getData().getShengXiao().getData().getZiweiTv());

        Button liuNian = (Button) findView(R.id.tv_liunian_link_intent);
        // Without online parameters the button keeps its layout text, and its click does nothing.
        if (onlineParams != null) {
            liuNian.setText(getString(R.string.name_look_liunian, onlineParams.getTitles().get(0)));
        }
        liuNian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        liuNian.getPaint().setAntiAlias(true);//抗锯齿

        // With no service callback registered, the button is hidden rather than given a listener,
        // since the listener calls that callback.
        if (ServiceHelper.getCallback() == null) {
            liuNian.setVisibility(View.GONE);
        } else {
            liuNian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    if (onlineParams != null) {
                        ServiceHelper.getCallback().openUrl(onlineParams.getOpenUrls().get(0));
                    }
                }
            });
        }

        // Marks the page as bound and retries the ad. This covers the case where the bitmap
        // arrived before the data.
        adNotReady = false;
        showAd();
    }

    /**
     * Runs from both the download callback and bindViews, and passes only when adNotReady is false
     * and the bitmap exists. Whichever of the two events happens second shows the ad. With an
     * empty link the image is shown but not clickable.
     */
    private void showAd() {
        if (adNotReady) {
            return;
        }
        if (adBitmap == null) {
            return;
        }
        ImageView ivShop = (ImageView) findView(R.id.iv_shop);
        ivShop.setVisibility(View.VISIBLE);
        ivShop.setImageBitmap(adBitmap);
        if (!TextUtils.isEmpty(gotoUrl)) {
            ivShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    WebBrowserActivity.openUrl(getActivity(), gotoUrl, "");
                }
            });
        }
    }

    /**
     * Binding is deferred through a lifecycle task for the given activity instead of touching
     * views at once. If no such task exists, the data is dropped.
     */
    @Override
    public void load(final FragmentActivity activity, final Object data) {
        // The host's activity, as the other tabs use: the answer can come before this page is attached.
        final LifecycleTask onceDispatch = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        if (onceDispatch == null) {
            return;
        }

        onceDispatch.post(new Runnable() {
            @Override
            public void run() {
                // If the fragment has no activity, the passed host activity is finished. If it has
                // one but is not added yet, the data is ignored.
                if (getActivity() != null) {
                    // 这里可以直接使用fragment里的变量
                    if (!isAdded()) {
                        // 还没有被添加，Fragment还没有依赖在Activity
                        return;
                    }
                    // The data object is cast without a check, so callers must pass a JieMingBean.
                    // bindViews fills the header and ad before loadTips fills the tip section.
                    jieMing = (JieMingBean) data;
                    bindViews();
                    loadTips();
                } else {
                    activity.finish();
                }
            }
        });

    }

    /**
     * Fills the tip section with a title whose last character is tinted, a shop button naming the
     * user's sign, the sign image, and a titled list parsed from text.
     */
    @SuppressLint("SetTextI18n")
    private void loadTips() {
        TextView tvShengxiao = (TextView) findView(R.id.tv_shengxiao);
        ImageView ivShengxiao = (ImageView) findView(R.id.iv_shengxiao);
        Button btnShopIntent = (Button) findView(R.id.btn_shop_intent);

        String shengXiaoTitle = jieMing.getData().getShengXiao().getTips().getShengXiaoInfo();
        // Newlines are removed before the span is placed on the final character. For "abc\n" the
        // text becomes "abc" and only "c" (2 to 3) is coloured, so the title must not be empty.
        SpannableString styleContentStringShengxiao = new SpannableString(shengXiaoTitle.replace("\n",""));
        styleContentStringShengxiao.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_style_color)),
                styleContentStringShengxiao.length() - 1, styleContentStringShengxiao.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvShengxiao.setText(styleContentStringShengxiao);

        String[] animal = getResources().getStringArray(R.array.oms_mmc_animals);
        // The sign index from the birth date picks the animal name, so it must fall inside the
        // animals array.
        String shengxiao = animal[userInfo.birthDay.getShengXiaoIndex()];
        btnShopIntent.setText(getString(R.string.name_ask_for)+shengxiao+getString(R.string.name_fo));
        btnShopIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.velviria.lamandys.liba_datapick.DataPicker.trackClick(view);
                // Records the click under the tab label at index 2 with the ask-for title. Then it
                // opens the shop page with the app tag added to its channel.
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getAnalysisTabLabel(2))
                        .withTitle(NameTextProvider.getInstance(getActivity()).shengxiaoAskFor)
                .build()
                .send();
                WebBrowserActivity.openUrl(getActivity(), "https://store.example/shop/product/176.html?channel=android_"+ApiClient.getInstance().getAppTag());
            }
        });
        // The fallback image id is the first sign drawable plus the sign index. Index 3, for
        // example, gives the id three past name_shengxiao_00, so those ids must be consecutive and
        // in sign order.
        ImageDownloader.getInstance().displayImage(getActivity(), jieMing.getData().getShengXiao().getTips().getShengXiaoUrl(), ivShengxiao, R.drawable.name_shengxiao_00+userInfo.birthDay.getShengXiaoIndex());

        TextView tvXiyongxiyonghuaDetail = (TextView) findView(R.id.tv_shengxiao_xiyong_detail);
        // Carriage returns are dropped and the text is split on newlines. The first line becomes
        // the heading, with the full-width colon removed.
        String[] split = jieMing.getData().getShengXiao().getData().getShengXiaoXi().replace("\r", "").split("\n");

        TextView tvXiyongTitle = (TextView) findView(R.id.name_shengxiao_xiyong_title);
        tvXiyongTitle.setText(split[0].replace("：",""));

        StringBuffer tvShunsuiXing = new StringBuffer();
        int length = split.length;
        // Each line after the first is converted from HTML and its characters are joined with no
        // separator. The result is appended, so any text already in the view stays in front.
        for (int i = 0; i < length; i++) {
            if (i != 0) {
                tvShunsuiXing.append(Html.fromHtml(split[i]));
            }
        }
        tvXiyongxiyonghuaDetail.append(tvShunsuiXing);
    }

    @Override
    public void refresh() {
        // Only records a view event for this tab; no data is reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_shengxiao", "100_解名_生肖喜忌");
    }

    @Override
    public void setupContent() {
        // Everything below runs only when the host can create views. Otherwise the content area,
        // next button and scroll binding are left unchanged.
        if (getActivity() instanceof ViewFactory) {
            LinearLayout contentContainer = (LinearLayout) findView(R.id.name_content_view);
            View view = ((ViewFactory) getActivity()).createView(contentContainer);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Index 0 places the host view above the existing children, full width and centered.
            contentContainer.addView(view, 0, params);

            Button btnNext = (Button) findView(R.id.btn_next);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    StatisticsHelper.trackEvent(ZiLiaoFragment.this.getActivity(), "100_jieming_tab_shengxiao_rootbutton", "100_解名_生肖喜忌_底部下一页按钮");
                    FragmentActivity activity = ZiLiaoFragment.this.getActivity();
                    // Page 3 is selected only when the host supports page selection. Otherwise the
                    // click only records the statistics event.
                    if (activity instanceof PageSelectionListener) {
                        DataTracker.getInstance().createUserBuilder()
                                .withModule(NameTextProvider.getInstance(ZiLiaoFragment.this.getActivity()).getAnalysisTabLabel(2))
                                .withTitle(NameTextProvider.getInstance(ZiLiaoFragment.this.getActivity()).shengxiaoNextPage)
                        .build()
                        .send();
                        ((PageSelectionListener) activity).selectPage(3);
                    }
                }
            });

            View childAt = findView(R.id.sv_shegnxiao);
            // The host must also implement ScrollViewBinder here, because the cast to it is
            // unchecked.
            if (childAt instanceof ObserveScrollView) {
                ((ScrollViewBinder) getActivity()).bindScrollView((ObserveScrollView) childAt);
            }
        }
    }
}

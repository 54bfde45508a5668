/*
 * Extends the shared name input screen with content from online config: a banner, a floating icon
 * and a red text link, and it hides the order and collection buttons. The icon and the link each
 * rotate through their configured lists. The next index is kept in preferences under
 * cacheFloatingPos and cacheTextPos, so each new view shows the following entry. onViewCreated
 * must assign mExtraContainer before saveUserInfo adds the link to it. When the input guide is
 * dismissed inside NameMainActivity, that activity is asked to reload.
 */
package com.velviria.name.main.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.bean.OnlineParamsBean;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.util.ToastUtil;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.ui.fragment.NameInputFragment;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.activity.NameMainActivity;
import com.velviria.name.main.web.BabyNameWebHandler;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.web.WebIntentParams;
import mmc.image.ImageDownloader;
import mmc.image.ImageLoadCallback;
import com.velviria.name.core.util.DensityUtils;

/**
 * 起名入口
 */
public class NameEntryFragment extends NameInputFragment {
    /**
     * Preferences obtained in onCreate, so they are ready before onViewCreated reads the two
     * rotation indexes.
     */
    private SharedPreferences mPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = ToastUtil.getPreferences(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_order).setVisibility(View.GONE);
        view.findViewById(R.id.btn_collection).setVisibility(View.GONE);
        // Must be assigned before saveUserInfo on the next line, which adds the link view into
        // this container.
        mExtraContainer = (RelativeLayout) view.findViewById(R.id.rly_extra);
        saveUserInfo();
        initBars();
        initInputMethod();
    }

    /**
     * Reads config key 588_qiming_banner. With isOpen set but no first icon URL, the banner is
     * made INVISIBLE and keeps its space. With a URL, the image appears only after the download
     * succeeds, and a failed load leaves the banner as laid out. A tap handler that opens the
     * first open URL is attached only when isOpenUrl is true.
     */
    private void initBars() {
        final ImageView banner = (ImageView) findView(R.id.iv_banner);

        String value = OnlineConfig.getInstance().getParam(getActivity(), "588_qiming_banner", "");
        final OnlineParamsBean bean = GsonUtil.fromJson(value, OnlineParamsBean.class);
        if (bean != null && bean.isOpen()) {
            String bannerUrl = null;
            if (bean.getIconUrls() != null && bean.getIconUrls().size() > 0) {
                bannerUrl = bean.getIconUrls().get(0);
            }

            if (TextUtils.isEmpty(bannerUrl)) {
                banner.setVisibility(View.INVISIBLE);
            } else {
                ImageDownloader.getInstance().loadBitmap(getActivity(), bannerUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        banner.setImageBitmap(bitmap);
                        banner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                if (bean.isOpenUrl()) {
                    banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataPicker.trackClick(v);

                            WebIntentParams intentParams = BabyNameWebHandler.buildParams();
                            intentParams.setUrl(bean.getOpenUrls().get(0));
                            WebBrowserActivity.startWebActivity(getActivity(), intentParams);
                        }
                    });
                }
            }
        }
    }

    /**
     * 浮动图标
     */
    private void initInputMethod() {
        // Reads config key 588_qiming_icon and picks the stored index, resetting it to 0 once it
        // has run past the list. For example, with three icons a stored 2 shows index 2 and stores
        // 3; the next time, 3 is reset to 0 and 1 is stored.
        String value = OnlineConfig.getInstance().getParam(getActivity(), "588_qiming_icon", "");
        final OnlineParamsBean onlineParams = GsonUtil.fromJson(value, OnlineParamsBean.class);
        if (onlineParams != null && onlineParams.isOpen() && onlineParams.getIconUrls() != null
                && !onlineParams.getIconUrls().isEmpty()) {
            int current = mPref.getInt("cacheFloatingPos", 0);
            if (current >= onlineParams.getIconUrls().size()) {
                current = 0;
            }
            final int position = current;
            // The icon list is non-empty here, so index 0 is always valid.
            ImageDownloader.getInstance().loadBitmap(getActivity(), onlineParams.getIconUrls().get(current), new ImageLoadCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // The click listener and the image are set together only on success, so a
                    // failed download leaves the icon without a handler.
                    ImageView floatingImg = (ImageView) findView(R.id.iv_floating);
                    floatingImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataPicker.trackClick(v);
                            WebIntentParams intentParams = BabyNameWebHandler.buildParams();
                            // The open URL and title lists are read at the icon's position, so
                            // each needs at least as many entries as the icon list.
                            intentParams.setUrl(onlineParams.getOpenUrls().get(position));

                            if (!TextUtils.isEmpty(onlineParams.getTitles().get(position))) {
                                // Strips every '>' from the title before it becomes the web page
                                // title.
                                intentParams.setTitle(onlineParams.getTitles().get(position).replace(">", ""));
                            }
                            WebBrowserActivity.startWebActivity(getActivity(), intentParams);
                            StatisticsHelper.trackEvent(getActivity(), "100_qiming_fudong_icon_click", "100_起名_浮动icon的点击跳转");
                        }
                    });
                    floatingImg.setImageBitmap(bitmap);
                }

                @Override
                public void onFail() {

                }
            });

            // Saves the next index at once, whether or not the download succeeds.
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt("cacheFloatingPos", ++current).apply();
        }
    }

    private RelativeLayout mExtraContainer;
    private TextView mLink;

    /**
     * Reads config key 588_qiming_link. It adds a red, wrap-content TextView at the top centre of
     * mExtraContainer, showing the title at the rotating cacheTextPos index, with the same
     * reset-to-0 rule as the icon. A tap opens the open URL at that index with '>' removed from
     * the title.
     */
    private void saveUserInfo() {
        String value = OnlineConfig.getInstance().getParam(getActivity(), "588_qiming_link", "");
        final OnlineParamsBean onlineParams = GsonUtil.fromJson(value, OnlineParamsBean.class);
        if (onlineParams != null && onlineParams.isOpen() && onlineParams.getTitles() != null
                && !onlineParams.getTitles().isEmpty()) {
            int current = mPref.getInt("cacheTextPos", 0);
            if (current >= onlineParams.getTitles().size()) {
                current = 0;
            }

            mLink = new TextView(getActivity());
            mLink.setText(onlineParams.getTitles().get(current));
            // Top spacing is 12 dp converted to pixels and is applied both as padding and as top
            // margin; the side and bottom padding are 20 raw pixels.
            mLink.setPadding(20, DensityUtils.dp2px(getActivity(), 12.0f), 20, 20);
            mLink.setTextColor(Color.RED);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = DensityUtils.dp2px(getActivity(), 12.0f);
            mLink.setLayoutParams(lp);
            mExtraContainer.addView(mLink);
            final int position = current;
            mLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    WebIntentParams intentParams = BabyNameWebHandler.buildParams();
                    intentParams.setUrl(onlineParams.getOpenUrls().get(position));
                    intentParams.setTitle(onlineParams.getTitles().get(position).replace(">", ""));
                    WebBrowserActivity.startWebActivity(getActivity(), intentParams);
                    StatisticsHelper.trackEvent(getActivity(), "100_qiming_text_click", "100_起名_文案的点击跳转");
                }
            });

            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt("cacheTextPos", ++current).apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After the base class handles the dismissal, a NameMainActivity host is told to reload, and
     * any other host gets nothing more.
     */
    @Override
    public void onGuideDismissed() {
        super.onGuideDismissed();
        if (getActivity() instanceof NameMainActivity) {
            ((NameMainActivity) getActivity()).onReload();
        }
    }
}

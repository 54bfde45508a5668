/*
 * Builds the naming input screen on top of NameInputFragment. After the view exists it hides the
 * order and collection buttons, then fills the extra area from remote config entries: a text link,
 * a banner and a floating icon. Last it adds an entry view bound through DadeHelper. Each config
 * entry is parsed from JSON into OnlineParamsBean and is skipped when absent or not open. The text
 * link and the floating icon step through their lists on each visit by storing the next index in
 * shared preferences. setDadeVisible always gives the link the opposite visibility to the entry
 * view.
 */
package com.velviria.name.main.ui.framgent;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.bean.OnlineParamsBean;
import com.velviria.name.core.commom.StatisticsHelper;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.ui.fragment.NameInputFragment;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.main.R;
import com.velviria.name.main.helper.DadeHelper;
import com.velviria.name.main.ui.activity.NameMainActivity;
import com.velviria.name.main.web.BabyNameWebHandler;

import fu.BindData;
import fu.BindManager;
import fu.FuyunUtil;

import mmc.image.ImageLoadCallback;
import mmc.image.ImageDownloader;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.web.WebIntentParams;
import com.velviria.name.core.util.DensityUtils;
import com.velviria.name.core.util.PreferenceWriter;

/**
 * Describe: 起名页
 */
public class QimingImputFragmentChild extends NameInputFragment {

    /**
     * Values written under the key_disk_cache_fy_enter preference; only show is written anywhere
     * in this class.
     */
    private enum FyEnterStatus {
        show("1"), hide("2");

        private String mStatus;
        FyEnterStatus(String status) {
            this.mStatus = status;
        }
    }
    /**
     * Container that receives the added link text and entry view; it is set in onViewCreated
     * before any loader runs.
     */
    private RelativeLayout extraLayout;

    private View dadeView;
    private TextView linkText;
    /**
     * Created only when the delayed entry view is scheduled, and kept so onDestroy can clear its
     * pending posts.
     */
    private Handler handler;
    /**
     * Preferences from ToastUtil, set in onCreate, holding the rotation indices cacheTextPos and
     * cacheFloatingPos.
     */
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = ToastUtil.getPreferences(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_order).setVisibility(View.GONE);
        view.findViewById(R.id.btn_collection).setVisibility(View.GONE);

        extraLayout = view.findViewById(R.id.rly_extra);

        // The link must be created before bindDadeData runs, because showing the entry view calls
        // setLinkVisible, which does nothing while linkText is still null.
        loadTextLink();
        loadBanner();

        loadFloatingIcon();

        bindDadeData();
    }

    private void loadBanner() {
        final ImageView ivBanner = (ImageView) findView(R.id.iv_banner);
        // The null default goes straight into fromJson; only a non-null bean with isOpen true goes
        // on.
        String bannerData = OnlineConfig.getInstance().getParam(getActivity(), "588_qiming_banner", null);
        final OnlineParamsBean onlineParamsBean = GsonUtil.fromJson(bannerData, OnlineParamsBean.class);
        if (onlineParamsBean == null || !onlineParamsBean.isOpen()) {
            return;
        }

        String imageUrl = null;
        if (onlineParamsBean.getIconUrls() != null && onlineParamsBean.getIconUrls().size() > 0) {
            imageUrl = onlineParamsBean.getIconUrls().get(0);
        }

        // When the banner is open but has no first URL, the image view is made invisible and keeps
        // its space; otherwise it turns visible only after a successful download.
        if (TextUtils.isEmpty(imageUrl)) {
            ivBanner.setVisibility(View.INVISIBLE);
            return;
        }

        ImageDownloader.getInstance().loadBitmap(getActivity(), imageUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                ivBanner.setImageBitmap(bitmap);
                ivBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail() {

            }
        });

        // The click handler is attached whatever the download result, and it opens the first open
        // URL.
        if (onlineParamsBean.isOpenUrl()) {
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);

                    WebIntentParams params = BabyNameWebHandler.buildParams();
                    params.setUrl(onlineParamsBean.getOpenUrls().get(0));
                    WebBrowserActivity.startWebActivity(getActivity(), params);
                }
            });
        }
    }

    private void loadFloatingIcon() {
        String iconData = OnlineConfig.getInstance().getParam(getActivity(), "588_qiming_icon", null);
        final OnlineParamsBean iconBean = GsonUtil.fromJson(iconData, OnlineParamsBean.class);
        if (iconBean == null || !iconBean.isOpen() || iconBean.getIconUrls() == null || iconBean.getIconUrls().isEmpty()) {
            return;
        }
        // Rotation example: with 3 URLs and a stored 2, index 2 is shown and 3 is stored; next
        // visit 3 >= 3 resets to 0 and 1 is stored.
        int pos = prefs.getInt("cacheFloatingPos", 0);
        if (pos >= iconBean.getIconUrls().size()) {
            pos = 0;
        }

        // Captured as final so the click handler uses the same index for URL and title as the
        // image that was loaded.
        final int index = pos;
        ImageDownloader.getInstance().loadBitmap(getActivity(), iconBean.getIconUrls().get(pos), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                final ImageView ivFloating = (ImageView) findView(R.id.iv_floating);
                ivFloating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataPicker.trackClick(v);
                        WebIntentParams params = BabyNameWebHandler.buildParams();
                        params.setUrl(iconBean.getOpenUrls().get(index));
                        if (!TextUtils.isEmpty(iconBean.getTitles().get(index))) {
                            // Every '>' is removed from the title before it becomes the web page
                            // title.
                            params.setTitle(iconBean.getTitles().get(index).replace(">", ""));
                        }

                        WebBrowserActivity.startWebActivity(getActivity(), params);

                        StatisticsHelper.trackEvent(getActivity(), "100_qiming_fudong_icon_click", "100_起名_浮动icon的点击跳转");
                    }
                });

                ivFloating.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });

        // The next index is saved at once, before the download finishes, so the rotation moves on
        // even when the image fails to load.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cacheFloatingPos", pos + 1).apply();
    }

    private void loadTextLink() {
        String textData = OnlineConfig.getInstance().getParam(getActivity(), "588_qiming_link", null);
        final OnlineParamsBean linkBean = GsonUtil.fromJson(textData, OnlineParamsBean.class);
        if (linkBean == null || !linkBean.isOpen() || linkBean.getTitles() == null || linkBean.getTitles().isEmpty()) {
            return;
        }

        int pos = prefs.getInt("cacheTextPos", 0);
        if (pos >= linkBean.getTitles().size()) {
            pos = 0;
        }

        linkText = new TextView(getActivity());
        linkText.setText(linkBean.getTitles().get(pos));
        // Left, right and bottom padding are raw pixels, while the top padding and the top margin
        // are converted from 12dp.
        linkText.setPadding(20, DensityUtils.dp2px(getActivity(), 12), 20, 20);
        linkText.setTextColor(0xFFFF0000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        params.topMargin = DensityUtils.dp2px(getActivity(), 12);
        linkText.setLayoutParams(params);

        extraLayout.addView(linkText);

        final int index = pos;
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);

                WebIntentParams params = BabyNameWebHandler.buildParams();
                params.setUrl(linkBean.getOpenUrls().get(index));
                params.setTitle(linkBean.getTitles().get(index).replace(">", ""));
                WebBrowserActivity.startWebActivity(getActivity(), params);

                StatisticsHelper.trackEvent(getActivity(), "100_qiming_text_click", "100_起名_文案的点击跳转");
            }
        });

        // Same rotation as the floating icon, kept under its own key so the two lists move
        // independently.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cacheTextPos", pos + 1).apply();
    }

    private void bindDadeData() {
        // A separate preferences file from the prefs field, which this local variable shadows
        // here.
        SharedPreferences prefs = getActivity().getSharedPreferences("fuyun_app_data", Context.MODE_PRIVATE);
        boolean dadeDataBind = prefs.getBoolean("dadeDataBind", false);

        // Once bound, later visits show the entry view directly without binding again.
        if (dadeDataBind) {
            showDadeView();
            return;
        }

        DadeHelper.bindData(getActivity(), new Runnable() {
            @Override
            public void run() {
                BindData dadeInfo = BindData.create(getActivity());
                BindManager.getInstance().bind(getActivity(), dadeInfo);

                if (!FuyunUtil.isAvailable(getActivity())) {
                    return;
                }

                // The entry view appears three seconds after the bind, and only if FuyunUtil
                // reports it available at that point.
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDadeView();
                    }
                }, 3000);
            }
        });
        // The flag is written right after the bind starts, not inside the callback, so the next
        // visit takes the direct path whatever the callback did.
        prefs.edit().putBoolean("dadeDataBind", true).apply();
    }

    private void showDadeView() {
        // Nothing is inflated or added while FuyunUtil reports the feature unavailable.
        if (!FuyunUtil.isAvailable(getActivity())) {
            return;
        }

        // Inflated with attachToRoot false and added explicitly below, so it gets extraLayout's
        // layout params without being attached twice.
        dadeView = LayoutInflater.from(getActivity()).inflate(R.layout.name_layout_dade, extraLayout, false);
        final ImageView dotView = dadeView.findViewById(R.id.naming_dot);

        dadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);

                // The dot is hidden on each tap, just before the entry is opened.
                dotView.setVisibility(View.INVISIBLE);
                DadeHelper.openDade(getActivity());
            }
        });
        extraLayout.addView(dadeView);
        setDadeVisible(true);
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback, including the delayed showDadeView, so none runs after
        // the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The link always takes the opposite visibility. Only the visible case records the show status
     * through PreferenceWriter, and hiding uses INVISIBLE, so the view keeps its space.
     */
    public void setDadeVisible(boolean isVisible) {
        setLinkVisible(!isVisible);
        if (isVisible) {
            dadeView.setVisibility(View.VISIBLE);
            PreferenceWriter.putValue(getActivity(), "key_disk_cache_fy_enter", FyEnterStatus.show.mStatus);
        } else {
            dadeView.setVisibility(View.INVISIBLE);
        }
    }

    private void setLinkVisible(boolean isVisible) {
        // linkText stays null when the link config is off or empty, so there is nothing to toggle.
        if (linkText == null) {
            return;
        }

        if (isVisible) {
            linkText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden link frees its space in the layout.
            linkText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGuideDismissed() {
        super.onGuideDismissed();
        // After the guide closes, a NameMainActivity host is asked to reload; any other host gets
        // only the base behaviour.
        if (getActivity() instanceof NameMainActivity) {
            ((NameMainActivity) getActivity()).onReload();
        }
    }
}

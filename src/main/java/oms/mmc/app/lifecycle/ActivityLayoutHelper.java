/*
 * Builds a wrapper view around an activity's content. It inflates a base layout with top bar,
 * bottom bar and ad views, moves the content's background onto that layout and places the content
 * in its container. Visibility flags are stored in fields, so setters called before setContent
 * still apply when the layout is built, and setters called afterwards update the live views. The
 * ad and title methods check for null because those views exist only after setContent.
 */
package oms.mmc.app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import oms.mmc.R;
import oms.mmc.util.DeviceUtil;
import oms.mmc.widget.MMCAdSizeView;
import oms.mmc.widget.MMCAdView;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * Helper that builds the common base layout (top bar, bottom bar, ads)
 * around an Activity's content view.
 **/
@SuppressLint("NewApi")
public class ActivityLayoutHelper {
    Activity activity;

    ViewGroup containerView;// this container will contains contentView and other view!

    View rootView;
    View contentView;

    MMCAdView adView;
    MMCAdSizeView adSizeView;

    MMCTopBarView topBarView;
    MMCBottomBarView bottomBarView;

    /**
     * adVisible, adSizeVisible and topBarVisible start true and bottomBarVisible starts false;
     * floatTop selects the alternate base layout.
     */
    boolean showAd = true;
    boolean adVisible = true;
    boolean adSizeVisible = true;
    boolean topBarVisible = true;
    boolean bottomBarVisible = false;
    boolean hasFooter = false;
    boolean floatTop = false;

    public void attach(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @SuppressWarnings({ "deprecation" })
	public void setContent(View contentView) {
        int baseLayoutId = R.layout.oms_mmc_base_layout;
        if (floatTop) {
            baseLayoutId = R.layout.oms_mmc_base_layout_float_top;
        }
        // A fresh base layout is inflated on each call, replacing rootView and the bar references.
        rootView = LayoutInflater.from(activity).inflate(baseLayoutId, null);
        this.contentView = contentView;

        topBarView = (MMCTopBarView) findView(R.id.oms_mmc_bottom_mmtopbarview);
        containerView = (ViewGroup) findView(R.id.oms_mmc_base_container_layout);
        bottomBarView = (MMCBottomBarView) findView(R.id.oms_mmc_bottom_mmbottombarview);
        adView = (MMCAdView) findView(R.id.oms_mmc_bottom_mm_adview);
        adSizeView = (MMCAdSizeView) findView(R.id.oms_mmc_ads_size);
		// The content's background is moved to the base layout root so it also spans behind the
		// bars, and it is cleared on the content so it is not drawn twice.
		Drawable bgd = contentView.getBackground();
		if (bgd != null) {
		    // setBackground needs API 16; older devices use the deprecated setBackgroundDrawable.
		    if(DeviceUtil.isJellyBeanOrLater()){
				findView(R.id.oms_mmc_base_layout).setBackground(bgd);
		        contentView.setBackground(null);
		    }else{
				findView(R.id.oms_mmc_base_layout).setBackgroundDrawable(bgd);
				contentView.setBackgroundDrawable(null);
		    }
		}

		containerView.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

        // Applies the flags stored so far, which is how visibility set before setContent takes
        // effect.
        setViewVisible(this.adView, adVisible);
        setViewVisible(this.adSizeView, adSizeVisible);
        setViewVisible(this.topBarView, topBarVisible);
        setViewVisible(this.bottomBarView, bottomBarVisible);
    }

    /**
     * Ad calls are skipped while the views are null, as they are before setContent.
     */
    public void destroyAds() {
        if (adView != null) {
            adView.destroy();
        }
        if (adSizeView != null) {
            adSizeView.destroyAd();
        }
    }

    public void pauseAds() {
        if (adView != null) {
            adView.pause();
        }
        if (adSizeView != null) {
            adSizeView.pauseAd();
        }
    }

    public void resumeAds() {
        if (adView != null) {
            adView.resume();
        }
        if (adSizeView != null) {
            adSizeView.resumeAd();
        }
    }

    /**
     * Returns false when no top bar exists yet, letting the caller fall back to the platform
     * title.
     */
    public boolean setTopTitle(CharSequence text) {
        if (topBarView != null) {
            topBarView.getTopTextView().setText(text);
            return true;
        }
        return false;
    }

    public boolean setTopTitle(int resId) {
        if (topBarView != null) {
            topBarView.getTopTextView().setText(resId);
            return true;
        }
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        }
        return null;
    }

	public MMCTopBarView getTopBarView() {
		return topBarView;
	}

	public MMCBottomBarView getBottomBarView() {
		return bottomBarView;
	}

    public void setTopBarVisible(boolean bool) {
        topBarVisible = bool;
        setViewVisible(this.topBarView, bool);
        // The shadow under the top bar is toggled along with it; findView yields null before
        // setContent, and setViewVisible ignores null.
        setViewVisible(findView(R.id.oms_mmc_top_shadowview), bool);
    }

    public void setBottomBarVisible(boolean bool) {
        bottomBarVisible = bool;
        setViewVisible(bottomBarView, bool);
    }

    public void setAdVisible(boolean bool) {
        adVisible = bool;
        setViewVisible(adView, bool);
    }

    private void setViewVisible(View v, boolean visible) {
        if (v != null) {
            // GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

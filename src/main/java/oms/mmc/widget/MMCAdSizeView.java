/*
 * Ad container set up at construction from the application's AD_TYPE meta-data string. An empty
 * value sets nothing up, the one value checked for creates a custom-size ad attached to this view,
 * and any other value hides the view. A handler turns two message codes into showing the ad image
 * or hiding the view. pauseAd, resumeAd and destroyAd forward to the ad object and do nothing when
 * none was created.
 */
package oms.mmc.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import oms.mmc.adview.ads.IAdView;
import oms.mmc.adview.ads.MogoCustomSizeAds;

/**
 * Custom-size ad view, set up from the AD_TYPE meta-data of the application
 */
public class MMCAdSizeView extends FrameLayout {

    // handler message codes
    private static final int ADS_IMAGE_LOADED = 75078;
    private static final int ADS_IMAGE_LOADFAIL = 75080;

    private ImageView adImage;
    private IAdView adView;
    private Handler handler;
    /**
     * Kept for the ad lifecycle calls, which all take it.
     */
    private Context context;

    public MMCAdSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MMCAdSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAd();
    }

    private void initAd() {

        // Any exception during setup, such as a missing meta-data bundle, is caught and leaves
        // whatever state had been reached.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String isAd = appInfo.metaData.getString("AD_TYPE");

            // An empty or missing value returns here without hiding the view.
            if (TextUtils.isEmpty(isAd)) {// no ads
                return;
            }

            if (isAd.equals("ADSMOGO")) {
                MogoCustomSizeAds customAd = new MogoCustomSizeAds();
                // set ads listener
                customAd.setAdsListener(new IAdView.AdsListener() {
                });
                adView = customAd;
            }

            // adView is still null here whenever the value was not the one checked for.
            if (adView == null) {
                // no ads
                MMCAdSizeView.this.setVisibility(View.GONE);
            } else {
                // Attaches the ad to this view before the handler is created.
                adView.setAdView(context, MMCAdSizeView.this, true);
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (message != null) {
                            switch (message.what) {
                                case ADS_IMAGE_LOADED:
                                    // load ads successfully
                                    adImage.setVisibility(View.VISIBLE);
                                    break;
                                case ADS_IMAGE_LOADFAIL:
                                    // load ads failed
                                    MMCAdSizeView.this.setVisibility(View.GONE);
                            }

                            // Any non-null message counts as handled, including unknown codes.
                            return true;
                        }
                        return false;
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    public void pauseAd() {
        if (adView != null) {
            adView.onPause(context, this);
        }
    }

    public void resumeAd() {
        if (adView != null) {
            adView.onResume(context, this);
        }
    }

    public void destroyAd() {
        if (adView != null) {
            if (handler != null) {
                // Pending messages are dropped before destroying, so no late visibility change
                // runs afterwards.
                handler.removeMessages(ADS_IMAGE_LOADFAIL);
                handler.removeMessages(ADS_IMAGE_LOADED);
            }
            adView.onDestroy(context, this);
        }
    }
}

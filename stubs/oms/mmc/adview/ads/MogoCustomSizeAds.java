/*
 * Stand-in: the AdsMogo custom-size ad (ads are not served). It places no ad in its container.
 */
package oms.mmc.adview.ads;

import android.content.Context;
import android.view.ViewGroup;

public class MogoCustomSizeAds implements IAdView {

    private AdsListener adsListener;

    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    @Override
    public void setAdView(Context context, ViewGroup container, boolean showClose) {
    }

    @Override
    public void onPause(Context context, ViewGroup container) {
    }

    @Override
    public void onResume(Context context, ViewGroup container) {
    }

    @Override
    public void onDestroy(Context context, ViewGroup container) {
    }
}

/*
 * Stand-in: the ad SDK's ad view interface (ads are not served). No ad is ever loaded.
 */
package oms.mmc.adview.ads;

import android.content.Context;
import android.view.ViewGroup;

public interface IAdView {

    void setAdView(Context context, ViewGroup container, boolean showClose);

    void onPause(Context context, ViewGroup container);

    void onResume(Context context, ViewGroup container);

    void onDestroy(Context context, ViewGroup container);

    interface AdsListener {
    }
}

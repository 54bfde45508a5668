/*
 * Checks NetworkDialog, the dialog offered when there is no network. Its Wi-Fi toggle turns Wi-Fi
 * on, shows a toast, and closes the dialog once six seconds pass on the main looper; its
 * mobile-data toggle sends the user to the system settings; its close control dismisses it. The
 * @Before step switches Wi-Fi off through WifiManager before showing the dialog, so each test
 * starts without Wi-Fi.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import oms.mmc.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkDialogTest {

    private Activity activity;
    private NetworkDialog dialog;

    @Before
    public void openAsThePayScreenDoes() {
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // PayFragment's pay button opens it like this when there is no network.
        dialog = new NetworkDialog(activity, R.style.OMSMMCDialog);
        dialog.show();
    }

    @Test
    public void wifiToggleSwitchesWifiOnAndClosesAfterSixSeconds() {
        View wifi = dialog.findViewById(R.id.oms_mmc_toggle_wifi);
        assertEquals(View.VISIBLE, wifi.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.oms_mmc_toggle_gprs).getVisibility());

        wifi.performClick();
        // The click itself switches Wi-Fi on, but the dialog stays open with a progress toast
        // until the delayed step runs.
        assertTrue(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals("正在打开网络…", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Advancing the main looper by six seconds runs the delayed work, which dismisses the
        // dialog and shows a toast saying the network is on.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals("网络已打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataToggleFallsBackToTheSystemSettings() {
        // The hidden setMobileDataEnabled call is not there, so the user is sent to the settings.
        dialog.findViewById(R.id.oms_mmc_toggle_gprs).performClick();
        assertEquals("请手动打开网络", ShadowToast.getTextOfLatestToast());
        // The started settings screen is read back from the application's shadow, and its action
        // has to be ACTION_SETTINGS.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void closeDismisses() {
        // One click on tvclose is enough to dismiss the dialog.
        dialog.findViewById(R.id.tvclose).performClick();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Tests VersionUpdater against releases published to the local server. A release newer than the
 * installed versionName must bring up the update dialog, and an equal version must show nothing.
 * At app start, accepting the update must lead through the unknown-sources settings screen to the
 * package installer. Both tests end by publishing version 0, so later tests that start the app
 * find no newer release.
 */
package oms.mmc.version.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.velviria.name.core.util.PreferenceWriter;
import com.velviria.name.main.ui.activity.AppStartTest;
import com.velviria.name.main.ui.activity.NameMainActivity;

import local.standin.StandIn;
import oms.mmc.app.WebBrowserActivityTest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {

    /**
     * Runs posted main-looper work due within six seconds, then polls up to 200 times at 100 ms,
     * about 20 seconds. It returns without failing when the condition never holds, and the
     * caller's assertions report that case.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean updateDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded here; otherwise a progress dialog
        // would count as the update dialog.
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }

    /** Publishes a release of the app on the stand-in server ("0" leaves the other tests' app start with no update). */
    private static void publish(String version) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url("https://generalapi.example/standin/version")
                .post(new FormBody.Builder().add("appid", "2057").add("version", version).add("title", "起名 " + version)
                        .add("content", "新增八字解析").build()).build()).execute().close();
    }

    /** A newer release on the server brings up the update dialog; the same version shows none. */
    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        StandIn.ensureStarted();
        publish("5.3.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // versionName 5.2.0 is below the published 5.3.0, so the check finds an update.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "5.2.0";

        VersionUpdater.getInstance().checkUpdate(activity, "2057", false);
        waitFor(VersionUpdaterTest::updateDialogShown);

        assertTrue(updateDialogShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("起名 5.3.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新增八字解析", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.dismiss();

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "5.3.0";
        VersionUpdater.getInstance().checkUpdate(activity, "2057", false);
        // With equal versions there is no dialog to wait for. The wait is instead on the
        // SP_HAVE_UPDARE preference turning false, read with a default of true.
        waitFor(() -> !(Boolean) PreferenceWriter.getValue(activity, "SP_HAVE_UPDARE", true));

        // the check is silent: no word that the app is up to date
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(updateDialogShown());
        publish("0");
    }

    /**
     * At the app's start a newer release brings up the update dialog, the check itself showing nothing; updating
     * downloads the package and, once installing apps is allowed, hands it to the installer.
     */
    @Test
    public void theStartsUpdateReachesTheInstaller() throws Exception {
        StandIn.ensureStarted();
        publish("5.3.0");
        // Here the check runs from the app's start rather than from a direct checkUpdate call.
        NameMainActivity home = AppStartTest.startApp();
        waitFor(VersionUpdaterTest::updateDialogShown);
        // Every dialog shown so far is checked, so no ProgressDialog may have appeared during the
        // check.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog);
        }

        // Activities started during app launch are cleared, so the next started-for-result intent
        // is the one the update button causes.
        shadowOf(home).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent permission = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        // Allowing package installs and then returning RESULT_OK from the settings screen lets the
        // updater go on to start the installer.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        // FileProvider's cached roots from earlier tests are cleared before the downloaded package
        // is shared with the installer.
        WebBrowserActivityTest.forgetFileProviderRoots();
        shadowOf(home).receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals("application/vnd.android.package-archive", shadowOf(home).getNextStartedActivity().getType());
        publish("0");
    }
}

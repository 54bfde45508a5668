/*
 * Checks the launch ads that ShareHelper shows, against the local server started by StandIn. Each
 * test first calls load to fetch the ad of one type and wait for its callback, then asks
 * showLaunchAdWithHandler to show it. Type 1 starts LaunchActivity and type 2 shows a
 * LaunchImageDialog; in both, a click on the image opens the ad's link as a VIEW intent and closes
 * the screen or dialog.
 */
package com.velviria.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.launch.R;
import com.velviria.core.share.ui.LaunchActivity;
import com.velviria.core.share.ui.LaunchImageDialog;

import local.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Started once for the whole class, since both tests fetch ads from it.
     */
    @BeforeClass
    public static void startServer() {
        StandIn.ensureStarted();
    }

    /**
     * The callback depends on an answer from another thread, so the loop sleeps and runs the main
     * looper up to 400 times, about 20 s, before asserting.
     */
    private static void load(Activity activity, int type) throws Exception {
        final boolean[] done = new boolean[1];
        ShareHelper.getInstance().showLaunchAdWithCallback(activity, type, false, new ShareHelper.OnShareFinishedListener() {
            public void onFinished() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 400 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void launchDataFromServerOpensLaunchScreenWhoseClickOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(activity, 1);
        // Showing is a separate call, made after the data has arrived.
        ShareHelper.getInstance().showLaunchAdWithHandler(activity, 1, new DefaultMessageHandler());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so the launch screen is built from it here.
        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ImageView image = screen.findViewById(R.id.mmc_launch_img_main);
        // The image must already hold a bitmap once the screen has been set up.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://wap.naming.example/wapqiming/wmindex?channel=launch_1", opened.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void popupGuideShowsOnceAndItsClickOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(activity, 2);
        ShareHelper.getInstance().showLaunchAdWithHandler(activity, 2, new DefaultMessageHandler());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LaunchImageDialog);
        // The click both closes the dialog and starts the link, as the next two assertions check.
        dialog.findViewById(R.id.mmc_launch_img_main).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://wap.naming.example/wapqiming/wmindex?channel=launch_2",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A second request for the same type shows no new dialog: the latest dialog is still the
        // first one.
        ShareHelper.getInstance().showLaunchAdWithHandler(activity, 2, new DefaultMessageHandler());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}

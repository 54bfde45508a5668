/*
 * Drives the share flow under Robolectric: it registers WeChat and QQ as installed packages, opens
 * the platform-choice dialog through SharePlatformCallback, checks the listed labels, clicks the
 * first entry and inspects the started intent, then simulates ShareSDK client returns and checks
 * the recorded callback events. The events list is shared between the anonymous callback and the
 * assertions, so it is cleared before each phase. The last phase calls onError from a separate
 * thread to check that the listener only sees it after the main looper runs.
 */
package com.velviria.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velviria.core.share.callback.ShareCallback;
import com.velviria.core.share.launch.ShareParams;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePlatformCallbackTest {
    /**
     * Each callback appends "kind platformName", for example "success Wechat", so assertions can
     * compare the exact order of events.
     */
    private final List<String> events = new ArrayList<>();

    private final ShareCallback callback = new ShareCallback() {
        public void onStart(Platform p) {
            events.add("start " + p.getName());
        }

        public void onSuccess(Platform p) {
            events.add("success " + p.getName());
        }

        public void onCancel(Platform p) {
            events.add("cancel " + p.getName());
        }

        public void onError(Platform p, Throwable t) {
            events.add("error " + p.getName());
        }
    };

    private RecyclerView openShareDialog(Activity activity) throws Exception {
        ShareParams params = new ShareParams();
        params.title = "宝宝起名";
        params.text = "给宝宝起个好名字";
        // The dialog present before sharing is remembered so the loop below can tell when a new
        // one has appeared rather than reusing one left by an earlier share.
        Dialog before = ShadowDialog.getLatestDialog();
        SharePlatformCallback.create().share(activity, params, callback);
        // Polls for at most 1000 rounds of 20 ms (about 20 seconds), sleeping in real time and
        // idling the main looper each round, until the latest dialog differs from the one recorded
        // before sharing.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.platform_choose_recycler_view);
        // Measuring and laying out at 900 by 600 makes the RecyclerView create its child views;
        // without this getChildCount would stay at zero.
        list.measure(0, 0);
        list.layout(0, 0, 900, 600);
        return list;
    }

    @Test
    public void shareDialogListsShareSdkPlatformsAndReportsCompletionAndCancel() throws Exception {
        // Registering these packages gives the dialog installed apps to offer, matching the three
        // labels expected below.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init runs before any share call; both dialogs below are opened on this activity.
        SharePlatformCallback.init(activity);

        RecyclerView list = openShareDialog(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("微信", "QQ", "更多"), names);

        // The first child is the 微信 entry, so clicking it should launch an intent aimed at
        // com.tencent.mm that carries params.text.
        list.getChildAt(0).performClick();
        Intent toWechat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getPackage());
        assertTrue(toWechat.getStringExtra(Intent.EXTRA_TEXT).contains("给宝宝起个好名字"));
        ShareSDK.getPlatform(Wechat.NAME).clientReturned(true);
        // The outcome reaches the callback only after the main looper is idled, so the assertion
        // must follow this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start Wechat", "success Wechat"), events);

        events.clear();
        openShareDialog(activity).getChildAt(0).performClick();
        ShareSDK.getPlatform(Wechat.NAME).clientReturned(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start Wechat", "cancel Wechat"), events);

        // a failure that the platform reports from its worker thread reaches the listener on the main thread
        events.clear();
        SharePlatformCallback share = SharePlatformCallback.create();
        share.share(activity, new ShareParams(), callback);
        Thread worker = new Thread(() -> share.onError(ShareSDK.getPlatform(Wechat.NAME), new IllegalStateException("refused")));
        worker.start();
        worker.join();
        // join guarantees onError has returned, so an empty list here shows the event was posted
        // to the main thread rather than delivered on the worker.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error Wechat"), events);
    }
}

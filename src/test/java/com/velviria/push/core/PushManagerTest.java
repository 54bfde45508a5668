/*
 * Tests PushManager under Robolectric by handing Umeng UMessage objects straight to the PushAgent
 * message and click handlers and checking the outcome: a notification with id 250 carrying a big
 * picture, an ACTION_VIEW activity for the message's actioncontent, or a broadcast. Each test
 * re-initialises the PushManager singleton with the same package name, and the per-test setup
 * resets its action handler because the singleton keeps whatever handler was set last. A
 * notification click is routed through NotifyManagerIntentService, which the test builds and
 * starts itself from the recorded intent.
 */
package com.velviria.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velviria.push.core.notify.NotifyManagerIntentService;
import com.velviria.push.core.notify.UmengNotifyFromSystemActivity;

import local.standin.StandIn;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * Runs once for the whole class, before any test, so StandIn is started only once.
     */
    @BeforeClass
    public static void startServer() {
        StandIn.ensureStarted();
    }

    @org.junit.Before
    public void defaultHandler() {
        // the app's start (NameApplication) sets its own handler, BabyNameWebHandler; these tests are about the default one
        PushManager.getInstance().setActionHandler(new com.velviria.core.action.messagehandle.DefaultMessageHandler());
    }

    /**
     * The extra text is spliced into the JSON unescaped, so it must itself be valid JSON, such as
     * an object literal or the literal null used by the third test.
     */
    private static UMessage message(String extra) throws Exception {
        return new UMessage(new JSONObject("{\"display_type\":\"custom\",\"body\":{\"title\":\"t\",\"text\":\"x\"},\"extra\":" + extra + "}"));
    }

    @Test
    public void pushWithPictureBecomesNotificationWhoseClickOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app, "oms.mmc.fortunetelling.measuringtools.naming.ai");

        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("{\"action\":\"1\","
                + "\"actioncontent\":\"https://wap.naming.example/wapqiming/wmindex?id=7\",\"titletext\":\"宝宝起名\","
                + "\"contentext\":\"新名字已送达\",\"bigimgurl\":\"https://assets.example/mmc/push/7.png\"}"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        // The notification is not posted synchronously, so this polls up to 400 rounds of 50 ms
        // (20 seconds), idling the main looper each time, until id 250 exists.
        for (int i = 0; i < 400 && notifications.getNotification(250) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = notifications.getNotification(250);
        assertEquals("宝宝起名", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新名字已送达", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // Robolectric records the service start instead of running it, so the recorded intent is
        // taken and the service is driven by hand with start id 1.
        notification.contentIntent.send();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyManagerIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotifyManagerIntentService.class, service).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://wap.naming.example/wapqiming/wmindex?id=7", opened.getDataString());
    }

    @Test
    public void pushWithoutPictureOrFromVendorChannelOpensItsPageAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app, "oms.mmc.fortunetelling.measuringtools.naming.ai");
        // Without bigimgurl no notification is built: the activity start is asserted straight
        // after the call, with no polling.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app,
                message("{\"action\":\"1\",\"actioncontent\":\"https://wap.naming.example/a\"}"));
        assertEquals("https://wap.naming.example/a", shadowOf(app).getNextStartedActivity().getDataString());

        // A message arriving through the system notification channel is passed as raw JSON in the
        // "body" extra; creating the activity opens the page and finishes the screen.
        Intent vendor = new Intent(app, UmengNotifyFromSystemActivity.class).putExtra("body",
                "{\"extra\":{\"action\":\"1\",\"actioncontent\":\"https://wap.naming.example/b\"}}");
        UmengNotifyFromSystemActivity screen = Robolectric.buildActivity(UmengNotifyFromSystemActivity.class, vendor).create().get();
        assertEquals("https://wap.naming.example/b", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void customPushWithoutExtrasIsAnnouncedAndItsClickOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app, "oms.mmc.fortunetelling.measuringtools.naming.ai");
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("null"));
        // The last broadcast is taken because earlier ones may have been sent during init; with a
        // null extra the title "t" is announced under titletext.
        Intent announced = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.velviria.umpush.msg.coming", announced.getAction());
        assertEquals("t", announced.getStringExtra("titletext"));

        // A click on a go_custom message with no extra starts no activity, so
        // getNextStartedActivity returns null.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(
                "{\"body\":{\"title\":\"t\",\"text\":\"x\",\"after_open\":\"go_custom\"}}")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

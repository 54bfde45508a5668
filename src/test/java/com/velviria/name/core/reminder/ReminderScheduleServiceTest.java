/*
 * Tests whether ReminderScheduleService posts a notification. The outcome depends on the reminder
 * cached in preferences under ReminderCacheKey and on the paid orders in OrderStore. Each test
 * resets ReminderManager's singleton, caches a reminder or not, and may save a paid order. It then
 * creates the service and polls the shadow NotificationManager. A posted reminder must open
 * NameMainActivity with ClickedPosition set. With no cached reminder, or with a recent order
 * paying for every naming service, nothing may be posted.
 */
package com.velviria.name.core.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.util.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;

@RunWith(RobolectricTestRunner.class)
public class ReminderScheduleServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ReminderManager keeps the first context it was given; each test has an application of its own
        Field instance = ReminderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The discount reminder the server left for the unpaid naming order. */
    private void cacheServerReminder() {
        // commit() writes synchronously, so the value is stored before the service is created.
        ToastUtil.getPreferences(app).edit().putString("ReminderCacheKey", "{\"serviceId\":\"10060\"}").commit();
    }

    /**
     * Creates the service, then polls every 50 ms until a notification shows or the given time
     * passes. It returns whatever has been posted by then.
     */
    private Notification[] startServiceAndWait(long millis) throws InterruptedException {
        Robolectric.buildService(ReminderScheduleService.class, new Intent(app, ReminderScheduleService.class)).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && shadowOf(manager).getAllNotifications().isEmpty()) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void postsTheReminderForAnUnpaidOrder() throws Exception {
        cacheServerReminder();

        Notification[] posted = startServiceAndWait(5000);

        assertEquals(1, posted.length);
        // The PendingIntent's saved intent shows which screen tapping the notification opens.
        Intent opens = shadowOf(posted[0].contentIntent).getSavedIntent();
        assertEquals("com.velviria.name.main.ui.activity.NameMainActivity", opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("ClickedPosition", false));
    }

    @Test
    public void noReminderWithoutOneFromTheServer() throws Exception {
        // Without a cached reminder, the 1.5 s wait runs out and no notification may have been
        // posted.
        assertEquals(0, startServiceAndWait(1500).length);
    }

    @Test
    public void noReminderOnceEveryNamingServiceWasPaidRecently() throws Exception {
        cacheServerReminder();
        // An order keyed by the current time, with the pay code for all naming services, is
        // expected to count every naming service as recently paid.
        OrderMap order = OrderMap.newInstance(NamingPayBase.buildNamingKey(System.currentTimeMillis()), "NAMING");
        order.putString("paycode", NamingPayBase.allNamingKey);
        OrderStore.saveOrder(app, order);

        assertEquals(0, startServiceAndWait(1500).length);
    }
}

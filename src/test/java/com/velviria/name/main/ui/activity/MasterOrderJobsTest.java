/*
 * Exercises the device's master-naming orders end to end under Robolectric: each test first posts
 * an order for this device to the StandIn server, then builds MasterOrderActivity, idles the main
 * looper until the list fills, and reads rows straight from its adapter. The first test follows a
 * row into MasterPingjiaActivity, checks that an empty comment is refused, submits a rating, and
 * then checks both the existing list row and a recreated list. The second test checks that the
 * rating screen still shows its teacher after a recreate. Both tests depend on the server started
 * in setUp and on waitUntil letting background answers reach the main looper.
 */
package com.velviria.name.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velviria.name.main.R;
import com.velviria.name.main.ui.dialog.WechatDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import local.standin.StandIn;
import oms.mmc.util.DeviceUtils;

/** The master-naming orders (Mine tab row) and their rating screen, against the stand-in master service. */
@RunWith(RobolectricTestRunner.class)
public class MasterOrderJobsTest {

    @Before
    public void setUp() {
        StandIn.ensureStarted();
    }

    /**
     * Polls up to 800 times with 25 ms sleeps, about 20 s in all, and fails with an AssertionError
     * rather than hanging. The main looper is idled before each check, so work that is already
     * queued can pass the check without any sleep.
     */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Turns an interruption into an unchecked failure, so callers need not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Test-only: the stand-in places a master-naming order for this device. */
    private static String placeOrder(String title, String teacher) throws Exception {
        // setDoOutput makes this a POST with a form body. The device id comes from the same
        // DeviceUtils call the app can read, so the order is tied to the device the list screen
        // runs on. Every value is URL-encoded as UTF-8, so the Chinese title and teacher name
        // arrive intact.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.naming.example/standin/master/orders").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("device_id=" + URLEncoder.encode(DeviceUtils.getDeviceId(RuntimeEnvironment.getApplication()), "UTF-8")
                    + "&title=" + URLEncoder.encode(title, "UTF-8") + "&teacher_name=" + URLEncoder.encode(teacher, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response waits for the server's answer, so the order exists before any
        // activity loads; callers ignore the returned body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Searches the tree depth-first for the first TextView whose text matches exactly, which
     * includes buttons. It returns null when nothing matches, so a chained performClick would then
     * throw NullPointerException.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Expects the id to exist in the row and to be a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void masterOrdersListTheDevicesOrders_andRatingOneMakesItReadOnly() throws Exception {
        placeOrder("宝宝起名大师套餐", "李大师");
        ActivityController<MasterOrderActivity> controller = Robolectric.buildActivity(MasterOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterOrderActivity.class)).setup();
        MasterOrderActivity orders = controller.get();
        ListView list = orders.findViewById(R.id.lv_master_order);
        // The list fills only after the request answers on the main looper.
        waitUntil(() -> list.getCount() > 0);
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("宝宝起名大师套餐", text(row, R.id.tv_package_name));
        assertEquals("去评价", text(row, R.id.tv_submit));

        // the title bar's consult button opens the consult (WeChat) dialog
        withText(orders.getWindow().getDecorView(), "咨询").performClick();
        // getLatestDialog returns the most recently shown dialog, so the click must have created a
        // WechatDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WechatDialog);

        // The next started intent is only recorded, not launched, so the test builds the rating
        // screen from it.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(orders).getNextStartedActivity();
        MasterPingjiaActivity rate = Robolectric.buildActivity(MasterPingjiaActivity.class, next).setup().get();
        assertEquals("李大师", ((TextView) rate.findViewById(R.id.tv_teacher_name)).getText().toString());

        // an empty comment is refused before any request
        rate.findViewById(R.id.tv_submit).performClick();
        // Checked right after the click with no waiting, which shows the refusal happens
        // synchronously.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rate.findViewById(R.id.ratingBar_satisfaction)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.ratingBar_profession)).setRating(5);
        ((EditText) rate.findViewById(R.id.edt_pingjia_comment)).setText("名字起得很用心");
        // The seven-character comment above leaves the counter at 93.
        assertEquals("93字", ((TextView) rate.findViewById(R.id.tv_pingjia_edt_num)).getText().toString());
        rate.findViewById(R.id.tv_submit).performClick();
        // The submit view disappears only once the server has answered, so its GONE state marks a
        // completed rating.
        waitUntil(() -> rate.findViewById(R.id.tv_submit).getVisibility() == View.GONE);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // An indicator RatingBar ignores touches, so the rated screen is read-only.
        assertTrue(((RatingBar) rate.findViewById(R.id.ratingBar_satisfaction)).isIndicator());

        // the list row takes the rated order back; reloaded from the server, it stays rated
        assertEquals("已评价", text(list.getAdapter().getView(0, null, list), R.id.tv_submit));
        // recreate builds a new activity that requests the list again, so this check shows the
        // server kept the rating.
        ListView reloaded = controller.recreate().get().findViewById(R.id.lv_master_order);
        waitUntil(() -> reloaded.getCount() > 0);
        assertEquals("已评价", text(reloaded.getAdapter().getView(0, null, reloaded), R.id.tv_submit));
    }

    @Test
    public void theRatingScreenStillShowsItsOrderAfterARecreate() throws Exception {
        placeOrder("宝宝起名大师套餐", "李大师");
        MasterOrderActivity orders = Robolectric.buildActivity(MasterOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterOrderActivity.class)).setup().get();
        ListView list = orders.findViewById(R.id.lv_master_order);
        waitUntil(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        ActivityController<MasterPingjiaActivity> rate = Robolectric.buildActivity(MasterPingjiaActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup();

        // as on a rotation: the screen is rebuilt from its saved state
        MasterPingjiaActivity again = rate.recreate().get();
        // Same check as in the first test, now made on the new instance.
        assertEquals("李大师", ((TextView) again.findViewById(R.id.tv_teacher_name)).getText().toString());
    }
}

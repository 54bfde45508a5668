/*
 * Drives the cashier screen under Robolectric against a local server started by StandIn. One test
 * applies a coupon and pays without success, one has the server mark the order paid and checks
 * that the naming record is unlocked, and one creates an order directly. Network answers arrive on
 * other threads, so each step waits with waitUntil, which alternately advances the main looper and
 * sleeps. serverOrder and post read and change the server's orders over HTTP. setUp starts the
 * server and sets up the libraries before any screen opens, and drain lets late answers land after
 * each test.
 */
package com.talvavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;
import com.velviria.name.core.pay.NamingPayHelper;
import com.velviria.name.core.pay.OrderChecker;
import com.velviria.name.core.repository.local.ContactRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;

import local.standin.StandIn;

/** The newer cashier, started as the naming pay sends it (PayParams.startPay), against the stand-in pay servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PayActivityTest {
    /**
     * Plain activity, built in setUp, that starts the cashier; its shadow records the intents it
     * started.
     */
    private Activity host;

    /** Lets the answers still on their way reach the main looper, so no request of this test is left half done. */
    @After
    public void drain() throws InterruptedException {
        // Roughly one second in total: 50 rounds of running pending main-looper tasks, with 20 ms
        // sleeps between them.
        for (int i = 0; i < 50; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() {
        // Must run before any screen opens, because the cashier requests prices and channels once
        // it is created.
        StandIn.ensureStarted();
        // the app's start initialises the tracking library (NameApplication)
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
        // the app's own keys, as NameApplication.initPay gives them
        PayManager.init(false, "YOUR_PAY_APP_ID", "YOUR_PAY_APP_KEY", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The naming pay's params for one pay point ("100600001", 自选名字) of a record, with the user's coupons. */
    private ActivityController<PayActivity> startCashier(String recordId) {
        PayParams params = PayParams.genPayParams(host, "10060", "qiming", recordId, "100600001");
        params.setDefCountdown(true);
        params.setUserId("user-" + recordId);
        params.setUseCoupon(true);
        params.setCouponAppId("10060");
        PayParams.startPay(host, params);
        // startPay only records the intent here, so the cashier is built from that intent by hand.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity activity = controller.get();
        // The screen is ready once the final price shows 20, the price after the first usable
        // coupon, and the channel list has more than one row.
        waitUntil(() -> text(activity, R.id.pay_price_final).contains("20") && channels(activity).getCount() > 1);
        return controller;
    }

    @Test
    public void pricesChannelsAndCouponShowThenAStandInPaymentLeavesTheOrderUnpaid() throws Exception {
        PayActivity activity = startCashier("rec-unpaid").get();

        // the pay point's name and price, the user's first usable coupon taken off, and the channels (no WeChat app)
        assertEquals("自选名字解锁", text(activity, R.id.pay_info_name));
        assertTrue(text(activity, R.id.pay_info_price).contains("85"));
        assertEquals("新人红包", text(activity, R.id.pay_coupon_text));
        assertTrue(text(activity, R.id.pay_price_final).contains("20"));
        ListView list = channels(activity);
        // Three rows in all, with the first payment channel read at position 1.
        assertEquals(1 + 2, list.getCount());
        assertEquals("支付宝支付", ((com.talvavan.pay.model.PayChannelModel) list.getItemAtPosition(1)).getName());

        // the coupon screen: one below its minimum spend is refused, the other is taken and lowers the price
        activity.findViewById(R.id.pay_coupon_lay).performClick();
        Intent couponIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PayCouponActivity coupons = Robolectric.buildActivity(PayCouponActivity.class, couponIntent).setup().get();
        ListView couponList = coupons.findViewById(R.id.pay_coupon_list_view);
        // The coupon list is filled from the server, so the test waits for its count of 3.
        waitUntil(() -> couponList.getAdapter().getCount() == 3);
        // Row 2 is refused: a toast mentioning 100 appears and the screen stays open.
        shadowOf(couponList).performItemClick(2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("100"));
        assertFalse(coupons.isFinishing());
        // Row 1 is accepted: the screen finishes with a result whose KEY_PRICE is 15.
        shadowOf(couponList).performItemClick(1);
        assertTrue(coupons.isFinishing());
        Intent picked = shadowOf(coupons).getResultIntent();
        assertEquals(15f, picked.getFloatExtra("KEY_PRICE", 0), 0.001);
        // receiveResult hands the picked result back to the cashier under the intent the cashier
        // started with.
        shadowOf(activity).receiveResult(couponIntent, Activity.RESULT_OK, picked);
        assertEquals("满20减10", text(activity, R.id.pay_coupon_text));
        assertTrue(text(activity, R.id.pay_price_final).contains("15"));

        // pay with Alipay: the stand-in answers "cancelled by the user"; the order is created and stays unpaid
        activity.findViewById(R.id.pay_confirm_btn).performClick();
        // The dialog appears only after the payment answer has returned, so the test waits for it
        // instead of checking at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.pay_cancel_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The server's copy of the order carries the coupon-lowered 15, not the list price.
        JsonObject order = serverOrder("rec-unpaid");
        assertFalse(order.get("is_pay").getAsBoolean());
        assertEquals(15f, order.get("amount").getAsFloat(), 0.001);

        // leaving the screen returns "not paid"
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        // The back press asks for confirmation, and tv_sure confirms leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // In this test, 4 is the status the cashier returns when no payment went through.
        assertEquals(4, result.getIntExtra("pay_status", 0));
        final PayOrderModel[] paid = new PayOrderModel[1];
        final boolean[] failed = new boolean[1];
        // Request code 567 and the result go to handlePayResult, which reports through the
        // listener; here only onOrderFailed is called.
        PayManager.handlePayResult(567, shadowOf(activity).getResultCode(), result, listener(paid, failed));
        assertNull(paid[0]);
        assertTrue(failed[0]);
    }

    @Test
    public void anOrderTheServerMarksPaidReturnsPaidAndUnlocksTheNamingService() throws Exception {
        // the person's record, as the naming screens save it
        RecordModel record = new RecordModel();
        record.setId("rec-paid");
        record.setName("张三");
        record.setTimezone(8);
        ContactRepository.recordRecord(host, record, false);
        // Before any payment, the saved record has no order for this service.
        assertFalse(OrderChecker.hasZixuanOrder(ContactRepository.getContact(host, "rec-paid", true)));

        // the naming app's pay for 自选名字 opens the cashier
        NamingPayHelper helper = new NamingPayHelper(host, null);
        // Goes through the naming app's own helper, so the intent it starts carries that helper's
        // params.
        helper.payZixuan("rec-paid");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity activity = controller.get();
        waitUntil(() -> text(activity, R.id.pay_info_price).contains("85") && channels(activity).getCount() > 1);
        activity.findViewById(R.id.pay_confirm_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // paid elsewhere (the pay app), confirmed by the server; the user comes back to the cashier
        JsonObject order = serverOrder("rec-paid");
        // The server marks the order paid, as if it had been paid outside the cashier.
        post("https://api.orderservice.example/standin/pay/orders/" + order.get("order_id").getAsString() + "/paid");
        // After this round of lifecycle calls the cashier finishes on its own, which waitUntil
        // waits for; it then returns status 2.
        controller.pause().stop().restart().start().resume();
        waitUntil(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("pay_status", 0));
        // Passing the result to the helper updates the stored record, so the bought service is
        // marked and the other is not.
        helper.onActivityResult(567, shadowOf(activity).getResultCode(), result);
        assertTrue(OrderChecker.hasZixuanOrder(ContactRepository.getContact(host, "rec-paid", true)));
        assertFalse(OrderChecker.hasTuijianOrder(ContactRepository.getContact(host, "rec-paid", true)));
    }

    @Test
    public void theOneCentDebugPriceIsNotSentOutsideDebug() {
        PayParams params = PayParams.genPayParams(host, "10060", "qiming", "rec-cent", "100600001");
        // 0.01 is set as the amount to send, yet the order the server creates costs 25 and is
        // unpaid.
        params.setCustomAmount(0.01f);
        // Set by hand from these params' products, because createOrder is called here without
        // opening the cashier.
        params.setProductString(com.talvavan.pay.api.JsonUtils.toJson(params.getProducts()));
        final PayOrderModel[] order = new PayOrderModel[1];
        PayApi.createOrder(host, "t", params, data -> order[0] = data);
        waitUntil(() -> order[0] != null);
        assertEquals(25f, order[0].getAmount(), 0.001);
        assertFalse(order[0].isPay());
    }

    /**
     * One-element arrays let the anonymous listener store results that the test then reads.
     */
    private static PayOrderListener listener(PayOrderModel[] paid, boolean[] failed) {
        return new PayOrderListener() {
            @Override
            public void onOrderSuccess(PayOrderModel model) {
                paid[0] = model;
            }

            @Override
            public void onOrderFailed(PayOrderModel model) {
                failed[0] = true;
            }
        };
    }

    private static ListView channels(Activity activity) {
        return activity.findViewById(R.id.pay_list_view);
    }

    private static String text(Activity activity, int id) {
        CharSequence t = ((TextView) activity.findViewById(id)).getText();
        // A null text becomes "", so the contains checks inside waitUntil do not throw before the
        // screen is filled.
        return t == null ? "" : t.toString();
    }

    /** The order the stand-in server holds for a record (test-only path). */
    private static JsonObject serverOrder(String recordId) throws Exception {
        // Reads every order the server holds and returns the first one whose record_id matches.
        JsonArray orders = new JsonParser().parse(get("https://api.orderservice.example/standin/pay/orders"))
                .getAsJsonArray();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("record_id") && recordId.equals(o.get("record_id").getAsString())) {
                return o;
            }
        }
        // fail throws, so the return below is never reached; Java still requires it.
        fail("no order for " + recordId);
        return null;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Reads the whole body and decodes it as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // getResponseCode sends the request; any code other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Checks the condition about every 40 ms for up to 15 s; if it is still false after that,
        // the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // real time passes for the network; the main looper's clock goes with it (posted delays run)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Drives MMCPayActivity end to end against the local pay server. startCashier fills
 * PayIntentParams, captures the intent that startPayActivity sends, builds the cashier from it and
 * waits for the server's price to appear. The tests then take each pay channel to a cancelled
 * result, check that pressing pay counts as paid only after the server marks the order paid, and
 * apply a prize chosen in MMCPrizeActivity. MMCPayController.currentFlow is static state shared
 * across tests, reset in setUp and set before each channel. waitUntil advances both real time and
 * the main looper so that network replies and posted work can arrive.
 */
package oms.mmc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.unionpay.uppay.PayActivity;

import oms.mmc.R;
import oms.mmc.pay.f.PayCallbackHolder;
import oms.mmc.pay.prize.MMCPrizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;

import local.standin.StandIn;

/** The older cashier, started as the web pay sends it (PayIntentParams.startPayActivity), with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MMCPayActivityTest {
    /**
     * A plain activity that launches the cashier, so the intent startPayActivity sends can be read
     * back from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() {
        StandIn.ensureStarted();
        // the app's start initialises the tracking library (NameApplication)
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // currentFlow is static and outlives a test, so it is reset to NONE before each one.
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.NONE;
    }

    private MMCPayActivity startCashier() {
        PayIntentParams params = new PayIntentParams();
        params.productid = "2057";
        params.serverid = "100600002";
        params.userid = "u1";
        params.channel = "standin";
        params.enablePrize = true;
        params.serviceContent = new MMCPayController.ServiceContent(1, "{\"birthday\":0}");
        PayIntentParams.startPayActivity(host, params, MMCPayActivity.class);
        // startPayActivity starts the cashier for a result from host, so the intent is taken from
        // host's started-for-result queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MMCPayActivity activity = Robolectric.buildActivity(MMCPayActivity.class, intent).setup().get();
        // The price arrives from the server asynchronously. Waiting until the money view contains
        // 30 means the product has loaded before any test acts.
        waitUntil(() -> text(activity, R.id.com_velviria_pay_duct_money).contains("30"));
        return activity;
    }

    private static PayFragment fragment(MMCPayActivity activity) {
        // Finds the PayFragment by type among the attached fragments and throws an AssertionError
        // when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayFragment) {
                return (PayFragment) f;
            }
        }
        throw new AssertionError("no PayFragment");
    }

    @Test
    public void payModesAndPriceShowAndACancelOnEachChannelReturnsCancel() {
        MMCPayActivity activity = startCashier();
        PayFragment fragment = fragment(activity);

        // the product and its price from the pay server, the pay modes whose SDKs are present
        assertTrue(text(activity, R.id.com_velviria_pay_duct_name).contains("推荐名字解锁"));
        ListView modes = activity.findViewById(R.id.com_velviria_pay_choice_listview);
        assertEquals(3, modes.getCount());
        assertEquals("支付宝支付", ((MMCPayOnLineParams) modes.getItemAtPosition(0)).paymodeName);

        // Alipay: the stand-in answers "cancelled by the user"
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.ALIPAY;
        // Each channel block sets currentFlow and then starts that channel's manager directly,
        // without the pay button. The wait ends once resultCode leaves 1004, and each cancel must
        // leave 1003.
        fragment.payController.getAlipayManager(activity).startPay(activity, "v1-a", "out_trade_no=v1-a");
        waitUntil(() -> fragment.resultCode != 1004);
        assertEquals(1003, fragment.resultCode);

        // UnionPay: its payment screen (stand-in) returns pay_result "cancel"
        fragment.resultCode = 1004;
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.UNIONPAY;
        fragment.payController.getUnionPayManager(activity).startPay(activity, "tn-v1-u", "01", "v1-u");
        // The screen is built from the intent the manager started. Its result code and intent are
        // then handed to the cashier with receiveResult, as on a real return.
        Intent unionIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PayActivity union = Robolectric.buildActivity(PayActivity.class, unionIntent).setup().get();
        shadowOf(activity).receiveResult(unionIntent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        waitUntil(() -> fragment.resultCode != 1004);
        assertEquals(1003, fragment.resultCode);

        // WeChat: the result WeChat delivers for a cancelled payment
        fragment.resultCode = 1004;
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.WECHAT;
        // The manager is obtained only for what getting it sets up. The callback PayCallbackHolder
        // then returns is fired with onCancel, as a cancelled payment would deliver it.
        fragment.payController.getWechatManager(activity);
        PayCallbackHolder.getInstance().getCallback().onCancel("v1-w");
        waitUntil(() -> fragment.resultCode != 1004);
        assertEquals(1003, fragment.resultCode);

        // Google Play (set up with the app's GM_KEY): the billing stand-in ends the purchase as cancelled by the user
        fragment.resultCode = 1004;
        // A new Bundle is set as metaData first so that putString has a map to write into, and
        // GM_KEY is in place before initGMPay runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = new android.os.Bundle();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("GM_KEY", "gm-key");
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.GMPAY;
        fragment.payController.initGMPay(activity, new String[]{"sku_naming"}, null, null)
                .purchase(activity, "sku_naming", 900, "v1-g", "v1-g");
        waitUntil(() -> fragment.resultCode != 1004);
        assertEquals(1003, fragment.resultCode);

        // leaving returns cancel, never paid
        activity.onBackPressed();
        // Going back must set PAY_STATUS_CANCEL as the activity result even after the four
        // cancelled channels.
        assertEquals(PayIntentParams.PAY_STATUS_CANCEL, shadowOf(activity).getResultCode());
    }

    @Test
    public void paidOnlyOnceTheServerConfirmsTheOrder() throws Exception {
        MMCPayActivity activity = startCashier();
        PayFragment fragment = fragment(activity);
        // The order count is taken before the click, so the new order sits at index before in the
        // server's list.
        int before = serverOrders().size();

        // pressing pay creates an order on the server; its data carries no sign the app can verify, so no
        // channel starts and nothing counts as paid
        activity.findViewById(R.id.com_velviria_pay_button).performClick();
        // The list growing shows that the click reached the server. Idling then runs the reply
        // handling, after which resultCode must still be 1004.
        waitUntil(() -> serverOrders().size() > before);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1004, fragment.resultCode);
        String orderId = serverOrders().get(before).getAsJsonObject().get("orderid").getAsString();

        // the order check on return from WeChat: unpaid on the server, so still not paid
        fragment.intentParams.orderId = orderId;
        fragment.queryOrderStatus();
        // The wait ends when the latest dialog stops showing, which marks the query's answer as
        // handled before the result is checked.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1004, fragment.resultCode);
        assertFalse(activity.isFinishing());

        // once the server holds the order as paid, the check returns paid (1001)
        post("https://payment.example/standin/pay/v1/orders/" + orderId + "/paid");
        fragment.queryOrderStatus();
        // A paid answer finishes the cashier, so isFinishing is the signal to stop waiting.
        waitUntil(activity::isFinishing);
        assertEquals(PayIntentParams.PAY_STATUS_SUCCESS, shadowOf(activity).getResultCode());
    }

    @Test
    public void thePrizeScreenListsPrizesAndAChosenOneIsAppliedOnce() throws Exception {
        MMCPayActivity activity = startCashier();
        activity.findViewById(R.id.com_velviria_prize_button).performClick();
        Intent prizeIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        MMCPrizeActivity prizes = Robolectric.buildActivity(MMCPrizeActivity.class, prizeIntent).setup().get();
        ListView list = prizes.findViewById(R.id.lingji_prize_listview);
        // The adapter count includes header and footer views, so they are subtracted, and exactly
        // two prizes must remain.
        waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Header count plus 1 is the second prize. Clicking it must finish the prize screen with
        // the extra prize set to prize-10.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        assertTrue(prizes.isFinishing());
        Intent chosen = shadowOf(prizes).getResultIntent();
        assertEquals("prize-10", chosen.getStringExtra("prize"));

        // Hands the prize result to the cashier as on a real return. The price must drop from 30
        // to 20, which is 30 minus 10, and the button must name the voucher.
        shadowOf(activity).receiveResult(prizeIntent, shadowOf(prizes).getResultCode(), chosen);
        waitUntil(() -> text(activity, R.id.com_velviria_pay_duct_money).contains("20"));
        assertTrue(text(activity, R.id.com_velviria_prize_button).contains("抵用券10"));
    }

    private static String text(Activity activity, int id) {
        // getText may return null; the empty string keeps the contains calls in the waits from
        // throwing.
        CharSequence t = ((TextView) activity.findViewById(id)).getText();
        return t == null ? "" : t.toString();
    }

    private static JsonArray serverOrders() {
        try {
            // Reads the server's full order list as a JSON array. Any failure becomes an
            // AssertionError, because the caller is a lambda for waitUntil, and a BooleanSupplier
            // cannot throw checked exceptions.
            return new JsonParser().parse(get("https://payment.example/standin/pay/v1/orders")).getAsJsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // getResponseCode sends the request; no body is written.
        assertEquals(200, c.getResponseCode());
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // try-with-resources closes the stream, and the whole response is decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Gives up with fail after 15 seconds of wall-clock time, checked before each round of
        // idling and sleeping.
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

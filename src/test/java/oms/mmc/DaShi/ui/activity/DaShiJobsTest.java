/*
 * Drives the master-consultation activities under Robolectric, building each one from an intent
 * made in the test and checking the intents it starts next. setUp starts the StandIn servers,
 * initialises PayManager and points ApiUrls.websocketUrl at port 9588 on StandIn's address. It
 * also saves a token and a user into UserSession, so screens that need a signed-in user go ahead.
 * Server state is read back from /standin/ask/ paths on ask.service.example and from
 * /standin/pay/orders on api.orderservice.example. waitUntil runs the main looper between 25 ms
 * sleeps, for up to 800 rounds.
 */
package oms.mmc.DaShi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.PayConfirmDialog;
import com.talvavan.pay.PayManager;
import com.velviria.name.core.repository.network.ApiUrls;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;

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
import java.util.function.BooleanSupplier;

import local.standin.StandIn;
import oms.mmc.DaShi.R;

/** The master-consultation screens, started by the intents the code sends, against the stand-in ask service, chat socket and pay servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DaShiJobsTest {

    @Before
    public void setUp() {
        StandIn.ensureStarted();
        // the app's pay keys, as NameApplication gives them
        PayManager.init(false, "YOUR_PAY_APP_ID", "YOUR_PAY_APP_KEY", null);
        // A static field, set before any activity opens the chat socket.
        ApiUrls.websocketUrl = "ws://" + StandIn.address() + ":9588/";
        // a signed-in user (the ask service keys profiles and comments by the user)
        TokenModel token = new TokenModel();
        token.setAccessToken("tok-dashi");
        // 7 * 24 * 3600 is 604800; with login time set to now, the saved token stays current for
        // the whole run.
        token.setExpireTime(7 * 24 * 3600);
        token.setLoginTime(System.currentTimeMillis());
        UserSession.getInstance().saveToken(RuntimeEnvironment.getApplication(), "{}", token);
        UserSession.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), "{}",
                new TalvavanUserInFo("", "dashi", 0, 1, 0, 0, "13800000000", "u-dashi"));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // 800 rounds of 25 ms come to about 20 s; the condition is checked right after each idle,
        // so one already true returns without sleeping.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonArray standIn(String path) throws Exception {
        // Each path answers a JSON array, which the tests search as text.
        try (InputStream in = new URL("https://ask.service.example/standin/ask/" + path).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private static String service(String title) {
        // pay_id "dashi-7-1" is the product that payThroughChannelStandIn looks for among the pay
        // orders.
        return "{\"id\":701,\"title\":\"" + title + "\",\"price\":\"38\",\"price_unit\":\"¥\",\"pay_id\":\"dashi-7-1\",\"description\":\"d\"}";
    }

    private static String order(long askId, String type, String name) {
        // askId is reused in order_sn ("DS" + askId) and chat_from_uid ("u" + askId), so each
        // test's order is distinct.
        return "{\"order\":{\"ask_id\":" + askId + ",\"order_type\":\"" + type + "\",\"service_id\":701,\"master_id\":7,"
                + "\"master_name\":\"大师7\",\"service_name\":\"婚恋情感\",\"order_sn\":\"DS" + askId + "\",\"chat_from_uid\":\"u" + askId
                + "\",\"chat_to_uid\":\"m7\",\"reply_status\":\"waiting\",\"answered_at\":0,\"service_time\":600,"
                + "\"remaining_press_num\":0,\"is_commented\":\"no\",\"created_at\":1500000000,\"price\":\"38\",\"price_unit\":\"¥\","
                + "\"pay_id\":\"dashi-7-1\",\"is_show_master_name\":\"yes\"},\"ask\":{\"img_attachs\":[],\"content\":\"问感情\","
                + "\"name\":\"" + name + "\",\"gender\":\"male\",\"birthday_str\":\"公历 1990年01月01日 08时\",\"birthday\":631152000,"
                + "\"is_lunar\":\"no\",\"master_id\":7}}";
    }

    @Test
    public void masterHomeListsServicesAndTabs_andConfirmingAServiceOpensFillInfo() {
        Intent intent = new Intent().putExtra("id", 7L);
        DaShiHomeActivity home = Robolectric.buildActivity(DaShiHomeActivity.class, intent).setup().get();
        ListView services = home.findViewById(R.id.dashi_home_payselect_extlv);
        TabLayout tabs = home.findViewById(R.id.tablayout);
        // The services and the tabs load asynchronously, so both are polled for.
        waitUntil(() -> services.getCount() > 0 && tabs.getTabCount() == 2);
        assertEquals("大师7", text(home, R.id.dashi_home_headdes_tv));
        // master 7 has five services: three show until "展开更多"
        assertEquals(3, services.getCount());
        home.findViewById(R.id.dashi_home_servemore_tv).performClick();
        // "展开更多" shows all five services and turns into "收起".
        assertEquals(5, services.getCount());
        assertEquals("收起", text(home, R.id.dashi_home_servemore_tv));
        assertEquals("回答问题", tabs.getTabAt(0).getText().toString());
        // The comment tab's title starts with "评价(" followed by a count.
        assertTrue(tabs.getTabAt(1).getText().toString().startsWith("评价("));

        // a row shows the service's details; confirming there goes on to fill in the order for that service
        shadowOf(services).performItemClick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        // tv_ok is the confirm button in the service details dialog.
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FillInfoActivity.class.getName(), next.getComponent().getClassName());
        // startsWith, because the dialog title starts with the service title sent in DATA_KEY and
        // may add more after it.
        assertTrue(title.startsWith(new JsonParser().parse(next.getStringExtra("DATA_KEY")).getAsJsonObject().get("title").getAsString()));
        assertEquals(7L, next.getLongExtra("MASTER_ID_KEY", 0));
    }

    @Test
    public void consultingOnAServiceRowWithoutOpeningItsDetailsOpensFillInfo() {
        Intent intent = new Intent().putExtra("id", 7L);
        DaShiHomeActivity home = Robolectric.buildActivity(DaShiHomeActivity.class, intent).setup().get();
        ListView services = home.findViewById(R.id.dashi_home_payselect_extlv);
        waitUntil(() -> services.getCount() > 0);
        // "立即咨询" on the first row, no details dialog opened before
        View row = services.getAdapter().getView(0, null, services);
        String title = ((TextView) row.findViewById(R.id.dashi_payselect_title_tv)).getText().toString();
        row.findViewById(R.id.dashi_payselect_consult_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FillInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, new JsonParser().parse(next.getStringExtra("DATA_KEY")).getAsJsonObject().get("title").getAsString());
        assertEquals(7L, next.getLongExtra("MASTER_ID_KEY", 0));
    }

    @Test
    public void listScreenSwitchesTabsAndOpensAMaster() {
        // Three kinds give three tabs; with kind_id 1 the selected tab is position 1.
        Intent intent = new Intent().putExtra("kind_id", 1)
                .putExtra("kind_list", "[{\"id\":1,\"name\":\"婚恋情感\"},{\"id\":2,\"name\":\"八字合婚\"},{\"id\":3,\"name\":\"事业财运\"}]");
        DaShiListActivity list = Robolectric.buildActivity(DaShiListActivity.class, intent).setup().get();
        TabLayout tabs = list.findViewById(R.id.dashi_list_acti_tab);
        ViewPager pager = list.findViewById(R.id.dashi_list_viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(2).select();
        // Running the looper lets the ViewPager follow the tab selection.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // Each page loads its masters asynchronously, so the pager's children are searched until a
        // list whose first master is 大师301 appears.
        waitUntil(() -> findMasters(pager, "大师301") != null);
        ListView shown = findMasters(pager, "大师301");
        shadowOf(shown).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DaShiHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301L, next.getLongExtra("id", 0));
    }

    /**
     * Returns null while no loaded list starts with that master, which waitUntil treats as not
     * ready.
     */
    private static ListView findMasters(ViewPager pager, String first) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ListView && ((ListView) child).getCount() > 0) {
                View row = ((ListView) child).getAdapter().getView(0, null, (ListView) child);
                if (((TextView) row.findViewById(R.id.dashi_master_name_tv)).getText().toString().equals(first)) {
                    return (ListView) child;
                }
            }
        }
        return null;
    }

    @Test
    public void fillInfoRefusesAnEmptyName_thenPayStaysUnpaidUnlessThePaymentIsConfirmed() throws Exception {
        Intent intent = new Intent().putExtra("DATA_KEY", service("婚恋情感")).putExtra("MASTER_ID_KEY", 7L).putExtra("NAME_KEY", "大师7");
        FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class, intent).setup().get();
        // The question hint follows the service, which here is titled 婚恋情感.
        assertEquals(fill.getString(R.string.dashi_yishengqinggan), ((EditText) fill.findViewById(R.id.dashi_fillinfo_questinfo_headet)).getHint().toString());
        fill.findViewById(R.id.dashi_fillinfo_order_btn).performClick();
        assertEquals(fill.getString(R.string.dashi_qing_tianxie_name), ShadowToast.getTextOfLatestToast());
        // With no name, nothing is started.
        assertEquals(null, shadowOf(fill).getNextStartedActivity());

        ((EditText) fill.findViewById(R.id.dashi_fillinfo_username_headet)).setText("李雷");
        fill.findViewById(R.id.dashi_fillinfo_birth_headtv).performClick();
        // The latest popup window is the date picker; confirming accepts its default date.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lunar_date_confirm_btn).performClick();
        ((EditText) fill.findViewById(R.id.dashi_fillinfo_questinfo_headet)).setText("今年的感情如何？");
        fill.findViewById(R.id.dashi_fillinfo_order_btn).performClick();
        Intent payIntent = shadowOf(fill).getNextStartedActivityForResult().intent;
        assertEquals(DaShiPayActivity.class.getName(), payIntent.getComponent().getClassName());
        // The ask goes to the pay screen as JSON under "data".
        JsonObject data = new JsonParser().parse(payIntent.getStringExtra("data")).getAsJsonObject();
        assertEquals("李雷", data.get("name").getAsString());
        assertEquals("今年的感情如何？", data.get("content").getAsString());

        // the cashier prices the service as the ask service does; the channel stand-in leaves the order unpaid:
        // leaving the cashier gives no RESULT_OK and no ask at the service, the form stays open
        DaShiPayActivity pay = Robolectric.buildActivity(DaShiPayActivity.class, payIntent).setup().get();
        Intent toCashier = shadowOf(pay).getNextStartedActivityForResult().intent;
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, toCashier).setup();
        // This first pass leaves the order unpaid.
        payThroughChannelStandIn(cashier.get());
        cashier.get().onBackPressed();
        // Back asks whether to leave the cashier; tv_sure confirms.
        ShadowDialog.getLatestDialog().findViewById(com.talvavan.pay.R.id.tv_sure).performClick();
        shadowOf(pay).receiveResult(toCashier, shadowOf(cashier.get()).getResultCode(), shadowOf(cashier.get()).getResultIntent());
        assertTrue(pay.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertFalse(standIn("asks").toString().contains("李雷"));
        // The pay screen's result code goes back to the form, which stays open.
        shadowOf(fill).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        assertFalse(fill.isFinishing());

        // once the order is marked paid on the pay stand-in, the cashier returns paid: the ask is recorded with it
        DaShiPayActivity paid = Robolectric.buildActivity(DaShiPayActivity.class, payIntent).setup().get();
        Intent toCashier2 = shadowOf(paid).getNextStartedActivityForResult().intent;
        ActivityController<PayActivity> cashier2 = Robolectric.buildActivity(PayActivity.class, toCashier2).setup();
        String paidOrderId = payThroughChannelStandIn(cashier2.get());
        // POSTing to the order's /paid path marks it paid on the pay server.
        HttpURLConnection mark = (HttpURLConnection) new URL("https://api.orderservice.example/standin/pay/orders/" + paidOrderId + "/paid").openConnection();
        mark.setRequestMethod("POST");
        assertEquals(200, mark.getResponseCode());
        // The cashier is taken through pause, stop, restart and resume, as when coming back from
        // another app; the wait below then expects it to finish.
        cashier2.pause().stop().restart().start().resume();
        waitUntil(cashier2.get()::isFinishing);
        // pay_status 2 is read from the cashier's result intent after the paid round.
        assertEquals(2, shadowOf(cashier2.get()).getResultIntent().getIntExtra("pay_status", 0));
        shadowOf(paid).receiveResult(toCashier2, shadowOf(cashier2.get()).getResultCode(), shadowOf(cashier2.get()).getResultIntent());
        waitUntil(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // The ask is now recorded together with the paid order id.
        assertTrue(standIn("asks").toString().contains(paidOrderId));
        shadowOf(fill).receiveResult(payIntent, Activity.RESULT_OK, null);
        assertTrue(fill.isFinishing());

        // the next order starts from the saved profile
        FillInfoActivity again = Robolectric.buildActivity(FillInfoActivity.class, intent).setup().get();
        // The saved name shows up asynchronously, so it is polled for.
        waitUntil(() -> text(again, R.id.dashi_fillinfo_username_headet).equals("李雷"));
    }

    /** Pays in the cashier through the Alipay stand-in (which answers "cancelled"); returns the order, still unpaid. */
    private static String payThroughChannelStandIn(PayActivity cashier) throws Exception {
        // The cashier is ready once the price shows 38 and the channel list has more than one
        // entry.
        waitUntil(() -> text(cashier, com.talvavan.pay.R.id.pay_info_price).contains("38")
                && ((ListView) cashier.findViewById(com.talvavan.pay.R.id.pay_list_view)).getCount() > 1);
        cashier.findViewById(com.talvavan.pay.R.id.pay_confirm_btn).performClick();
        // The confirm dialog is awaited and then dismissed, so the order lookup below runs after
        // the confirm click.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // the newest order for the service's pay point (order ids count up)
        JsonObject order = null;
        try (InputStream in = new URL("https://api.orderservice.example/standin/pay/orders").openStream()) {
            for (JsonElement e : new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("products").getAsString().equals("dashi-7-1") && (order == null
                        || Integer.parseInt(o.get("order_id").getAsString().substring(4)) > Integer.parseInt(order.get("order_id").getAsString().substring(4)))) {
                    order = o;
                }
            }
        }
        // The order created in the cashier must still be unpaid at this point.
        assertFalse(order.get("is_pay").getAsBoolean());
        return order.get("order_id").getAsString();
    }

    @Test
    public void orderDetailShowsTheChat_andAMessageSentOverTheSocketComesBack() {
        Intent intent = new Intent().putExtra("order_state", 2).putExtra("order_data", order(9001, "deepness", "韩梅梅"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertEquals("婚恋情感", text(detail, R.id.tv_order_title));
        assertTrue(text(detail, R.id.tv_dashi_message).startsWith("韩梅梅 男"));
        RecyclerView chat = detail.findViewById(R.id.dashi_chat_rv);
        // The chat state line becomes visible after the chat loads, and it shows that the user can
        // leave a message.
        waitUntil(() -> chat.getAdapter() != null && detail.findViewById(R.id.tv_chat_state).getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.dashi_nikeyi_liuyan), text(detail, R.id.tv_chat_state));

        ((EditText) detail.findViewById(R.id.edt_tiwen_text)).setText("大师您好，想问感情");
        detail.findViewById(R.id.btn_send).performClick();
        // Sending clears the input box.
        assertEquals("", text(detail, R.id.edt_tiwen_text));
        // The message comes back over the socket as the chat's single item.
        waitUntil(() -> chat.getAdapter().getItemCount() == 1);
        chat.measure(0, 0);
        // Measure and layout make the RecyclerView create its child views, so getChildAt(0)
        // returns the message row.
        chat.layout(0, 0, 1000, 1000);
        assertEquals("大师您好，想问感情", ((TextView) chat.getChildAt(0).findViewById(R.id.dashi_chat_text_tv)).getText().toString());
    }

    @Test
    public void continuingWithTheMasterShowsTheAskersBirthYearInThePayDialog() {
        Intent intent = new Intent().putExtra("order_state", 3).putExtra("order_data", order(9002, "online", "韩梅梅"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.btn_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the birth date from the order's birthday_str, "1990年01月01日".
        assertTrue(((TextView) dialog.findViewById(R.id.dashi_pay_birth_tv)).getText().toString().startsWith("1990年01月01日"));
    }

    @Test
    public void aCommentIsPosted() throws Exception {
        Intent intent = new Intent().putExtra("data", order(9003, "deepness", "韩梅梅"));
        CommentDaShiActivity comment = Robolectric.buildActivity(CommentDaShiActivity.class, intent).setup().get();
        // Submitting with an empty comment only shows a toast; the method is called directly with
        // a null view.
        comment.sumbit(null);
        assertEquals(comment.getString(R.string.dashi_qingshurupinglun), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.edt_dashi_comment)).setText("解答很细致");
        // Five characters typed leave 95 of 100 on the counter.
        assertEquals("95字", text(comment, R.id.tv_dashi_num));
        comment.sumbit(null);
        waitUntil(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertTrue(standIn("comments").toString().contains("解答很细致"));
    }

    @Test
    public void couponListAndRulesShow() {
        Intent intent = new Intent().putExtra("data", "[{\"title\":\"新人券\",\"num\":\"12.9\"}]");
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        ListView list = coupon.findViewById(R.id.coupon_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新人券", ((TextView) row.findViewById(R.id.tv_coupon_text)).getText().toString());
        // A num of "12.9" is shown as "12元", with the fractional part dropped.
        assertEquals("12元", ((TextView) row.findViewById(R.id.tv_coupon_moneny)).getText().toString());
        coupon.findViewById(R.id.iv_cesuan).performClick();
        Intent online = shadowOf(coupon).getNextStartedActivity();
        assertEquals(DaShiOnLineActivity.class.getName(), online.getComponent().getClassName());
        DaShiOnLineActivity services = Robolectric.buildActivity(DaShiOnLineActivity.class, online).setup().get();
        ListView serviceList = services.findViewById(R.id.dashi_home_payselect_extlv);
        // The service list loads asynchronously with three services.
        waitUntil(() -> serviceList.getCount() == 3);

        // The rule screen is built without an intent extra.
        RuleActivity rule = Robolectric.buildActivity(RuleActivity.class).setup().get();
        assertEquals(View.VISIBLE, rule.findViewById(R.id.dashi_rule1).getVisibility());
        assertTrue(rule.findViewById(R.id.dashi_rule3).isShown());
    }
}

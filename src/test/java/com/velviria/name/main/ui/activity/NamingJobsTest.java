/*
 * Runs the naming flows that begin on the home screen in a Chinese locale: the form, the free and
 * paid name results, the migration of orders from an older store, the analysis screen and
 * collection, the Mine tab, the naming-orders list and online orders. Static helpers chain
 * together: AppStartTest.startApp, then nameFromHome to reach AiNameActivity, then
 * payRecommendedNames to walk the cashier against the pay server, while waitUntil and tap let
 * asynchronous answers and the click filter settle. Robolectric never launches activities here, so
 * each step reads the recorded next intent and builds the target itself. Stored records persist
 * between tests in one JVM, so setUp clears the login, drain idles the looper afterwards, and each
 * naming test picks its own birth day.
 */
package com.velviria.name.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.ui.dialog.BirthdayPickerDialog;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.adapter.NameTabAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.PayManager;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.service.OrderMigrationService;
import com.velviria.talvavan.plugin.talvavan_database.repository.OrderRepository;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;
import org.robolectric.android.controller.ActivityController;

import local.standin.StandIn;

/** The naming jobs from the app's start: the form on the home screen, the naming results and what follows from them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NamingJobsTest {

    /** Lets the answers still on their way reach the main looper, so no request of this test is left half done. */
    @After
    public void drain() throws InterruptedException {
        // About one second in all (50 rounds of 20 ms), idling the looper each round so late
        // callbacks run inside this test rather than in the next one.
        for (int i = 0; i < 50; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() {
        // The server has to be running before any activity in the test sends a request.
        StandIn.ensureStarted();
        // a fresh install: nobody logged in (an earlier test in this JVM may have logged in)
        com.velviria.talvavan.login.b.UserSession.getInstance().clearSession(RuntimeEnvironment.getApplication());
    }

    /**
     * Checks first, then sleeps and idles, for up to 1000 rounds (about 20 s). The final assert
     * turns a timeout into a test failure with a message.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lays a list out at phone size, so its rows exist as views. */
    static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates row views only when laid out. The tall EXACTLY height leaves room
        // for many rows, so getChildAt(i) matches adapter position i as long as nothing has
        // scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Fills the home screen's naming form (surname, female, birth time on a day of May 2021) and submits it; returns the
     * results screen. The birth time is the record's key, so each test takes its own day.
     */
    static AiNameActivity nameFromHome(NameMainActivity home, String surname, int day) throws Exception {
        // Page 0 of the home pager holds the form. Its fragment view exists only because the
        // activity was set up beforehand.
        ViewPager pager = home.findViewById(R.id.vp_name_main);
        View form = ((NameTabAdapter) pager.getAdapter()).getItem(0).getView();
        ((EditText) form.findViewById(R.id.edt_family_name)).setText(surname);
        // the form keeps the gender saved by an earlier run; a tap turns male to female
        TextView gender = form.findViewById(R.id.tv_gender);
        // A tap toggles the gender, so it is tapped only when female is not already shown.
        if (!gender.getText().toString().equals(home.getString(com.velviria.name.core.R.string.name_female))) {
            form.findViewById(R.id.rly_gender).performClick();
        }
        form.findViewById(R.id.rly_birthday).performClick();
        // The birthday row opens the picker, which is then the latest dialog.
        BirthdayPickerDialog picker = (BirthdayPickerDialog) ShadowDialog.getLatestDialog();
        // Only the day changes between callers, which gives each test a distinct birth time and
        // therefore a distinct record key.
        picker.setDate(0, 2021, 5, day, 10, 30, 0);
        picker.findViewById(com.velviria.name.core.R.id.btn_birthday_ok).performClick();
        form.findViewById(R.id.btn_ok).performClick();
        // The form may start the results screen only after asynchronous work, so the test waits
        // for a started intent.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(AiNameActivity.class.getName(), results.getComponent().getClassName());
        AiNameActivity ai = Robolectric.buildActivity(AiNameActivity.class, results).setup().get();
        RecyclerView names = ai.findViewById(R.id.rv_name);
        // More than one item means the names have arrived.
        waitUntil(() -> names.getAdapter().getItemCount() > 1);
        return ai;
    }

    /** A user's tap; the app drops a second tap within 500 ms (ClickFilter), as a user's taps are further apart. */
    static void tap(View view) throws InterruptedException {
        // 550 ms clears the 500 ms filter window measured from any earlier click, such as the
        // form's submit.
        Thread.sleep(550);
        view.performClick();
        // Idles so that anything the click posted runs before the caller checks for a result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the shown word views of one row. Hidden ones are skipped, since isShown also requires
     * every ancestor to be visible, so a shorter name yields only its visible characters.
     */
    static String rowText(RecyclerView list, int row) {
        View item = laidOut(list).getChildAt(row);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.txv_word1, R.id.txv_word2, R.id.txv_word3, R.id.txv_word4}) {
            TextView t = item.findViewById(id);
            if (t != null && t.isShown()) {
                text.append(t.getText());
            }
        }
        return text.toString();
    }

    @Test
    public void theFormOnHomeOpensTheResultsWithTheFreeNames() throws Exception {
        NameMainActivity home = AppStartTest.startApp();
        ViewPager pager = home.findViewById(R.id.vp_name_main);
        View form = ((NameTabAdapter) pager.getAdapter()).getItem(0).getView();
        ((EditText) form.findViewById(R.id.edt_family_name)).setText("");
        form.findViewById(R.id.btn_ok).performClick();
        // An empty surname only raises a toast and starts nothing.
        assertEquals(home.getString(com.velviria.name.core.R.string.name_must_family_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());

        AiNameActivity ai = nameFromHome(home, "林", 11);
        UserInfo user = (UserInfo) ai.getIntent().getSerializableExtra("user_info");
        assertEquals("林", new String(user.name.familyName));
        // The female choice made by nameFromHome reaches UserInfo as sex 1.
        assertEquals(1, user.sex);
        assertTrue(user.getRecordId().length() > 0);

        RecyclerView names = ai.findViewById(R.id.rv_name);
        // the free tier: five recommended names, the pay bar below
        assertEquals(5, names.getAdapter().getItemCount());
        // The row text is passed as the assertion message, so a failure shows what was read.
        assertTrue(rowText(names, 0), rowText(names, 0).startsWith("林"));
        assertEquals(View.VISIBLE, ai.findViewById(R.id.ll_pay).getVisibility());
    }

    /** Starts the app (again: what the last run opened is gone) and runs the order migration its home screen starts. */
    static NameMainActivity startAndMigrate() {
        // The empty body discards intents left by earlier starts, so the checks that follow see
        // only what this start produces.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        NameMainActivity home = AppStartTest.startApp();
        // The home screen requests OrderMigrationService, which Robolectric does not run on its
        // own. Building it and calling handleIntent performs the migration on this thread before
        // returning.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OrderMigrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(OrderMigrationService.class, started).create().handleIntent();
        return home;
    }

    @Test
    public void theAppsStartMovesTheOlderStoresNamingOrderToItsContactOnce() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AiNameActivity unpaid = nameFromHome(startAndMigrate(), "林", 15);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_pay).getVisibility());
        UserInfo user = (UserInfo) unpaid.getIntent().getSerializableExtra("user_info");
        // paid on the older pay path: the recommended names for this birth time, and for one with no contact
        long noContact = user.birthDay.dateTime + 2 * 24 * 3600 * 1000L;
        for (long birth : new long[]{user.birthDay.dateTime, noContact}) {
            // Writes orders to the older OrderStore, keyed by birth time and carrying the
            // recommended-names pay code.
            OrderMap order = OrderMap.newInstance(NamingPayBase.buildNamingKey(birth), "NAMING");
            order.putString("paycode", NamingPayBase.tuijianKey);
            OrderStore.saveOrder(app, order);
        }

        // The same surname and day rebuild the same record, and this start migrates the two stored
        // orders.
        AiNameActivity ai = nameFromHome(startAndMigrate(), "林", 15);
        assertEquals(user.getRecordId(), ((UserInfo) ai.getIntent().getSerializableExtra("user_info")).getRecordId());
        assertTrue(ai.isPaidForTab(0));
        assertEquals(View.GONE, ai.findViewById(R.id.ll_pay).getVisibility());
        // A third migration must not duplicate anything: the contact still has one order.
        startAndMigrate();
        assertEquals(1, OrderRepository.getInstance(app).findByContact(user.getRecordId()).size());
        // The order whose birth time has no contact is attached to none.
        assertNull(ContactRepository.findContactIdWithOrders(app, PayManager.formatDate(noContact)));
        // The older store still holds both orders after migrating.
        assertEquals(2, OrderStore.getOrders(app).size());
    }

    /** The order the pay stand-in holds for a naming record (its test-only listing). */
    static JsonObject serverOrder(String recordId) throws Exception {
        // Plain GET of the server's order listing. Returns the first order whose record_id
        // matches, or null when none does.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.orderservice.example/standin/pay/orders").openConnection();
        try (InputStream in = c.getInputStream()) {
            for (JsonElement e : new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("record_id") && recordId.equals(o.get("record_id").getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    static android.app.Dialog confirmDialog() {
        // getShownDialogs also keeps dismissed dialogs, so isShowing picks only the open confirm
        // dialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.talvavan.pay.PayConfirmDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Pays the recommended names in the cashier: the stand-in payment leaves the order unpaid until the test marks it paid. */
    static void payRecommendedNames(AiNameActivity ai, Runnable whileUnpaid) throws Exception {
        String recordId = ((UserInfo) ai.getIntent().getSerializableExtra("user_info")).getRecordId();
        ai.findViewById(R.id.tv_pay_get).performClick();
        // The ForResult record keeps the request intent, which receiveResult needs later to
        // deliver the cashier's result.
        Intent toPay = shadowOf(ai).getNextStartedActivityForResult().intent;
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, toPay).setup();
        PayActivity pay = cashier.get();
        // Waits until more than one payment channel row has loaded.
        waitUntil(() -> ((android.widget.ListView) pay.findViewById(com.talvavan.pay.R.id.pay_list_view)).getCount() > 1);
        // the lowered price to pay beside the original (98)
        waitUntil(() -> ((TextView) pay.findViewById(com.talvavan.pay.R.id.pay_price_final)).getText().toString().contains("30"));
        pay.findViewById(com.talvavan.pay.R.id.pay_confirm_btn).performClick();
        // the cashier creates the order on the server; the channel stand-in leaves it unpaid ("cancelled")
        waitUntil(() -> confirmDialog() != null);
        // The confirm dialog is closed here, because at this point the order exists on the server
        // but is unpaid.
        confirmDialog().dismiss();
        JsonObject order = serverOrder(recordId);
        assertNotNull(order);
        // The caller checks the screen while the order is still unpaid.
        whileUnpaid.run();

        // the test marks the order paid on the pay stand-in; back in the cashier the server confirms it
        HttpURLConnection paid = (HttpURLConnection) new URL("https://api.orderservice.example/standin/pay/orders/"
                + order.get("order_id").getAsString() + "/paid").openConnection();
        paid.setRequestMethod("POST");
        // Reading the response code sends the POST and confirms the server accepted it.
        assertEquals(200, paid.getResponseCode());
        // Cycling the lifecycle, as on a return to the cashier, makes it check the order again,
        // and it finishes once the server reports it paid.
        cashier.pause().stop().restart().start().resume();
        waitUntil(pay::isFinishing);
        // Robolectric does not deliver results, so the cashier's code and data are handed to the
        // results screen by hand.
        shadowOf(ai).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payingTheRecommendedNamesUnlocksThemOnlyOnceTheOrderIsPaid() throws Exception {
        AiNameActivity ai = nameFromHome(AppStartTest.startApp(), "林", 12);
        RecyclerView names = ai.findViewById(R.id.rv_name);
        // While unpaid, the list keeps the free tier's five names.
        payRecommendedNames(ai, () -> assertEquals(5, names.getAdapter().getItemCount()));

        assertEquals(View.GONE, ai.findViewById(R.id.ll_pay).getVisibility());
        assertTrue(ai.isPaidForTab(0));
        // the paid tier: ten names, and a load-more row for the pages after them
        assertEquals(10 + 1, names.getAdapter().getItemCount());
    }

    @Test
    public void aNameOpensItsAnalysisAndItsStarKeepsItInTheCollection() throws Exception {
        NameMainActivity home = AppStartTest.startApp();
        AiNameActivity ai = nameFromHome(home, "林", 13);
        // Laid out so that row 0 exists as a view to tap.
        RecyclerView names = laidOut(ai.findViewById(R.id.rv_name));
        String name = rowText(names, 0);
        // tap waits out the click filter that nameFromHome's clicks started.
        tap(names.getChildAt(0));
        Intent toAnalysis = shadowOf(ai).getNextStartedActivity();
        assertEquals(JiemingDetailActivity.class.getName(), toAnalysis.getComponent().getClassName());
        JiemingDetailActivity analysis = Robolectric.buildActivity(JiemingDetailActivity.class, toAnalysis).setup().get();

        // the bazi and the name analysis come from the stand-in; the wait view goes once both are in
        android.widget.LinearLayout content = analysis.findViewById(R.id.lly_fragment_content);
        // Two children means both answers have arrived and replaced the waiting view.
        waitUntil(() -> content.getChildCount() == 2);
        assertEquals(analysis.getString(com.velviria.name.core.R.string.name_xiyongshen_bazi),
                ((TextView) analysis.findViewById(R.id.rb_1)).getText().toString());
        assertEquals(analysis.getString(com.velviria.name.core.R.string.name_info_bazifenxi),
                ((TextView) analysis.findViewById(R.id.rb_4)).getText().toString());
        ViewPager tabs = analysis.findViewById(R.id.name_viewpager_jiming);
        assertEquals(4, tabs.getAdapter().getCount());
        analysis.findViewById(R.id.rb_4).performClick();
        // rb_4 selects the fourth page, index 3 when counted from zero.
        assertEquals(3, tabs.getCurrentItem());

        // the star keeps the name; the collection list of the Mine tab shows it, opens it and deletes it
        analysis.findViewById(R.id.iv_star).performClick();
        assertEquals(analysis.getString(R.string.name_tips_collected), ShadowToast.getTextOfLatestToast());
        // Switches to the Mine tab; page 2 of the home pager holds its rows.
        home.findViewById(R.id.rbtn_name_wo).performClick();
        ViewPager pager = home.findViewById(R.id.vp_name_main);
        ((NameTabAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.ry_wode_collection).performClick();
        Intent toCollection = shadowOf(home).getNextStartedActivity();
        QimingCollectionActivity collection = Robolectric.buildActivity(QimingCollectionActivity.class, toCollection).setup().get();
        android.widget.ListView list = collection.findViewById(R.id.lsv_history);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's word1, word3 and word4 together must give the same text that rowText read on
        // the results screen.
        assertEquals(name, ((TextView) row.findViewById(R.id.txv_word1)).getText().toString()
                + ((TextView) row.findViewById(R.id.txv_word3)).getText() + ((TextView) row.findViewById(R.id.txv_word4)).getText());

        shadowOf(list).performItemClick(0);
        Intent reopened = shadowOf(collection).getNextStartedActivity();
        assertEquals(JiemingDetailActivity.class.getName(), reopened.getComponent().getClassName());
        // The given name is the name minus its one-character surname.
        assertEquals(name.substring(1), new String(((UserInfo) reopened.getSerializableExtra("user_info")).name.givenName));

        // The row's own star removes the name, and the list empties once the removal is done.
        row.findViewById(R.id.naming_cellection).performClick();
        // Waits for the list to empty, since the removal completes after the click rather than
        // during it.
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(collection.getString(R.string.name_cancel_collect), ShadowToast.getTextOfLatestToast());
    }

    /** The view of a home tab's page, after switching to it with its bottom tab. */
    static View homePage(NameMainActivity home, int tabId, int position) {
        // Idles after the tab click so the page switch completes before the fragment's view is
        // read.
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((NameTabAdapter) ((ViewPager) home.findViewById(R.id.vp_name_main)).getAdapter()).getItem(position).getView();
    }

    static String started(Activity from) {
        // Each call consumes one recorded intent, so consecutive clicks can each be checked in
        // turn; returns null when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theMineTabShowsItsRowsAndOpensLoginCollectionOrdersAndHelp() throws Exception {
        NameMainActivity home = AppStartTest.startApp();
        View mine = homePage(home, R.id.rbtn_name_wo, 2);
        // With nobody logged in, the nickname shows the login prompt.
        assertEquals(home.getString(R.string.name_login), ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());

        mine.findViewById(R.id.ry_wode_login).performClick();
        assertEquals("com.velviria.talvavan.login.ui.LoginDisplayActivity", started(home));
        mine.findViewById(R.id.ry_wode_collection).performClick();
        assertEquals(QimingCollectionActivity.class.getName(), started(home));
        mine.findViewById(R.id.ry_wode_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), started(home));
        mine.findViewById(R.id.ry_wode_master_order).performClick();
        assertEquals(MasterOrderActivity.class.getName(), started(home));
        mine.findViewById(R.id.ry_wode_online).performClick();
        assertEquals(OnlineOrderActivity.class.getName(), started(home));
        // help: the customer-service screen, with the app's title and the device as the user
        mine.findViewById(R.id.ry_wode_helper).performClick();
        // The help screen is started through the application, so its intent is read from the
        // application's shadow rather than home's.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.qiyukf.unicorn.api.ServiceActivity", help.getComponent().getClassName());
        assertEquals(home.getString(R.string.app_name) + home.getString(R.string.name_text_kefu), help.getStringExtra("title"));
    }

    @Test
    public void theNamingOrdersListShowsThePaidRecordsAndReopensOneStillPaid() throws Exception {
        NameMainActivity home = AppStartTest.startApp();
        // A two-character surname, checked later at the start of the row's name.
        AiNameActivity paid = nameFromHome(home, "司马", 14);
        String recordId = ((UserInfo) paid.getIntent().getSerializableExtra("user_info")).getRecordId();
        // No check is needed while unpaid; only the paid end state matters here.
        payRecommendedNames(paid, () -> { });

        homePage(home, R.id.rbtn_name_wo, 2).findViewById(R.id.ry_wode_order).performClick();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.widget.ListView list = orders.findViewById(R.id.swlistview);
        // Needs a record beyond the sample, which always comes first.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // the sample first, then the records the server keeps with what was bought for them
        assertTrue(((UserInfo) list.getAdapter().getItem(0)).isSample());
        int mine = -1;
        // Starts at 1 to skip the sample; if the record appears more than once, the last match
        // wins.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (recordId.equals(((UserInfo) list.getAdapter().getItem(i)).getRecordId())) {
                mine = i;
            }
        }
        assertTrue("the paid record is listed", mine > 0);
        View row = list.getAdapter().getView(mine, null, list);
        assertTrue(((TextView) row.findViewById(R.id.naming_name)).getText().toString().startsWith("司马"));

        shadowOf(list).performItemClick(mine);
        Intent reopened = shadowOf(orders).getNextStartedActivity();
        assertEquals(AiNameActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(recordId, ((UserInfo) reopened.getSerializableExtra("user_info")).getRecordId());
        AiNameActivity ai = Robolectric.buildActivity(AiNameActivity.class, reopened).setup().get();
        RecyclerView names = ai.findViewById(R.id.rv_name);
        // the list reload replaced the local orders with the server's, so the purchase still unlocks
        waitUntil(() -> names.getAdapter().getItemCount() == 10 + 1);
        assertTrue(rowText(names, 0).startsWith("司马"));
        assertEquals(View.GONE, ai.findViewById(R.id.ll_pay).getVisibility());
    }

    /** Places an online order on the pay stand-in as a web page's purchase does (service content and app id), and pays it. */
    static void paidOnlineOrder(String orderSn, String productKey) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The service content carries the buyer's fields, the order number and the product key,
        // encoded as a web purchase would send them.
        String service = new oms.mmc.pay.MMCPayController.ServiceContent(1, new org.json.JSONObject()
                .put("userType", 0).put("username", "林小满").put("gender", 1).put("birthday", 1621305000000L)
                .put("order_id", orderSn).put("pay_point", productKey).toString()).encode();
        // Builds the order body with this app's id from AppInfoUtils.
        String order = oms.mmc.pay.PayOrderManager.buildOrderContentJson("1", "10060", "100600004", service, "online",
                "1", oms.mmc.pay.util.AppInfoUtils.getAppId(app), "device", "CN", "", "", 1).toString();
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        // Posts the body through ContentCodec to the add-order endpoint; the response is closed
        // unread.
        http.newCall(new okhttp3.Request.Builder().url(oms.mmc.pay.PayApiUrls.getAddOrderUrl()).post(new okhttp3.FormBody.Builder()
                .add("content", oms.mmc.pay.ContentCodec.encode(order)).build()).build()).execute().close();
        String orders;
        // Lists every order so that the one just added can be found by its service content.
        try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url("https://payment.example/standin/pay/v1/orders").build()).execute()) {
            orders = r.body().string();
        }
        for (JsonElement e : new JsonParser().parse(orders).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            // Exact match on the encoded service content; every matching order is marked paid.
            if (o.has("servicecontent") && service.equals(o.get("servicecontent").getAsString())) {
                http.newCall(new okhttp3.Request.Builder().url("https://payment.example/standin/pay/v1/orders/"
                        + o.get("orderid").getAsString() + "/paid").post(okhttp3.RequestBody.create(null, new byte[0])).build()).execute().close();
            }
        }
    }

    @Test
    public void theOnlineOrdersScreenRecoversThePaidOrdersAndOpensTheirPaymentPage() throws Exception {
        // The paid order exists only on the server before the app starts.
        paidOnlineOrder("ONL-20210519", "xiangpi_default");
        NameMainActivity home = AppStartTest.startApp();
        homePage(home, R.id.rbtn_name_wo, 2).findViewById(R.id.ry_wode_online).performClick();
        OnlineOrderActivity online = Robolectric.buildActivity(OnlineOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = online.findViewById(R.id.rcy_online_order);
        // nothing kept on this device yet; the recovery brings the paid order from the pay server
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        String row = ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.tv_order_msg)).getText().toString();
        assertTrue(row, row.contains("详解个人八字姓名") && row.contains("ONL-20210519"));

        // Clicking the row opens the order's payment page in the app's web browser screen.
        list.getChildAt(0).performClick();
        Intent page = shadowOf(online).getNextStartedActivity();
        assertEquals("oms.mmc.app.WebBrowserActivity", page.getComponent().getClassName());
        oms.mmc.web.WebIntentParams params = page.getParcelableExtra("com_velviria_web_intent_params");
        // The page URL carries the same order number as the row.
        assertEquals("https://payment.example/orders/v2/payment?order_id=ONL-20210519", params.getUrl());
    }
}

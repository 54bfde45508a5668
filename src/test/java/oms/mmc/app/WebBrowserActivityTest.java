/*
 * Exercises WebBrowserActivity as an ordinary caller opens it. setUp sends the open intent, builds
 * the browser from the captured intent and takes the shadow of its WebView. Each test then drives
 * one JavaScript bridge and reads the javascript: URL the activity loads in reply. The bridges are
 * looked up by their registered interface names, lingjiWebApp and MMCWKEventClient, and cast to
 * their classes. forgetFileProviderRoots is public and static so that other test classes that
 * share files through FileProvider can call it.
 */
package oms.mmc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import com.talvavan.pay.PayActivity;
import com.talvavan.pay.model.PayParams;

import local.standin.StandIn;
import oms.mmc.R;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.MMCJsCallJavaV2;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    /**
     * The page URL the browser must load unchanged; the first test compares it with
     * getLastLoadedUrl.
     */
    private static final String SHOP = "https://shop.example/?channel=android_baziqiming";

    private WebBrowserActivity activity;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void openTheShopPageAsTheMinePageDoes() throws Exception {
        StandIn.ensureStarted();
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
        // the app's start (NameApplication) sets its own dispatcher globally; this test is about the base one
        oms.mmc.app.fragment.holder.ConfigHolder.getInstance().setConfig(null);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // MineFragment's "开运" row
        WebBrowserActivity.openUrl(caller, SHOP, caller.getPackageName(), "开运");
        // openUrl only starts an activity from the caller. The intent it sent is captured and used
        // to build the browser, so the activity reads exactly the extras openUrl put in.
        Intent sent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebBrowserActivity.class, sent).setup().get();
        // Runs any work posted during setup before the view tree is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is expected to be the first child of web_container; the cast fails if the
        // layout places something else there.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        shadow = shadowOf(webView);
        assertEquals("开运", activity.getTopBarView().getTopTextView().getText().toString());
    }

    @Test
    public void loadsThePageAndCallsItsReadyHook() throws Exception {
        assertEquals(SHOP, shadow.getLastLoadedUrl());
        // The shadow WebView loads nothing, so onPageFinished is invoked by hand, and the client
        // must answer by loading the MMCReady hook.
        shadow.getWebViewClient().onPageFinished(webView, SHOP);
        assertEquals("javascript:MMCReady()", shadow.getLastLoadedUrl());
    }

    @Test
    public void getUserInfoCallAnswersThePage() throws Exception {
        final MMCJsCallJava bridge = (MMCJsCallJava) shadow.getJavascriptInterface("lingjiWebApp");
        // The page's call arrives on the JavaBridge thread.
        final String[] returned = new String[1];
        // getUserInfo runs on its own thread and is joined, so the bridge's handoff to the main
        // thread is exercised. Idling the looper afterwards runs the posted reply.
        Thread js = new Thread(() -> returned[0] = bridge.getUserInfo("onUserInfo"));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onUserInfo('") && url.endsWith("')"));
        // The answer is a JavaScript string literal: its backslash escapes are undone, as the page does.
        JSONObject answer = new JSONObject(url.substring("javascript:onUserInfo('".length(), url.length() - 2).replaceAll("\\\\(.)", "$1"));
        assertEquals(1, answer.getInt("status"));
        // The reply's data field must equal the string getUserInfo returned directly, so both
        // paths carry the same user JSON.
        assertEquals(returned[0], answer.getString("data"));
        JSONObject user = new JSONObject(returned[0]);
        // For this fresh application the user JSON is expected to hold an empty name and a zero
        // birthday.
        assertEquals("", user.getString("name"));
        assertEquals(0, user.getInt("birthday"));
    }

    @Test
    public void getDeviceInfoThroughTheV2BridgeAnswersThePage() throws Exception {
        MMCJsCallJavaV2 bridge = (MMCJsCallJavaV2) shadow.getJavascriptInterface("MMCWKEventClient");
        // The JSON envelope's methodName picks the handler, and callBackID names the JavaScript
        // function the reply is loaded into, here cb7.
        bridge.postMessage("{\"methodName\":\"getDeviceInfo\",\"params\":\"\",\"callBackID\":\"cb7\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:cb7('"));
        JSONObject answer = new JSONObject(url.substring("javascript:cb7('".length(), url.length() - 2).replaceAll("\\\\(.)", "$1"));
        JSONObject device = new JSONObject(answer.getString("data"));
        assertEquals(Build.MODEL, device.getString("module"));
        assertEquals("2", device.getString("platform"));
        // pluginid is expected to be the literal text null joined by @ to the package name.
        assertEquals("null@" + RuntimeEnvironment.getApplication().getPackageName(), device.getString("pluginid"));
    }

    /** The app's FileProvider keeps the roots it resolved first in this JVM, where each test has its own folders. */
    public static void forgetFileProviderRoots() throws Exception {
        // sCache is a static map, so it is read with get(null) and then cleared. Otherwise paths
        // would resolve against folders an earlier test in this JVM created.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void downloadAppCallHandsTheDownloadedPackageToTheInstaller() throws Exception {
        forgetFileProviderRoots();
        MMCJsCallJava bridge = (MMCJsCallJava) shadow.getJavascriptInterface("lingjiWebApp");
        // The download finishes off the main thread. The loop polls up to 300 times at 50 ms,
        // about 15 seconds, idling the looper each time, and stops once the application has
        // started an activity.
        bridge.MMCDownLoadApp("https://generalapi.example/app/download/2057/5.3.0.apk");
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void onlinePayCallOpensThePayScreenWithTheOrder() throws Exception {
        MMCJsCallJavaV2 bridge = (MMCJsCallJavaV2) shadow.getJavascriptInterface("MMCWKEventClient");
        // Here params is a nested JSON object, unlike the string params of the device-info call,
        // and order_id A100 must reach PayParams.
        bridge.postMessage("{\"methodName\":\"MMCOnlinePay\",\"params\":{\"order_id\":\"A100\",\"pay_point\":\"p1\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        // The pay screen must be started for a result from the browser activity itself, with the
        // pay request code, so the outcome comes back to that activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PayParams.COM_MMC_PAY_INTENT_REQ_CODE, started.requestCode);
        PayParams params = (PayParams) started.intent.getSerializableExtra(PayParams.COM_MMC_PAY_INTENT_PARAMS);
        assertEquals("A100", params.getOrderId());
    }
}

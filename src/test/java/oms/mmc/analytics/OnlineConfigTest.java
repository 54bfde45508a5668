/*
 * Checks that OnlineConfig fetches the parameters stored on the server for app id 2057 and that
 * getParam returns either the stored value or the caller's default. The test first posts one
 * parameter to the server. It then clears the singleton's private loaded flag by reflection so
 * that load runs again, and drives the main looper until the completion callback sets a flag.
 */
package oms.mmc.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import local.standin.StandIn;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    /** The app loads its online parameters from the server; getParam gives them, or the default when one is missing. */
    @Test
    public void loadsParametersAndFallsBackToDefault() throws Exception {
        StandIn.ensureStarted();
        // Stores name_share_title on the server before loading, so the later lookup has a known
        // value to compare against. The response is closed at once because only the side effect
        // matters.
        new OkHttpClient().newCall(new Request.Builder().url("https://generalapi.vendor.example/standin/parameter")
                .post(new FormBody.Builder().add("appid", "2057").add("key", "name_share_title").add("value", "宝宝起名")
                        .build()).build()).execute().close();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda set the flag, since a captured local variable must
        // be effectively final.
        final boolean[] finished = {false};
        // the app's start (NameApplication) loads once per process, which an earlier test in this JVM already did
        java.lang.reflect.Field loaded = OnlineConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(OnlineConfig.getInstance(), false);

        OnlineConfig.getInstance().load(app, "2057", () -> finished[0] = true);
        // Posted delays of up to six seconds run first. The loop below then polls up to 200 times
        // at 100 ms, about 20 seconds, so real network time can pass, and it idles the looper
        // after each sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(finished[0]);
        assertEquals("宝宝起名", OnlineConfig.getInstance().getParam(app, "name_share_title", "默认"));
        assertEquals("默认", OnlineConfig.getInstance().getParam(app, "name_no_such_param", "默认"));
    }
}

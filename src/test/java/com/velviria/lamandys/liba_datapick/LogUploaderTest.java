/*
 * Checks end to end that a page view and a click recorded through DataPicker first land in
 * LogCache and then reach the log endpoint. The test flushes old records and drives an Activity
 * through setup, a click, pause and stop. It waits for the tracker's executor and reads the cached
 * text. Then it forces an upload and polls the server's received list for records that carry this
 * run's unique title.
 */
package com.velviria.lamandys.liba_datapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.lamandys.liba_datapick.storage.LogCache;

import local.standin.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    /**
     * Submits a latch countdown to the tracker's executor and waits up to 10 seconds for it. The
     * test treats that marker task running as the point by which the tracking work submitted
     * earlier has run.
     */
    private static void drainTracker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().submit(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Reads the whole body of a GET as UTF-8 text. Try-with-resources closes the stream even when
     * reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void trackedPageAndClick_areCached_andUploadedToTheLogEndpoint() throws Exception {
        // Started before anything is tracked, because the check at the end reads back the records
        // the server received.
        StandIn.ensureStarted();
        // DebugConfig.init(app, "R01") is done by the app's start (NameApplication); a second init would track twice
        // records left pending by earlier tests' app starts would fill a batch here and clear the cache
        DataTracker.getInstance().flushLogs(true);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // System.nanoTime makes the title unique to this run, so the filter below picks only this
        // test's records out of everything the server has received.
        String title = "起名首页" + System.nanoTime();
        activity.setTitle(title);
        Button button = new Button(activity);
        button.setText("立即起名");
        // The button's text is what the received $Click record must carry as $element_content.
        button.setOnClickListener(v -> DataPicker.trackClick(v));
        activity.setContentView(button);
        button.performClick();
        // The test expects the page record ($Scan) to be in the cache once the activity has paused
        // and stopped.
        controller.pause().stop();
        // Tracking runs on the executor, so the cache is read only after the marker task has run.
        drainTracker();

        String cached = LogCache.getInstance().getLogCache();
        // The cache is checked as raw text. The cache content is the assertion message, so a
        // failure prints what was cached.
        assertTrue(cached, cached.contains("\"$Click\"") && cached.contains("\"$Scan\""));

        // flushLogs(true) sends the cached records. The loop then polls every 50 ms, at most 300
        // times (about 15 s), until two distinct event ids with this title have arrived.
        DataTracker.getInstance().flushLogs(true);
        Map<String, JSONObject> received = new HashMap<>();
        for (int i = 0; i < 300 && received.size() < 2; i++) {
            Thread.sleep(50);
            JSONArray records = new JSONArray(get("https://sdklog.tracker.example/standin/received"));
            for (int j = 0; j < records.length(); j++) {
                // Each entry of the received array is itself a JSON string, so it is parsed a
                // second time into an object.
                JSONObject record = new JSONObject(records.getString(j));
                JSONObject attr = record.optJSONObject("attr");
                if (attr != null && title.equals(attr.optString("$title"))) {
                    // Keyed by event_id, so a repeated event overwrites its entry, and only two
                    // different ids end the loop.
                    received.put(record.getString("event_id"), record);
                }
            }
        }
        // If no $Click arrived, click is null and the next line fails with a NullPointerException,
        // not an assertion error.
        JSONObject click = received.get("$Click");
        assertEquals("R01", click.getString("app_id"));
        assertEquals("立即起名", click.getJSONObject("attr").getString("$element_content"));
        assertTrue(received.get("$Scan").getJSONObject("attr").has("$scan_time"));
    }
}

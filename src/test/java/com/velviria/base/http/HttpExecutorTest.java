package com.velviria.base.http;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velviria.base.http.error.HttpError;

import local.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

    @BeforeClass
    public static void startServer() {
        StandIn.ensureStarted();
    }

    /** Volley delivers on the main looper: idle it until the callback has finished. */
    private static void awaitFinish(AtomicBoolean finished) throws InterruptedException {
        for (int i = 0; i < 500 && !finished.get(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("callback finished", finished.get());
    }

    @Test
    public void errorStatus_reachesTheErrorCallbacksWithTheServersMessage() throws Exception {
        HttpRequest request = new HttpRequest.Builder("https://api.example/standin/http/status")
                .addParam("code", 404).build();
        final String[] success = new String[1];
        final HttpError[] error = new HttpError[1];
        final AtomicBoolean finished = new AtomicBoolean();
        HttpExecutor.getInstance(RuntimeEnvironment.getApplication()).execute(request, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                success[0] = result;
            }

            @Override
            public void onError(HttpError e) {
                error[0] = e;
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        awaitFinish(finished);

        assertNull(success[0]);
        assertEquals("stand-in status 404", error[0].getMsg());
    }
}

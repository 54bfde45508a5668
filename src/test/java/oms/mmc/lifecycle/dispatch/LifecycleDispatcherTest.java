package oms.mmc.lifecycle.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    /** Work posted before the screen is resumed waits for it and runs once; a finishing screen gives no task. */
    @Test
    public void postedWorkRunsOnceWhenResumed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create().start();
        final int[] runs = {0};
        LifecycleTask task = LifecycleDispatcher.getInstance().get(controller.get(), LifecycleFragment.class);
        task.post(() -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs[0]);

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
        controller.pause().resume();
        assertEquals(1, runs[0]);

        LifecycleDispatcher.getInstance().get(controller.get(), LifecycleFragment.class).post(() -> runs[0] += 10);
        assertEquals(11, runs[0]);

        controller.get().finish();
        assertNull(LifecycleDispatcher.getInstance().get(controller.get(), LifecycleFragment.class));
    }
}

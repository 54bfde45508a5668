/*
 * Tests WheelView's touch handling on a twelve-item numeric wheel, where items 0 to 11 stand for
 * the values 1 to 12. The wheel helper lays the view out 300 px wide with unbounded height and
 * records every changing and scrolling event as text in heard. drag sends one down, one move and
 * one up event starting at the vertical centre. The tests take an item's height as a fifth of the
 * measured height, which assumes the wheel shows five items.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.widget.wheel.NumericWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<String> heard = new ArrayList<>();

    private WheelView wheel(boolean cyclic) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 12));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener((w, oldValue, newValue) -> heard.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new WheelView.ScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                heard.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                heard.add("end");
            }
        });
        // With an UNSPECIFIED height the wheel picks its own height, from which the tests derive
        // the item height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        return wheel;
    }

    private void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y + dy, 0));
    }

    @Test
    public void dragUpTurnsToLaterItemsAndSnapsToTheNearest() {
        WheelView wheel = wheel(false);
        int item = wheel.getMeasuredHeight() / 5;
        // The drag goes up 2.6 item heights. It passes two whole items, reported as the single
        // change 0>2, and the remaining 0.6 is past half an item, so on release the wheel snaps
        // forward to item 3.
        drag(wheel, -2.6f * item);
        assertEquals(3, wheel.getCurrentItem());
        // two whole items during the drag, the third when the wheel snaps on release
        assertEquals("[start, 0>2, 2>3, end]", heard.toString());
    }

    @Test
    public void cyclicWheelWrapsAndPlainWheelStopsAtItsEnds() {
        WheelView cyclic = wheel(true);
        int item = cyclic.getMeasuredHeight() / 5;
        // Dragging down one item moves to the previous item, and on a cyclic wheel the item before
        // 0 is the last one, 11.
        drag(cyclic, item);
        assertEquals(11, cyclic.getCurrentItem());

        WheelView plain = wheel(false);
        // A plain wheel dragged down three items cannot go before item 0, so it stays there.
        drag(plain, 3 * item);
        assertEquals(0, plain.getCurrentItem());
        // The out-of-range 20 is clamped to the last index, 11.
        plain.setCurrentItem(20);
        assertEquals(11, plain.getCurrentItem());
    }
}

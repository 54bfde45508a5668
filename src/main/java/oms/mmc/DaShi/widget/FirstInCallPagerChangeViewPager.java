/*
 * ViewPager that can turn off swiping entirely and ignores gestures that start in a band 100 dp
 * high at its top. After a new adapter is laid out, it also delivers an onPageSelected call for
 * page 0. It keeps its own copy of the page-change listeners, kept in step by the add, remove and
 * clear overrides, so that onLayout can call them. setAdapter raises a flag that the next onLayout
 * consumes.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FirstInCallPagerChangeViewPager extends ViewPager {

  private List<OnPageChangeListener> pageChangeListeners;
  private boolean pendingSelect;

  private boolean scrollable = true; // 默认可以左右滑


  public FirstInCallPagerChangeViewPager(Context context) {
    this(context, null);
  }

  public FirstInCallPagerChangeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    final int action = ev.getActionMasked();
    // Inside the top band, DOWN and MOVE are refused while UP and CANCEL still reach the pager. A
    // drag that began lower can therefore still finish and settle there.
    if (!scrollable || (ev.getY() < dpToPx(getContext(), 100)
        && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
      return false;
    }
    return super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // No interception inside the top band, so children there keep their own gestures.
    if (!scrollable || ev.getY() < dpToPx(getContext(), 100)) {
      return false;
    }
    return super.onInterceptTouchEvent(ev);
  }

  private float dpToPx(Context context, float dp) {
    // Converts dp to pixels with the display density plus 0.5. For example, 100 dp at density 2.0
    // gives 200.5.
    return dp * context.getResources().getDisplayMetrics().density + 0.5f;
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    return super.canScroll(v, checkV, dx, x, y);
  }

  @Override
  public void addOnPageChangeListener(OnPageChangeListener listener) {
    super.addOnPageChangeListener(listener);
    if (pageChangeListeners == null) {
      pageChangeListeners = new ArrayList<>();
    }

    pageChangeListeners.add(listener);
  }

  @Override
  public void removeOnPageChangeListener(OnPageChangeListener listener) {
    super.removeOnPageChangeListener(listener);
    if (pageChangeListeners != null) {
      pageChangeListeners.remove(listener);
    }
  }

  @Override
  public void clearOnPageChangeListeners() {
    super.clearOnPageChangeListeners();
    if (pageChangeListeners != null) {
      pageChangeListeners.clear();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    if (pendingSelect) {
      if (pageChangeListeners != null && !pageChangeListeners.isEmpty()) {
        final int count = pageChangeListeners.size();
        for (int i = 0; i < count; i++) {
          OnPageChangeListener listener = pageChangeListeners.get(i);
          // A listener is called only when the current item is 0; if the pager is on another page
          // at layout time, nothing is sent.
          if (listener != null && getCurrentItem() == 0) {
            listener.onPageSelected(getCurrentItem());
          }
        }
      }
    }


    // Cleared after every layout, so the call happens at most once per setAdapter.
    pendingSelect = false;
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    pendingSelect = true;
  }
}

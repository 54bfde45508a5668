/*
 * Wraps a scrollable child view in a vertical LinearLayout with a pull indicator above, below or
 * both, and keeps those indicators out of sight with negative padding until the user drags them
 * into view to trigger a refresh. The intercept handler decides when a vertical drag at the
 * content's edge begins. The touch handler then scrolls this whole layout to follow the finger and
 * moves the state between pull, release and refreshing. A handler-posted scroller animates back to
 * 0 or to the indicator's height. Subclasses supply the child and the two edge tests, and the host
 * ends a refresh with onRefreshComplete.
 */
package oms.mmc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import oms.mmc.R;

/**
 * 控件继承和子的基础实现
 * 
 * @param <T> T extends View
 */
public abstract class PullRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called when a drag is released past the threshold; the layout stays in refreshing state
     * until onRefreshComplete or resetState is called.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnPullEventListener {
        public void onPullEvent();
    }

    /**
     * Values held in state; isRefreshing treats both 2 and 3 as refreshing.
     */
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int MANUAL_REFRESHING = 3;

    /**
     * Values read from the refresh_mode attribute; 3 builds both a header and a footer.
     */
    private static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    private static final int MODE_PULL_UP_TO_REFRESH = 2;
    private static final int MODE_BOTH = 3;

    /**
     * initialMotionY is where the gesture began and anchors the scroll offset; lastMotionY is
     * compared against on each intercept and then follows the finger once a drag starts.
     */
    private float initialMotionY, initialMotionX, lastMotionY;
    private boolean isBeingDragged = false;
    /**
     * mode is fixed at construction; headerHeight is the measured indicator height, used both as
     * the release threshold and as the scroll target while refreshing.
     */
    private int state = 0, mode = 1, headerHeight;;
    /**
     * Direction of the current or last drag; equals mode unless mode is 3, where the intercept
     * handler sets it when each drag starts and it is 0 before the first one.
     */
    public int currentMode;
    private boolean disableScrollingWhileRefreshing = true, pullToRefreshEnabled = true;

    /**
     * Runs the scroll animation frames on the looper of the thread that built the view.
     */
    private final Handler handler = new Handler();

    private PullRefreshHeader headerLayout, footerLayout;
    private OnRefreshListener onRefreshListener;
    private HeaderScroller headerScroller;

    /**
     * Minimum vertical travel in pixels before a move counts as a pull.
     */
    private int touchSlop;

    /**
     * initAttributes calls the abstract createRefreshableView from here, before a subclass's own
     * field initializers and constructor body have run.
     */
    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    /**
     * 创建一个新的实例
     *
     * @param context 上下文
     * @return 指定的新实例
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 实现是否加载到了开始的地方
     *
     * @return 为真表示可以从开始处下拉刷新
     */
    public abstract boolean isReadyForPullStart();

    /**
     * 实现是否加载到了末尾的地方
     *
     * @return 为真表示可以从末尾处上拉刷新
     */
    public abstract boolean isReadyForPullEnd();

    /**
     * 在指定的 context 增加可刷新的视图
     *
     * @param context   上下文
     * @param refreshableView 要增加视图
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        // Zero height with weight 1 lets the child take all space left after the indicators, whose
        // heights are then hidden by the negative padding.
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected final int getCurrentMode() {
        return currentMode;
    }

    protected final PullRefreshHeader getFooterLayout() {
        return footerLayout;
    }

    protected final PullRefreshHeader getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getMode() {
        return mode;
    }

    /** 被封装的可刷新视图 */
    T refreshableView;

    public final T getAdapterView() {
        return getRefreshableView();
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Both automatic (2) and manual (3) refreshes count.
     */
    public final boolean isRefreshing() {
        return state == 2 || state == 3;
    }

    /**
     * 设置刷新时是否禁用滚动
     * 
     * @param disableScrollingWhileRefreshing 是否禁用滚动
     */
    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * 一个刷新动作完成。刷新组件回到初始状态。
     */
    public final void onRefreshComplete() {
        // Skipped when already in pull state, so repeated calls do not start another scroll back.
        if (state != 0) {
            resetState();
        }
    }

    /**
     * 为了刷新事件集刷新数据的侦听器。请注意，该侦听器将只被调用时，刷新已经开始，而不是当事件
     * 拖动还进行中。
     *
     * @param listener 该侦听器将被调用
     */
    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * 设置是否启用下拉刷新
     * 
     * @param enable 是否开启刷新
     */
    public final void setPullToRefreshEnabled(boolean enable) {
        this.pullToRefreshEnabled = enable;
    }

    /**
     * 设置松开时输入的文本
     *
     * @param releaseLabel 文本改变
     */
    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    /**
     * 设置放文本
     *
     * @param pullLabel
     */
    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    /**
     * 设置要刷新的文本
     * 
     * @param refreshingLabel 显示刷新文本
     */
    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    /**
     * 设置刷新方式
     * 
     * @param isRefreshing 是否滚动显示刷新布局
     */
    public final void setRefreshing(boolean isRefreshing) {
        // Does nothing while a refresh runs; state is overwritten to 3 after setRefreshingInternal
        // sets 2, so only this path leaves the manual value.
        if (!isRefreshing()) {
            setRefreshingInternal(isRefreshing);
            state = MANUAL_REFRESHING;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every event unhandled by this layout.
        if (!pullToRefreshEnabled) {
            return false;
        }
        // While refreshing with scrolling disabled, every event is consumed so the child cannot
        // scroll.
        if(isRefreshing() && disableScrollingWhileRefreshing){
            return true;
        }
        // Down events that begin at a screen edge are not taken.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down is consumed only when the content is at a pullable edge, so the
                // following moves are delivered here.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Released past the threshold with a listener set, the layout stays scrolled to
                // the indicator and the listener runs; otherwise it animates back to 0.
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setRefreshingInternal(true);
                        onRefreshListener.onRefresh();
                        return true;
                    }
                    smoothScrollTo(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    // The offset is recomputed from this y against initialMotionY, not added step
                    // by step.
                    lastMotionY = event.getY();
                    updateHeaderScroll();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        // Intercepting while refreshing keeps all events away from the child.
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        final int action = event.getAction();
        // Up or cancel ends any drag and lets the child receive the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is recognised, every later event of the gesture is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (isReadyForPull()) {
                    final float y = event.getY();
                    // lastMotionY is still the down position until a drag starts, so dy is the
                    // total travel so far.
                    final float dy = y - lastMotionY;
                    final float yDiff = Math.abs(dy);
                    final float xDiff = Math.abs(event.getX() - initialMotionX);
                    // The drag must pass the slop and be more vertical than horizontal, so
                    // sideways swipes stay with the child; e.g. slop 8, y 100 to 120 and x moved 5
                    // gives yDiff 20, which passes both tests.
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        // Downward movement at the top starts a pull-down and upward movement at
                        // the bottom a pull-up; in mode 3 this also records which indicator the
                        // drag uses.
                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullStart()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_DOWN_TO_REFRESH;
                            }
                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_UP_TO_REFRESH;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // initialMotionY set here later fixes the drag offset in updateHeaderScroll.
                    lastMotionY = initialMotionY = event.getY();
                    initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
        }
        // True hands the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    /**
     * 重置控件组件状态
     */
    public void resetState() {
        // Returns to pull state, restores both indicators and animates back to 0.
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (headerLayout != null) {
            headerLayout.showPullState();
        }
        if (footerLayout != null) {
            footerLayout.showPullState();
        }
        smoothScrollTo(0);
    }

    // ===========================================================
    // 成员函数和方法
    // ===========================================================

    /**
     * 切换刷新模式和布局
     *
     * @param doScroll 是否滚动显示刷新布局
     */
    protected void setRefreshingInternal(boolean doScroll) {
        // Both indicators switch to refreshing, whichever direction was pulled.
        state = REFRESHING;
        if (headerLayout != null) {
            headerLayout.showRefreshingState();
        }
        if (footerLayout != null) {
            footerLayout.showRefreshingState();
        }
        if (doScroll) {
            // A negative scroll reveals the header above and a positive one the footer below; any
            // currentMode other than 1, including 0 before the first drag in mode 3, picks the
            // footer side.
            smoothScrollTo(currentMode == PullRefreshBase.MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
        }
    }

    /**
     * 设置显示页的滚动位置
     *
     * @param value 滚动位置改动
     */
    protected final void setHeaderScroll(int value) {
        // Scrolls the whole layout, moving the header, child and footer together.
        scrollTo(0, value);
    }

    /**
     * 滚动页到指定的位置
     *
     * @param scrollValue Y的位置
     */
    protected final void smoothScrollTo(int scrollValue) {
        // Cancels a running animation so two scrollers never drive scrollY at once.
        if (headerScroller != null) {
            headerScroller.stop();
        }
        // When already at the target nothing is posted and the previous scroller stays stopped.
        if (getScrollY() != scrollValue) {
            headerScroller = new HeaderScroller(handler, getScrollY(), scrollValue);
            handler.post(headerScroller);
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Forwards to the child rather than this layout.
        getRefreshableView().setLongClickable(longClickable);
    }

    // ===========================================================
    // 内部组建方法
    // ===========================================================

    private boolean isReadyForPull() {
        // In mode 3 either edge qualifies; any other mode value never allows a pull.
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullStart();
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullEnd();
            case MODE_BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
        }
        return false;
    }

    /**
     * 里初始化属性
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.getTouchSlop();

        // Without refresh_mode in the attributes, mode keeps its default of 1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MMCPullToRefresh);

        if (a.hasValue(R.styleable.MMCPullToRefresh_refresh_mode)) {
            mode = a.getInteger(R.styleable.MMCPullToRefresh_refresh_mode, MODE_PULL_DOWN_TO_REFRESH);
        }

        // 创建用于刷新的视图
        refreshableView = createRefreshableView(context, attrs);
        // The child is added first so the header can be inserted at index 0 and the footer
        // appended after it.
        addRefreshableView(context, refreshableView);

        String pullLabel = context.getString(R.string.oms_mmc_pull_refresh_release);
        String refreshingLabel = context.getString(R.string.oms_mmc_pull_refresh_refreshing);
        String releaseLabel = context.getString(R.string.oms_mmc_pull_refresh_release);

        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            headerLayout = new PullRefreshHeader(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
            addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Measured at once because no layout pass has run and the height is needed now for the
            // padding.
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }

        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            footerLayout = new PullRefreshHeader(context, MODE_PULL_UP_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
            addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            // In mode 3 this replaces headerHeight with the footer's height, so one value serves
            // both sides.
            headerHeight = footerLayout.getMeasuredHeight();
        }

        // 如果有的话，设置文本颜色
        if (a.hasValue(R.styleable.MMCPullToRefresh_headerTextColor)) {
            int textColor = a.getColor(R.styleable.MMCPullToRefresh_headerTextColor, Color.BLACK);
            if (headerLayout != null) {
                headerLayout.setTextColor(textColor);
            }
            if (footerLayout != null) {
                footerLayout.setTextColor(textColor);
            }
        }

        // 如果有,设置拉伸背景色
        if (a.hasValue(R.styleable.MMCPullToRefresh_headerBackground)) {
            // The background goes on this layout, so it shows behind the indicators when they are
            // pulled in.
            this.setBackgroundResource(a.getResourceId(R.styleable.MMCPullToRefresh_headerBackground, -1));
        }

        // 如果有,设置刷新背景色
        if (a.hasValue(R.styleable.MMCPullToRefresh_adapterViewBackground)) {
            refreshableView.setBackgroundResource(a.getResourceId(R.styleable.MMCPullToRefresh_adapterViewBackground, -1));
        }

        // Recycled after the last attribute read.
        a.recycle();

        // Padding of minus headerHeight pushes each indicator just outside the visible area; e.g.
        // headerHeight 80 in mode 1 gives top padding -80, and a scroll to -80 shows the whole
        // header.
        switch (mode) {
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // If we're not using MODE_BOTH, then just set the current Mode
        if (mode != MODE_BOTH) {
            // In mode 3 currentMode is left for the intercept handler to set on each drag.
            currentMode = mode;
        }
    }

    /**
     * 客户测量图对图窗大小
     *
     * @param view 要测量的视图
     */
    private void measureView(View view) {
        // Falls back to match-width, wrap-height params when the view has none.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Width uses an unspecified parent spec of 0; height is exact when fixed and unconstrained
        // otherwise, giving the indicator's natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 更新页窗的滚动状态，只适用于触摸事件
     */
    private boolean updateHeaderScroll() {
        // forward records a state change; the result is true on a state change or a scroll change,
        // and onTouchEvent ignores it.
        boolean forward = false;
        final int scrollY = getScrollY();
        int newScrollValue;
        final float currentMotionY = lastMotionY;
        // Pull-down keeps only negative offsets and pull-up only positive ones, and halving makes
        // the indicator trail the finger; e.g. in pull-down a start of 100 and a y of 300 gives
        // min(-200, 0) / 2 = -100.
        if (currentMode != PullRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            newScrollValue = Math.round(Math.min(this.initialMotionY - currentMotionY, 0) / 2);
        } else {
            newScrollValue = Math.round(Math.max(this.initialMotionY - currentMotionY, 0) / 2);
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0) {
            // With headerHeight 80 an offset of -100 has magnitude 100 > 80, so release state is
            // shown; moving back to 80 or less returns to pull state.
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newScrollValue)) {
                state = RELEASE_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_UP_TO_REFRESH:
                        footerLayout.showReleaseState();
                        break;
                    case MODE_PULL_DOWN_TO_REFRESH:
                        headerLayout.showReleaseState();
                        break;
                }
                forward = true;
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newScrollValue)) {
                state = PULL_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_UP_TO_REFRESH:
                        footerLayout.reverseToPullState();
                        break;
                    case MODE_PULL_DOWN_TO_REFRESH:
                        headerLayout.reverseToPullState();
                        break;
                }
                forward = true;
            }
        }
        return forward || scrollY != newScrollValue;
    }

    // ===========================================================
    // 类
    // ===========================================================
    final class HeaderScroller implements Runnable {

        /**
         * Eases scrollY from startY to targetY over about 100 ms, one frame per post on the given
         * handler, until stopped.
         */
        private final Interpolator interpolator;
        private final int startY, targetY;
        private final Handler handler;

        /**
         * Cleared by stop so a frame already running does not post another.
         */
        private boolean running = true;
        private long startTime = -1;
        private int currentY = -1;

        public HeaderScroller(Handler handler, int startY, int targetY) {
            this.handler = handler;
            this.startY = startY;
            this.targetY = targetY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {
            /**
             * Only set startTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (startTime == -1) {
                // The first frame only records the start time; movement begins on the next one.
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed milliseconds times 10, clamped to 0..1000, so the motion lasts 100 ms;
                // at 50 ms the fraction is 0.5, the interpolator returns 0.5, and from -100 to 0
                // deltaY is -50 and currentY is -50.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / 100;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = startY - deltaY;
                setHeaderScroll(currentY);
            }

            // If we're not at the target Y, keep going...
            if (running && targetY != currentY) {
                // Posts again about every 16 ms; at fraction 1 deltaY equals startY minus targetY,
                // so currentY reaches the target and the loop ends.
                handler.postDelayed(this, 16);
            }
        }

        public void stop() {
            // removeCallbacks drops a pending frame, and running stops a frame in progress from
            // posting again.
            running = false;
            handler.removeCallbacks(this);
        }
    }
}

/*
 * Turns vertical drags over its first child into scrolls of a child list, found by scanning direct
 * children for a ListView, and moves that list by hand through scrollListBy. Touch handling runs
 * in two stages that share lastTouchY, activePointerId, dragging and the velocity tracker.
 * onInterceptTouchEvent decides whether a gesture is a vertical drag, and onTouchEvent then
 * scrolls the list, draws an edge glow when it is pulled past the top, and starts a fling on
 * release. Flings from fling and timed scrolls from setFinalY both run on one Scroller that
 * computeScroll turns into per-frame deltas. Scroll-state changes go to an
 * AbsListView.OnScrollListener, and requests from children to block interception are ignored
 * unless they come through requestDisallowInterceptTouchEventReal.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherListAdapter;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherLiveViewViewControl;
import com.dradenix.scrollview.HorizontalScrollableView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;

import java.util.HashSet;
import java.util.Set;

import moji.com.mjweather.R;

/**
 * 控制页面上滑的
 */

public class HomePageFrameLayout extends FrameLayout implements NestedScrollingParent3{

    private final String TAG = "HomePageFrameLayout";
    /**
     * Drives both fling and setFinalY animations; both start at position 0, so computeScroll turns
     * positions into deltas using lastScrollerY.
     */
    private Scroller scroller;
    /**
     * Set in init from the screen width rather than from ViewConfiguration, and used as the
     * threshold for both horizontal and vertical moves in both touch stages.
     */
    private int touchSlop;
    //最小滑动
    private int minFlingVelocity;
    //最大滑动
    private int maxFlingVelocity;
    private int lastTouchY;

    private int canScrollY;
    /**
     * Filled lazily by findListView; most methods try findListView when this is null, but
     * onTouchEvent does not and simply returns false.
     */
    private IndexListView listView;
    /**
     * The direct parent, found lazily; once a drag has started, its isFeedsTop answer decides
     * whether this layout intercepts.
     */
    private WeatherPageView pageView;
    /**
     * The pointer whose Y drives scrolling; it is reset to INVALID_POINTER on up and cancel, and
     * reassigned when a second finger goes down or the active one lifts.
     */
    private int activePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;
    private NestedScrollingParentHelper scrollingParentHelper;
    /**
     * The last state sent to the listener; dispatchScrollState skips a repeat of this value unless
     * forced.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private VelocityTracker velocityTracker;
    /**
     * When false, onTouchEvent consumes every event without scrolling.
     */
    private boolean canScroll = true;
    /** Whether a vertical drag is in progress */
    private boolean dragging;
    /**
     * Called after up or cancel, but only when the scroller has finished, that is, when no fling
     * was started by that release.
     */
    private CheckAbsorbListener checkAbsorbListener;

    /**
     * Distance used to normalize the pull of the edge effect.
     */
    private int pullDistance;
    /**
     * Scroller Y from the previous frame; reset to 0 whenever a new animation starts, because both
     * animations start at 0.
     */
    private int lastScrollerY;
    private EdgeEffect edgeEffect;

    /**
     * True while a setFinalY animation runs; a plain ACTION_DOWN does not abort the scroller while
     * it is set. It is cleared at a list edge or when the animation ends.
     */
    private boolean flingPending = false;
    /**
     * True from fling or setFinalY until computeScroll finds the scroller done and sends the idle
     * state once.
     */
    private boolean flinging;

    public interface CheckAbsorbListener{
        public void checkAbsorb();
    }
    public interface ScrollerFinalListener {
        void notifyScrollerFinal(int finalX, int finalY);
    }
    /**
     * Given the projected end position right after a fling starts.
     */
    private ScrollerFinalListener scrollerFinalListener;
    /**
     * Vertical offset applied to the events fed to the velocity tracker
     */
    private int touchOffsetY;

    /**
     * Volatile because inTouch may read it from outside the touch path; true on down, pointer down
     * and move, false on up and cancel.
     */
    private volatile boolean touching = false;
    /**
     * Horizontally scrollable views inside certain cards, collected lazily in isTouchInAbsorbView
     * and grown step by step as more cards appear.
     */
    private Set<View> horizontalScrollables;
    /**
     * Reused buffer for getLocationOnScreen, so hit tests on each down allocate no array.
     */
    private int[] location = new int[2];
    /**
     * Set on down when the touch lands on a horizontal scrollable; while true, horizontal moves do
     * not hand the gesture to the parent.
     */
    private boolean inHorizontalScrollZone;
    /**
     * X at down; horizontal distance is always measured from here, unlike lastTouchY, which moves
     * with the drag.
     */
    private int initialTouchX;
    private AbsListView.OnScrollListener onScrollListener;

    /**
     * Bound to the looper of the thread that constructs the view; it only carries idleRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Posted 200 ms after a cancel; forced so the idle state reaches the listener even if it was
     * already idle.
     */
    private Runnable idleRunnable = () -> {
        MJLogger.d(TAG, "run: idle");
        dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, true);
    };


    public HomePageFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public HomePageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    /**
     * Creates the scroller and edge glow, reads fling limits from ViewConfiguration, and sizes the
     * slop and pull distance from the screen.
     */
    private void init(final Context context) {
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = (int) (DeviceTool.getScreenWidth() * 0.046296295f);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Half the screen height left after the status and navigation bars. For example, (2340 -
        // 80 - 120) / 2 = 1070, so a 107 px pull counts as 0.1 of a full pull.
        pullDistance = ((DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight() - DeviceTool.getNavigationBarHeight()) / 2);
        edgeEffect = new EdgeEffect(context);
        // ViewGroups skip onDraw by default; without this the edge glow drawn in onDraw would
        // never show.
        setWillNotDraw(false);
        scrollingParentHelper = new NestedScrollingParentHelper(this);
    }


    /**
     * 核心，巧用scroller实现滑动效果
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastScrollerY;
            scrollListBy(dy);
            lastScrollerY = y;
            // Stops the animation once the list reaches the end it is moving toward. On the next
            // frame computeScrollOffset returns false, and the branch below sends idle.
            if (isAtListEdge(dy)) {
                scroller.abortAnimation();
                flingPending = false;
            }
            invalidate();
        } else if (flinging) {
            flinging = false;
            flingPending = false;
            dispatchScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The glow is sized to the whole layout each draw, and redraws are requested for as long
        // as it reports that it is still animating.
        if (edgeEffect != null && !edgeEffect.isFinished()) {
            edgeEffect.setSize(getWidth(), getHeight());
            if (edgeEffect.draw(canvas)) {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * 获取下次滚动距离，是否抵达边界条件
     */
    private boolean isAtListEdge(int dy) {
        if (listView == null && !findListView()) {
            return false;
        }
        if (dy > 0) {
            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                final View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                return lastChild != null && lastChild.getTop() <= 0;
            }
        } else if (dy < 0) {
            if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
                final View firstChild = listView.getChildAt(0);
                return firstChild != null && firstChild.getTop() - listView.getPaddingTop() == 0;
            }
        }
        return false;
    }


    /**
     * 忽略子View的请求，真正的请求见requestDisallowInterceptTouchEventReal
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        MJLogger.i(TAG, "ignore requestDisallowInterceptTouchEvent:" + disallowIntercept);
    }

    /**
     * Passes to the normal ViewGroup handling, except that a request to allow interception is
     * ignored while the gesture started on a horizontal scrollable.
     */
    public void requestDisallowInterceptTouchEventReal(boolean disallowIntercept) {
        if (!disallowIntercept && inHorizontalScrollZone) {
            MJLogger.i(TAG, "ignore HorizontalScrollZone request allow intercept");
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Walks up the ancestors and caches the nearest RecyclerView; the field stays null if there is
     * none.
     */
    private void findRecyclerViewParent() {
        ViewParent parent = this;
        while (true) {
            parent = parent.getParent();
            if (parent == null) {
                break;
            }
            if (parent instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) parent;
                return;
            }
        }
    }
    /**
     * 向上查找到的RecyclerView父布局
     */
    private RecyclerView mRecyclerView;

    /**
     * 判断RecyclerView是否处于滚动状态
     */
    private boolean isRecyclerViewScrolling() {
        // 如果mRecyclerView为null,说明第一次使用rv,需要先findRecyclerViewParent()一下
        if (mRecyclerView == null) {
            findRecyclerViewParent();
        }

        if (mRecyclerView == null) {
            MJLogger.i(TAG, "HomePageFrameLayout isRecyclerViewInScrollState mRecyclerView null");
            return false;
        }

        // 判断RecyclerView是否处于滚动状态
        boolean isScrolling = mRecyclerView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        if (isScrolling) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (isRecyclerViewScrolling()) {
                requestParentDisallowIntercept(false);
                MJLogger.i(TAG, "HomePageFrameLayout dispatchTouchEvent isRecyclerViewInScroll return false");
                return false;
            }
        }

        boolean handled = super.dispatchTouchEvent(event);
        // 手动在CANCEL时延迟派发空闲状态

        if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            handler.removeCallbacks(idleRunnable);
            handler.postDelayed(idleRunnable, 200);
        }else {
            handler.removeCallbacks(idleRunnable);
        }

        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Fast path: once a drag is known, every move is intercepted unless the parent page view
        // reports that its feeds are at the top.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return (pageView == null && !findPageView()) || !pageView.isFeedsTop();
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int touchY = (int) ev.getY(), touchX = (int) ev.getX();
                // A down outside the first child starts no tracking, so later moves in this
                // gesture are not intercepted here.
                if (!isTouchInChild(touchX, touchY)) {
                    dragging = false;
                    recycleVelocityTracker();

                } else {
                    lastTouchY = touchY;
                    initialTouchX = (int) ev.getX();
                    activePointerId = ev.getPointerId(0);
                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);

                    // A touch while the scroller is still running counts as a drag at once, so it
                    // can catch a fling in progress.
                    dragging = !scroller.isFinished();
                    // Raw screen coordinates are used because the scrollable bounds are read with
                    // getLocationOnScreen.
                    inHorizontalScrollZone = isTouchInAbsorbView(ev.getRawX(), ev.getRawY());
                    // Blocks the parent until the direction is known; up and cancel release it
                    // again.
                    requestParentDisallowIntercept(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                inHorizontalScrollZone = false;
                requestParentDisallowIntercept(false);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int index = ev.findPointerIndex(activePointerId);
                if (index == -1) {
                    break;
                }
                final int move = (int) ev.getY(index);
                final int rawX = (int) ev.getX(index);
                final int dy = Math.abs(move - lastTouchY);
                final int dx = Math.abs(rawX - initialTouchX);
                // A horizontal move wins when it passes the slop and exceeds the vertical move.
                // For example, with dx 80, dy 20 and slop 50, the parent may intercept.
                if (dx > touchSlop && dx > dy && !inHorizontalScrollZone) {
                    requestParentDisallowIntercept(false);
                    break;
                }
                // lastTouchY moves to this point, so deltas in onTouchEvent start from where the
                // drag was recognised.
                if (dy > touchSlop && dy > dx) {
                    dragging = true;
                    lastTouchY = move;
                    requestParentDisallowIntercept(true);
                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);
                }
                break;
            }
        }

        if (dragging) {
            if (pageView == null && !findPageView()) {
                return true;
            }
            return !pageView.isFeedsTop();
        }
        return false;

    }

    /**
     * Tests only the first child, shifting its bounds by this layout's scroll offset.
     */
    private boolean isTouchInChild(final int x, final int y) {
        boolean touched = false;
        if (getChildCount() > 0) {
            final int scrolledYPosition = getScrollY();
            final View child = getChildAt(0);
            touched = y >= child.getTop() - scrolledYPosition
                    && y < child.getBottom() - scrolledYPosition
                    && x >= child.getLeft() && x < child.getRight();
        }
        return touched;
    }



    /**
     * check touch in absorb view
     * @param screenX x on screen
     * @param screenY y on screen
     * @return whether the point is inside a horizontally scrollable view
     */
    private boolean isTouchInAbsorbView(final float screenX, final float screenY) {
        if (listView == null && !findListView()) {
            return false;
        }
        WeatherListAdapter adapter = (WeatherListAdapter) listView.getAdapter();
        // The first stage returns false without any hit test when neither forecast card exists
        // yet.
        if (horizontalScrollables == null || horizontalScrollables.isEmpty() || horizontalScrollables.size() < 2) {
            if (horizontalScrollables == null) {
                horizontalScrollables = new HashSet<>();
            }
            WeatherDay15ViewControl day15ViewContrl = (WeatherDay15ViewControl) adapter.getViewControl(CardType.FORECAST_15_DAYS);
            WeatherHour24ViewControl hour24ViewControl = (WeatherHour24ViewControl) adapter.getViewControl(CardType.FORECAST_24_HOURS);

            if (day15ViewContrl != null || hour24ViewControl != null) {
                View day15View = null;
                View hour24View = null;
                if (day15ViewContrl != null) {
                    day15View = day15ViewContrl.getView();
                }
                if (hour24ViewControl != null) {
                    hour24View = hour24ViewControl.getView();
                }

                if (day15View instanceof ViewGroup) {
                    collectHorizontalScrollables((ViewGroup) day15View, 0);
                }
                if (hour24View instanceof ViewGroup) {
                    collectHorizontalScrollables((ViewGroup) hour24View, 0);
                }
            } else {
                return false;
            }
        }
        if (horizontalScrollables == null || horizontalScrollables.isEmpty()) {
            return false;
        }

        // Later cards are added only while the count is below the threshold, so the search over
        // these cards repeats on each down until the set is large enough.
        if (horizontalScrollables.size() < 3) {
            WeatherIndexViewControl indexViewControl = (WeatherIndexViewControl) adapter.getViewControl(CardType.INDEX);
            if (indexViewControl != null) {
                View indexView = indexViewControl.getView();
                if (indexView instanceof ViewGroup) {
                    collectHorizontalScrollables((ViewGroup) indexView, 0);
                }
            }
        }
        if (horizontalScrollables.size() < 4) {
            WeatherLiveViewViewControl liveViewControl = (WeatherLiveViewViewControl) adapter.getViewControl(CardType.WEATHER_LIVE_VIEW);
            if (liveViewControl != null) {
                View liveView = liveViewControl.getView();
                if (liveView instanceof ViewGroup) {
                    collectHorizontalScrollables((ViewGroup) liveView, 0);
                }
            }
        }


        for (View horizontalScrollable : horizontalScrollables) {
            if (horizontalScrollable == null) {
                continue;
            }
            if (!horizontalScrollable.isShown()) {
                continue;
            }
            horizontalScrollable.getLocationOnScreen(location);
            // A location of (0, 0) is treated as a view not yet placed on screen and is skipped.
            if (location[0] == 0 && location[1] == 0) {
                continue;
            }
            int left = location[0];
            int right = location[0] + horizontalScrollable.getWidth();
            int top = location[1];
            int bottom = location[1] + horizontalScrollable.getHeight();
            // left < right and top < bottom exclude zero-size views. Edges follow half-open rules:
            // a view at x 0..300 matches 0 but not 300.
            boolean touched = left < right
                    && top < bottom
                    && screenX >= left
                    && screenX < right
                    && screenY >= top
                    && screenY < bottom;
            if (touched) {
                return true;
            }
        }
        return false;

    }

    /**
     * Searches at most 7 levels (0 to 6) and does not descend into a HorizontalScrollableView. The
     * HashSet keeps repeated passes from adding duplicates.
     */
    private void collectHorizontalScrollables(ViewGroup parent, int level) {
        if (parent == null || level > 6) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof HorizontalScrollableView) {
                horizontalScrollables.add(childAt);
                continue;
            }
            if (childAt instanceof ViewGroup) {
                collectHorizontalScrollables((ViewGroup) childAt, level + 1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listView == null) {
            return false;
        }
        if (listView.getVisibility() != VISIBLE) {
            return false;
        }
        if (!canScroll) {
            return true;
        }

        ensureVelocityTracker();

        // The tracker receives an offset copy so the original event stays untouched; the copy is
        // recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(ev);

        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            touchOffsetY = 0;
        }

        vtev.offsetLocation(0f, touchOffsetY);

        switch (action) {
            // A new finger takes over; lastTouchY is reset from its Y so the list does not jump by
            // the gap between fingers.
            case MotionEvent.ACTION_POINTER_DOWN: {
                touching = true;
                final int newPointerPosition = ev.getActionIndex();
                lastTouchY = (int) ev.getY(newPointerPosition);
                activePointerId = ev.getPointerId(newPointerPosition);
                break;
            }
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A tap stops a fling, but not a setFinalY animation, which has flingPending set.
                if (!scroller.isFinished() && !flingPending) {
                    scroller.abortAnimation();
                    flinging = false;
                }
                lastTouchY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // onPointerUp may switch the active pointer, so its Y is read after the switch.
                onPointerUp(ev);
                // New pointers take over dragging duties
                final int index = ev.findPointerIndex(activePointerId);
                lastTouchY = (int) ev.getY(index);
                break;
            case MotionEvent.ACTION_UP: {
                touching = false;
                if (dragging) {
                    final VelocityTracker vt = velocityTracker;
                    // Velocity is in px per second, capped at maxFlingVelocity. The sign is
                    // flipped because a finger moving up (vy -3000) must scroll the list forward,
                    // giving fling(3000).
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int vy = (int) vt.getYVelocity(activePointerId);
                    if (Math.abs(vy) > minFlingVelocity) {
                        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                        fling(-vy);
                    } else {
                        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                    activePointerId = INVALID_POINTER;
                    endDrag();
                }
                // The absorb check runs only when the release did not start a fling.
                if (checkAbsorbListener != null && scroller.isFinished()) {
                    checkAbsorbListener.checkAbsorb();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A cancel ends the drag without flinging and releases the edge glow.
                if (dragging && getChildCount() > 0) {
                    activePointerId = INVALID_POINTER;
                    endDrag();
                }
                if (checkAbsorbListener != null && scroller.isFinished()) {
                    checkAbsorbListener.checkAbsorb();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                touching = true;
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(activePointerIndex);
                // Positive when the finger moves up. When the drag starts, the slop is removed so
                // the list does not jump: last 500, now 440, slop 50 gives deltaY 60, then 10.
                int deltaY = lastTouchY - y;
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }

                    // Starting a drag stops any animation, including a setFinalY one.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        flinging = false;
                        flingPending = false;
                    }
                }
                if (dragging) {
                    lastTouchY = y;
                    setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    scrollListBy(deltaY);
                    if (edgeEffect != null) {
                        // The glow pulls only when the list is at its top and this delta would
                        // take it above 0. The pull is -deltaY / pullDistance, for example 30 /
                        // 1070 ≈ 0.028; Lollipop and later also pass the finger's X fraction.
                        if (listView != null && listView.isAtTop() && listView.getLastScrollY() + deltaY < 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                edgeEffect.onPull((float) -deltaY / pullDistance, ev.getX(activePointerIndex) / getWidth());
                            } else {
                                edgeEffect.onPull((float) -deltaY / pullDistance);
                            }
                            if (!edgeEffect.isFinished()) {
                                postInvalidateOnAnimation();
                            }
                        }
                    }
                }
                break;
            }
        }

        // After ACTION_UP with a drag, endDrag has already recycled the tracker, so that event is
        // not added.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return false;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        scrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    }



    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        scrollingParentHelper.onStopNestedScroll(child, type);
    }

    /**
     * Indicates that we are now touching the screen.
     */
    public boolean inTouch() {
        return touching;
    }

    /**
     * When the last item is on screen, its top is the furthest the list may move forward, so the
     * list stops with that item at the top; otherwise there is no limit. For example, a top of 120
     * cuts a request of 200 to 120.
     */
    private int getMaxDy() {
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            final View lastChild = listView.getChildAt(listView.getChildCount() - 1);

            if (lastChild != null) {
                return lastChild.getTop();
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Only forward moves are clamped, through getMaxDy; negative moves pass straight to the list.
     */
    public void scrollListBy(int y) {
        if (listView == null && !findListView()) {
            return;
        }
        if (y > 0) {
            y = Math.min(y, getMaxDy());
        }
        listView.scrollListBy(y);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(idleRunnable);
    }

    public void setCanScrroll(boolean canScrroll) {
        canScroll = canScrroll;
    }

    /**
     * Animates the list by y over a time taken from a constant deceleration of 2000 px/s²: t =
     * sqrt(2|y| / 2000) s, divided by speedRatio. For y = 1000 that is 1000 ms, or 500 ms at ratio
     * 2. It returns 0 without animating when y is more than two screens upward and the list is
     * missing or cannot scroll up.
     */
    public int setFinalY(int y, float speedRatio) {
        if (y < -2 * DeviceTool.getScreenHeight()) {
            if (listView == null && !findListView()) {
                return 0;
            }

            if (!listView.canScrollList(-1)) {
                return 0;
            }
        }
        MJLogger.i(TAG, "setFinalY finalY:" + y + ", speed:" + speedRatio);
        double time = -2.0 * y / getFlingDeceleration(y);
        time = Math.sqrt(time) * 1000.0;
        time /= speedRatio;
        int duration = (int) time;
        flinging = true;
        flingPending = true;
        // The previous animation is stopped so that the lastScrollerY reset below matches the new
        // start at 0.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(0, 0, 0, y, duration);

        lastScrollerY = 0;
        invalidate();
        return duration;
    }

    public void setFinalY(int y) {
        setFinalY(y, 1.0f);
    }

    /**
     * Bounds are left open, so only isAtListEdge in computeScroll stops the fling at a list end.
     */
    public void fling(final int velocityY) {
        flinging = true;
        scroller.fling(0, 0, 0, velocityY, 0, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        lastScrollerY = 0;
        if (scrollerFinalListener != null) {
            scrollerFinalListener.notifyScrollerFinal(scroller.getFinalX(), scroller.getFinalY());
        }
        invalidate();
    }

    /**
     * The sign is opposite to y, so -2y / deceleration in setFinalY is always positive.
     */
    private static float getFlingDeceleration(int scrollY) {
        return scrollY > 0 ? -2000.0F : 2000.0F;
    }

    /**
     * Releasing the glow lets it animate back after the drag.
     */
    private void endDrag() {
        dragging = false;
        recycleVelocityTracker();

        if (edgeEffect != null) {
            edgeEffect.onRelease();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Clears old samples at each down so velocity reflects only the new gesture.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * When the active pointer lifts, control moves to pointer index 1 if index 0 lifted, else to
     * index 0. Velocity samples are cleared so two fingers are not mixed.
     */
    private void onPointerUp(final MotionEvent ev) {
        final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(index);
        if (pointerId == activePointerId) {
            final int newIndex = index == 0 ? 1 : 0;
            lastTouchY = (int) ev.getY(newIndex);
            activePointerId = ev.getPointerId(newIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Sends the state only if it differs from the last one sent.
     */
    void setScrollState(int state) {
        dispatchScrollState(state, false);

    }

    /**
     * The state is stored only when a listener exists; if no list can be found, it is stored but
     * no callback is made.
     */
    void dispatchScrollState(int state, boolean forceTrigger) {
        if ((state != scrollState || forceTrigger) && onScrollListener != null) {
            scrollState = state;
            if (listView == null && !findListView()) {
                return;
            }
            onScrollListener.onScrollStateChanged(listView, state);
        }
    }

    public void setScrollerFinalListener(ScrollerFinalListener listener) {
        this.scrollerFinalListener = listener;
    }

    public void setCheckAbsorbListener(CheckAbsorbListener l) {
        checkAbsorbListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        findListView();
        if (listView != null) {
            listView.setVisibility(visibility);
        }

        View avatarView = findViewById(R.id.page_avatar_view);// 身份头像按钮
        avatarView.setVisibility(visibility);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Takes the first direct ListView child and stores it as an IndexListView.
     */
    private boolean findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (IndexListView) getChildAt(i);

                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the direct parent, not further up.
     */
    private boolean findPageView() {
        final ViewParent parent = getParent();
        if (parent instanceof WeatherPageView) {
            pageView = (WeatherPageView) parent;
            return true;
        }
        return false;
    }
}

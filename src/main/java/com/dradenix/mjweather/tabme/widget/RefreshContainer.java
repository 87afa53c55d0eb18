/*
 * Pull-to-refresh container that lays a header (child 0, inflated and added at construction)
 * directly above the content (child 1) and moves both by contentOffset. doRefresh enters the
 * refreshing state, picks a sun or cloud animation view, animates the offset to the header height
 * and notifies the listener. onComplete records the time, animates the offset back to 0 and
 * returns to the idle state. Flinger drives each animation frame by changing contentOffset and
 * calling onInvalidate, which updates header text and visibility from status and shifts both
 * children.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dradenix.pulltorefresh.CloudLoadImageView;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.SunLoadImageView;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

import java.util.Date;
import java.util.Random;

public class RefreshContainer extends FrameLayout implements PullRefresher {
    private int headerHeight = 0;
    private int contentOffset;
    private PullRefresher.OnContainerRefreshListener refreshListener;
    private Flinger flinger;
    private View progressView;
    // 0: 初始, 1: 下拉刷新, 2: 释放刷新, 3: 刷新中
    private int status = 0;

    private TextView infoView;
    private View refreshHeader;
    private boolean headerNotMeasured = true;
    private CloudLoadImageView cloudView;
    private SunLoadImageView sunView;
    /**
     * Static, so the last-updated time text is shared by every instance; it is shown after the
     * "updated" prefix while pulling.
     */
    public static String mDate;

    private int refreshTextId = R.string.loading;
    private String pullToRefreshText;
    private Date lastRefreshDate;
    private boolean showHeaderText = true;

    public void setShowHeaderText(boolean showHeaderText) {
        this.showHeaderText = showHeaderText;
    }

    public RefreshContainer(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Lowers contentOffset by a given amount over a duration, running on the view's message queue
     * once per frame until the Scroller finishes.
     */
    private class Flinger implements Runnable {
        private final Scroller scroller;
        private int lastScrollX;

        Flinger() {
            scroller = new Scroller(getContext());
        }

        private void stopFling() {
            removeCallbacks(this);
        }

        public void fling(int targetOffset, int duration) {
            stopFling();
            lastScrollX = 0;
            // Scrolls x from 0 to -targetOffset, so the summed deltas in run lower contentOffset
            // by exactly targetOffset; e.g. offset 300 and target 200 ends at 100.
            scroller.startScroll(0, 0, -targetOffset, 0, duration);
            post(this);
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                final int x = scroller.getCurrX();
                // Delta is positive as x falls, so contentOffset shrinks by the distance covered
                // since the last frame.
                final int delta = lastScrollX - x;
                lastScrollX = x;
                contentOffset -= delta;
                post(this);
            }
            // Runs on the final frame too, so the idle state can hide the header once the offset
            // reaches 0.
            onInvalidate();
        }

    }

    /**
     * Measures the header before it has a parent so its natural height is known before the first
     * layout; a positive fixed height is measured exactly, any other height is left unconstrained.
     */
    private void measureHeader(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            // The header is inflated with no root, so it has no layout params yet; match-parent
            // width and wrap-content height are assumed.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public RefreshContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public RefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View header = getChildAt(0);
        View content = getChildAt(1);
        // Places the header's bottom at contentOffset, so at offset 0 it sits just above the
        // visible area.
        if (header != null)
            header.layout(0, -headerHeight + contentOffset, getMeasuredWidth(), contentOffset);
        if (content != null) {
            int remainingHeight = getMeasuredHeight();
            // Content keeps the container's full height and is shifted down by contentOffset
            // instead of being shrunk.
            content.layout(0, contentOffset, getMeasuredWidth(), contentOffset + remainingHeight);
        }
    }

    @Override
    public void setOnRefreshListener(PullRefresher.OnContainerRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Applies the current status to the header, then moves the children to match contentOffset; it
     * is called on each animation frame.
     */
    public void onInvalidate() {
        View header = getChildAt(0);
        View content = getChildAt(1);
        if (header == null)
            return;
        switch (status) {
        case 0:
            // The idle header is hidden only once the offset is back to 0, so it stays visible
            // while the scroll-back animation runs.
            if (contentOffset == 0 && header.getVisibility() == View.VISIBLE) {
                header.setVisibility(View.INVISIBLE);
            }
            break;
        case 1:
        case 2:
            header.setVisibility(View.VISIBLE);
            if (showHeaderText) {
                // Status 1 shows the custom pull text if set, else the last update time, else a
                // default prompt; status 2 shows the release prompt.
                if (status == 1) {
                    if (TextUtils.isEmpty(pullToRefreshText)) {
                        if (mDate != null) {
                            infoView.setText(DeviceTool.getStringById(R.string.updated) + mDate);
                        } else {
                            infoView.setText(R.string.refresh_pull_down);
                        }
                    } else {
                        infoView.setText(pullToRefreshText);
                    }
                } else {
                    infoView.setText(R.string.life_release_refresh);
                }
            }
            if (!showHeaderText) {
                sunView.setVisibility(View.GONE);
                cloudView.setVisibility(View.GONE);
            }
            break;
        case 3:
            header.setVisibility(VISIBLE);
            // progressView must already be set, which doRefresh does before changing the offset.
            progressView.setVisibility(View.VISIBLE);
            infoView.setText(refreshTextId);
            break;
        }
        if (header.getVisibility() == View.VISIBLE) {
            // Shifts the laid-out views in place so header top = contentOffset - headerHeight and
            // content top = contentOffset, avoiding a full layout each frame.
            header.offsetTopAndBottom(contentOffset - header.getTop() - headerHeight);
            if (content != null) {
                content.offsetTopAndBottom(contentOffset - content.getTop());
            }
        } else {
            if (content != null) {
                // With the header hidden, a layout pass places the content again through onLayout.
                content.requestLayout();
            }
        }
        invalidate();
    }

    public void setTextColor(int textColor) {
        infoView.setTextColor(textColor);
    }

    public TextView getInfoView() {
        return infoView;
    }

    /**
     * Refreshes mDate from the last completion time (time only if today, else month-day and time),
     * hides both animation views and returns one of them at random for the refreshing state.
     */
    private View getProgressView() {
        if (lastRefreshDate != null) {
            if (DateFormatTool.isToday(lastRefreshDate)) {
                mDate = DateFormatTool.format(lastRefreshDate, "HH:mm");
            } else {
                mDate = DateFormatTool.format(lastRefreshDate, "MM-dd HH:mm");
            }
        }

        sunView.setVisibility(View.GONE);
        cloudView.setVisibility(View.GONE);
        // nextInt(2) yields 0 or 1, choosing sun or cloud with equal odds.
        int random = new Random().nextInt(2);
        switch (random) {
        case 1:
            return cloudView;
        case 0:
        default:
            return sunView;
        }
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }

    public void setRefreshTextID(int id) {
        refreshTextId = id;
    }

    private void initViews(Context context) {
        refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_header, null);
        infoView = (TextView) refreshHeader.findViewById(R.id.pull_to_refresh_text);
        sunView = (SunLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_sun);
        cloudView = (CloudLoadImageView) refreshHeader.findViewById(R.id.pull_to_refresh_cloud);
        // header measure
        if (headerNotMeasured) {
            // Measured once before the header is added, so headerHeight stays fixed for the life
            // of the container.
            measureHeader(refreshHeader);
            headerHeight = refreshHeader.getMeasuredHeight();
            headerNotMeasured = false;

        }
        // Added first so that it is child 0; content added later becomes child 1, which onLayout
        // and onInvalidate rely on.
        addView(refreshHeader, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        flinger = new Flinger();

        ViewConfiguration vc = ViewConfiguration.get(context);
        int touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Sets the refreshing state and picks progressView before scrolling, since each animation
     * frame's onInvalidate shows progressView in state 3.
     */
    @Override
    public void doRefresh() {
        status = 3;
        progressView = getProgressView();
        scrollBackToHeader();
        onRefresh();
    }

    public void setPullToRefreshText(String text) {
        this.pullToRefreshText = text;
    }

    private void scrollBackToHeader() {
        // Scrolls so that exactly the header shows: offset 300 with a 100px header flings 200 and
        // stops at 100.
        final int backHeaderDistance = contentOffset - headerHeight;
        flinger.fling(backHeaderDistance, 600);
    }

    private void scrollBackAndStop() {
        // Flinging by the whole current offset brings it to 0.
        final int targetOffset = contentOffset;
        flinger.fling(targetOffset, 600);
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    public void onRefresh() {
        // Requires progressView, which doRefresh sets; the listener is notified after the
        // animation call.
        progressView.startAnimation(null);
        if (refreshListener != null) {
            refreshListener.onContainerRefresh();
        }
    }

    /**
     * 设置下拉刷新背景图片为白色
     */
    public void setWhitePictrue() {
        sunView.setWhitePicture();
        cloudView.setWhitePicture();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void onComplete() {
        // The stored date lets the next doRefresh reformat mDate, while this call stores month-day
        // and time at once.
        lastRefreshDate = new Date();
        finishRefresh(DateFormatTool.format(lastRefreshDate, "MM-dd HH:mm"));
    }


    private void finishRefresh(String lastRefreshTime) {
        setUpdateDate(lastRefreshTime);
        this.scrollBackAndStop();
        // Set after the fling is posted; the first frame runs later and sees the idle state, so
        // the header hides when the offset reaches 0.
        status = 0;
    }

    private void setUpdateDate(String updateDate) {
        if (updateDate == null) {
            return;
        }

        mDate = updateDate;
    }

    public void setCanScroll(boolean canScroll) {

    }
}

/*
 * Draws the adapter's items as rows around the centre line, offset by mOffset. Drags move the
 * offset directly, and flings hand it to an OverScroller that computeScroll reads each frame. When
 * the touch ends with no fling running, or when a fling finishes, settle rounds the offset to a
 * row, stores it as the current item and tells the listener. Row height comes from the centre text
 * size, so a change of that size rescales the offset.
 */
package com.dradenix.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical picker wheel: the adapter's items in rows, the middle row being the current item in
 * the larger centre text. Dragging or flinging turns the wheel; it settles on a whole row and
 * reports that item to the OnItemSelectedListener. A cyclic wheel wraps from the last item to the
 * first.
 */
public class WheelView extends View {

    /**
     * Sets the measured height in rows; onDraw also uses it to pick which rows to draw.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final int CENTER_COLOR = 0xFF323232;
    private static final int OUTER_COLOR = 0xFFAAAAAA;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    /** Offset of the wheel in pixels: the current item times the row height, plus the drag. */
    private float mOffset;
    /**
     * Index of the last settled item; a cyclic offset can be many turns past it.
     */
    private int mSelected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mCenterPaint.setColor(CENTER_COLOR);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(OUTER_COLOR);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        setCenterTextSize(18);
        setOuterTextSize(15);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so the finger catches the wheel.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is positive when the finger moves up, which raises the offset and brings
                // later items to the centre.
                mOffset = limit(mOffset + dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int row = rowHeight();
                // A cyclic wheel gets half-range bounds so that the scroller's arithmetic cannot
                // overflow an int.
                int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : Math.max(0, (count() - 1) * row);
                // The velocity is negated because an upward fling is negative but must raise the
                // offset, as in onScroll.
                mScroller.fling(0, (int) mOffset, 0, (int) -vy, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        // Keeps the selection inside the new adapter. With no items, count - 1 is -1, so the
        // result is 0.
        mSelected = Math.max(0, Math.min(mSelected, count() - 1));
        mOffset = mSelected * (float) rowHeight();
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /** Size of the current item's text, in sp. */
    public void setCenterTextSize(float sp) {
        int oldRow = rowHeight();
        mCenterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        if (oldRow > 0) {
            // Keeps the same row position under the new height. Example: offset 240 with 60-pixel
            // rows is row 4; with 72-pixel rows it becomes 288.
            mOffset = mOffset / oldRow * rowHeight();
        }
        requestLayout();
        invalidate();
    }

    /** Size of the other items' text, in sp. */
    public void setOuterTextSize(float sp) {
        mOuterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = count();
        // An empty wheel selects 0; otherwise the index is clamped to the items.
        mSelected = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        mScroller.forceFinished(true);
        mOffset = mSelected * (float) rowHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return mSelected;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int rowHeight() {
        Paint.FontMetrics fm = mCenterPaint.getFontMetrics();
        // A row is twice the centre text height. Example: ascent -40 and descent 10 give 100
        // pixels.
        return (int) Math.ceil((fm.descent - fm.ascent) * 2f);
    }

    private float limit(float offset) {
        if (mCyclic || count() == 0) {
            return offset;
        }
        // A plain wheel stops at the first and last rows. Example: 5 items with 100-pixel rows
        // allow 0 to 400.
        return Math.max(0, Math.min(offset, (count() - 1) * (float) rowHeight()));
    }

    private int indexAt(int row) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        if (mCyclic) {
            // Wraps negative rows too. Example: row -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4.
            return ((row % count) + count) % count;
        }
        return row >= 0 && row < count ? row : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(rowHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // While a fling runs, settling waits for computeScroll to see it finish.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The fling's bounds already match limit, which clamps again for safety against
            // overshoot.
            mOffset = limit(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    /** Snaps to the nearest row and reports it. */
    private void settle() {
        // Rounds to the nearest row. Example: offset 260 with 100-pixel rows gives row 3.
        int row = Math.round(mOffset / rowHeight());
        int index = indexAt(row);
        if (index < 0) {
            return;
        }
        // A cyclic wheel keeps its row rather than the wrapped index, so the wheel does not jump
        // back. Example: row 12 of 5 items selects 2 but stays at offset 1200.
        mOffset = (mCyclic ? row : index) * (float) rowHeight();
        mSelected = index;
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count() == 0) {
            return;
        }
        int row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Starts a row above the visible half and draws VISIBLE_ITEMS + 3 rows, so part-shown rows
        // at both edges appear. Example: offset 250 with 100-pixel rows draws rows -2 to 7.
        int first = (int) Math.floor(mOffset / row) - VISIBLE_ITEMS / 2 - 1;
        for (int r = first; r <= first + VISIBLE_ITEMS + 2; r++) {
            int index = indexAt(r);
            if (index < 0) {
                continue;
            }
            // Row r sits r rows below the centre, shifted up by the offset.
            float y = centerY + r * row - mOffset;
            // Only a row within half a row of the centre uses the larger centre text.
            boolean center = Math.abs(y - centerY) < row / 2f;
            Paint paint = center ? mCenterPaint : mOuterPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline so the text is vertically centred on y.
            canvas.drawText(mAdapter.getPickContentText(index), x, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}

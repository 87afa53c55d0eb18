/*
 * Draws page dots for a ViewPager. It registers as the pager's page-change listener, keeps the
 * selected position, and redraws a centred row with one dot per adapter page: the selected dot
 * uses the fill paint and the rest use the stroke paint. The dot count is read from the adapter on
 * every draw, so a change in page count shows at the next redraw.
 */
package com.dradenix.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** A row of circles, one a page of its ViewPager; the current page's circle is filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3 density-independent pixels, and onDraw derives the spacing from it.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        // Other pages' dots default to half-transparent white and are filled, because this paint's
        // style starts as FILL.
        strokePaint.setColor(0x80FFFFFF);
        strokePaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        // Removing the listener from the previous pager keeps the view from following two pagers
        // at once.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Starts from the pager's current page, because no selection event arrives for a page that
        // is already shown.
        current = pager.getCurrentItem();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /** Fills the other pages' circles with the stroke colour. */
    public void setStrokeFill() {
        setStrokeFill(true);
    }

    /** Whether the other pages' circles are filled (with the stroke colour) or only outlined. */
    public void setStrokeFill(boolean fill) {
        strokePaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    private int count() {
        // No pager or no adapter counts as zero pages, so onDraw draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        // Dot centres are three radii apart, and startX centres the row. For example, radius 6,
        // gap 18 and 5 dots in a 200-pixel-wide view give centres at 64, 82, 100, 118 and 136.
        float gap = radius * 3;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, y, radius, i == current ? fillPaint : strokePaint);
        }
    }

    /**
     * Scroll offsets are ignored, so the filled dot jumps when a page is selected instead of
     * sliding between dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

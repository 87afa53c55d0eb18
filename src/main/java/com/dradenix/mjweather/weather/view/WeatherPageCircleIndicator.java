/*
 * Draws a page indicator for a horizontally paging RecyclerView, either as a row of at most eight
 * dots with a moving filled dot, or as a short track with a sliding selected segment.
 * setRecyclerView binds the list and attaches a scroll listener that turns accumulated horizontal
 * scroll into scrollOffset and, once scrolling stops, resolves the settled position through the
 * snap helper or the LinearLayoutManager. onDraw reads the adapter's item count, sizes the
 * selected segment and hands off to drawDots or drawProgress, which place everything from
 * currentItem and scrollOffset. An optional IIndicatorCount reserves a leading slot for a
 * last-screen icon, which shifts both drawing and measured size.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 天气页面的指示器
 */
public class WeatherPageCircleIndicator extends View {

    /**
     * 点模式
     */
    public static final int MODE_DOT = 2;
    /**
     * 进度条模式
     */
    public static final int MODE_PROGRESS = 3;
    /**
     * 类依赖的IndicatorCount
     */
    @Nullable
    private WeatherPageCircleIndicator.IIndicatorCount indicatorCount;
    /**
     * 直接依赖的RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 绑定SnapHelper
     */
    private HomePagePagerSnapHelper snapHelper;
    /**
     * 当前正在加载的是第几个
     */
    private int currentItem;
    /**
     * 索引加载完毕的卡片
     */
    private int settledItem;
    /**
     * 当前的滑动偏移量
     */
    private float scrollOffset;
    /**
     * 圆的半径
     */
    private float radius;
    /**
     * 居中
     */
    private boolean centered;
    /**
     * Inset applied only to the top and bottom of the progress track, so the full-height selected
     * segment sticks out by this amount on each side.
     */
    private int strokeInset = DeviceTool.dp2px(1);

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float spacing = 0;
    private int mode = MODE_DOT;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reused for every arrow on every draw; it is reset before each triangle is built.
     */
    private final android.graphics.Path trianglePath = new android.graphics.Path();
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true, the filled dot jumps between settled positions and ignores scrollOffset; when
     * false, it slides with the scroll.
     */
    private boolean snap;
    private float triangleWidth;
    private float triangleHeight;
    private float triangleRadius;
    private int cornerRadius;
    private int progressLength;
    /**
     * Recomputed in onDraw whenever there are at least two items, and kept between progressStart
     * and progressMin.
     */
    private int selectedWidth;
    private int progressMin;
    private int progressStart;
    /**
     * Width of the last-screen icon; dotSize plus dotGap is the room that dotStep reserves for
     * each leading slot.
     */
    private int dotSize;
    private int dotGap;
    private RectF selectedRect;
    private RectF unselectedRect;
    private Drawable lastScreenDrawable;
    /**
     * Read once at construction; scrolled pixels are divided by it to get scrollOffset.
     */
    private float screenWidth;
    /**
     * Created once in the constructor and kept, so setRecyclerView can detach it from the
     * previously bound list.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public WeatherPageCircleIndicator(Context context) {
        this(context, null);
    }

    /**
     * Returns 1 only when an IIndicatorCount is set and reports both a new card to show and a
     * location city; a null interface gives 0. The 1 reserves the leading icon slot in drawing and
     * measuring.
     */
    private int getCountOffSet() {
        if (indicatorCount != null && indicatorCount.isNeedShowNewCard() && indicatorCount.hasLocationCity()) {
            return 1;
        }
        return 0;
    }

    /**
     * @return 设置的Fill的颜色
     */
    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * @return 当前的模式{@link #MODE_DOT}或者{@link #MODE_PROGRESS}
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return 当前设置的背景颜色
     */
    public int getPageColor() {
        return pagePaint.getColor();
    }

    /**
     * @return 设置的半径
     */
    public float getRadius() {
        return radius;
    }

    /**
     * @return 描边的颜色
     */
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * @return 描边的宽度
     */
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public boolean isCentered() {
        return centered;
    }

    /**
     * @return 是否需要Snap
     */
    public boolean isSnap() {
        return snap;
    }

    /**
     * 当数据改变的时候更新UI
     */
    public void notifyDataSetChanged() {
        // Only requests a new layout, because in dot mode the measured width grows with the
        // adapter's item count.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setRecyclerView has bound a list; the adapter is read without a
        // check because binding requires one.
        if (recyclerView == null) return;
        final int count = recyclerView.getAdapter().getItemCount();
        if (count <= 0) return;
        final int countNewCard = getCountOffSet();
        if (count + countNewCard == 0) return;
        // When currentItem is past the end of the list, this scrolls to the last item and skips
        // this frame; setCurrentItem invalidates, so the next draw uses the corrected index.
        if (currentItem >= count) {
            setCurrentItemCheckDivider(count - 1);
            return;
        }

        if (count >= 2) {
            // Splits progressLength by the item count, then keeps the result between progressStart
            // and progressMin. Example: with a 50 dp track, 3 items give about 16.7 dp, 2 items
            // give 25 dp, and 10 items give 5 dp, which is raised to 10 dp.
            selectedWidth = (int) clampValue(progressStart, progressMin, 1f / count * progressLength);
        }

        // A single item always uses the dot layout, which also keeps drawProgress from dividing by
        // count - 1 = 0.
        if (mode == MODE_DOT || count <= 1) {
            drawDots(canvas, count, countNewCard);
        } else {
            drawProgress(canvas, count, countNewCard);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * 是否需要居中
     *
     * @param centered true代表居中
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * 设置当前需要定位的item
     *
     * @param position 需要滑动到该item
     */
    public void setCurrentItem(int position) {
        // Needs a bound list; without one it throws IllegalStateException.
        if (recyclerView == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        recyclerView.scrollToPosition(position);
        // Both indices move together, so sliding and snapped modes agree on the new position.
        currentItem = position;
        settledItem = position;
        invalidate();
    }


    public void setCurrentItemCheckDivider(int position) {
        setCurrentItem(position);
    }

    /**
     * One color drives the filled dot and both progress paints. Paint.setColor also replaces the
     * 20% alpha that the constructor gave highlightPaint with the new color's own alpha.
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        selectedPaint.setColor(fillColor);
        highlightPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * onDraw tests only for MODE_DOT, so any other value draws the progress bar once there are at
     * least two items.
     */
    public void setMode(@Mode int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Binding the same instance again does nothing. A list without an adapter is rejected, because
     * onDraw and measureWidth read the adapter with no null check.
     */
    public void setRecyclerView(RecyclerView recyclerView, HomePagePagerSnapHelper snapHelper) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null && scrollListener != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        if (recyclerView.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.recyclerView = recyclerView;
        this.snapHelper = snapHelper;
        // snapHelper may be null; the idle handler then takes the position from the layout
        // manager.
        this.recyclerView.addOnScrollListener(scrollListener);
        invalidate();
    }

    /**
     * Read only through getCountOffSet on the next measure or draw; this setter neither remeasures
     * nor invalidates.
     */
    public void setShowMainCard(@Nullable IIndicatorCount indicatorCount) {
        this.indicatorCount = indicatorCount;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Picks the first color pair when alpha is above widthOffset and the second pair otherwise.
     * The unselected color goes to pagePaint and the selected color to fillPaint and
     * trianglePaint; selectedPaint and highlightPaint are left as they are, so progress mode keeps
     * its colors.
     */
    public void setTitleAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha, float widthOffset) {
        int indicatorColor = alpha > widthOffset ? 0x4D999999 : 0x4DFFFFFF;
        int selectedColor = alpha > widthOffset ? 0xFF999999 : 0xffffffff;
        pagePaint.setColor(indicatorColor);
        trianglePaint.setColor(selectedColor);
        fillPaint.setColor(selectedColor);
        invalidate();
    }

    public WeatherPageCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiWeatherPageIndicatorStyle);
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;

        final int specMode = MeasureSpec.getMode(heightMeasureSpec);
        final int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // With the leading slot reserved, the height comes from the icon size instead of the
            // dot diameter; one extra pixel is added either way, and AT_MOST then caps the result.
            if (getCountOffSet() == 1) {
                result = dotSize + getPaddingTop() + getPaddingBottom() + 1;
            } else {
                result = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specSize = MeasureSpec.getSize(widthMeasureSpec);

        // With no bound list, the spec size is used in every mode, because the item count is
        // unknown.
        if (specMode == MeasureSpec.EXACTLY || recyclerView == null) {
            result = specSize;
        } else {
            final int count = getCountOffSet();
            if (mode == MODE_DOT) {
                final int itemCount = recyclerView.getAdapter().getItemCount();
                // Counts every adapter item, not just the eight dots drawn, plus the leading slot.
                // Example: 3 items, radius 3 px and spacing 5 px with no slot give 18 + 10 = 28
                // px, before padding and the 2 extra pixels.
                result = (int) (getPaddingLeft() + getPaddingRight() + (itemCount * 2 * radius) + (itemCount - 1) * spacing + dotStep(count));
            } else {
                result = (int) (getPaddingLeft() + getPaddingRight() + progressLength + dotStep(count));
            }
            result += 2;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void onPageScrollStateChanged(int state) {
        //No-Op
    }

    public interface IIndicatorCount {
        boolean isNeedShowNewCard();

        boolean hasLocationCity();
    }

    /**
     * Returns the filled dot's center relative to dotStart, using the same step as drawDots: slot
     * * (stepLength + spacing) + radius. drawDots passes currentItem as itemIndex.
     */
    private float getDotCenter(int count, int itemIndex, float stepLength) {
        final float center;
        final float halfDotWidth = radius;
        float itemWidth = stepLength + spacing;
        if (count > 8) {
            // at most 8 slots are drawn; arrows may take the first and the last slot
            boolean leftArrowShown = currentItem > 6;
            int lastIndex = count - 2;
            int leftIndex = 6;
            int rightIndex = 7;

            float mRight;
            // Traced for 10 items without snap: items 0 to 5 slide within slots 0 to 6; item 6
            // sits in slot 6 and can only slide left; item 7 is pinned to slot 6; items 8 and 9
            // sit in slots 6 and 7 and slide between them.
            if (currentItem < lastIndex) {
                mRight = (snap ? settledItem : 6) * itemWidth + halfDotWidth;
                rightIndex = 6;
            } else if (itemIndex != lastIndex) {
                mRight = (snap ? settledItem : 7) * itemWidth + halfDotWidth;
            } else {
                mRight = (snap ? settledItem : 7) * itemWidth + halfDotWidth;
                rightIndex = 6;
            }

            float mLeft;
            if (leftArrowShown) {
                mLeft = (snap ? settledItem : 6) * itemWidth + halfDotWidth;
            } else if (itemIndex != 6) {
                mLeft = (snap ? settledItem : 0) * itemWidth + halfDotWidth;
                leftIndex = 0;
            } else {
                mLeft = (snap ? settledItem : 0) * itemWidth + halfDotWidth;
            }

            // The slot index is limited to leftIndex..rightIndex and the sliding center to
            // mLeft..mRight. With snap on, settledItem replaces the index and no offset is added,
            // so the mLeft and mRight values are not used.
            int clampedIndex = MathUtils.clamp(itemIndex, leftIndex, rightIndex);
            float select = MathUtils.clamp(snap ? settledItem : clampedIndex, leftIndex, rightIndex) * itemWidth + halfDotWidth;
            float offSet = snap ? 0 : scrollOffset * itemWidth;
            center = snap ? select : MathUtils.clamp(select + offSet, mLeft, mRight);
        } else {
            // With eight or fewer items, every item owns a slot. For example, item 2 with
            // scrollOffset 0.5 centers at 2.5 * (stepLength + spacing) + radius.
            float select = (snap ? settledItem : itemIndex) * itemWidth + halfDotWidth;
            center = select + (snap ? 0 : scrollOffset * itemWidth);
        }
        return center;
    }

    public WeatherPageCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor nothing else is set up, which leaves default paints, zero sizes and
        // no scroll listener.
        if (this.isInEditMode()) {
            return;
        }

        final Resources resources = getResources();
        final int defaultPageColor =
                ContextCompat.getColor(getContext(), R.color.default_circle_indicator_page_color);
        final int defaultFillColor =
                ContextCompat.getColor(getContext(), R.color.default_circle_indicator_fill_color);
        final int defaultStrokeColor =
                ContextCompat.getColor(getContext(), R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth =
                resources.getDimension(R.dimen.default_circle_indicator_stroke_width);

        final float defaultRadius = resources.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = resources.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = resources.getBoolean(R.bool.default_circle_indicator_snap);
        final float defaultTriangleWidth = resources.getDimension(R.dimen.x4);
        final float defaultTriangleHeight = resources.getDimension(R.dimen.x4);
        final float defaultTriangleRadius = 0.5f * resources.getDimension(R.dimen.x1);
        // Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

        //Gravity 跟随默认居中在onDraw时候计算时候相加，如果实时改变设置之后，可以在这个位置，进行判断
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(
                a.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(
                a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);
        triangleWidth = a.getDimension(R.styleable.CirclePageIndicator_triangleWidth, defaultTriangleWidth);
        triangleHeight = a.getDimension(R.styleable.CirclePageIndicator_triangleHeight, defaultTriangleHeight);
        triangleRadius = a.getDimension(R.styleable.CirclePageIndicator_triangleRadius, defaultTriangleRadius);
        spacing = DeviceTool.getDeminVal(R.dimen.x5);

        // Progress and icon metrics are fixed dp values converted to pixels, and they cannot be
        // set through styled attributes.
        cornerRadius = DeviceTool.dp2px(2);
        progressLength = DeviceTool.dp2px(50);
        progressMin = DeviceTool.dp2px(35);
        progressStart = DeviceTool.dp2px(10);
        dotSize = DeviceTool.dp2px(5);
        dotGap = DeviceTool.dp2px(3);

        selectedPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        highlightPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        // The track shows the fill color at 20% opacity: 255 * 0.2 = 51.
        highlightPaint.setAlpha((int) (255 * 0.2f));
        selectedRect = new RectF();
        unselectedRect = new RectF();

        Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        lastScreenDrawable = ContextCompat.getDrawable(context, R.drawable.weather_page_lastscreen_indicator);
        a.recycle();

        screenWidth = DeviceTool.getScreenWidth();

        scrollListener = new RecyclerView.OnScrollListener() {

            // Signed horizontal pixels scrolled since the last idle state, so scrolling back
            // reduces it.
            private int scrolledDistance;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Position is resolved only on idle; while dragging or settling, onScrolled
                // updates just scrollOffset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolledDistance = 0;
                    scrollOffset = 0;
                    int targetPosition = -1;
                    // The snap helper's answer is used first; a result of -1, or no helper at all,
                    // falls back to the layout manager.
                    targetPosition = snapHelper != null ? snapHelper.findSnapPosition(WeatherPageCircleIndicator.this.recyclerView) : targetPosition;
                    if (targetPosition != -1) {
                        currentItem = targetPosition;
                        settledItem = targetPosition;
                    } else {
                        // Both lookups cast to LinearLayoutManager, so the bound list must use
                        // one. A partly visible first item is taken when no item is fully visible.
                        currentItem = ((LinearLayoutManager) WeatherPageCircleIndicator.this.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        if (currentItem == -1) {
                            currentItem = ((LinearLayoutManager) WeatherPageCircleIndicator.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        }
                        settledItem = currentItem;
                    }
                    invalidate();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDistance += dx;
                // Example: 540 px scrolled on a 1080 px screen gives 0.5, which puts the sliding
                // dot or segment half a step past currentItem.
                scrollOffset = 1f * scrolledDistance / screenWidth;
                invalidate();

            }
        };
    }

    /**
     * Argument order is min, max, value. drawProgress keeps min <= max, since selectedWidth never
     * exceeds progressMin, which is shorter than progressLength.
     */
    private float clampValue(float min, float max, float value) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Room for the given number of leading slots; with getCountOffSet this is either 0 or 8 dp (5
     * + 3).
     */
    private float dotStep(int dots) {
        return dots * (dotSize + dotGap);
    }

    private void drawProgress(Canvas canvas, int count, int countOffSet) {
        float start = getPaddingLeft() + dotStep(countOffSet);
        float end = start + progressLength;

        // The step per item is chosen so the last item's segment ends exactly at end. Example: a
        // 50 dp track with 3 items and a 16.7 dp segment gives a step of about 16.65 dp, so item 2
        // starts at 33.3 dp and ends at 50 dp.
        float unselectedWidth = (float) (progressLength - selectedWidth) / (count - 1);
        // Scrolling moves the segment by the same step, and clamping keeps it inside the track
        // when scrolling past either end.
        float selectedStart = clampValue(start, end - selectedWidth, currentItem * unselectedWidth + start + scrollOffset * unselectedWidth);
        float selectedEnd = selectedStart + selectedWidth;

        int halfHeight = getHeight() / 2;

        float top = halfHeight - radius;
        float bottom = halfHeight + radius;
        // The track is drawn first, inset vertically, so the full-height selected segment paints
        // over it.
        unselectedRect.set(start, top + strokeInset, end, bottom - strokeInset);
        canvas.drawRoundRect(unselectedRect, cornerRadius, cornerRadius, highlightPaint);

        selectedRect.set(selectedStart, top, selectedEnd, bottom);
        canvas.drawRoundRect(selectedRect, cornerRadius, cornerRadius, selectedPaint);
        if (countOffSet == 1) {
            drawLastScreenIcon(canvas);
        }
    }

    private void drawDots(Canvas canvas, final int count, int countOffSet) {
        final int width = getWidth();
        final int paddingStart = getPaddingLeft();
        final int paddingEnd = getPaddingRight();
        final float dotDiameter = radius * 2;
        final float dotStep = dotDiameter + spacing;
        final float dotStepCompare = radius * 3;
        final int indexStart = 0;
        final float halfHeight = getHeight() / 2;

        float dotStart = paddingStart + dotStep(countOffSet);
        // Centering subtracts half of min(count, 8) * 3 * radius, a width estimate that differs
        // from the drawing step of dotDiameter + spacing.
        if (centered) {
            dotStart += (width - paddingStart - paddingEnd) / 2f
                    - (Math.min(count, 8) * dotStepCompare / 2f);
        }
        // Shrinking by half the stroke width keeps the stroke inside the outer radius; any nonzero
        // stroke also turns on the outline below.
        float actualRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            actualRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }
        if (countOffSet == 1) {
            drawLastScreenIcon(canvas);
        }
        boolean indicatorStart = false;
        boolean indicatorEnd = false;
        // With more than eight items, arrows can replace slot 0 (once currentItem is past 6) and
        // slot 7 (until the last item). The triangle paint copies fillPaint and rounds its corners
        // by triangleRadius.
        if (count > 8) {
            indicatorStart = currentItem > 6;
            indicatorEnd = currentItem < count - 1;
            trianglePaint.set(fillPaint);
            trianglePaint.setPathEffect(new CornerPathEffect(triangleRadius));
        }
        int showSize = Math.min(count, 8);
        for (int i = 0; i < showSize; i++) {
            float dotXCenter = i * dotStep + dotStart + radius;
            // Left arrow: its vertical edge sits at the slot's right side, and its apex lies
            // triangleWidth further left at mid height.
            if (i == indexStart && indicatorStart) {
                if (trianglePaint.getAlpha() > 0) {
                    float triangleBottomX = dotXCenter + radius;
                    float triangleBottomY = halfHeight - triangleHeight / 2;
                    float triangleMiddleX = triangleBottomX - triangleWidth;
                    trianglePath.reset();
                    trianglePath.moveTo(triangleBottomX, triangleBottomY);
                    trianglePath.lineTo(triangleBottomX, triangleBottomY + triangleHeight);
                    trianglePath.lineTo(triangleMiddleX, halfHeight);
                    trianglePath.lineTo(triangleBottomX, triangleBottomY);
                    canvas.drawPath(trianglePath, trianglePaint);
                }
            } else if (i == 7 && indicatorEnd) {
                if (trianglePaint.getAlpha() > 0) {
                    float triangleBottomX = dotXCenter - radius;
                    float triangleBottomY = halfHeight - triangleHeight / 2;
                    float triangleMiddleX = triangleBottomX + triangleWidth;
                    trianglePath.reset();
                    trianglePath.moveTo(triangleBottomX, triangleBottomY);
                    trianglePath.lineTo(triangleBottomX, triangleBottomY + triangleHeight);
                    trianglePath.lineTo(triangleMiddleX, halfHeight);
                    trianglePath.lineTo(triangleBottomX, triangleBottomY);
                    canvas.drawPath(trianglePath, trianglePaint);
                }
            } else {
                // Only paint fill if not completely transparent
                if (pagePaint.getAlpha() > 0) {
                    canvas.drawCircle(dotXCenter, halfHeight, actualRadius, pagePaint);
                }
                // Only paint stroke if a stroke width was non-zero
                if (actualRadius != radius) {
                    canvas.drawCircle(dotXCenter, halfHeight, radius - 1, strokePaint);
                }
            }
        }
        // The filled dot is drawn last, on top of the slots and arrows; getDotCenter adds spacing
        // to dotDiameter itself, matching the slot step.
        canvas.drawCircle(dotStart + getDotCenter(count, currentItem, dotDiameter), halfHeight, radius, fillPaint);
    }

    /**
     * 用图标显示最后一屏
     *
     * @param canvas
     */
    private void drawLastScreenIcon(Canvas canvas) {
        if (lastScreenDrawable == null) {
            return;
        }
        // The icon fills the dotSize pixels reserved at the left, between the top and bottom
        // padding.
        lastScreenDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + dotSize, getHeight() - getPaddingBottom());
        lastScreenDrawable.draw(canvas);
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {
    }

}

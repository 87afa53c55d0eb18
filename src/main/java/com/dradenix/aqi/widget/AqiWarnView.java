/*
 * A custom View that draws a horizontal colored scale. The bar is split into equal-width segments
 * between ascending breakpoints, each breakpoint has a label below, and a rounded indicator with a
 * downward triangle marks the value. setData stores the value and breakpoints. onSizeChanged
 * derives the segment width and then calls updateIndicator, which places the indicator by linear
 * interpolation inside the segment that holds the value and takes that segment's color. onDraw
 * paints the bar, the labels, the indicator, and either the value text or a level icon.
 */
package com.dradenix.aqi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.aqi.R;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

public class AqiWarnView extends View {

    /**
     * 负责绘制中间的条
     */
    private Paint barPaint;

    /**
     * 刻度值
     */
    private int[] levels;
    // 最大值
    private int maxValue;
    // 刻度值个数
    private int levelCount;

    /**
     * 样式类容的距离左边的margin
     */
    private int padding;

    /**
     * 线段宽度 和其一半
     */
    private int strokeWidth, halfStroke;
    /**
     * 如果等分 每一段的长度（不含padding）
     */
    private float segmentWidth;
    /**
     * width and height are replaced by onSizeChanged, but height starts from the aqi_rule
     * dimension, and barY and textY are computed from that starting height only once, in init.
     */
    private int width;
    private int height;

    /**
     * There is one color per segment, read as segmentColors[i - 1] while drawing, so a levels
     * array may have at most seven entries.
     */
    private final int[] segmentColors = {0xFF25B185, 0xFFEDC444, 0xFFF29E2F, 0xFFE95E5E, 0xFF9959BA, 0xFF8B2D47};
    private Paint textPaint;//文字画笔

    /**
     * 数值文字大小
     */
    private int valueTextSize;

    /**
     * 顶部指示块高度
     */
    private int indicatorHeight;
    /**
     * 顶部圆角
     */
    private int cornerRadius;

    private Paint indicatorPaint;
    private RectF indicatorRect;
    private Path trianglePath;
    /**
     * 顶部块 大小的一半
     */
    private float indicatorHalfWidth;
    /**
     * 指示块位置
     */
    private float indicatorX;

    /**
     * 刻度文字大小
     */
    private int labelTextSize;
    /**
     * 文字和线条的y坐标
     */
    private int textY, barY;

    /**
     * 指示块中显示的文字
     */
    private String valueText;
    /**
     * The default of 50 is used only until setData supplies a value.
     */
    private float value = 50;

    /**
     * 三角形的尺寸
     */
    private int triangleSize;
    /**
     * aqiLevel is read only in complex-font mode, where it selects the icon drawn inside the
     * indicator.
     */
    private int aqiLevel;

    public AqiWarnView(Context context) {
        this(context, null);
    }

    public AqiWarnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiWarnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        height = (int) DeviceTool.getDeminVal(R.dimen.aqi_rule);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = DeviceTool.dp2px(4);
        halfStroke = strokeWidth >> 1;
        // The bar's stroke is centered on barY, so moving it up by half the stroke keeps the line
        // inside the bottom edge.
        barY = height - halfStroke;
        barPaint.setStrokeWidth(strokeWidth);

        // 样式范围的横坐标
        padding = DeviceTool.dp2px(25);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextSize = DeviceTool.dp2px(9);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(0xFF999999);
        textY = height - DeviceTool.dp2px(7);

        DeviceTool.dp2px(38);
        indicatorHalfWidth = DeviceTool.dp2px(38) / 2F;
        indicatorHeight = DeviceTool.dp2px(20);
        cornerRadius = DeviceTool.dp2px(2);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(segmentColors[0]);
        valueTextSize = DeviceTool.dp2px(14);
        indicatorRect = new RectF();
        trianglePath = new Path();
        triangleSize = DeviceTool.dp2px(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置文字样式
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(0xFF999999);

        //绘制 刻度值
        textPaint.setTextAlign(Paint.Align.LEFT);
        // A literal "0" is drawn at the left end instead of levels[0], so a first breakpoint of -1
        // never appears as a label.
        canvas.drawText("0", 0 + padding, textY, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Segment i runs from the breakpoint levels[i-1] to levels[i], and its label is centered
        // on its right end.
        for (int i = 1; i < levelCount; i++) {
            // 画线

            barPaint.setColor(segmentColors[i - 1]);
            float startX = padding + (i - 1) * segmentWidth;
            canvas.drawLine(startX, barY, startX + segmentWidth, barY, barPaint);
            // 画文字
            if (i == levelCount - 1) { // 最后一个
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(levels[i]), width - padding, textY, textPaint);
            } else {
                canvas.drawText(String.valueOf(levels[i]), startX + segmentWidth, textY, textPaint);
            }
        }
        //绘制 指示块的
        indicatorRect.set(indicatorX - indicatorHalfWidth, 0, indicatorX + indicatorHalfWidth, 0 + indicatorHeight);
        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);

        // 绘制三角形
        trianglePath.reset();
        trianglePath.moveTo(indicatorX - triangleSize, indicatorRect.bottom);
        trianglePath.lineTo(indicatorX, indicatorRect.bottom + triangleSize);
        trianglePath.lineTo(indicatorX + triangleSize, indicatorRect.bottom);
        canvas.drawPath(trianglePath, indicatorPaint);

        // The icon bitmap is decoded from resources on every draw and centered both horizontally
        // and vertically within the indicator block.
        if (AqiValueProvider.isComplexFont()) {
            int bitmapResId = AqiValueProvider.getSimpleIcon(aqiLevel);
            Bitmap bitmap = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), bitmapResId);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            canvas.drawBitmap(bitmap, indicatorX - bitmapWidth / 2f, (indicatorHeight - bitmapHeight) / 2f, null);
        } else {
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(valueTextSize);
            // Subtracting half of (descent + ascent) from the block's midpoint puts the baseline
            // where the text is vertically centered.
            int baseLine = (int) (indicatorHeight / 2F - (textPaint.descent() + textPaint.ascent()) / 2);
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (valueText != null) {
                canvas.drawText(valueText, (indicatorRect.left + indicatorRect.right) / 2F, baseLine, textPaint);
            }

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;

        // 左边右边距离边界 依然25
        if (levels == null) {
            return;
        }

        levelCount = levels.length;
        // This needs at least two levels. With seven levels, the width between the two paddings is
        // split into six equal segments.
        segmentWidth = (width - padding * 2F) / (levelCount - 1);
        maxValue = levels[levelCount - 1];
        // This is a first guess for the position; updateIndicator replaces it whenever the value
        // falls inside or above the scale.
        indicatorX = value / maxValue * width;
        updateIndicator();
    }

    private void updateIndicator() {
        // A value above the last breakpoint is pinned to the bar's right end and given the last
        // segment's color; with seven levels that is segmentColors[5].
        if (value > levels[levelCount - 1]) {
            indicatorX = width - padding;
            indicatorPaint.setColor(segmentColors[levelCount - 2]);
            return;
        }

        // With levels {-1, 35, 75, 115, 150, 250, 500} and a value of 55, the match is i = 1, so x
        // = 1.5 × segmentWidth + padding and the color is segmentColors[1].
        for (int i = 0; i < levelCount - 1; i++) {
            // A value at or below levels[0] matches no segment, so the color from the previous
            // call and the x set in onSizeChanged stay.
            if (value > levels[i] && value <= levels[i + 1]) {
                indicatorX = i * segmentWidth + (value - levels[i]) / (levels[i + 1] - levels[i]) * segmentWidth + padding;
                indicatorPaint.setColor(segmentColors[i]);
                break;
            }
        }
    }

    /**
     * A null levels array is ignored and the earlier data stays. levels must be ascending with at
     * least two entries, and geometry is refreshed here once the view has a size, and in onSizeChanged.
     */
    public void setData(float value, int[] levels, String valueText, int level) {
        if (levels == null) {
            return;
        }
        this.value = value;
        this.valueText = valueText;
        this.levels = levels;
        this.aqiLevel = level;
        if (width > 0) {
            onSizeChanged(width, height, width, height);
        }
        invalidate();
    }

}

/*
 * Draws a trip-conditions header over an inflated layout that holds a label container and a chart
 * view. setCurveData turns a MemberIndex.TripIndex into screen coordinates for a title, coloured
 * legend dots with captions, and axis labels. It stores them in maps keyed by PointF, adds
 * icon-and-text items to the label container, and forwards the same data to the chart view. onDraw
 * only reads those fields, so until setCurveData has run nothing of its own is painted. All sizes
 * are dp values converted to pixels once through DeviceTool.dp2px.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.LabelLayout;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.Map;

public class TripStyleLayout extends ConstraintLayout {

    private TripStyleView tripStyleView;

    private final static int dotRadius = DeviceTool.dp2px(4);
    private int labelMargin = DeviceTool.dp2px(4);
    private int verticalPadding = DeviceTool.dp2px(8);
    private int horizontalPadding = DeviceTool.dp2px(10);
    private int axisTextSize = DeviceTool.dp2px(11);
    private int legendTextSize = DeviceTool.dp2px(12);
    private int titleTextSize = DeviceTool.dp2px(13);
    private int leftInset = DeviceTool.dp2px(14);
    private int iconSize = DeviceTool.dp2px(17);
    /**
     * Shared baseline of the legend captions; each dot's centre is placed one radius above it, so
     * dot and caption sit on one row.
     */
    private final static int iconRowY = DeviceTool.dp2px(12);
    private int axisX = DeviceTool.dp2px(36);
    private int rowHeight = DeviceTool.dp2px(38);
    private int sectionGap = DeviceTool.dp2px(44);
    private int axisStartY = DeviceTool.dp2px(58);
    private Paint titlePaint;
    private Paint dotPaint;
    private Paint legendPaint;
    private Paint axisPaint;
    /**
     * Keyed by position; PointF compares by x and y, so two items computed at identical
     * coordinates would keep only the later value.
     */
    private HashMap<PointF, Integer> dotColors;
    private HashMap<PointF, String> legendLabels;
    private HashMap<PointF, String> axisLabels;
    private LabelLayout labelLayout;
    private String title;
    private PointF titlePoint;

    public TripStyleLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TripStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TripStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // A ViewGroup skips onDraw by default; without this the title, dots and labels would never
        // be painted.
        setWillNotDraw(false);
        // Paints must exist before setCurveData, which measures text with legendPaint and
        // axisPaint to compute positions.
        initPaints();
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_trip_style, this, true);
        labelLayout = contentView.findViewById(R.id.v_label_layout);
        tripStyleView = contentView.findViewById(R.id.trip_style_view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first, so the canvas text and dots appear above it; child views
        // are dispatched after onDraw and can cover them.
        super.onDraw(canvas);
        //绘制标题
        if (!TextUtils.isEmpty(title) && titlePoint != null) {
            canvas.drawText(title, titlePoint.x, titlePoint.y, titlePaint);
        }
        //绘制圆点
        if (dotColors != null) {
            for (Map.Entry<PointF, Integer> entry : dotColors.entrySet()) {
                PointF dotPoint = entry.getKey();
                // One paint is recoloured for every dot, so each circle takes the colour stored
                // with its point.
                dotPaint.setColor(entry.getValue());
                canvas.drawCircle(dotPoint.x, dotPoint.y, dotRadius, dotPaint);
            }
        }
        //绘制图例文字
        if (legendLabels != null) {
            for (Map.Entry<PointF, String> entry : legendLabels.entrySet()) {
                PointF legendTextPoint = entry.getKey();
                canvas.drawText(entry.getValue(), legendTextPoint.x, legendTextPoint.y,
                        legendPaint);
            }
        }
        //绘制轴线文字
        if (axisLabels != null) {
            for (Map.Entry<PointF, String> entry : axisLabels.entrySet()) {
                PointF axisLinePoint = entry.getKey();
                canvas.drawText(entry.getValue(), axisLinePoint.x, axisLinePoint.y, axisPaint);
            }
        }
    }

    /**
     * Builds fresh maps on every call, so entries from an earlier call are dropped. The legend is
     * laid out in two passes: the first only sums item widths, the second places each item. Each
     * item is two radii, then labelMargin, then the caption width, then a leftInset gap. With rain
     * and wind present and a non-empty title, the block starts at screen width minus both widths,
     * which leaves a trailing leftInset gap at the right edge.
     */
    public void setCurveData(String title, @NonNull MemberIndex.TripIndex tripIndex) {
        if (TextUtils.isEmpty(title)) {
            this.title = null;
            this.titlePoint = null;
        } else {
            this.title = title;
            // Baseline y equals the text size, so the title's top lands near the view's top edge.
            this.titlePoint = new PointF(leftInset, titleTextSize);
        }
        dotColors = new HashMap<>();
        legendLabels = new HashMap<>();
        int legendTextX = 0;//图例文字x坐标累加
        //降雨图例
        boolean hasPositiveVal = hasPositiveInt(tripIndex.rain);
        String rainLabel = DeviceTool.getStringById(R.string.rainfall);

        // First pass: width only; the same three conditions are tested again below and must stay
        // in step with these, or the right-aligned block will be misplaced.
        if (hasPositiveVal) {
            legendTextX = (int)(legendTextX +
                    dotRadius * 2 + labelMargin + legendPaint.measureText(
                    rainLabel) + leftInset);
        }

        //风力图例
        hasPositiveVal = hasPositiveInt(tripIndex.wdsp);
        String wdspLabel = DeviceTool.getStringById(R.string.wind_power);
        if (hasPositiveVal) {
            legendTextX = (int)(legendTextX +
                    dotRadius * 2 + labelMargin + legendPaint.measureText(
                    wdspLabel) + leftInset);
        }
        //视力障碍图例
        hasPositiveVal = hasPositiveInt(tripIndex.vis);
        String visLabel = DeviceTool.getStringById(R.string.sight_obstruction);
        if (hasPositiveVal) {
            legendTextX = (int)(legendTextX +
                    dotRadius * 2 + labelMargin + legendPaint.measureText(
                    visLabel) + leftInset);
        }
        //如果标题是空的，图例最左边起始点x坐标就是leftInset，否则屏幕右边向左偏移legendTextX
        int drawTextX = TextUtils.isEmpty(title) ? leftInset :
                DeviceTool.getScreenWidth() - legendTextX;

        //降雨图例
        hasPositiveVal = hasPositiveInt(tripIndex.rain);
        // Second pass: drawTextX advances by the same per-item width the first pass summed, so
        // later items follow only the items that are shown.
        if (hasPositiveVal) {
            PointF rainDotPoint = new PointF(drawTextX + dotRadius, iconRowY - dotRadius);
            dotColors.put(rainDotPoint, 0xffd2e6fb);
            PointF rainLegendTextPoint = new PointF(drawTextX + dotRadius * 2 + labelMargin,
                    iconRowY);
            legendLabels.put(rainLegendTextPoint, rainLabel);
            drawTextX = (int)(drawTextX + dotRadius * 2 + labelMargin +
                    legendPaint.measureText(rainLabel) + leftInset);
        }

        //风力图例
        boolean hasWindPower = hasPositiveInt(tripIndex.wdsp);
        String windPowerLabel = DeviceTool.getStringById(R.string.wind_power);
        if (hasWindPower) {
            PointF windDotPoint = new PointF(drawTextX + dotRadius, iconRowY - dotRadius);
            dotColors.put(windDotPoint, 0xff65b1ff);
            PointF windLegendTextPoint = new PointF(drawTextX + dotRadius * 2 + labelMargin,
                    iconRowY);
            legendLabels.put(windLegendTextPoint, windPowerLabel);
            drawTextX = (int)(drawTextX + dotRadius * 2 + labelMargin +
                    legendPaint.measureText(windPowerLabel) + leftInset);
        }

        //视障图例
        boolean hasObstruction = hasPositiveInt(tripIndex.vis);
        String obstructionLabel = DeviceTool.getStringById(R.string.sight_obstruction);
        // Sight obstruction is always the last legend item, so drawTextX is not advanced after it.
        if (hasObstruction) {
            PointF obstructionDotPoint = new PointF(drawTextX + dotRadius, iconRowY - dotRadius);
            dotColors.put(obstructionDotPoint, 0xffff7d7d);
            PointF obstructionLegendTextPoint =
                    new PointF(drawTextX + dotRadius * 2 + labelMargin, iconRowY);
            legendLabels.put(obstructionLegendTextPoint, obstructionLabel);
        }
        //轴线文字
        axisLabels = new HashMap<>();
        //极高
        PointF extremeHeightPoint = new PointF(axisX - axisPaint.measureText(
                DeviceTool.getStringById(R.string.extremely_high)), axisStartY);
        axisLabels.put(extremeHeightPoint, DeviceTool.getStringById(R.string.extremely_high));
        //高
        PointF heightPoint = new PointF(
                axisX - axisPaint.measureText(DeviceTool.getStringById(R.string.high)),
                axisStartY + rowHeight);
        axisLabels.put(heightPoint, DeviceTool.getStringById(R.string.high));
        //中
        PointF mediumPoint = new PointF(
                axisX - axisPaint.measureText(DeviceTool.getStringById(R.string.middle)),
                axisStartY + rowHeight * 2);
        axisLabels.put(mediumPoint, DeviceTool.getStringById(R.string.middle));
        //低
        PointF lowPoint = new PointF(
                axisX - axisPaint.measureText(DeviceTool.getStringById(R.string.low)),
                axisStartY + rowHeight * 3);
        axisLabels.put(lowPoint, DeviceTool.getStringById(R.string.low));
        //生活指数
        labelLayout.clearViews();
        // The life-index rows begin sectionGap below the lowest level row; in dp that is 58 + 44 +
        // 3×38 = 216 before conversion.
        int lastSectionY = axisStartY + sectionGap + rowHeight * 3;
        // Each present index row sits at lastSectionY + rowHeight × igIndex. For example, with
        // umbrella and bicycle present but shoes absent, the bicycle label lands exactly one row
        // below the umbrella label.
        int igIndex = 0;//统计此前有多少条指数
        //步行和打伞
        boolean hasWalkIndex = hasHeavyLevel(tripIndex.walk);
        boolean hasUmbrellaIndex = hasHeavyLevel(tripIndex.umbrella);
        // Walking and umbrella share one row, labelled with the umbrella string, which appears if
        // either array has a level of 2 or more.
        if (hasWalkIndex || hasUmbrellaIndex) {
            String indexTitle = DeviceTool.getStringById(R.string.umbrella);
            PointF lastSectionTextPoint =
                    new PointF(axisX - axisPaint.measureText(indexTitle), lastSectionY);
            axisLabels.put(lastSectionTextPoint, indexTitle);
            ++igIndex;
            if (hasWalkIndex) {
                View view = createLegendItem(R.drawable.mj_member_red_umbrella,
                        R.string.storm_difficult_umbrella);
                labelLayout.addView(view);
            }
            // The arrays may differ in length or be null; positions past an array's end count as
            // level 0.
            int maxLength =
                    Math.max(tripIndex.walk == null ? 0 : tripIndex.walk.length, tripIndex.umbrella
                            == null ? 0 : tripIndex.umbrella.length);
            boolean hasTwoUmbrellaLevel = false;
            for (int i = 0; i < maxLength; i++) {
                int walkLevel = tripIndex.walk == null || i >= tripIndex.walk.length ? 0 :
                        tripIndex.walk[i];
                int umbrellaLevel = tripIndex.umbrella == null || i >= tripIndex.umbrella.length ?
                        0 : tripIndex.umbrella[i];
                //打伞指数高而步行指数低
                if (umbrellaLevel >= 2 && walkLevel < 2) {
                    hasTwoUmbrellaLevel = true;
                    break;
                }
            }
            if (hasTwoUmbrellaLevel) {
                View view = createLegendItem(R.drawable.mj_member_blue_umbrella,
                        R.string.will_wet_with_not_umbrella);
                labelLayout.addView(view);
            }
        }
        //加入鞋子指数
        boolean hasShoesIndex = hasHeavyLevel(tripIndex.shoes);
        if (hasShoesIndex) {
            String indexTitle = DeviceTool.getStringById(R.string.shoes);
            PointF lastSectionTextPoint = new PointF(axisX - axisPaint.measureText(indexTitle),
                    lastSectionY + rowHeight * igIndex);
            axisLabels.put(lastSectionTextPoint, indexTitle);
            ++igIndex;
            View view = createLegendItem(R.drawable.mj_member_shoes, R.string.need_rain_boots);
            labelLayout.addView(view);
        }
        //加入骑行指数
        boolean hasRideIndex = hasHeavyLevel(tripIndex.bike);
        if (hasRideIndex) {
            String indexTitle = DeviceTool.getStringById(R.string.bicycle);
            PointF lastSectionTextPoint = new PointF(axisX - axisPaint.measureText(indexTitle),
                    lastSectionY + rowHeight * igIndex);
            axisLabels.put(lastSectionTextPoint, indexTitle);
            ++igIndex;
            View view = createLegendItem(R.drawable.mj_member_bicycle, R.string.riding_danger);
            labelLayout.addView(view);
        }
        //加入驾车指数
        boolean hasCarIndex = hasHeavyLevel(tripIndex.car);
        if (hasCarIndex) {
            String indexTitle = DeviceTool.getStringById(R.string.drive_car);
            PointF lastSectionTextPoint = new PointF(axisX - axisPaint.measureText(indexTitle),
                    lastSectionY + rowHeight * igIndex);
            // Driving is the last row, so igIndex is not incremented.
            axisLabels.put(lastSectionTextPoint, indexTitle);
            View view = createLegendItem(R.drawable.mj_member_red_car, R.string.driving_danger);
            labelLayout.addView(view);
        }

        // Guards against an inflated layout that lacks the chart view; without it the curve would
        // simply not receive data.
        if (tripStyleView != null) {
            tripStyleView.setCurveData(tripIndex);
        }

        // Requests a redraw so onDraw paints the newly computed positions; the added child views
        // lay out on their own.
        invalidate();
    }

    private void initPaints() {
        //标题
        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(0xff323232);
        titlePaint.setAntiAlias(true);
        //图例圆点
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        //图例说明文字
        legendPaint = new Paint();
        legendPaint.setTextSize(legendTextSize);
        legendPaint.setColor(0xff999999);
        legendPaint.setAntiAlias(true);
        //轴线文字
        axisPaint = new Paint();
        axisPaint.setTextSize(axisTextSize);
        axisPaint.setColor(0xff999999);
        axisPaint.setAntiAlias(true);
    }

    /**
     * Returns true once any level reaches 2; null or empty arrays give false.
     */
    private boolean hasHeavyLevel(int[] levelArray) {
        boolean has = false;
        if (levelArray == null || levelArray.length <= 0) {
            return has;
        }
        for (int v : levelArray) {
            if (v >= 2) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * 判断此数据源中是否含有大于0的值*
     */
    private boolean hasPositiveInt(int[] holder) {
        boolean has = false;
        if (holder == null || holder.length <= 0) {
            return has;
        }
        for (int v : holder) {
            if (v > 0) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Same test for doubles; NaN compares false and is ignored.
     */
    private boolean hasPositiveDouble(double[] holder) {
        boolean has = false;
        if (holder == null || holder.length <= 0) {
            return has;
        }
        for (double v : holder) {
            if (v > 0) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Builds one legend row: a LinearLayout, horizontal by default, holding a square icon of
     * iconSize and its caption.
     */
    private View createLegendItem(@DrawableRes final int drawableId, @StringRes int textRes) {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        ImageView iconImageView = new ImageView(this.getContext());
        TextView textView = new TextView(this.getContext());
        iconImageView.setImageResource(drawableId);
        textView.setTextColor(0xff999999);
        // Size in dip units, so it scales the same way as the 12 dp legendTextSize used by the
        // canvas paint.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        textView.setText(textRes);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        linearLayout.addView(iconImageView, iconParams);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, iconSize);
        // labelMargin separates the caption from the icon, the same gap used between legend dots
        // and their captions.
        textParams.leftMargin = labelMargin;
        linearLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                verticalPadding);
        linearLayout.addView(textView, textParams);
        return linearLayout;
    }

}

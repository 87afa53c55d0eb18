/*
 * Draws a two-band trip chart whose width grows with the number of time slots. The top band,
 * chartHeight tall, holds dashed guide lines, rounded-top rain bars and two smoothed level curves.
 * The bottom band holds rows of activity icons over column backgrounds, plus time labels.
 * setCurveData is the only method that fills state: it builds every path, rect, icon map and label
 * position once, sets curveWidth and contentHeight, then requests layout and a redraw. onMeasure
 * sizes the view from those two fields, and onDraw only replays the prepared shapes, skipping any
 * that are still null.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds all geometry in fields that setCurveData builds; before the first call the view draws only
 * the two band backgrounds and the guide lines.
 */
public class TripStyleView extends View {
    private Paint gridPaint;
    private Paint rainPaint;
    private Paint windPaint;
    private Paint visPaint;
    private Paint rectPaint;
    // 时间文字Paint
    private Paint textPaint;
    /**
     * One closed path per time slot, rebuilt by fillRainBars; the list index matches the slot
     * index.
     */
    private ArrayList<Path> rainPaths;
    // 图标行背景矩形
    private ArrayList<Rect> rects;
    // key为图标位置，value为图标
    private HashMap<Rect, Bitmap> iconBitmaps;
    // 底部时间
    private HashMap<Point, String> timeLabels;
    /**
     * Decoded icons keyed by drawable id, created lazily by loadBitmap so one bitmap is reused
     * across every slot and call that shows that icon.
     */
    private ArrayMap<Integer, Bitmap> bitmapCache;
    // 曲线Path
    private Path windPath;
    /**
     * Visibility curve; null when no visibility value is positive, which makes drawVisCurve skip
     * it. windPath follows the same rule.
     */
    private Path visPath;
    // 折线色块宽度
    private int barWidth = DeviceTool.dp2px(23);
    // 折线色块间隙
    private int barGap = DeviceTool.dp2px(2);
    // 网格线间隙
    private int gridStep = DeviceTool.dp2px(38);
    /**
     * Total width of all slots: n bars plus n - 1 gaps, e.g. 24 slots give 24 * 23dp + 23 * 2dp =
     * 598dp. Zero until setCurveData runs.
     */
    private int curveWidth;
    /**
     * Full height of chart, icon rows and footer, set by fillArrays; the time labels are placed
     * relative to it, so it must be set before they are built.
     */
    private int contentHeight;
    // 折线图高度
    private int chartHeight = DeviceTool.dp2px(155);
    // icon所在背景高度
    private int rowHeight = DeviceTool.dp2px(38);
    // footer高度
    private int footerHeight = DeviceTool.dp2px(35);
    /**
     * Radius of the two rounded top corners of each rain bar.
     */
    private float cornerRadius = DeviceTool.dp2px(4);
    /**
     * Number of icon rows actually used; categories with no icons are not counted, so they leave
     * no empty row.
     */
    private int iconRowCount = 0;
    // 网格线尺寸
    private int gridStrokeWidth = DeviceTool.dp2px(1);
    // 曲线尺寸
    private int curveStrokeWidth = DeviceTool.dp2px(3);
    // 网格虚线尺寸
    private int dashLength = DeviceTool.dp2px(4);
    // icon左边偏移量
    private int iconOffset = DeviceTool.dp2px(9);
    // 文字大小
    private int textSize = DeviceTool.dp2px(11);
    // icon尺寸
    private int iconSize = DeviceTool.dp2px(17);
    // 时间文字距离底部的距离
    private int labelOffset = DeviceTool.dp2px(20);

    public TripStyleView(Context context) {
        super(context);
        initPaints();
    }

    public TripStyleView(Context context, AttributeSet set) {
        super(context, set);
        initPaints();
    }

    public TripStyleView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(0x0f000000);
        // Dashes and gaps are both dashLength long.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));

        rainPaint = new Paint();
        rainPaint.setAntiAlias(true);
        rainPaint.setColor(0x334294EA);
        rainPaint.setStyle(Paint.Style.FILL);

        windPaint = new Paint();
        windPaint.setAntiAlias(true);
        windPaint.setColor(0xff65b1ff);
        windPaint.setStyle(Paint.Style.STROKE);
        windPaint.setStrokeWidth(curveStrokeWidth);

        visPaint = new Paint();
        visPaint.setAntiAlias(true);
        visPaint.setColor(0xFFFF6F6F);
        visPaint.setStyle(Paint.Style.STROKE);
        visPaint.setStrokeWidth(curveStrokeWidth);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(0x0D4294EA);
        rectPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff666666);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画折线背景
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), chartHeight);
        canvas.drawARGB(13, 0x65, 0xB1, 0xFF);
        // 画辅助线
        drawGuideLines(canvas);
        // 绘制降雨量折线色块
        drawRainBars(canvas);
        // 绘制风速折线图
        drawWindCurve(canvas);
        // 绘制能见度折线图
        drawVisCurve(canvas);
        canvas.restore();

        // 画各类出行图标
        canvas.save();
        canvas.clipRect(0, chartHeight, getWidth(), getHeight());
        // Fills the whole lower band with opaque white before the rows are drawn.
        canvas.drawARGB(255, 255, 255, 255);
        // 画网格线
        drawGridLines(canvas);
        // 画图标行的背景矩形
        drawBackgroundRects(canvas);
        // 绘制各类icon图标
        drawIcons(canvas);
        // 底部时间
        drawTimeLabels(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize keeps curveWidth unless the parent spec is exact, or at-most with a smaller
        // limit.
        int width = resolveSize(curveWidth, widthMeasureSpec);
        // 如果时间过短，宽度短于屏幕宽，则屏幕宽优先
        if (width < DeviceTool.getScreenWidth()) {
            width = DeviceTool.getScreenWidth();
        }

        int height = resolveSize(contentHeight, heightMeasureSpec);
        // 如果高度过短，则以图表高度优先显示
        if (height < chartHeight) {
            height = chartHeight;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Rain is required: a null rain array returns early and keeps whatever state was built before.
     * Its length sets the slot count used by the curves, bars, columns and labels; the curves pad
     * shorter arrays with 0 and ignore extra entries, while the icon rows use the lengths of their
     * own arrays.
     */
    public void setCurveData(@NonNull MemberIndex.TripIndex tripIndexData) {
        if (tripIndexData.rain == null) {
            return;
        }

        // 根据时间点数量计算内容宽度
        int timeLength = tripIndexData.rain.length;
        curveWidth = timeLength * barWidth + (timeLength - 1) * barGap;

        // 绘制能见度曲线,arr全为0时，则不显示该曲线
        if (hasPositiveInts(tripIndexData.vis)) {
            // The curve is built only when some value is positive; an all-zero or empty array
            // would lie flat on the bottom line, so it is dropped.
            visPath = buildIntCurvePath(tripIndexData.vis, tripIndexData.rain.length, visPaint.getStrokeWidth());
        } else {
            visPath = null;
        }

        // 绘制风速曲线,arr全为0时，则不显示该曲线
        if (hasPositiveInts(tripIndexData.wdsp)) {
            windPath = buildIntCurvePath(tripIndexData.wdsp, tripIndexData.rain.length, windPaint.getStrokeWidth());
        } else {
            windPath = null;
        }


        // Bar heights come from the rain levels.
        fillRainBars(timeLength, tripIndexData.rain);

        // Must run before the labels below, because it sets contentHeight, which fixes the label
        // baseline.
        fillArrays(tripIndexData, timeLength);

        // 生成底部文字
        timeLabels = new HashMap<Point, String>();
        // SimpleDateFormat uses the device's default time zone and locale, and DateFormat.format
        // reads the long as epoch milliseconds.
        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        long begin = tripIndexData.startTime;
        long interval = tripIndexData.interval;
        // A label every fifth slot, left-aligned to that slot's bar; e.g. an interval of 3,600,000
        // ms puts labels five hours apart.
        for (int i = 0; i < timeLength; i += 5) {
            long timeStamp = begin + i * interval;
            String item = timeFormat.format(timeStamp);
            Point point = new Point();
            point.x = i * (barWidth + barGap);
            // 如果最后一个文字超出布局，则不显示
            if (point.x + textPaint.measureText(item) > curveWidth) {
                break;
            }
            // Text baseline sits 20dp above the bottom, inside the 35dp footer.
            point.y = contentHeight - labelOffset;
            timeLabels.put(point, item);
        }
        // Layout is requested because curveWidth and contentHeight may have changed, not just the
        // drawing.
        requestLayout();
        invalidate();
    }

    /**
     * Fills icon rows in a fixed order: walk/umbrella, shoes, bike, car. Each placer returns true
     * when it placed nothing, and the row index advances only after a non-empty row. For example,
     * with no walk or umbrella icons, shoes take row 0 and bike takes row 1. iconRowCount ends as
     * the number of non-empty rows.
     */
    private void fillArrays(MemberIndex.TripIndex tripIndexData, int timeLength) {
        iconBitmaps = new HashMap<Rect, Bitmap>();
        iconRowCount = 0;
        // 填充行走
        boolean pointWalkEmpty = placeUmbrellaIcons(iconBitmaps, iconRowCount, tripIndexData.walk, tripIndexData.umbrella);
        // 填充穿鞋
        iconRowCount = pointWalkEmpty ? iconRowCount : iconRowCount + 1;
        boolean pointShoesEmpty = placeIcons(iconBitmaps, iconRowCount, tripIndexData.shoes, R.drawable.mj_member_shoes);
        // 填充骑行
        iconRowCount = pointShoesEmpty ? iconRowCount : iconRowCount + 1;
        boolean pointBikeEmpty = placeIcons(iconBitmaps, iconRowCount, tripIndexData.bike, R.drawable.mj_member_bicycle);
        // 填充汽车
        iconRowCount = pointBikeEmpty ? iconRowCount : iconRowCount + 1;
        boolean pointCarEmpty = placeIcons(iconBitmaps, iconRowCount, tripIndexData.car, R.drawable.mj_member_red_car);
        // 累积
        iconRowCount = pointCarEmpty ? iconRowCount : iconRowCount + 1;
        // 填充背景图标矩形
        fillRects(timeLength);
        if (iconRowCount > 0) {
            // Example with two rows: 155 + 2 + 2 * 38 + 35 = 268dp; with no rows the gap and rows
            // are dropped, giving 155 + 35 = 190dp.
            contentHeight = chartHeight + barGap + iconRowCount * rowHeight + footerHeight;
        } else {
            contentHeight = chartHeight + footerHeight;
        }
    }


    /**
     * One column rect per slot, with the same x span as its rain bar, covering every icon row at
     * once; null when there are no rows, so drawBackgroundRects draws nothing.
     */
    private void fillRects(int timeLength) {
        if (iconRowCount <= 0) {
            rects = null;
            return;
        }

        rects = new ArrayList<Rect>();
        for (int i = 0; i < timeLength; i++) {
            Rect rect = new Rect();
            rect.left = i * (barWidth + barGap);
            // Equals left + barWidth, e.g. slot 2 spans 50dp to 73dp.
            rect.right = (i + 1) * barWidth + i * barGap;
            rect.top = chartHeight + barGap;
            rect.bottom = chartHeight + barGap + iconRowCount * rowHeight;
            rects.add(rect);
        }
    }

    /**
     * Reads realVisData[i] for every slot, so the array must be at least timeLength long;
     * setCurveData passes the rain array whose length is timeLength.
     */
    private void fillRainBars(int timeLength, int[] realVisData) {
        rainPaths = new ArrayList<Path>();
        for (int i = 0; i < timeLength; i++) {
            // i 由左往右递增
            float left = i * (barWidth + barGap);
            // Level 4 gives top = 19dp, and level 1 gives 19 + 3 * 38 = 133dp. Level 0 gives
            // 171dp, which the clamp below pulls back to 155dp (chartHeight), leaving a flat bar.
            // A value of 5 would give -19dp and clamps to 0.
            float top = gridStep / 2.0f + (4 - realVisData[i]) * gridStep;
            top = Math.min(Math.max(0, top), chartHeight);
            float right = (i + 1) * barWidth + i * barGap;
            float bottom = chartHeight;

            // 顶部圆角的色块路径
            Path rectPath = new Path();
            rectPath.moveTo(left, bottom);
            rectPath.lineTo(left, top + cornerRadius);
            rectPath.quadTo(left, top, left + cornerRadius, top);
            rectPath.lineTo(right - cornerRadius, top);
            rectPath.quadTo(right, top, right, top + cornerRadius);
            rectPath.lineTo(right, bottom);
            rectPath.close();
            rainPaths.add(rectPath);
        }
    }

    /**
     * Each bitmap is scaled into its rect with no paint. Draw order does not matter, because icons
     * are 17dp wide on a 25dp slot pitch and 17dp tall in 38dp rows, so they never overlap.
     */
    private void drawIcons(Canvas canvas) {
        if (iconBitmaps == null) {
            return;
        }

        for (Map.Entry<Rect, Bitmap> next : iconBitmaps.entrySet()) {
            canvas.drawBitmap(next.getValue(), null, next.getKey(), null);
        }
    }

    /**
     * point.y is the text baseline, not the top of the text.
     */
    private void drawTimeLabels(Canvas canvas) {
        if (timeLabels == null) {
            return;
        }

        for (Map.Entry<Point, String> next : timeLabels.entrySet()) {
            Point point = next.getKey();
            canvas.drawText(next.getValue(), point.x, point.y, textPaint);
        }
    }

    private void drawBackgroundRects(Canvas canvas) {
        if (rects == null) {
            return;
        }

        for (Rect rect : rects) {
            canvas.drawRect(rect, rectPaint);
        }
    }

    /**
     * gridStep equals rowHeight (both 38dp), so these lines fall on the boundaries between rows;
     * with one row or none, no line is drawn.
     */
    private void drawGridLines(Canvas canvas) {
        // 画各图标行之间的分隔虚线
        for (int i = 1; i < iconRowCount; i++) {
            float lineY = chartHeight + barGap + gridStep * i;
            canvas.drawLine(0, lineY, getWidth(), lineY, gridPaint);
        }
    }

    private void drawWindCurve(Canvas canvas) {
        if (windPath == null) {
            return;
        }
        canvas.drawPath(windPath, windPaint);
    }

    private void drawRainBars(Canvas canvas) {
        if (rainPaths == null) {
            return;
        }

        for (Path rect : rainPaths) {
            canvas.drawPath(rect, rainPaint);
        }
    }

    private void drawVisCurve(Canvas canvas) {
        if (visPath == null) {
            return;
        }
        canvas.drawPath(visPath, visPaint);
    }

    /**
     * Three dashed lines at 38, 76 and 114dp from the top of the chart.
     */
    private void drawGuideLines(Canvas canvas) {
        int guideY = gridStep;
        for (int i = 0; i < 3; i++) {
            canvas.drawLine(0, guideY, getWidth(), guideY, gridPaint);
            guideY += gridStep;
        }
    }

    /**
     * 数值曲线，取值限制在0到30之间
     *
     * @param temArr 曲线数据
     */
    private Path buildDoubleCurvePath(double[] temArr, int timeLength, float mStrokeWidth) {
        if (temArr == null) {
            return null;
        }
        Path path = new Path();
        float pointBottomY = chartHeight - mStrokeWidth;
        float curPointX, nextPointX;
        float curPointY, nextPointY;
        // 控制点偏移因子
        float c = 0.2f;
        // 当前点的切线的斜率
        float k;
        // 当前点的切线的截距
        float b;
        // 起始位置的p1点
        PointF p1 = new PointF();
        // 终点的p2点
        PointF p2 = new PointF();
        // 当前坐标点
        PointF curPoint = new PointF();
        // 上一个坐标点
        PointF prevPoint = new PointF();
        // 下一个坐标点
        PointF nextPoint = new PointF();
        for (int i = 0; i < timeLength; i++) {
            // Slots past the end of the array read as 0.
            double curPointValue =  (i < temArr.length ? temArr[i] : 0);
            // 取值限制在0到30之间
            curPointValue = Math.min(Math.max(curPointValue, 0), 30);
            curPointX = (barWidth / 2.0f) + i * (barWidth + barGap);
            curPointY = mStrokeWidth + (1.0f - ((float) curPointValue / 30)) * (pointBottomY - mStrokeWidth);
            curPoint.set(curPointX, curPointY);
            if (i + 1 < timeLength) {
                double nextPointValue = i + 1 < temArr.length ? temArr[i + 1] : 0;
                nextPointValue = Math.min(Math.max(nextPointValue, 0), 30);
                nextPointX = (barWidth / 2.0f) + (i + 1) * (barWidth + barGap);
                nextPointY = mStrokeWidth + (1.0f - (float) nextPointValue / 30) * (pointBottomY - mStrokeWidth);
                nextPoint.set(nextPointX, nextPointY);
            }
            if (i == 0) {
                // 绘制第一个点
                path.moveTo(curPoint.x, curPoint.y);
                p1.x = curPoint.x + (nextPoint.x - curPoint.x) * c;
                p1.y = curPoint.y;
            } else if (i == timeLength - 1) {
                // 绘制最后一个点
                p2.x = curPoint.x - (curPoint.x - prevPoint.x) * c;
                p2.y = curPoint.y;
                path.cubicTo(p1.x, p1.y, p2.x, p2.y, curPoint.x, curPoint.y);
            } else {
                // 绘制中间点
                // 控制点取在过当前点、与前后两点连线平行的切线上
                k = (nextPoint.y - prevPoint.y) / (nextPoint.x - prevPoint.x);
                b = curPoint.y - k * curPoint.x;
                p2.x = curPoint.x - (curPoint.x - prevPoint.x) * c;
                p2.y = Math.min(p2.x * k + b, pointBottomY);
                path.cubicTo(p1.x, p1.y, p2.x, p2.y, curPoint.x, curPoint.y);
                p1.x = curPoint.x + (nextPoint.x - curPoint.x) * c;
                p1.y = Math.min(p1.x * k + b, pointBottomY);
            }
            prevPoint.x = curPoint.x;
            prevPoint.y = curPoint.y;
        }
        return path;
    }

    /**
     * 等级曲线，取值上限为4
     *
     * @param intArr 曲线数据
     */
    private Path buildIntCurvePath(int[] intArr, int timeLength, float mStrokeWidth) {
        if (intArr == null) {
            return null;
        }
        Path path = new Path();
        float pointBottomY = chartHeight - mStrokeWidth;
        // 该因子是控制上下波动幅度，该画笔的渲染区域为整个总高度，平均分为4块
        float randioFactor = 1.0f;
        float curPointX, nextPointX;
        float curPointY, nextPointY;
        // 当前点的切线的斜率
        float k;
        // 当前点的切线的截距
        float b;
        // 起始位置的p1点
        PointF p1 = new PointF();
        // 终点的p2点
        PointF p2 = new PointF();
        // 当前坐标点
        PointF curPoint = new PointF();
        // 上一个坐标点
        PointF prevPoint = new PointF();
        // 下一个坐标点
        PointF nextPoint = new PointF();

        for (int i = 0; i < timeLength; i++) {
            int curPointValue = Math.min(4, (i < intArr.length ? intArr[i] : 0));
            curPointX = (barWidth / 2.0f) + i * (barWidth + barGap);
            // 实现高于0.5时候，位置移动固定的位置，然后根据数据取值线性不变的比例进行上移
            curPointY = curPointValue <= 0.5f ? pointBottomY : (pointBottomY - pointBottomY * randioFactor / 4 * (curPointValue - 0.5f));
            curPoint.set(curPointX, curPointY);

            if (i + 1 < timeLength) {
                int  nextPointValue = Math.min(4 , (i + 1 < intArr.length ? intArr[i + 1] : 0));
                nextPointX = barWidth / 2.0f + (i + 1) * (barWidth + barGap);
                // 实现高于0.5时候，位置移动固定的位置，然后根据数据取值线性不变的比例进行上移
                nextPointY = nextPointValue <= 0.5f ? pointBottomY : (pointBottomY - pointBottomY * randioFactor / 4 * (nextPointValue - 0.5f));
                nextPoint.set(nextPointX, nextPointY);
            }
            if (i == 0) {
                // 绘制第一个点
                path.moveTo(curPoint.x, curPoint.y);
                // The first control point lies level with the start point, 40% of the way toward
                // the next point, so the curve leaves horizontally.
                p1.x = curPoint.x + (nextPoint.x - curPoint.x) * 0.4f;
                p1.y = curPoint.y;
            } else if (i == timeLength - 1) {
                // 绘制最后一个点
                p2.x = curPoint.x - (curPoint.x - prevPoint.x) * 0.4f;
                p2.y = curPoint.y;
                path.cubicTo(p1.x, p1.y, p2.x, p2.y, curPoint.x, curPoint.y);
            } else {
                // 绘制中间点
                // 控制点取在过当前点、与前后两点连线平行的切线上
                k = (nextPoint.y - prevPoint.y) / (nextPoint.x - prevPoint.x);
                b = curPoint.y - k * curPoint.x;
                p2.x = curPoint.x - (curPoint.x - prevPoint.x) * 0.4f;
                // Keeps control points from going below pointBottomY (larger y is lower). A cubic
                // stays inside its control points' hull, so the segment never dips under the
                // bottom line between two low points.
                p2.y = Math.min(p2.x * k + b, pointBottomY);
                path.cubicTo(p1.x, p1.y, p2.x, p2.y, curPoint.x, curPoint.y);
                // Outgoing control point for the next segment, on the same tangent line.
                p1.x = curPoint.x + (nextPoint.x - curPoint.x) * 0.4f;
                p1.y = Math.min(p1.x * k + b, pointBottomY);
            }
            prevPoint.x = curPoint.x;
            prevPoint.y = curPoint.y;
        }
        return path;
    }

    /**
     * False for null, empty or all non-positive arrays.
     */
    private boolean hasPositiveInts(int[] arr) {
        return arr != null && arr.length > 0 && hasPositiveInt(arr);
    }

    private boolean hasPositiveDoubles(double[] arr) {
        return arr != null && arr.length > 0 && hasPositiveDouble(arr);
    }

    private boolean hasPositiveDouble(double[] arr) {
        for (double tmp : arr) {
            if (tmp > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPositiveInt(int[] arr) {
        for (int tmp : arr) {
            if (tmp > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 放置icon
     *
     * @return true 当前row的所有list都没有数据，false 当前row放置了数据
     */
    private boolean placeIcons(HashMap<Rect, Bitmap> pointGroup, int row, int[] arr, int pResId) {
        Bitmap bitmap = null;
        HashMap<Rect, Bitmap> tmpMap = new HashMap<Rect, Bitmap>();
        for (int i = 0; i < arr.length; i++) {
            bitmap = null;
            int curPoint = arr[i];
            // 设计定义
            if (2 <= curPoint) {
                bitmap = loadBitmap(pResId);
            }

            if (bitmap != null) {
                Rect rect = new Rect();
                // 矫正其位置不要居中，这里为靠左
                rect.left = (barWidth / 2) + i * (barWidth + barGap) - iconOffset;
                // textSize acts as a top margin inside the row, so the icon sits 11dp below the
                // row's top edge.
                rect.top = chartHeight + barGap + textSize + row * rowHeight;
                rect.right = rect.left + iconSize;
                rect.bottom = rect.top + iconSize;
                tmpMap.put(rect, bitmap);
            }
        }
        pointGroup.putAll(tmpMap);
        return tmpMap.isEmpty();
    }

    /**
     * Walk and umbrella share one row. A walk value of 2 or more shows the red umbrella and takes
     * priority; otherwise an umbrella value of 2 or more shows the blue one. Null arrays count as
     * empty and the shorter array is padded with 0, so the loop covers the longer one.
     */
    private boolean placeUmbrellaIcons(HashMap<Rect, Bitmap> pointGroups, int row, int[] walkIndex, int[] umbrellaIndex) {
        int walkLen = walkIndex == null ? 0 : walkIndex.length;
        int umbrellaLen = umbrellaIndex == null ? 0 : umbrellaIndex.length;
        Bitmap bitmap = null;
        HashMap<Rect, Bitmap> tmpMap = new HashMap<Rect, Bitmap>();
        for (int i = 0; i < Math.max(walkLen, umbrellaLen); i++) {
            int walkPoint = walkIndex != null && i < walkIndex.length ? walkIndex[i] : 0;
            int umbrellaPoint = umbrellaIndex != null && i < umbrellaIndex.length ? umbrellaIndex[i] : 0;
            bitmap = null;

            // 设计定义
            if (2 <= walkPoint) {
                bitmap = loadBitmap(R.drawable.mj_member_red_umbrella);
            } else if (2 <= umbrellaPoint) {
                bitmap = loadBitmap(R.drawable.mj_member_blue_umbrella);
            }

            if (bitmap != null) {
                Rect rect = new Rect();
                // 矫正其位置不要居中，这里为靠左
                rect.left = (barWidth / 2) + i * (barWidth + barGap) - iconOffset;
                rect.top = chartHeight + barGap + textSize + row * rowHeight;
                rect.right = rect.left + iconSize;
                rect.bottom = rect.top + iconSize;
                tmpMap.put(rect, bitmap);
            }
        }
        pointGroups.putAll(tmpMap);
        return tmpMap.isEmpty();
    }

    /**
     * Returns the cached bitmap for a drawable id, decoding it again when none is cached, it has
     * been recycled, or its width is not positive. Decode errors are caught and logged; a first
     * load that fails returns null, which the placers treat as no icon.
     */
    private Bitmap loadBitmap(int pResId) {
        if (bitmapCache == null) {
            bitmapCache = new ArrayMap<Integer, Bitmap>();
        }
        Bitmap bitmap = bitmapCache.get(pResId);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), pResId, null);
            } catch (Throwable t) {
                MJLogger.e("TravelStyleView", t);
            }
        }

        // Stores the freshly decoded bitmap, replacing any stale entry.
        if (bitmap != null) {
            bitmapCache.put(pResId, bitmap);
        }
        return bitmap;
    }
}

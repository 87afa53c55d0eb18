/*
 * Draws a wide chart of two activity series on a timeline: a smoothed curve of the jogging samples
 * in an upper band, one or two rows of icons with time labels for jogging and badminton samples in
 * set value ranges, and hour labels in a white bottom bar. setCurveData does the work. It derives
 * the time window, chart width and height, the curve Path, the icon rectangles and the label
 * positions, stores them in fields, then requests layout and a redraw. onMeasure reports the
 * stored size and onDraw only paints the prepared shapes, so no data appears until setCurveData
 * has run. Icon bitmaps are decoded once per drawable resource and reused from a cache.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class SportStyleView extends View {

    private Paint curvePaint;
    private Paint secondCurvePaint;
    private Paint gridPaint;

    /**
     * Width given to each hour of the time window; chartWidth is the hour count times this.
     */
    private int columnWidth = DeviceTool.dp2px(75);

    /**
     * Spacing of the dashed lines; it equals LOWER_ROW_HEIGHT, so row separators line up with the
     * icon rows.
     */
    private int gridSpacing = DeviceTool.dp2px(38);

    /**
     * Height of the curve band; its bottom edge is the divider drawn by drawUpperLine and the
     * baseline for the lowest curve level.
     */
    protected int UPPER_HEIGHT = DeviceTool.dp2px(155);
    protected int LOWER_ROW_HEIGHT = DeviceTool.dp2px(38);


    /**
     * Desired size computed by setCurveData and reported by onMeasure; both stay 0 until data is
     * set.
     */
    private int chartHeight;
    private int chartWidth;

    private Paint iconLabelPaint;
    private Paint timeLabelPaint;
    private Paint upperLinePaint;

    private int bottomBarHeight = DeviceTool.dp2px(40);
    private Path curvePath;
    private Path secondCurvePath;

    private int rowCount = 0;

    /**
     * Built by setCurveData and read by the draw methods, which return early while these are still
     * null.
     */
    private HashMap<Rect,Bitmap> icons;
    private HashMap<Point,String> iconLabels;
    private HashMap<Point,String> timeLabels;

    private ArrayMap<Integer,Bitmap> bitmapCache;

    private int strokeWidth = DeviceTool.dp2px(1);
    private int curveStrokeWidth = DeviceTool.dp2px(3);
    private int dashLength = DeviceTool.dp2px(4);

    private int iconTopPadding = DeviceTool.dp2px(5);

    /**
     * Subtracted from a sample's x so that an icon iconSize wide sits roughly centred on the
     * sample's time.
     */
    private int iconCenterOffset = DeviceTool.dp2px(9);

    private int iconLabelTextSize = DeviceTool.dp2px(10);

    private int timeLabelTextSize = DeviceTool.dp2px(11);

    private int iconSize = DeviceTool.dp2px(17);

    private int timeLabelBottomOffset = DeviceTool.dp2px(20);
    public SportStyleView(Context context) {
        super(context);
        initPaints();
    }

    public SportStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SportStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Called from every constructor, so the paints exist before setCurveData reads
     * secondCurvePaint's stroke width and timeLabelPaint's text width.
     */
    private void initPaints() {

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(0x0F000000);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));

        upperLinePaint = new Paint();
        upperLinePaint.setStyle(Paint.Style.STROKE);
        upperLinePaint.setAntiAlias(true);
        upperLinePaint.setStrokeWidth(strokeWidth);
        upperLinePaint.setColor(0x0F000000);

        secondCurvePaint = new Paint();
        secondCurvePaint.setAntiAlias(true);
        secondCurvePaint.setColor(0xff24d590);
        secondCurvePaint.setStyle(Paint.Style.STROKE);
        secondCurvePaint.setStrokeWidth(curveStrokeWidth);

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(0xff7fa0ff);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(curveStrokeWidth);

        iconLabelPaint = new Paint();
        iconLabelPaint.setTextSize(iconLabelTextSize);
        iconLabelPaint.setColor(0xff4294EA);
        iconLabelPaint.setAntiAlias(true);

        timeLabelPaint = new Paint();
        timeLabelPaint.setTextSize(timeLabelTextSize);
        timeLabelPaint.setColor(0xff666666);
        timeLabelPaint.setAntiAlias(true);

    }
    private void drawUpperLine(Canvas canvas){
        canvas.drawLine(0, UPPER_HEIGHT, getWidth(), UPPER_HEIGHT, upperLinePaint);
    }

    private void drawIcons(Canvas canvas) {
        if (icons == null || iconLabels == null) {
            return;
        }
        for (Map.Entry<Rect, Bitmap> entry : icons.entrySet()) {

            canvas.drawBitmap(entry.getValue(),null,entry.getKey(),null);
        }
        for (Map.Entry<Point, String> entry : iconLabels.entrySet()) {
            canvas.drawText(entry.getValue(),entry.getKey().x,entry.getKey().y,iconLabelPaint);
        }
    }

    /**
     * Separators between icon rows: with rowCount 2 there is one dashed line at UPPER_HEIGHT plus
     * 38dp, and with 0 or 1 rows there are none.
     */
    private void drawRowLines(Canvas canvas){
        for (int i = 1; i < rowCount; i++) {
            float lineY = UPPER_HEIGHT + i * gridSpacing;
            canvas.drawLine(0,lineY,getWidth(),lineY,gridPaint);
        }
    }


    private void drawTimeLabels(Canvas canvas) {
        if (timeLabels == null) {
            return;
        }
        for (Map.Entry<Point, String> entry : timeLabels.entrySet()) {
            canvas.drawText(entry.getValue(), entry.getKey().x, entry.getKey().y, timeLabelPaint);
        }
    }

    private void drawCurve(Canvas canvas) {
        if (curvePath == null) {
            return;
        }
        canvas.drawPath(curvePath,curvePaint);
    }


    /**
     * Three dashed guide lines at 38, 76 and 114dp, all inside the curve band above UPPER_HEIGHT.
     */
    private void drawGrid(Canvas canvas){
        int baseY = gridSpacing;
        for (int i = 0; i < 3; i++) {
            float lineY = baseY;
            canvas.drawLine(0,lineY,getWidth(),lineY,gridPaint);
            baseY = baseY + gridSpacing;
        }
    }

    private void drawSecondCurve(Canvas canvas) {
        if (secondCurvePath == null) {
            return;
        }
        canvas.drawPath(secondCurvePath,secondCurvePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // First pass clips to everything above the bottom bar, tints it a faint translucent blue,
        // and paints the chart with the divider, row lines and icons laid over the curves.
        canvas.save();
        canvas.clipRect(0,0,getWidth(),getHeight() - bottomBarHeight);
        canvas.drawARGB(0x0d, 0x65,0xb1,0xff);
        drawGrid(canvas);
        drawSecondCurve(canvas);
        drawCurve(canvas);
        drawUpperLine(canvas);
        drawRowLines(canvas);

        drawIcons(canvas);
        canvas.restore();

        // Second pass fills the bottom bar with opaque white and writes the hour labels on it; the
        // clip keeps that fill off the chart above.
        canvas.save();
        canvas.clipRect(0,getHeight() - bottomBarHeight,getWidth(),getHeight());
        canvas.drawARGB(0xff,0xff,0xff,0xff);
        drawTimeLabels(canvas);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before any data chartWidth is 0, so the view takes the full screen width; a longer
        // window can make it wider than the screen.
        int width = View.resolveSize(chartWidth, widthMeasureSpec);
        if(width < DeviceTool.getScreenWidth()){
            width = DeviceTool.getScreenWidth();
        }
        int height = View.resolveSize(chartHeight, heightMeasureSpec);
        if(height < UPPER_HEIGHT){
            height = UPPER_HEIGHT;
        }
        setMeasuredDimension(width,height);
    }

    public void setCurveData(@NonNull MemberIndex.SportIndex sportIndex) {
        MemberIndex.VAMemTypeIndex joggingData = sportIndex.getJoggingData();
        MemberIndex.VAMemTypeIndex badmintonData = sportIndex.getBadmintonData();
        // A startTime of 0 or less counts as absent by substituting Long.MAX_VALUE, so min picks
        // the other series. If both are absent, start stays near Long.MAX_VALUE, interval becomes
        // hugely negative and the method returns early, leaving the previous chart in place.
        long startTime = (joggingData.startTime > 0 ? joggingData.startTime : Long.MAX_VALUE);
        long start = Math.min(startTime,
            (badmintonData.startTime > 0 ? badmintonData.startTime : Long.MAX_VALUE));
        //从最早的数据点前半小时开始画起
        start = start - 30 * 60 * 1000;
        // Example: jogging from 10:00 with 12 samples 10 minutes apart and badminton from 10:30
        // with 6 samples 15 minutes apart both end at 12:00; start is 09:30 and interval is 2.5
        // hours.
        long end = Math.max(joggingData.startTime + joggingData.interval
            * joggingData.arr.length, badmintonData.startTime + badmintonData.interval
            * badmintonData.arr.length);
        long interval = end - start;
        // Hours are rounded up, so 2.5 hours gives 3 and chartWidth becomes 3 × 75dp = 225dp.
        int maxXAxlaValue = (int) Math.ceil(interval * 1.0f / (3600000));
        if (maxXAxlaValue <= 0) {
            return;
        }

        chartWidth = maxXAxlaValue * columnWidth;

        // Only the jogging series becomes a curve, using 4 levels and lifted by the stroke width
        // so the thick line stays above the divider.
        secondCurvePath = buildCurvePath(joggingData, 4, start, end, secondCurvePaint.getStrokeWidth());

        icons = new HashMap<Rect, Bitmap>();
        iconLabels = new HashMap<Point, String>();
        // Rows are numbered in the order they are added, so badminton takes row 0 when jogging has
        // no positive value.
        rowCount = 0;
        if (hasPositiveValue(joggingData.arr)) {
            addIcons(rowCount, joggingData, 1, 2, start, end, icons, iconLabels, R.drawable.mj_rainclould_green_face);
            rowCount++;
        }
        if (hasPositiveValue(badmintonData.arr)) {
            addIcons(rowCount, badmintonData, 3, 4, start, end, icons, iconLabels, R.drawable.mj_rainclould_yellow_face);
            rowCount++;
        }
        if(rowCount>0){
            chartHeight = UPPER_HEIGHT + rowCount * LOWER_ROW_HEIGHT + bottomBarHeight;
        }else{
            chartHeight = UPPER_HEIGHT + bottomBarHeight;
        }

        timeLabels = new HashMap<Point, String>();

        DateFormat df = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < maxXAxlaValue; i++) {
            // Label i names the middle of hour i: with start 09:30 the labels read 10:00, 11:00
            // and 12:00.
            String text = df.format(start + i * 3600000L + 30 * 60 * 1000);
            float width = timeLabelPaint.measureText(text);
            Point p = new Point();
            // The label is centred at (i + 0.5) hours of the window scaled to chartWidth, then
            // clamped at 0. In the example the centres fall at 45, 135 and 225dp; the third label
            // would run past chartWidth, so the loop stops with two labels.
            p.x = (int) Math.max(0, (0.5f + i) * 3600000f / interval * chartWidth - width / 2);
            if (p.x + width > chartWidth) {
                break;
            }
            // The baseline sits 20dp above the chart's bottom, inside the 40dp bottom bar.
            p.y = chartHeight - timeLabelBottomOffset;
            timeLabels.put(p, text);
        }

        // The size has changed, so layout must rerun for onMeasure to pick up chartWidth and
        // chartHeight; invalidate then redraws the new shapes.
        requestLayout();
        invalidate();
    }

    /**
     * x is the sample's time as a fraction of the window times chartWidth. The level is 5 minus
     * the value, capped at maxYAxlaValue, so larger values sit lower. With 4 levels, value 1 gives
     * y = upperHeight × 0.125 and value 4 gives upperHeight × 0.875. Values of 5 or more reach
     * level 0 or below and sit on the baseline.
     */
    private PointF computePoint(@NonNull MemberIndex.VAMemTypeIndex memberIndex, int index,
                                int maxYAxlaValue, long start, long end, float yOffset) {
        int level = Math.min(maxYAxlaValue, 5 - memberIndex.arr[index]);
        float upperHeight = UPPER_HEIGHT - yOffset;
        PointF p = new PointF();
        p.x = (memberIndex.startTime + index * memberIndex.interval - start) * 1.0f / (end - start)
            * chartWidth;
        if (level <= 0.5f) {
            p.y = upperHeight;
        } else {
            p.y = upperHeight - (1.0f * upperHeight / maxYAxlaValue * (level - 0.5f));
        }
        return p;
    }

    /**
     * Joins the positive samples in order with cubic Béziers, skipping values of 0 or less so gaps
     * are bridged. cr holds the outgoing control point of the previous sample and cl the incoming
     * one of the current sample. cr is set in one iteration and used by the next cubicTo, so the
     * order of these steps matters.
     */
    private Path buildCurvePath(@NonNull MemberIndex.VAMemTypeIndex memberIndex, int maxYAxlaValue, long start, long end, float yOffset) {
        Path pathOuter = new Path();
        float upperHeight = UPPER_HEIGHT - yOffset;
        PointF prevPoint = null;
        PointF cl = new PointF();
        PointF cr = new PointF();
        //控制点离当前点的距离占两点水平距离的比例
        float toLeftVal = 0.4f;
        for (int i = 0; i < memberIndex.arr.length; i++) {
            if (memberIndex.arr[i] <= 0) {
                continue;
            }
            PointF curPoint = computePoint(memberIndex, i, maxYAxlaValue, start, end, yOffset);
            PointF nextPoint = null;
            // Looks ahead past skipped samples to the next positive one, which shapes the tangent
            // at the current point.
            for (int j = i + 1; j < memberIndex.arr.length; j++) {
                if (memberIndex.arr[j] <= 0) {
                    continue;
                } else {
                    nextPoint = computePoint(memberIndex, j, maxYAxlaValue, start, end, yOffset);
                }
                break;
            }
            if (nextPoint == null) {
                // A lone positive sample has no neighbour to curve to, so it is drawn as a flat
                // stub half a column wide, centred on it.
                if (prevPoint == null) {
                    pathOuter.moveTo(curPoint.x - columnWidth / 4.0f, curPoint.y);
                    pathOuter.lineTo(curPoint.x + columnWidth / 4.0f, curPoint.y);
                } else {

                    // The last point is reached with a horizontal tangent, its control point 40%
                    // of the gap back toward the previous point.
                    cl.x = curPoint.x - (curPoint.x - prevPoint.x) * toLeftVal;
                    cl.y = curPoint.y;
                    pathOuter.cubicTo(cr.x, cr.y, cl.x, cl.y, curPoint.x, curPoint.y);
                }
            } else {
                //仅求两点的方程
                if (prevPoint == null) {
                    // The first point starts with a horizontal tangent toward the next one.
                    pathOuter.moveTo(curPoint.x, curPoint.y);
                    cr.x = curPoint.x + (nextPoint.x - curPoint.x) * toLeftVal;
                    cr.y = curPoint.y;
                } else {
                    // The tangent at curPoint is made parallel to the line from the previous point
                    // to the next one. Both control points sit 40% of the horizontal gap away
                    // along that slope.
                    float a = (nextPoint.y - prevPoint.y) / (nextPoint.x - prevPoint.x);
                    // b puts that tangent line through curPoint.
                    float b = curPoint.y - a * curPoint.x;
                    cl.x = curPoint.x - (curPoint.x - prevPoint.x) * toLeftVal;
                    cl.y = a * cl.x + b;
                    // y grows downward, so min keeps control points from falling below the
                    // baseline; since a cubic stays inside the hull of its control points, the
                    // curve never dips under upperHeight.
                    cl.y = Math.min(cl.y, upperHeight);
                    pathOuter.cubicTo(cr.x, cr.y, cl.x, cl.y, curPoint.x, curPoint.y);

                    cr.x = curPoint.x + (nextPoint.x - curPoint.x) * toLeftVal;
                    cr.y = a * cr.x + b;
                    cr.y = Math.min(cr.y, upperHeight);
                }
            }

            // prevPoint is allocated once and then overwritten by copying the coordinates.
            if (prevPoint == null) {
                prevPoint = new PointF();
            }
            prevPoint.x = curPoint.x;
            prevPoint.y = curPoint.y;
        }
        return pathOuter;
    }

    /**
     * Places one icon for each sample whose value lies within min and max inclusive, in row
     * currentRow below the curve band, with the sample's HH:mm time as a label underneath.
     * chartWidth must already be set, because it scales x.
     */
    private void addIcons(int currentRow, @NonNull MemberIndex.VAMemTypeIndex memberIndex, int min, int max,
                          long start, long end, HashMap<Rect, Bitmap> outerIcons, HashMap<Point, String> outerIconLabels, @DrawableRes int resId) {

        DateFormat df = new SimpleDateFormat("HH:mm");
        Rect lastActTextRect = null;
        for (int i = 0; i < memberIndex.arr.length; i++) {
            Bitmap bitmap = null;
            if (min <= memberIndex.arr[i] && memberIndex.arr[i] <= max) {
                bitmap = loadBitmap(resId);
            }
            if (bitmap == null) {
                continue;
            }
            String text = df.format(memberIndex.startTime + memberIndex.interval * i);
            Rect r = new Rect();
            float left = (memberIndex.startTime + memberIndex.interval * i - start) * 1.0f / (end - start)
                * chartWidth - iconCenterOffset;
            // Keeps icons off the left edge; a sample near start would otherwise get a negative x.
            left = Math.max(left, dashLength);
            // Spacing is measured from the last icon actually placed, not from skipped samples, so
            // dense samples thin out instead of overlapping.
            if (lastActTextRect != null && (left - lastActTextRect.left) < iconLabelPaint.measureText(text) * 1.5f) {
                //若小于文字1.5倍长度则不画图
                continue;
            }
            r.left = (int) (left);
            // Each row sits LOWER_ROW_HEIGHT below the previous one.
            r.top = UPPER_HEIGHT + iconTopPadding + currentRow * LOWER_ROW_HEIGHT;
            r.right = r.left + iconSize;
            r.bottom = r.top + iconSize;
            outerIcons.put(r, bitmap);

            Point p = new Point();
            p.x = r.left - dashLength;
            // The label baseline sits one text size below the icon, shifted left by dashLength.
            p.y = r.bottom + iconLabelTextSize;
            outerIconLabels.put(p, text);
            lastActTextRect = new Rect(r);
        }
    }





    private boolean hasPositiveValue(int[] arr) {
        // A null or empty array counts as having no positive value.
        if (arr == null || arr.length <= 0) {
            return false;
        }
        for (int item : arr) {
            if (item > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached bitmap for resId and decodes it again when it is missing, recycled or
     * zero width. Any Throwable from decoding, such as OutOfMemoryError, is logged and not
     * rethrown; addIcons skips the sample when no bitmap comes back.
     */
    private Bitmap loadBitmap(@DrawableRes int resId) {

        if(bitmapCache == null) {
            bitmapCache = new ArrayMap<>();
        }
        Bitmap bitmap = bitmapCache.get(resId);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
            try {
                bitmap = BitmapFactory.decodeResource(this.getResources(), resId, null);
            } catch (Throwable e) {
                MJLogger.e("SportStyleView",e);
            }
        }
        if (bitmap != null) {
            bitmapCache.put(resId, bitmap);
        }
        return bitmap;
    }
}

/*
 * Draws a horizontally scrollable hourly weather chart. setPopDesc stores the raw entries and
 * re-runs init, which keeps every third entry as a curve point, finds the temperature range and
 * sizes the paints and the view width. Each onDraw paints the time labels and dashed baseline,
 * then the temperature curve with a gradient fill beneath it, then a marker and detail popup for
 * the entry at the current offset. The host passes its scroll position to update, which maps it
 * onto the curve's span and binary-searches the curve with PathMeasure for the marker's y;
 * initPopLocation scrolls the host to the present time.
 */
package com.dradenix.mjfishing.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.http.fishing.entity.FishingHomeResp;
import com.dradenix.mjfishing.R;
import com.dradenix.mjfishing.utils.Utils;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HourWeatherCurveView extends View {

    /**
     * 相邻两个时间点左右间隔
     */
    private int pointSpacing;
    /**
     * Curve drawing path
     */
    private Path curvePath;
    /**
     * PathMeasure instance
     */
    private PathMeasure pathMeasure;
    /**
     * Gap from the view bottom up to the baseline of the time labels.
     */
    private int bottomRemain;
    /**
     * points X list
     */
    private float[] pointXs;
    /**
     * Palette
     */
    private Paint colorPaint;
    private int hourCount;
    /**
     * Start at opposite extremes so the first parsed temperature replaces both.
     */
    private int minTemp = Integer.MAX_VALUE;
    private int maxTemp = Integer.MIN_VALUE;
    //取值为：曲线高度/(最高温-最低温)
    private float tempScale;
    private ArgbEvaluator colorEvaluator;
    /**
     * Pixels of offset per raw entry: three raw entries share one pointSpacing, so offset /
     * indexStep indexes popData; a spacing of 270 gives a step of 90, and offset 200 picks entry
     * 2.
     */
    private int indexStep;
    /**
     * Every third raw entry, one per curve point; popData keeps all entries for the popup.
     */
    private List<FishingHomeResp.HourWeatherData> hourWeatherData;
    private int tempCircleRadius;
    private int rectCircleRadius;
    private ArrayList<String> popLines;
    private Paint curvePaint;
    private Paint popTextPaint;
    private Path bodyPath;
    private Paint timeTextPaint;
    private Paint weatherTextPaint;
    private int curveTop;
    private int timeTextColor;
    private float timeTextSize;
    private int horizontalPadding;
    private Paint gridPaint;
    private Paint fillCirclePaint;
    private int popTextTop;
    private int screenWidth;
    /**
     * X span from the first to the last point, spacing × (points − 1); also the largest allowed
     * offset.
     */
    private int maxScrollX;
    private int outerCircleRadius;
    private int fillCircleRadius;
    /**
     * Stretch applied to the host scroll so that a raw scroll of R = viewWidth − screenWidth +
     * 56dp reaches maxScrollX: offset = raw × (1 + ratio) = raw × maxScrollX / R.
     */
    private float scrollRatio;
    /**
     * Marker distance in pixels from the first point along x, clamped to maxScrollX.
     */
    private int offset;
    private Paint outerCircle;
    private int viewWidth;
    private Context context;
    private Resources resources;
    private int bottomLineOffset;
    private int viewHeight;
    private float curveHeight;
    private float curveStrokeWidth;
    private Drawable popBackground;
    /**
     * Last scroll X from the host, used to turn content x into on-screen position.
     */
    private int rawScroll;
    private int popTextSize;
    private int colors[];
    /**
     * Y of the marker on the curve; 0 means it has not been computed yet.
     */
    private float currentPointY;
    /**
     * Scratch buffer that receives x and y from PathMeasure.getPosTan.
     */
    private float floats[];

    public HourWeatherCurveView(Context context) {
        this(context, null);
    }

    public HourWeatherCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Fields are set before init, which only hides the view while popData is still null; real
     * setup waits for setPopDesc.
     */
    public HourWeatherCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        floats = new float[2];
        hourWeatherData = new ArrayList<>();
        rawScroll = 0;
        curveHeight = 0.0F;
        currentPointY = 0.0F;
        popLines = new ArrayList<>();
        init();
    }


    /**
     * Samples every third entry from index 0, so 24 hourly entries give points at 0, 3, …, 21,
     * eight in all; each temperature must parse as an integer or parseInt throws.
     */
    private void loadPoints() {
        hourWeatherData.clear();
        int size = popData.size();
        //每隔三个取一个点
        for (int i = 0; i < size; i = i + 3) {
            FishingHomeResp.HourWeatherData numberPrice = popData.get(i);
            int temp = Integer.parseInt(numberPrice.temp);
            //保存最大值和最小值
            if (maxTemp < temp) {
                maxTemp = temp;
            }
            if (minTemp > temp) {
                minTemp = temp;
            }
            hourWeatherData.add(numberPrice);
        }

        curveHeight = resources.getDimension(R.dimen.fish_curve_height);
        hourCount = hourWeatherData.size();
        colors = new int[]{Color.parseColor("#7BAAFC"), Color.parseColor("#D1C0F4")}; //Prepare curve colors

        pointXs = new float[hourCount];
        // With several distinct temperatures, tempScale is pixels per degree: curveHeight 200 and
        // a range of 20–30 give 20, so 25° sits 100px below curveTop. A single point or a flat
        // series gets a fixed scale, and maxTemp is reset to the first temperature so that point
        // lands on curveTop.
        if (hourCount != 1 && maxTemp != minTemp) {
            tempScale = curveHeight / (maxTemp - minTemp);
        } else {
            tempScale = 0.5F;
            maxTemp = Integer.parseInt(hourWeatherData.get(0).temp);
        }

        // Scroll state restarts at the first point whenever data is reloaded.
        offset = 0;
        rawScroll = 0;
    }

    /**
     * Without data it only hides the view; otherwise it derives every size from resources and the
     * screen, and it must run after popData is set because loadPoints and the label width read it.
     */
    private void init() {
        if (popData != null && !popData.isEmpty()) {
            setVisibility(VISIBLE);

            context = getContext();
            resources = context.getResources();
            colorEvaluator = new ArgbEvaluator();
            loadPoints();


            timeTextColor = Color.parseColor("#666666");

            //初始化画笔
            pointSpacing = (int) (DeviceTool.getScreenWidth() * 0.25f);
            indexStep = (int) (pointSpacing / 3f);
            colorPaint = new Paint();
            colorPaint.setColor(Color.RED);

            timeTextSize = resources.getDimension(R.dimen.fish_time_size);
            timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Prepare label paint
            timeTextPaint.setTextAlign(Paint.Align.CENTER);
            timeTextPaint.setTextSize(timeTextSize);
            timeTextPaint.setColor(timeTextColor);
            // Half the first time label's width pads both ends so the centred labels on the first
            // and last points are not clipped; viewWidth adds it on each side of maxScrollX.
            horizontalPadding = (int) (timeTextPaint.measureText(formatTime(Long.parseLong(hourWeatherData.get(0).predictTime) * 1000L)) / 2);
            maxScrollX = pointSpacing * (hourWeatherData.size() - 1);
            viewWidth = maxScrollX + horizontalPadding * 2;
            bottomRemain = (int) resources.getDimension(R.dimen.fish_bottom_remain);
            curveTop = (int) resources.getDimension(R.dimen.fish_curve_top);
            fillCircleRadius = (int) resources.getDimension(R.dimen.fish_fill_circle_radius);
            // The white outer disc is twice the fill radius, leaving a ring around the marker dot.
            outerCircleRadius = fillCircleRadius * 2;
            bottomLineOffset = (int) resources.getDimension(R.dimen.fish_bottom_line);
            fillCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            curveStrokeWidth = resources.getDimension(R.dimen.fish_curve_thic);
            fillCirclePaint.setStyle(Paint.Style.FILL);
            fillCirclePaint.setColor(Color.parseColor("#90AFFA"));

            //画时间的横线
            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint.setColor(Color.parseColor("#E0E1E6"));
            gridPaint.setStrokeWidth(1.0F);
            // 5px dashes with 5px gaps for the baseline.
            gridPaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F}, 0.0F));

            curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            curvePaint.setTextAlign(Paint.Align.CENTER);

            popTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            popTextPaint.setTextAlign(Paint.Align.LEFT);
            popTextSize = (int) resources.getDimension(R.dimen.fish_pop_textsize);
            popTextPaint.setTextSize(popTextSize);
            popTextPaint.setColor(Color.parseColor("#666666"));

            weatherTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            weatherTextPaint.setTextAlign(Paint.Align.CENTER);
            weatherTextPaint.setTextSize((int) resources.getDimension(R.dimen.fish_weather_textsize));
            weatherTextPaint.setColor(Color.parseColor("#666666"));

            popBackground = resources.getDrawable(R.drawable.bg_corner4r_c7ffffff);
            popBackground.getIntrinsicWidth();

            curvePath = new Path();
            // The measure is re-bound to curvePath in updateScrollPosition, after drawCurve has
            // filled the path.
            pathMeasure = new PathMeasure(curvePath, false);
            bodyPath = new Path();

            tempCircleRadius = (int) resources.getDimension(R.dimen.fish_temp_circle);
            rectCircleRadius = (int) resources.getDimension(R.dimen.fish_rect_circle);
            popTextTop = (int) resources.getDimension(R.dimen.fish_pop_text_top);
            screenWidth = resources.getDisplayMetrics().widthPixels;
            outerCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerCircle.setColor(Color.WHITE);

            // Example: maxScrollX 1620, viewWidth 1700, screenWidth 1080 and 56dp of 147px give R
            // = 767 and a ratio of about 1.112, so a raw scroll of 767 maps to offset 1620.
            scrollRatio = (float) (maxScrollX - (viewWidth - screenWidth + DeviceTool.dp2px(56F))) / (viewWidth - screenWidth + DeviceTool.dp2px(56F));
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Keeps the height the parent's spec yields but forces the width to viewWidth, so the chart
     * can be wider than the screen inside the scroll host.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hourWeatherData.isEmpty()) {
            setVisibility(GONE);
        } else {
            // Labels and baseline go first so the fill and the marker are drawn over them.
            drawTimeAxis(canvas);
            drawCurve(canvas);
        }
    }

    private void drawTimeAxis(Canvas canvas) {
        int size = hourWeatherData.size();
        for (int i = 0; i < size; i++) {
            // Each label is centred on its point's x, padding + i × spacing; predictTime is in
            // seconds, hence × 1000.
            canvas.drawText(formatTime(Long.parseLong(hourWeatherData.get(i).predictTime) * 1000L), horizontalPadding + i * pointSpacing, viewHeight - bottomRemain, timeTextPaint);
        }
        // The dashed line runs from the first to the last point's x at the same height the fill
        // reaches down to.
        canvas.drawLine(horizontalPadding, viewHeight - bottomLineOffset, viewWidth - horizontalPadding, viewHeight - bottomLineOffset, gridPaint);
    }

    /**
     * Shows only the hour, with minutes fixed at 00, in the device's default time zone: 14:37
     * prints as 14:00.
     */
    private String formatTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format("%02d:%02d", new Object[]{Integer.valueOf(c.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(0)});
    }

    /**
     * Unpadded hour followed by a suffix character, used at the start of the weather label.
     */
    private String hourLabel(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) + "点";
    }

    private void drawCurve(Canvas canvas) {
        curvePath.reset();

        //获取当前的点的Y坐标
        float pointY = (maxTemp - Integer.parseInt(hourWeatherData.get(0).temp)) * tempScale + curveTop;
        // Y maps temperature downward from curveTop: the hottest point sits at curveTop, the
        // coldest curveHeight below it.
        curvePath.moveTo(horizontalPadding, pointY);
        int i = 0;
        for (; i < hourWeatherData.size() - 1; ++i) {
            //获取当前的点的Y坐标
            float currY = (maxTemp - Integer.parseInt(hourWeatherData.get(i).temp)) * tempScale;

            float j = horizontalPadding + pointSpacing * i;
            float j1 = currY + curveTop;

            float k1 = horizontalPadding + pointSpacing * (i + 1);
            float k2 = (maxTemp - Integer.parseInt(hourWeatherData.get(i + 1).temp)) * tempScale + curveTop ;

            // Both control points sit at the segment's horizontal midpoint, one at the start
            // height and one at the end height, so the curve leaves and enters each point flat;
            // from (40,100) to (310,60) the controls are (175,100) and (175,60). Since x only
            // grows along the path, findYForX can binary-search it.
            curvePath.cubicTo((j + k1) / 2, j1, (j + k1) / 2, k2, k1, k2);
            colorEvaluator.evaluate(currY / curveHeight, Color.parseColor("#7BAAFC"), Color.parseColor("#D1C0F4"));
            pointXs[i] = j;
        }

        //按最后一个点的高度取颜色
        int fraction = (int) ((maxTemp - Integer.parseInt(hourWeatherData.get(i).temp)) * tempScale / curveHeight);
        int color = (Integer) colorEvaluator.evaluate(fraction, Color.parseColor("#7BAAFC"), Color.parseColor("#D1C0F4"));
        colorPaint.setColor(color);

        bodyPath.reset();
        // The fill copies the curve and adds lines down to the baseline at the last and first
        // point's x; filling closes the shape back to the start.
        bodyPath.addPath(curvePath);
        bodyPath.lineTo(viewWidth - horizontalPadding, viewHeight - bottomLineOffset);
        bodyPath.lineTo(horizontalPadding, viewHeight - bottomLineOffset);

        // The stroke paint must be fetched first: getCurvePaint resets the shared curvePaint, and
        // getBodyPaint then turns the same object into a fill with 30% alpha and a gradient
        // reaching the baseline.
        canvas.drawPath(curvePath, getCurvePaint());
        canvas.drawPath(bodyPath, getBodyPaint());

        // The popup is drawn last so it sits above the curve and fill.
        drawPopup(canvas);
    }

    private Paint getBodyPaint() {
        curvePaint.setStyle(Paint.Style.FILL);
        curvePaint.setAlpha((int) (255 * 0.3f));
        LinearGradient linearGradient = new LinearGradient(horizontalPadding, curveTop, horizontalPadding, viewHeight - bottomLineOffset, colors, null, Shader.TileMode.CLAMP);
        curvePaint.setShader(linearGradient);
        return curvePaint;
    }

    public Paint getCurvePaint() {
        curvePaint.reset();
        curvePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(curveStrokeWidth);
        // The stroke gradient spans only the curve band, curveTop to curveTop + curveHeight, so
        // the line colour follows height.
        LinearGradient linearGradient = new LinearGradient(horizontalPadding, curveTop, horizontalPadding, curveTop + curveHeight, Color.parseColor("#7BAAFC"), Color.parseColor("#D1C0F4"), Shader.TileMode.CLAMP);
        curvePaint.setShader(linearGradient);
        return curvePaint;
    }

    private void drawPopup(Canvas canvas) {

        // Marker x is padding + offset; the popup reads the raw entry at offset / indexStep, so
        // its text changes every third of a spacing while the marker glides along the curve.
        int x = horizontalPadding + offset;
        int index = offset / indexStep;
        FishingHomeResp.HourWeatherData numberPrice = popData.get(index);
        if (hourCount == 1) {
            currentPointY = (maxTemp - Integer.parseInt(hourWeatherData.get(0).temp)) * tempScale + curveTop;
        } else {
            // Before any scroll update the marker y is unknown, so it is computed for offset 0;
            // this relies on drawCurve having just rebuilt curvePath.
            if (currentPointY == 0.0F) {
                updateScrollPosition(0);
            }
        }
        popLines.clear();

        String windLevel;
        // Each detail line is added only when its value is present and usable: pressure and
        // humidity must be positive; a wind level of 0 becomes a light-breeze label, a negative
        // one is dropped, and any other value gets the direction name before it and a level suffix
        // after it.
        if (!TextUtils.isEmpty(numberPrice.mslp) && Double.parseDouble(numberPrice.mslp) > 0.0D)
            popLines.add("气压：" + numberPrice.mslp + "hPa");
        windLevel = numberPrice.windLevel;
        if (!TextUtils.isEmpty(windLevel) && Utils.INSTANCE.isNumber(windLevel) && Double.parseDouble(windLevel) <= 0.0D) {
            if (Double.parseDouble(windLevel) == 0.0D) {
                windLevel = "微风";
            } else if (Double.parseDouble(windLevel) < 0.0D) {
                windLevel = null;
            }
        } else if (!TextUtils.isEmpty(windLevel)) {
            windLevel = Utils.INSTANCE.getWindName(numberPrice.windDir) + windLevel + "级";
        }

        if (!TextUtils.isEmpty(windLevel)) {
            popLines.add("风力：" + windLevel);
        }
        if (!TextUtils.isEmpty(numberPrice.humidity) && Double.parseDouble(numberPrice.humidity) > 0.0D) {
            String str = numberPrice.humidity + "%";
            popLines.add("湿度：" + str);
        }
        String data;
        if (!popLines.isEmpty()) {
            // The box top sits rectCircleRadius above the marker, text baselines start popTextTop
            // lower, and each line adds popTextSize to the box height.
            int rectTop = (int) (currentPointY - rectCircleRadius);
            int top = rectTop + popTextTop;
            int lines = popLines.size();
            // offset − rawScroll approximates the marker's distance from the visible left edge;
            // past this threshold (screen width less 56dp, padding, a 10dp gap and the box width)
            // the box goes 10dp left of the marker instead of right.
            if ((offset - rawScroll) > (DeviceTool.getScreenWidth() - DeviceTool.dp2px(56F) - horizontalPadding - DeviceTool.dp2px(10) - popBackground.getIntrinsicWidth())) {
                popBackground.setBounds(x - popBackground.getIntrinsicWidth() - DeviceTool.dp2px(10), rectTop,
                        x - DeviceTool.dp2px(10), top + lines * popTextSize);
                popBackground.draw(canvas);
                for (int k = 0; k < lines; k++) {
                    data = popLines.get(k);
                    canvas.drawText(data, x - popBackground.getIntrinsicWidth() - DeviceTool.dp2px(2), top + popTextSize * k, popTextPaint);
                }
            } else {
                popBackground.setBounds(x + DeviceTool.dp2px(10), rectTop,
                        x + popBackground.getIntrinsicWidth() + DeviceTool.dp2px(10), top + lines * popTextSize);
                popBackground.draw(canvas);
                for (int k = 0; k < lines; k++) {
                    data = popLines.get(k);
                    canvas.drawText(data, x + DeviceTool.dp2px(18), top + popTextSize * k, popTextPaint);
                }
            }
        }
        StringBuilder weather = new StringBuilder(hourLabel(Long.parseLong(numberPrice.predictTime) * 1000L));
        // Label reads hour, weather text, then the temperature converted to the current unit with
        // a degree sign.
        weather.append(" ").append(numberPrice.weather).append(" ").append(UNIT_TEMP.getValueStringByCurrentUnitTemp(Double.parseDouble(numberPrice.temp), false)).append("°");

        float tempxx = weatherTextPaint.measureText(weather.toString());

        // Keeps the label in view: if half its width exceeds the marker's on-screen distance from
        // the left edge it starts at the marker; if centring would pass the last point's x
        // (padding + maxScrollX) it ends at the marker; otherwise it is centred above the marker.
        if (tempxx / 2 > (x - rawScroll)) {
            canvas.drawText(weather.toString(), x + (tempxx / 2), currentPointY - tempCircleRadius, weatherTextPaint);
        } else if (tempxx / 2 + x - maxScrollX > horizontalPadding) {
            canvas.drawText(weather.toString(), x - (tempxx / 2), currentPointY - tempCircleRadius, weatherTextPaint);
        } else {
            canvas.drawText(weather.toString(), x, currentPointY - tempCircleRadius, weatherTextPaint);
        }
        canvas.drawCircle(x, currentPointY, outerCircleRadius, outerCircle);
        canvas.drawCircle(x, currentPointY, fillCircleRadius, fillCirclePaint);


    }

    /**
     * Binary-searches path distance for a spot whose x is within 1px of targetX and returns its y,
     * relying on x growing along the curve; the ±0.1 steps make the bounds cross so the loop ends,
     * after which the fixed constant below is returned.
     */
    private float findYForX(int targetX) {
        float startD = 0;
        float last = pathMeasure.getLength();
        float mid;
        floats[0] = 0;
        floats[1] = 0;
        while (startD <= last) {
            mid = (startD + last) / 2;
            pathMeasure.getPosTan(mid, floats, null);
            //x 坐标差小于1即视为找到该点
            boolean closeEnough = Math.abs(targetX - floats[0]) < 1;
            if (closeEnough) {
                return floats[1];
            }
            if (floats[0] > targetX) {
                last = mid - 0.1f;
            } else {
                startD = mid + 0.1f;
            }
        }
        return 1.0737418E09F;
    }

    /**
     * Full entry list from setPopDesc; null until then.
     */
    private List<FishingHomeResp.HourWeatherData> popData;

    /**
     * Rebuilds every paint and size through init and redraws; a null or empty list hides the view.
     */
    public void setPopDesc(List<FishingHomeResp.HourWeatherData> data) {
        popData = data;
        init();
        invalidate();
    }

    /**
     * Maps the host scroll onto the curve, clamps to the last point, and re-binds pathMeasure so
     * it measures the path drawCurve built most recently.
     */
    private void updateScrollPosition(int rawScroll) {
        offset = (int) (rawScroll * (1 + scrollRatio));
        if (offset > maxScrollX) {
            offset = maxScrollX;
        }
        int pathX = offset + horizontalPadding;
        pathMeasure.setPath(curvePath, false);
        currentPointY = findYForX(pathX);
    }

    /**
     * Records the host's scroll X, which drawPopup uses for placement, then moves the marker and
     * redraws.
     */
    public void update(int scrollX) {
        rawScroll = scrollX;
        updateScrollPosition(scrollX);
        if (offset <= maxScrollX) {
            invalidate();
        }
    }

    /**
     * Scrolls the host so the marker lands on the current time: elapsed ms since the first entry ×
     * spacing / 3 hours gives the curve offset, and dividing by 1 + scrollRatio turns that back
     * into raw scroll. For example, 4.5 h elapsed with spacing 270 gives offset 405 and, at ratio
     * 1.112, a scroll of about 191.
     */
    public void initPopLocation(HorizontalScrollViewMonitor horizontalScrollViewMonitor) {
        if (hourWeatherData.isEmpty()) {
            return;
        }
        FishingHomeResp.HourWeatherData first = hourWeatherData.get(0);
        //相邻两点相隔三小时（毫秒）
        float scrollX = (System.currentTimeMillis() - Long.parseLong(first.predictTime) * 1000L) * pointSpacing / 1.08E07F / (1 + scrollRatio);
        // A first entry in the future gives a negative value, which is raised to 1.
        if (scrollX < 0) {
            scrollX = 1;
        }
        horizontalScrollViewMonitor.scrollTo((int) scrollX, 0);
    }
}

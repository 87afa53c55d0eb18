/*
 * Draws a horizontally scrolling temperature curve for one area's hourly forecast, with a marker
 * that follows the scroll position. loadForecastData keeps every third hourly entry, and the
 * highest of those temperatures maps to curveTop through tempScale. onDraw paints hour labels,
 * then a smooth Bézier curve, a gradient fill below it, the marker and vertical guide lines. The
 * marker shows the temperature, a dot and an optional text popup. update(scrollX) scales the
 * scroll by scrollRatio + 1 and binary-searches the drawn path for the marker's Y. initPaints
 * loads data and derives sizes, so it must run again once areaInfo is set, which setPopDesc does.
 */
package com.dradenix.index.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.index.R;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 指数详情页的温度曲线视图
 */
public class IndexCurveView extends View {
    private static final String TAG = "IndexCurveView";
    /**
     * Horizontal distance from the first to the last sampled point, pointSpacing * (points - 1).
     */
    private int curveSpan;
    /**
     * Rebuilt on every drawCurve and read by pathMeasure in updateScrollPosition, so the marker's
     * Y comes from the most recently drawn curve.
     */
    private Path curvePath;
    private Paint markerPaint, bodyPaint;
    /**
     * The curve plus two lines down to the baseline, filled as the shaded area under the curve.
     */
    private Path bodyPath;
    private Paint fillPaint;
    private Paint guidePaint;
    private Paint timePaint, circleFillPaint;
    private int timeColor;
    /**
     * 逐小时预报数据
     */
    private List<ForecastHourList.ForecastHour> forecastHours;
    /**
     * 弹窗文字行高
     */
    private int popTextSize;
    /**
     * 整个内容部分的宽度
     */
    private int contentWidth, popTextTop;
    /**
     * 曲线最大/最小温度及布局相关的尺寸
     */
    private int maxTemp = Integer.MIN_VALUE, minTemp = Integer.MAX_VALUE, leftMargin,
            viewHeight,bottomLine,screenWidth, curveTop;
    /**
     * 每小时对应的宽度，相邻数据点的水平间距
     */
    private int hourStep, pointSpacing;

    /**
     * 弹窗背景的一半宽度及内边距
     */
    private int popHalfWidth, popPaddingX, popPaddingY;
    /**
     * 曲线的高度
     */
    private float curveHeight;
    /**
     * 温度转换成相对高度的比率
     * 详情页面滑动的相对比例
     * 当前位置在曲线上的Y坐标
     */
    private float tempScale, scrollRatio, curveY;
    /**
     * 曲线上查询到的点坐标
     */
    private float[] posTan = new float[2];
    /**
     * 温度文字及弹窗文字画笔
     */
    private Paint tempPaint, popTextPaint;
    /**
     * 曲线各点的渐变颜色
     */
    private int[] gradientColors;
    private ArgbEvaluator argbEvaluator;
    private Resources resources;
    /**
     * 温度标注相关
     */
    private int tempCircleRadius;
    private int rectCircleRadius;
    /**
     * 当前地点信息
     */
    private AreaInfo areaInfo;
    /**
     * 弹窗及文本相关
     */
    private String[] descLabels = new String[]{"风力", "温度", "湿度"};
    /**
     * Every third entry of forecastHours; one curve point, time label and guide line per element.
     */
    private ArrayList<ForecastHourList.ForecastHour> forecastList = new ArrayList<>();
    /**
     * Popup row type codes: 1 is wind, 3 is humidity and anything else is temperature. While null,
     * no popup is drawn.
     */
    private ArrayList<Integer> popDescs;
    private NinePatchDrawable popBackground;
    private float[] pointXs;
    private PathMeasure pathMeasure;
    /**
     * leftOffset is the marker's X distance from leftMargin in content coordinates, set by
     * updateScrollPosition.
     */
    private int circleRadius, leftOffset, circleInnerRadius;
    private int hourCount;
    private int popDescMarginTop;

    public IndexCurveView(Context context) {
        this(context, null);
    }

    public IndexCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * At construction areaInfo is still null, so loadForecastData returns at once and forecastList
     * stays empty until setPopDesc supplies an area.
     */
    public IndexCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Each line runs from its point's Y on the curve down to the baseline at viewHeight -
     * bottomLine, using the same Y formula as drawCurve.
     */
    private void drawGuideLines(Canvas canvas) {
        for (int i = 0; i < forecastList.size(); i++) {
            float x = pointSpacing * i + leftMargin;
            canvas.drawLine(x, (maxTemp - forecastList.get(i).mTemperature) * tempScale + curveTop, x,
                    viewHeight - bottomLine, guidePaint);
        }
    }

    /**
     * 画出温度曲线及其下方的填充区域。
     *
     * @param canvas
     */
    private void drawCurve(Canvas canvas) {
        // Reset so repeated draws do not append another copy of the curve.
        curvePath.reset();
        // 定位点
        float circleY = (maxTemp - forecastList.get(0).mTemperature) * tempScale + curveTop;
        curvePath.moveTo(leftMargin, circleY);
        int i = 0;
        // 绘制曲线
        for (; i < forecastList.size() - 1; i++) {
            // This Y has no curveTop added, so it lies in 0..curveHeight and can serve directly as
            // the colour fraction below.
            circleY = (maxTemp - forecastList.get(i).mTemperature) * tempScale;
            float nextCircleX = pointSpacing * (i + 1) + leftMargin;
            float thisCircleX = pointSpacing * i + leftMargin;
            float thisCircleY = circleY + curveTop;
            float nextCircleY = (maxTemp - forecastList.get(i + 1).mTemperature) * tempScale + curveTop;
            // Both control points share the midpoint X and keep each end's Y. Each segment
            // therefore leaves and arrives flat, and its Y stays between the two temperatures. It
            // also keeps X increasing along the path, which findCurveY depends on.
            float controllPointX = (thisCircleX + nextCircleX) / 2;
            curvePath.cubicTo(controllPointX, thisCircleY, controllPointX, nextCircleY, nextCircleX, nextCircleY);
            // Fraction 0 is the warmest point and 1 the coldest; for example, Y 60 with
            // curveHeight 120 gives a colour halfway between the two ends.
            int gradientValue = (int) argbEvaluator.evaluate(circleY / curveHeight, -78545, -7808259);
            pointXs[i] = thisCircleX;
            gradientColors[i] = gradientValue;
            // P(x1+(x2−x1)/2, y1), Q(x1+(x2−x1)/2, y2).
        }
        // After the loop i is the last index, so this colours the final point, which the loop
        // never reaches.
        int value = (int) ((maxTemp - forecastList.get(i).mTemperature) * tempScale / curveHeight);
        int gradientValue = (int) argbEvaluator.evaluate(value, -78545, -7808259);
        markerPaint.setColor(gradientValue);
        gradientColors[i] = gradientValue;
        bodyPath.reset();
        bodyPath.addPath(curvePath);
        // contentWidth - leftMargin equals the last point's X, because contentWidth is curveSpan
        // plus twice leftMargin. The fill style closes the path back to the start.
        bodyPath.lineTo(contentWidth - leftMargin, viewHeight - bottomLine);
        bodyPath.lineTo(leftMargin, viewHeight - bottomLine);
        // getCurvePaint and getBodyPaint reconfigure the same bodyPaint object, so the stroke must
        // be drawn before the fill setup replaces its style and shader.
        canvas.drawPath(curvePath, getCurvePaint());
        canvas.drawPath(bodyPath, getBodyPaint());
        drawCurrentMarker(canvas);
        drawGuideLines(canvas);
    }

    /**
     * 当前位置跟随曲线，根据curveY的坐标绘制温度、弹窗和圆点
     *
     * @param canvas
     */
    private void drawCurrentMarker(Canvas canvas) {
        // index maps the marker offset to a raw hourly entry. hourStep is a third of pointSpacing,
        // matching the three-hour sampling. For example, spacing 270 gives step 90, and offset 200
        // picks hour 2.
        int left = leftOffset + leftMargin;
        int index = leftOffset / hourStep;
        ForecastHourList.ForecastHour forecastHour = forecastHours.get(index);
        // With a single point there is no curve to search, so Y comes straight from that
        // temperature.
        if (hourCount == 1) {
            curveY = (maxTemp - forecastList.get(0).mTemperature) * tempScale + curveTop;
        } else if (curveY == 0) {
            // 尚未计算位置时，按起始位置计算
            updateScrollPosition(0);
        }
        // The popup hangs below the dot at curveY + rectCircleRadius and grows by popTextSize for
        // each description row.
        if (popDescs != null) {
            int top = (int) (curveY + rectCircleRadius);
            int texttop = top + popTextTop;
            int count = popDescs.size();
            popBackground.setBounds(left - popHalfWidth - popPaddingX, top - popPaddingY, left + popHalfWidth + popPaddingX,
                    texttop + (popTextSize * count) - popPaddingY);
            popBackground.draw(canvas);
            for (int i = 0; i < count; i++) {
                canvas.drawText(buildPopText(forecastHour, popDescs.get(i)), left,
                        texttop + (popTextSize * i) - popDescMarginTop, popTextPaint);
            }
        }
        // The temperature comes from the raw hourly entry, not the sampled point, so it changes at
        // every hourStep of scrolling.
        String tempStr = forecastHour.mTemperature + "℃";
        canvas.drawText(tempStr, left, curveY - tempCircleRadius, tempPaint);
        //绘制外层和内侧的圆点
        canvas.drawCircle(left, curveY, circleRadius, circleFillPaint);
        canvas.drawCircle(left, curveY, circleInnerRadius, popTextPaint);

    }

    /**
     * 底部附加的时刻文本
     *
     * @param canvas
     */
    private void drawTimeLabels(Canvas canvas) {
        int size = forecastList.size();
        for (int i = 0; i < size; i++) {
            ForecastHourList.ForecastHour hour = forecastList.get(i);
            // The baseline viewHeight - 1 puts the text at the bottom edge, below the curve's
            // baseline.
            canvas.drawText(formatHour(hour.mPredictTime), leftMargin + pointSpacing * i, viewHeight - 1, timePaint);
        }
    }

    /**
     * 曲线下方填充区域的渐变画笔
     *
     * @return
     */
    private Paint getBodyPaint() {
        // A vertical gradient from curveTop to the baseline; alpha 76 of 255 makes the fill
        // roughly 30% opaque.
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setAlpha(76);
        LinearGradient shader = new LinearGradient(leftMargin, curveTop, leftMargin, viewHeight - bottomLine, -12413718, 574788842, Shader.TileMode.REPEAT);
        bodyPaint.setShader(shader);
        return bodyPaint;
    }

    public Paint getCurvePaint() {
        // The reset clears the shader and fill style that getBodyPaint left on this shared paint
        // in the previous frame.
        bodyPaint.reset();
        bodyPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setStyle(Paint.Style.STROKE);
        bodyPaint.setStrokeWidth(curveStrokeWidth);
        bodyPaint.setColor(DeviceTool.getColorById(R.color.mj_blue));
        return bodyPaint;
    }

    private float curveStrokeWidth;

    public void initPopLocation(HorizontalScrollViewMonitor horizontalScrollViewMonitor) {
        if (forecastList.isEmpty()) {
            return;
        }
        ForecastHourList.ForecastHour hours = forecastList.get(0);
        // Elapsed time since the first sampled hour is turned into pixels at pointSpacing per
        // 10800000 ms, the three hours between points. The result is divided by scrollRatio + 1
        // because updateScrollPosition multiplies by it. Example: 1.5 h elapsed with spacing 270
        // gives 135 px; with ratio 0.5 that is a scroll of 90.
        float randomRatio = (float) (System.currentTimeMillis() - hours.mPredictTime) * pointSpacing / 10800000 / (scrollRatio + 1);
        // A first hour later than now gives a negative offset, which is replaced by 1.
        if(randomRatio<0){
            randomRatio=1;
        }
        //设置弹窗位置
        horizontalScrollViewMonitor.scrollTo((int) (randomRatio), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view removes itself from layout instead of drawing.
        if (forecastList.isEmpty()) {
            this.setVisibility(View.GONE);
            return;
        }
        drawTimeLabels(canvas);
        drawCurve(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is forced to contentWidth whatever the parent allows. The measured height becomes
        // viewHeight, which all vertical positions use.
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(contentWidth, viewHeight);
    }

    /**
     * 设置弹窗描述类型及地点信息
     *
     * @param popDescs
     * @param areaInfo
     */
    public void setPopDesc(ArrayList<Integer> popDescs, AreaInfo areaInfo) {
        // Null or empty input is ignored and the previous popup rows and area are kept.
        if (popDescs == null || popDescs.isEmpty()) {
            return;
        }
        this.popDescs = popDescs;
        this.areaInfo = areaInfo;
        // This reruns all setup, because loading data needs areaInfo and every size depends on the
        // point count.
        initPaints();
        invalidate();
    }

    /**
     * 根据滚动位置更新弹窗位置
     *
     * @param position
     */
    public void update(int position) {
        MJLogger.e(TAG, "update: " + position);
        updateScrollPosition(position);
        invalidate();
    }

    private void updateScrollPosition(int scrollX) {
        // The content offset grows faster than the scroll, so the marker also moves across the
        // screen. At full scroll it has moved by the popup's on-screen travel range.
        leftOffset = (int) (scrollX * (scrollRatio + 1));
        // 根据滚动位置的坐标点来确定位置
        int x = leftOffset + leftMargin;
        // Before the first drawCurve the path is empty, so its length is 0.
        pathMeasure.setPath(curvePath, false);
        //计算动画小圆点所在的位置的图形坐标
        curveY = findCurveY(x);
    }

    /**
     * loadForecastData runs first because curveSpan, contentWidth and scrollRatio depend on
     * forecastList's size.
     */
    private void initPaints() {
        resources = getContext().getResources();
        argbEvaluator = new ArgbEvaluator();
        loadForecastData();
        // 字体颜色及大小
        timeColor = 0x80000000;
        // A quarter of the screen width per three-hour interval puts four intervals on screen;
        // hourStep is one hour of that.
        pointSpacing = (int) (DeviceTool.getScreenWidth() * 0.25f);
        hourStep = (int) (pointSpacing / 3f);
        markerPaint = new Paint();
        markerPaint.setColor(Color.RED);
        leftMargin = (int) resources.getDimension(R.dimen.left_remain);
        curveSpan = pointSpacing * (forecastList.size() - 1);
        //宽度
        contentWidth = curveSpan + (leftMargin << 1);
        popDescMarginTop = (int) resources.getDimension(R.dimen.pop_desc_margin_top);
        // 曲线距 顶部的距离
        curveTop = (int) resources.getDimension(R.dimen.curve_top);
        // 内部小圆点的半径
        circleInnerRadius = (int) resources.getDimension(R.dimen.fill_circle_radius);
        circleRadius = (int) resources.getDimension(R.dimen.x4);
        // 底部的内部分隔线距离底部的距离
        bottomLine = (int) resources.getDimension(R.dimen.bottom_line);
        // 小时文字的字体大小
        timeTextSize = resources.getDimension(R.dimen.time_size);
        // 中间画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveStrokeWidth = resources.getDimension(R.dimen.curve_thic);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.parseColor("#334294EA"));
        guidePaint.setStrokeWidth(1);
        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setTextAlign(Paint.Align.CENTER);
        popTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        popTextPaint.setTextAlign(Paint.Align.CENTER);
        popTextSize = (int) resources.getDimension(R.dimen.pop_textsize);
        popTextPaint.setTextSize(popTextSize);
        popTextPaint.setColor(Color.WHITE);
        tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempPaint.setTextAlign(Paint.Align.CENTER);
        // 温度数字的字体大小
        tempPaint.setTextSize((int) resources.getDimension(R.dimen.x15));
        tempPaint.setColor(DeviceTool.getColorById(R.color.mj_blue));
        // 弹窗底色
        popBackground = (NinePatchDrawable) resources.getDrawable(R.drawable.bg_gray_pop_down);
        popHalfWidth = popBackground.getIntrinsicWidth() >> 1;
        //文字和底色背景的 左右 边空
        popPaddingX = (int) resources.getDimension(R.dimen.x15);
        popPaddingY = (int) resources.getDimension(R.dimen.x5);
        curvePath = new Path();
        pathMeasure = new PathMeasure(curvePath, false);
        bodyPath = new Path();
        tempCircleRadius = (int) resources.getDimension(R.dimen.temp_circle);
        rectCircleRadius = (int) resources.getDimension(R.dimen.rect_circle);
        popTextTop = (int) resources.getDimension(R.dimen.pop_text_top);
        // 屏幕宽度
        screenWidth = resources.getDisplayMetrics().widthPixels;
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(timeColor);

        // 当前位置圆点
        circleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleFillPaint.setColor(DeviceTool.getColorById(R.color.mj_blue));

        // 弹窗可移动范围与内容可滚动范围的比例
        scrollRatio = (float) (screenWidth - popBackground.getIntrinsicWidth() - (leftMargin - popHalfWidth) * 2) / (contentWidth - screenWidth);
    }

    /**
     * 加载逐小时预报数据，每3小时取一个点
     */
    private void loadForecastData() {
        if (areaInfo == null) {
            return;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather == null || weather.mDetail == null || weather.mDetail.mForecastHourList == null || weather.mDetail.mForecastHourList.mForecastHour == null) {
            return;
        }
        forecastHours = weather.mDetail.mForecastHourList.mForecastHour;
        int size = forecastHours.size();
        forecastList.clear();
        maxTemp = Integer.MIN_VALUE;
        minTemp = Integer.MAX_VALUE;
        // Samples indices 0, 3, 6 and so on, tracking the extreme temperatures over the sampled
        // entries only.
        for (int i = 0; i < size; i += 3) {
            ForecastHourList.ForecastHour hourInfo = forecastHours.get(i);
            int temp = hourInfo.mTemperature;
            if (maxTemp < temp) {
                maxTemp = temp;
            }
            if (minTemp > temp) {
                minTemp = temp;
            }
            forecastList.add(hourInfo);
        }

        int heightResId = R.dimen.curve_height;
        curveHeight = resources.getDimension(heightResId);
        hourCount = forecastList.size();
        // With fewer than two points the colour array holds the two end colours.
        if (hourCount < 2) {
            gradientColors = new int[]{-78545, -7808259};
        } else {
            gradientColors = new int[hourCount];
        }
        pointXs = new float[hourCount];
        // Example: curveHeight 120 between 30 and 18 degrees gives 10 px per degree. A flat or
        // single-point series takes the else branch, where maxTemp equals the first temperature,
        // so every Y is curveTop.
        if (hourCount != 1 && maxTemp != minTemp) {
            tempScale = curveHeight / (maxTemp - minTemp);
        } else {
            tempScale = 0.5F;
            maxTemp = forecastList.get(0).mTemperature;
        }
        MJLogger.d(TAG, "initData: " + tempScale + "  " + curveHeight + "  " + maxTemp + "   " + minTemp);
    }

    /**
     * 根据X坐标求出Y的值，这么做是因为该View存在水平滚动的情况，滑动后，根据X坐标去对应的Path中查询y值
     * @param x
     * @return
     */
    private float findCurveY(int x) {
        // Binary search by distance along the path, which works because X only increases along the
        // curve. A point within 1 px of x is a match; if the range closes first, a fixed constant
        // is returned.
        float start = 0;
        float end = pathMeasure.getLength();
        posTan[0] = posTan[1] = 0;
        while (start <= end) {
            float mid = (start + end) / 2;
            //用于获得path上长度为distance处的点的坐标
            pathMeasure.getPosTan(mid, posTan, null);
            boolean needFind = Math.abs(x - posTan[0]) < 1;
            if (needFind) {
                return posTan[1];
            }
            if (posTan[0] > x) {
                end = mid - 0.1f;
            } else {
                start = mid + 0.1f;
            }
        }
        return 1.0737418E09F;
    }

    private String buildPopText(ForecastHourList.ForecastHour hourInfo, int descType) {
        String value = "";

        // descType must be 1 to 3, since it also indexes descLabels as descType - 1. An empty
        // value is replaced by placeholder text.
        if (descType == 1) {
            value = hourInfo.mWindDesc;
        } else if (descType == 3) {
            value = hourInfo.mHumidityDesc;
        } else {
            value = hourInfo.mTemperatureDesc;
        }
        value = TextUtils.isEmpty(value) ? "暂无" : value;
        return descLabels[descType - 1] + ": " + value;
    }

    private String formatHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Keeps the hour and always prints 00 minutes, so 14:37 becomes "14:00". The hour is read
        // in the default time zone.
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), 0);
    }

    /**
     * 底部时间文字的字体大小
     */
    private float timeTextSize;
}

/*
 * Draws one column per forecast day: weekday and date, day and night condition text and icons,
 * high and low temperature labels around a curve band, wind text and an optional AQI badge, with
 * days before today faded. New data arrives through setWeatherDate, whose background task runs
 * applyForecastData to build the high/low point vectors, find today's column and report the height
 * the view needs. A size change starts a second task that reruns calculateLayout. calculateLayout
 * turns the points into pixel positions, labels, icons, gradients and paths, and onDraw only
 * replays those cached objects. One lock and two atomic flags guard this shared state, so frames
 * are skipped until a full layout exists. A touch highlights a column briefly, and a confirmed tap
 * reports the column index to the listener.
 */
package com.dradenix.mjweather.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.weather.entity.Day15WeatherIconCache;
import com.dradenix.mjweather.weather.entity.ForecastPoint;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

/**
 * @className：Forecast15DaysCurveView
 * @description：15天 曲线 绘制 View
 */
public class Forecast15DaysCurveView extends View {
    private static final String TAG = "Forecast15DaysCurveView";
    /**
     * Single monitor shared by applyForecastData, calculateLayout, onDraw and the touch-down
     * handler, because layout runs in background tasks while drawing and touch run on the view's
     * thread. It is re-entered when applyForecastData calls calculateLayout, which Java monitors
     * allow.
     */
    private final Object lock = new Object();
    /**
     * Per-day high and low values in list order, rebuilt by applyForecastData and read by
     * computeValueRange and computeLabelPoints, which use the same indices to read xPositions.
     */
    private Vector<ForecastPoint> highPoints = new Vector<>();
    private Vector<ForecastPoint> lowPoints = new Vector<>();
    /**
     * Private copy of the last non-empty list passed in; an empty or null update leaves the
     * previous copy in place.
     */
    private List<ForecastDayList.ForecastDay> forecastList;

    // 天气数据中最大温度和最小温度
    private float maxValue = 1;
    /**
     * Reset to 1 and 0 when new data arrives, then replaced in computeValueRange by the highest
     * high Y and the lowest low Y.
     */
    private float minValue = 0;
    /**
     * Derived as (bottomBaseY - topBaseY) / (maxValue - minValue); a 174 px band spanning 30 down
     * to 10 gives 8.7 px per unit.
     */
    private float yScale;               // Y轴每度对应的像素
    private int viewWidth;
    private int viewHeight;
    /**
     * Whole-pixel quotient of viewWidth by the day count, stored as float, e.g. 1080 / 15 = 72.
     */
    private float columnWidth;          // 每一天所占的宽度
    /**
     * viewWidth / (2 * count), so 1080 px and 15 days give 36, which is also the x of the first
     * column centre.
     */
    private int columnHalfWidth;
    /**
     * Both are written inside buildDayItems and have the same value for every column: topBaseY is
     * the pixel y that maxValue maps to, and bottomBaseY, curveSpan lower, is where minValue maps.
     */
    private int bottomBaseY;              // Y轴最低点
    private int topBaseY;
    private int textSize13;                    //   13号字体
    private int labelTextSize;                 //   12号字体
    private int smallTextSize;                 //   10号字体
    private int tinyTextSize;                  //    9号字体
    private int labelLineHeight;
    /**
     * Font metrics bottom plus top for the 13 size paint; top is negative, so the sum is usually
     * negative, and the baseline formulas subtract it to centre glyphs inside a text box.
     */
    private int textLineHeight;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so entry 0 is used for Sunday and entry 6 for Saturday.
     */
    private String[] weekNames;      //周一、周二、周三
    private int textColor;
    private int secondaryTextColor;
    private int curveSpan;              // 温度曲线区域的高度 58dp
    private int iconSize;               //  29dp
    private int paddingTop;
    private int spacing12;
    private int spacing10;
    private int spacing8;
    private int smallSpacing;
    /**
     * Formats day keys as MM/dd in the zone given to applyForecastData; the same strings decide
     * the today, yesterday and tomorrow labels and the duplicate-day check.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Reused for each column in buildDayItems to read the weekday of that column's forecast
     * timestamp.
     */
    private Calendar calendar;
    private Paint highLinePaint;
    private Paint lowLinePaint;
    private Paint highDotPaint;
    private Paint highTrendPaint;
    private Paint lowDotPaint;
    private Paint lowTrendPaint;
    private Paint highTextPaint;
    private Paint lowDashedPaint;
    private Paint highDashedPaint;
    private Paint lowFillPaint;
    private Paint highFillPaint;
    private Paint labelPaint;
    private Paint lowLabelPaint;
    private Paint iconPaint;
    private Paint highlightPaint;
    private Paint dotFillPaint;
    private Paint aqiBgPaint;
    private Paint aqiTextPaint;
    private Paint dividerPaint;
    /**
     * The two FillPath fields end up holding the smoothed temperature strokes, and the two
     * FillGradientPath fields hold the same strokes closed into fill areas. The two CurvePath
     * fields receive the future day bars and the two TrendPath fields the past ones, as assigned
     * by splitCurvePaths and buildFillPaths.
     */
    private Path highFillPath;
    private Path lowFillPath;
    private Path highFillGradientPath;
    private Path lowFillGradientPath;
    private Path highCurvePath;
    private Path lowCurvePath;
    private Path highTrendPath;
    private Path lowTrendPath;
    private Path dividerPath;
    /**
     * Spans the full view height, set in onSizeChanged, and is one columnSpacing wide, centred on
     * the touched column.
     */
    private RectF highlightRect;    // 高亮列。
    /**
     * clipLeftRect runs from x 0 to today's column centre and clipRightRect from there to the
     * right edge, so onDraw draws past curve segments dashed and future ones solid.
     */
    private RectF clipLeftRect;     // 今天之前的裁剪区域
    private RectF clipRightRect;
    private GestureDetector gestureDetector;
    private boolean touchActive;            // 手指是否按下
    /**
     * When true, no highlight is drawn unless a finger is down; onDraw sets it back to true once
     * the highlight has shown for at least 50 ms.
     */
    private boolean highlightFinished = true;      // 高亮列是否绘制完成。
    /**
     * A value of 0 or -1 means unset; onDraw stamps it with uptimeMillis on the first highlighted
     * frame.
     */
    private long highlightStartTime;        // 高亮列开始绘制的时间
    private Day15ViewListener day15Listener;
    /**
     * desiredWidth comes from setSize. desiredHeight starts at the dimension resource and is
     * replaced by the content height after data loads. onMeasure resolves both against the parent
     * specs.
     */
    private int desiredWidth;
    private int desiredHeight;
    /**
     * calculateReady is true only after calculateLayout finishes a full pass; dataSet is false
     * while applyForecastData replaces the data. onDraw needs both to be true.
     */
    private AtomicBoolean calculateReady;
    private AtomicBoolean dataSet;
    /**
     * Set true when any day has a non-empty AQI description; it decides whether a badge row is
     * laid out and counted in the content height.
     */
    private AtomicBoolean hasAqiData;
    /**
     * Kept only until the next completed layout, which calls it once and drops it.
     */
    private Days15View.OnCalculateReadyListener calculateReadyListener;
    /**
     * Equal to xPositions[1] - xPositions[0]. It stays 0 while only one day has been laid out, and
     * that disables touch handling and dividers.
     */
    private int columnSpacing;        // 每一列的宽度，用于点击和高亮
    /**
     * Pixel positions of each day's high and low point, filled by computeLabelPoints in day order
     * and used for the paths and dots.
     */
    private List<Point> highPoints2;
    private List<Point> lowPoints2;
    /**
     * highLabels are drawn with the 13 size paint, lowLabels with labelPaint and windLabels with
     * the secondary colour paint. Each layout pass clears them and then appends.
     */
    private List<TextContent> highLabels;
    private List<TextContent> lowLabels;
    private List<TextContent> windLabels;

    // 天气数据高温区域 绘制曲线
    private float highCurveTopY;
    private float highCurveBottomY;
    // 天气数据低温温度 绘制曲线
    private float lowCurveTopY;
    private float lowCurveBottomY;
    /**
     * First index whose predicted date is at or after local midnight today; columns before it are
     * drawn as past. When no day qualifies it keeps its previous value, initially 0.
     */
    private int todayIndex;
    private BlurMaskFilter blurMaskFilter;
    private List<WeatherIcon> weatherIcons;
    private float dotRadius;
    /**
     * Integer x centre of each column, the shared horizontal index for labels, icons, points and
     * touch.
     */
    private ArrayList<Integer> xPositions;

    private int aqiBadgeHeight;
    private int aqiBadgeWidth;
    /**
     * Replaced by columnSpacing minus aqiBadgeGap once there are at least two columns, so a
     * min-max badge nearly fills its column.
     */
    private int aqiBadgeWideWidth;
    private int aqiBadgeGap;
    private int cornerRadius;
    private List<AQIText> aqiBadges;
    /**
     * Toggled by updateSwitchState: true draws smoothed curves and dots, false draws vertical
     * range bars per day.
     */
    private boolean curveVisible = true; // 是否曲线可见

    public Forecast15DaysCurveView(Context context) {
        this(context, null);
    }

    public Forecast15DaysCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Forecast15DaysCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Converts every fixed dp size once so later code works in plain pixels, and creates all
     * paints, paths, rects and lists up front so later methods use them without null checks.
     */
    private void initViews(Context context) {
        dateFormat = new SimpleDateFormat("MM/dd", context.getResources().getConfiguration().locale);
        weekNames = getResources().getStringArray(R.array.week_array);
        textColor = ContextCompat.getColor(getContext(), R.color.moji_text_color_black_new);
        secondaryTextColor = ContextCompat.getColor(getContext(), R.color.moji_text_color_gray);
        desiredHeight = getResources().getDimensionPixelSize(R.dimen.main_day15_curve_view_height);
        // These sizes must match the sums in calcContentHeight and the stacking in buildDayItems,
        // or the measured height and the drawn rows drift apart.
        iconSize = dpToPx(29);
        curveSpan = dpToPx(58);
        paddingTop = dpToPx(10);
        spacing12 = dpToPx(12);
        spacing10 = dpToPx(10);
        spacing8 = dpToPx(8);
        smallSpacing = dpToPx(5);
        dotRadius = dpToPx(3);
        aqiBadgeHeight = dpToPx(17);
        aqiBadgeWidth = dpToPx(39);
        aqiBadgeWideWidth = dpToPx(46);
        aqiBadgeGap = dpToPx(8);
        cornerRadius = dpToPx(4);
        initPaints();

        highFillPath = new Path();
        lowFillPath = new Path();
        highFillGradientPath = new Path();
        lowFillGradientPath = new Path();
        highCurvePath = new Path();
        highTrendPath = new Path();
        lowCurvePath = new Path();
        lowTrendPath = new Path();
        highFillPath.setFillType(Path.FillType.WINDING);
        lowFillPath.setFillType(Path.FillType.WINDING);
        highCurvePath.setFillType(Path.FillType.WINDING);
        highTrendPath.setFillType(Path.FillType.WINDING);
        lowCurvePath.setFillType(Path.FillType.WINDING);
        lowTrendPath.setFillType(Path.FillType.WINDING);
        highFillGradientPath.setFillType(Path.FillType.WINDING);
        lowFillGradientPath.setFillType(Path.FillType.WINDING);

        //点击高亮区域的矩形
        highlightRect = new RectF(0, 0, 0, 0);
        clipLeftRect = new RectF(0, 0, 0, 0);
        clipRightRect = new RectF(0, 0, 0, 0);
        // Callbacks are delivered through a handler on the main looper; onTouchEvent feeds the
        // detector every event so it can tell a single tap from other gestures.
        gestureDetector = new GestureDetector(context, new GestureListener(), new Handler(Looper.getMainLooper()));
        // 手指是否按下的状态
        touchActive = false;
        calculateReady = new AtomicBoolean(false);
        dataSet = new AtomicBoolean(false);
        //aqi 是否存在相關数据
        hasAqiData = new AtomicBoolean(false);
        xPositions = new ArrayList<>();
        highPoints2 = new ArrayList<>();
        lowPoints2 = new ArrayList<>();
        highLabels = new ArrayList<>();
        lowLabels = new ArrayList<>();
        windLabels = new ArrayList<>();
        weatherIcons = new ArrayList<>();
        aqiBadges = new ArrayList<>();
        dividerPath = new Path();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        // 确认单击后回调被点击的列
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Picks the column from the x position: with columnSpacing 72, a tap at x 150 gives
            // floor(2.08) = 2. onTouchEvent forwards events only when columnSpacing is positive,
            // and it is never reset to 0, so this never divides by zero.
            int touchPosition = (int) Math.floor(e.getX() / columnSpacing);
            if (day15Listener != null && touchPosition >= 0 && touchPosition < xPositions.size()) {
                day15Listener.onItemClick(touchPosition);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    @SuppressLint("useChinaStyleVersion")
    private void initPaints() {
        //详情曲线模糊背景阴影
        blurMaskFilter = new BlurMaskFilter(dpToPx(6), BlurMaskFilter.Blur.OUTER);

        // These two base colours reappear as the first stops of the line gradients built in
        // calculateLayout.
        int primary_color = -5701530;
        int lowLineColor = -13379333;

        float strokeWidth = dpToPx(1.4f);
        // 未来高温度曲线画笔
        highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highLinePaint.setDither(true);
        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setStrokeWidth(strokeWidth);
        highLinePaint.setColor(primary_color);

        // 未来低温曲线画笔
        lowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowLinePaint.setDither(true);
        lowLinePaint.setStyle(Paint.Style.STROKE);
        lowLinePaint.setStrokeWidth(strokeWidth);
        lowLinePaint.setColor(lowLineColor);

        //未来曲线填充画笔
        highFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highFillPaint.setStyle(Paint.Style.FILL);
        highFillPaint.setColor(436143508);
        lowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowFillPaint.setStyle(Paint.Style.FILL);
        lowFillPaint.setColor(424012799);

        // 高温虚线画笔
        highDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highDashedPaint.setDither(true);
        highDashedPaint.setStyle(Paint.Style.STROKE);
        highDashedPaint.setStrokeWidth(strokeWidth);
        highDashedPaint.setColor(primary_color);
        // 4dp dashes with 2dp gaps; the same effect is used for the past parts of both the high
        // and low curves.
        highDashedPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(4),
                dpToPx(2)}, 0));
        highDashedPaint.setStrokeCap(Paint.Cap.ROUND);

        // 低温虚线画笔
        lowDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowDashedPaint.setDither(true);
        lowDashedPaint.setStyle(Paint.Style.STROKE);
        lowDashedPaint.setStrokeWidth(strokeWidth);
        lowDashedPaint.setColor(lowLineColor);
        lowDashedPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(4),
                dpToPx(2)}, 0));
        lowDashedPaint.setStrokeCap(Paint.Cap.ROUND);

        dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setColor(Color.WHITE);

        // 高温点画笔
        highDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highDotPaint.setStyle(Paint.Style.STROKE);
        highDotPaint.setColor(-1356946);
        highDotPaint.setStrokeWidth(dpToPx(2));
        // 低温点画笔
        lowDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowDotPaint.setStyle(Paint.Style.STROKE);
        lowDotPaint.setColor(-15020297);
        lowDotPaint.setStrokeWidth(dpToPx(2));

        // 曲线关闭时的温度范围背景线画笔
        highTrendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highTrendPaint.setDither(true);
        highTrendPaint.setStyle(Paint.Style.STROKE);
        float lineWidth = dpToPx(2);
        highTrendPaint.setStrokeWidth(lineWidth);
        highTrendPaint.setColor(-1184013);
        highTrendPaint.setStrokeCap(Paint.Cap.ROUND);

        lowTrendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowTrendPaint.setDither(true);
        lowTrendPaint.setStyle(Paint.Style.STROKE);
        // Range bars are thicker than track bars, 4dp against 2dp, and get a vertical gradient
        // shader in calculateLayout.
        lowTrendPaint.setStrokeWidth(dpToPx(4));
        lowTrendPaint.setColor(-15740424);
        lowTrendPaint.setStrokeCap(Paint.Cap.ROUND);

        //   13号字体画笔
        highTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize13 = getResources().getDimensionPixelSize(R.dimen.moji_text_size_13);
        highTextPaint.setTextSize(textSize13);
        highTextPaint.setColor(textColor);
        highTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = highTextPaint.getFontMetricsInt();
        // Used in baselines as (2 * top + size - textLineHeight) >> 1. For a box top of 100, size
        // 39, metrics top -41 and bottom 11, this gives (200 + 39 + 30) >> 1 = 134.
        textLineHeight = fontMetricsInt.bottom + fontMetricsInt.top;

        //   12号字体天气描述 画笔
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.moji_text_size_12);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(textColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt2 = labelPaint.getFontMetricsInt();
        // Same metric for the 12 size paint, used for dates, wind rows and two-line conditions.
        labelLineHeight = fontMetricsInt2.bottom + fontMetricsInt2.top;
        // 12号字体风速 画笔
        lowLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowLabelPaint.setTextSize(labelTextSize);
        lowLabelPaint.setColor(secondaryTextColor);
        lowLabelPaint.setTextAlign(Paint.Align.CENTER);

        // 10号字体aqi paint
        aqiTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextSize = getResources().getDimensionPixelSize(R.dimen.moji_text_size_10);
        // The 9 size is used for min-max AQI badges and the 10 size for single-level ones;
        // aqiTextPaint is resized for each badge.
        tinyTextSize = getResources().getDimensionPixelSize(R.dimen.moji_text_size_9);
        aqiTextPaint.setTextSize(smallTextSize);
        aqiTextPaint.setColor(Color.WHITE);
        aqiTextPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 分割线
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dpToPx(0.5f));
        dividerPaint.setColor(0x0F000000);


        //绘制点击时高亮的区域范围
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0x0D000000);

        aqiBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aqiBgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Both are integer divisions, so leftover pixels collect at the right edge. For 1000 px and 15
     * days, columnWidth is 66 and columnHalfWidth 33, placing centres at 33, 99, 165 and so on.
     */
    private void computeColumnWidth() {
        if (forecastList.size() != 0) {
            columnWidth = viewWidth / forecastList.size();
            columnHalfWidth = viewWidth / (forecastList.size() * 2);
        }
    }

    /**
     * Must run after computeValueRange and after buildDayItems has set topBaseY and bottomBaseY,
     * since it reads all four.
     */
    private void computeYScale() {
        yScale = (bottomBaseY - topBaseY) / (maxValue - minValue);
    }

    /**
     * Appends without clearing; calculateLayout clears xPositions first so repeated passes do not
     * add duplicate columns.
     */
    private void computeXPositions() {
        for (int i = 0; i < forecastList.size(); i++) {
            float x = columnHalfWidth + i * columnWidth;
            xPositions.add((int) x);
        }
    }

    /**
     * 获取计算结果
     */
    public boolean isCalculateReady() {
        return calculateReady.get();
    }

    /**
     * Rebuilds every cached drawing object from the current points and measured size. It returns
     * false, leaving the cache as it was, when the view is unmeasured or there is no data. The
     * steps run in a fixed order: value range, column geometry, day items (which fix the curve
     * band), y scale, point positions, then paths and gradients.
     */
    private boolean calculateLayout() {
        synchronized (lock) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth <= 0 || viewHeight <= 0) {
                return false;
            }
            if (forecastList == null || forecastList.isEmpty()) {
                return false;
            }
            // Cleared first so a concurrent check sees the cache as not ready while the lists
            // below are emptied and refilled.
            calculateReady.set(false);
            xPositions.clear();
            highLabels.clear();
            lowLabels.clear();
            windLabels.clear();
            weatherIcons.clear();
            aqiBadges.clear();
            dividerPath.reset();
            //高温度点
            highPoints2.clear();
            //低温数据点的位置
            lowPoints2.clear();
            //温度的最大值和最小值
            computeValueRange(highPoints, lowPoints);
            //每一天的宽度
            computeColumnWidth();
            //计算所有天气的x坐标
            computeXPositions();
            //循环添加详情天气文字、矩形
            buildDayItems(hasAqiData.get());
            //y轴显示缩放效果
            computeYScale();
            //详情页，高温和低温数据字的起点位置
            computeLabelPoints();
            //温度范围线的渐变
            LinearGradient trendGradient = new LinearGradient(0, bottomBaseY, 0, bottomBaseY - curveSpan, new int[]{-15740424, -5615949, -847473}, new float[]{0.0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
            // The range bar gradient spans exactly the curve band, from bottomBaseY up by
            // curveSpan, with three stops and MIRROR tiling beyond it.
            lowTrendPaint.setShader(trendGradient);

            //按今天拆分过去和未来的温度范围线
            splitCurvePaths(highPoints2, lowPoints2, highCurvePath, lowCurvePath, highTrendPath, lowTrendPath);

            // The line gradients span only the pixel y range each curve actually covers, which
            // computeLabelPoints computed, so they must be built after that step.
            LinearGradient highLineGradient = new LinearGradient(0, highCurveBottomY, 0, highCurveTopY, new int[]{-5701530, -909208, -900968}, new float[]{0.0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
            LinearGradient lowLineGradient = new LinearGradient(0, lowCurveBottomY, 0, lowCurveTopY, new int[]{-13379333, -11310849, -7256833}, new float[]{0.0f, 0.5f, 1f}, Shader.TileMode.MIRROR);

            // 高温曲线
            highLinePaint.setShader(highLineGradient);
            // 低温曲线
            lowLinePaint.setShader(lowLineGradient);

            // 高温虚线
            highDashedPaint.setShader(highLineGradient);
            // 低温虚线
            lowDashedPaint.setShader(lowLineGradient);

            // Fill gradients start 35dp below the curve's lowest point, the same depth
            // buildFillPaths drops the fill edge to, and end at the curve's highest point.
            LinearGradient highFillGradient = new LinearGradient(0, highCurveBottomY + dpToPx(35), 0, highCurveTopY, new int[]{16713108, 436143508}, new float[]{0f, 1.0f}, Shader.TileMode.MIRROR);
            LinearGradient lowFillGradient = new LinearGradient(0, lowCurveBottomY + dpToPx(35), 0, lowCurveTopY, new int[]{4582399, 424012799}, new float[]{0f, 1.0f}, Shader.TileMode.MIRROR);

            // 高温渐变区域
            highFillPaint.setShader(highFillGradient);
            // 低温渐变区域
            lowFillPaint.setShader(lowFillGradient);

            //构建平滑曲线和填充区域
            buildFillPaths(highPoints2, lowPoints2, highFillPath, lowFillPath, highFillGradientPath, lowFillGradientPath);
            // Set only after the fill paths exist, so this flag never exposes a half-built cache
            // to onDraw.
            calculateReady.set(true);

            // The listener fires once per registration, on whatever thread ran this layout,
            // including the background tasks.
            if (calculateReadyListener != null) {
                calculateReadyListener.onCalculateReady();
                calculateReadyListener = null;
            }
            return true;
        }
    }

    /**
     * 按今天的位置拆分过去和未来的温度范围线
     */
    private void splitCurvePaths(List<Point> highInputPath, List<Point> lowInputPath, Path trackPath, Path rangePath, Path pastTrackPath, Path pastRangePath) {

        // Empty or mismatched inputs leave all four paths untouched, so they keep whatever the
        // previous layout built.
        if (highInputPath == null || highInputPath.isEmpty() || lowInputPath == null || lowInputPath.isEmpty() || trackPath == null
                || rangePath == null || pastTrackPath == null || pastRangePath == null) {
            return;
        }
        if (highInputPath.size() != lowInputPath.size()) {
            return;
        }

        trackPath.reset();
        rangePath.reset();
        pastTrackPath.reset();
        pastRangePath.reset();

        // Each track bar runs from topBaseY to bottomBaseY whatever the temperature, while each
        // range bar runs from the day's high point to its low point.
        final int top = topBaseY;
        final int bottom = bottomBaseY;

        for (int i = 0; i < highInputPath.size(); i++) {
            // Days before todayIndex go to the past paths, which onDraw shows at half alpha.
            boolean isPast = i < todayIndex;
            Point hPoint = highInputPath.get(i);
            Point hLowPoint = lowInputPath.get(i);

            if (isPast) {
                pastTrackPath.moveTo(hPoint.x, top);
                pastTrackPath.lineTo(hLowPoint.x, bottom);

                pastRangePath.moveTo(hPoint.x, hPoint.y);
                pastRangePath.lineTo(hLowPoint.x, hLowPoint.y);
            } else {
                trackPath.moveTo(hPoint.x, top);
                trackPath.lineTo(hLowPoint.x, bottom);

                rangePath.moveTo(hPoint.x, hPoint.y);
                rangePath.lineTo(hLowPoint.x, hLowPoint.y);
            }
        }
    }


    /**
     * 判断字符串是否是0，是返回true，否则返回false
     */
    private boolean isZeroValue(String value) {
        // Any text that does not parse as a number, including null, yields false; "0", "0.0" and
        // "-0" yield true.
        try {
            return Double.parseDouble(value) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds each row's text size or icon size plus its gap, in the same order buildDayItems stacks
     * them, with padding at top and bottom. The AQI row adds its gap and badge height only when
     * hasAqi is true.
     */
    private int calcContentHeight(boolean hasAqi) {
        int height = paddingTop
                + textSize13 + spacing10 // 星期
                + labelTextSize + spacing12 // 日期
                + textSize13 + spacing8 // 白天天气
                + iconSize + spacing12 // 白天天气icon
                + textSize13 + spacing10 // 最高气温
                + curveSpan + spacing10 + textSize13 + spacing12 // 温度曲线和最低气温
                + iconSize + spacing8 // 夜间天气icon
                + textSize13 + spacing12 // 夜间天气
                + labelTextSize + smallSpacing + labelTextSize; // 风向风速
        if (hasAqi) {
            height += spacing10 + aqiBadgeHeight;
        }
        height += paddingTop;
        return height;
    }

    /**
     * Destination rectangle, bitmap and past flag of one day or night icon; the bitmap is scaled
     * into rect when drawn.
     */
    private class WeatherIcon {
        RectF rect;
        Bitmap bitmap;
        boolean isPast;
    }

    /**
     * position is the text baseline, and its x is the column centre because every label paint uses
     * centre alignment.
     */
    private class TextContent {
        PointF position;
        String text;
        boolean isPast;

        TextContent() {
        }

        TextContent(PointF position, String text, boolean isPast) {
            this.position = position;
            this.text = text;
            this.isPast = isPast;
        }
    }

    /**
     * Called from AsyncDataSetter's background step. It snapshots the list, rebuilds the point
     * vectors, finds today's column and whether any AQI exists, lays out when there is data, and
     * returns the content height the view needs.
     */
    private int applyForecastData(List<ForecastDayList.ForecastDay> forecastList, TimeZone timeZone) {
        synchronized (lock) {
            // Kept false for the whole rebuild so onDraw skips frames while the vectors are empty.
            dataSet.set(false);
            // Re-read on every update so changed resources, such as a new locale, are picked up.
            weekNames = getResources().getStringArray(R.array.week_array);
            dateFormat.setTimeZone(timeZone);
            //数据的最大值和最小值
            maxValue = 1f;
            minValue = 0f;
            highPoints.clear();
            lowPoints.clear();
            //构建当前日期的时间
            Calendar todayCalendar = Calendar.getInstance(timeZone, getResources().getConfiguration().locale);
            todayCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);
            calendar = Calendar.getInstance(timeZone, getResources().getConfiguration().locale);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            long currentDate = todayCalendar.getTimeInMillis();
            boolean hasAqi = false;
            List<ForecastDayList.ForecastDay> data = null;
            // Copied into a new ArrayList so later changes to the caller's list do not reach the
            // layout.
            if (forecastList != null && !forecastList.isEmpty()) {
                data = new ArrayList<>(forecastList);
            }

            if (data != null && !data.isEmpty()) {
                boolean todayFound = false;
                for (int i = 0; i < data.size(); i++) {
                    ForecastDayList.ForecastDay forecastDay = data.get(i);
                    //高温度变化曲线
                    ForecastPoint fp = new ForecastPoint(i, forecastDay.mTemperatureHigh);
                    String fpValue = formatTemperature(forecastDay.mTemperatureHigh);
                    fp.temperature = fpValue;
                    fp.time = forecastDay.mPredictDate;
                    // 低温度变化曲线
                    ForecastPoint fl = new ForecastPoint(i, forecastDay.mTemperatureLow);
                    String flValue = formatTemperature(forecastDay.mTemperatureLow);
                    fl.temperature = flValue;
                    fl.time = forecastDay.mPredictDate;
                    // Only the first qualifying day sets todayIndex; for dates at yesterday 00:00,
                    // today 00:00 and tomorrow 00:00 it becomes 1.
                    if (forecastDay.mPredictDate >= currentDate && !todayFound) {
                        todayIndex = i;
                        todayFound = true;
                    }
                    if (!hasAqi && !TextUtils.isEmpty(forecastDay.mAqiDescription)) {
                        hasAqi = true;
                    }
                    highPoints.add(fp);
                    lowPoints.add(fl);
                }
                // Updated only when data is present; an empty update keeps the previous flag.
                hasAqiData.set(hasAqi);
            }
            // Computed even for empty data so the caller still gets a height.
            int contentHeight = calcContentHeight(hasAqi);
            if (data != null && !data.isEmpty()) {
                this.forecastList = data;
                calculateLayout();
            }
            dataSet.set(true);
            return contentHeight;
        }
    }

    /**
     * Text form of the temperature in the current unit setting; computeLabelPoints appends the
     * short unit string to it.
     */
    private String formatTemperature(double tem) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(tem, false);
    }

    /**
     * Takes the maximum over the highs and the minimum over the lows for the first min(size) days,
     * so the band spans from the top high to the bottom low. High Y values 25 and 30 with low Y
     * values 12 and 10 give 30 and 10.
     */
    private void computeValueRange(Vector<ForecastPoint> input, Vector<ForecastPoint> inputLow) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        int size = Math.min(input.size(), inputLow.size());

        for (int i = 0; i < size; i++) {
            ForecastPoint fp = input.get(i);
            ForecastPoint fl = inputLow.get(i);
            if (fp.Y > max) {
                max = fp.Y;
            }
            if (fl.Y < min) {
                min = fl.Y;
            }
        }
        maxValue = max;
        minValue = min;
    }

    private void drawCurve(Canvas canvas, Path highLowCurvePath, Paint highLowLinePaint) {
        canvas.drawPath(highLowCurvePath, highLowLinePaint);
    }

    /**
     * Maps each Y to pixels with y = (maxValue - Y) * yScale + topBaseY, so maxValue lands on
     * topBaseY and minValue on bottomBaseY. With maxValue 30, topBaseY 400 and yScale 8.7, a Y of
     * 20 gives 487. It also places the temperature labels and splits the clip at today's column.
     */
    private void computeLabelPoints() {
        // 8dp vertical gap between the curve band and its temperature labels.
        int horizontalPadding = dpToPx(8);
        highCurveTopY = viewHeight;
        highCurveBottomY = 0;
        lowCurveTopY = viewHeight;
        lowCurveBottomY = 0;
        for (int i = 0; i < highPoints.size(); i++) {
            float x = xPositions.get(i);
            float y = (maxValue - highPoints.get(i).Y) * yScale + topBaseY;
            highPoints2.add(new Point((int) x, (int) y));
            //最高气温文字起点位置
            PointF point = new PointF(x, ((topBaseY - horizontalPadding + topBaseY - horizontalPadding - textSize13 - textLineHeight) >> 1));
            // The past flag is fixed here from todayIndex so drawLabel can fade the label.
            highLabels.add(new TextContent(point, highPoints.get(i).temperature + getResources().getString(R.string.temp_unit_short), i < todayIndex));
            if (y > highCurveBottomY) {
                highCurveBottomY = y;
            }
            if (y < highCurveTopY) {
                highCurveTopY = y;
            }
        }

        for (int i = 0; i < lowPoints.size(); i++) {
            float x = xPositions.get(i);
            float y = (maxValue - lowPoints.get(i).Y) * yScale + topBaseY;
            lowPoints2.add(new Point((int) x, (int) y));
            // Low labels centre in the box from bottomBaseY + 8dp down to bottomBaseY + 8dp +
            // textSize13, just below the band.
            lowLabels.add(new TextContent(new PointF(x, ((bottomBaseY + horizontalPadding + bottomBaseY + horizontalPadding + textSize13 - textLineHeight) >> 1)), lowPoints.get(i).temperature + getResources().getString(R.string.temp_unit_short), i < todayIndex));
            if (y > lowCurveBottomY) {
                lowCurveBottomY = y;
            }
            if (y < lowCurveTopY) {
                lowCurveTopY = y;
            }
        }

        // Needs todayIndex to be a valid column index; the curve part left of today's centre is
        // the one drawn dashed.
        clipLeftRect.set(0, 0, xPositions.get(todayIndex), viewHeight);
        clipRightRect.set(xPositions.get(todayIndex), 0, viewWidth, viewHeight);
    }

    /**
     * Puts the smoothed stroke of each series in the first two paths, then turns copies of the
     * same strokes into closed areas. Parameter names shadow fields: calculateLayout passes
     * highFillPath and lowFillPath as highCurvePath and lowCurvePath here, and the gradient paths
     * as the caches.
     */
    private void buildFillPaths(List<Point> highPathRaw, List<Point> lowPathRaw, Path highCurvePath, Path lowCurvePath, Path highFillPathCache, Path lowFillPathCache) {
        highCurvePath.reset();
        lowCurvePath.reset();
        highFillPathCache.reset();
        lowFillPathCache.reset();

        buildSmoothCurve(highPathRaw, highFillPathCache);
        buildSmoothCurve(lowPathRaw, lowFillPathCache);

        // addPath copies the stroke before the closing lines are appended to the cache, so the
        // stroke paths stay open.
        highCurvePath.addPath(highFillPathCache);
        lowCurvePath.addPath(lowFillPathCache);

        // Needs at least one point per series. The area's lower edge lies 35dp below the last
        // day's point and runs back to the first day's x, then rises to the first point.
        Point hPoint = highPathRaw.get(highPathRaw.size() - 1);
        Point lPoint = lowPathRaw.get(lowPathRaw.size() - 1);
        Point hPoint2 = highPathRaw.get(0);
        Point lPoint2 = lowPathRaw.get(0);

        highFillPathCache.lineTo(hPoint.x, hPoint.y + dpToPx(35));
        highFillPathCache.lineTo(hPoint2.x, hPoint.y + dpToPx(35));
        highFillPathCache.lineTo(hPoint2.x, hPoint2.y);

        lowFillPathCache.lineTo(lPoint.x, lPoint.y + dpToPx(35));
        lowFillPathCache.lineTo(lPoint2.x, lPoint.y + dpToPx(35));
        lowFillPathCache.lineTo(lPoint2.x, lPoint2.y);
    }

    /**
     * Builds a smooth path through the points using control points derived from midpoints; integer
     * division truncates every midpoint.
     */
    private void buildSmoothCurve(List<Point> cps, Path cache) {
        if (cps == null || cps.isEmpty()) {
            return;
        }
        // mids holds the midpoints of consecutive points, mids2 the midpoints of consecutive mids,
        // and mids3 two control points for each interior point.
        List<Point> mids = new ArrayList<>();
        List<Point> mids2 = new ArrayList<>();
        List<Point> mids3 = new ArrayList<>();

        for (int i = 0; i < cps.size() - 1 && i != cps.size() - 1; i++) {
            int x = (cps.get(i).x + cps.get(i + 1).x) / 2;
            int y = (cps.get(i).y + cps.get(i + 1).y) / 2;
            mids.add(new Point(x, y));
        }

        if (mids.isEmpty()) {
            return;
        }

        // mids2[i] is the midpoint of mids[i] and mids[i+1], lying near original point i+1.
        for (int i = 0; i < mids.size() - 1 && i != mids.size() - 1; i++) {
            int x = (mids.get(i).x + mids.get(i + 1).x ) / 2;
            int y = (mids.get(i).y + mids.get(i + 1).y) / 2;
            mids2.add(new Point(x, y));
        }

        // Fewer than three points leave mids2 empty and the path untouched, so one or two days
        // draw no curve.
        if (mids2.isEmpty()) {
            return;
        }

        // For interior point i, the segment mids[i-1]..mids[i] is shifted so its midpoint
        // mids2[i-1] sits on the point, and its ends become the incoming and outgoing control
        // points. For (0,0), (10,10), (20,0): mids are (5,5) and (15,5), mids2 is (10,5), and the
        // controls are (5,10) and (15,10).
        for (int i = 0; i < cps.size(); i++) {
            if (i == 0 || i == cps.size() - 1) {
                continue;
            }
            Point q1 = new Point();
            Point q2 = new Point();
            q1.x = cps.get(i).x - mids2.get(i - 1).x + mids.get(i - 1).x ;
            q1.y = cps.get(i).y - mids2.get(i - 1).y + mids.get(i - 1).y;
            q2.x = cps.get(i).x - mids2.get(i - 1).x + mids.get(i).x;
            q2.y = cps.get(i).y - mids2.get(i - 1).y + mids.get(i).y;
            mids3.add(q1);
            mids3.add(q2);
        }

        if (mids3.isEmpty()) {
            return;
        }

        // First and last segments are quadratic through the nearest control point. Inner segments
        // are cubic, using the outgoing control of point i (index 2i-1) and the incoming control
        // of point i+1 (index 2i). For the three-point example: a quad via (5,10) to (10,10), then
        // a new contour from (10,10) via (15,10) to (20,0).
        for (int i = 0; i < cps.size(); i++) {
            if (i == 0) {
                cache.moveTo(cps.get(i).x, cps.get(i).y);
                float q0x = mids3.get(i).x;
                float q0y = mids3.get(i).y;
                cache.quadTo(q0x, q0y, cps.get(i + 1).x, cps.get(i + 1).y);
            } else if (i < cps.size() - 2) {
                int index = i;
                float q1x = mids3.get(2 * index - 1).x;
                float q1y = mids3.get(2 * index - 1).y;
                float q2x = mids3.get(2 * index).x;
                float q2y = mids3.get(2 * index).y;
                cache.cubicTo(q1x, q1y, q2x, q2y, cps.get(i + 1).x, cps.get(i + 1).y);
            } else if (i == cps.size() - 2) {
                // The last segment starts a new contour at the same point, so the closing lines
                // added in buildFillPaths attach to this final contour.
                cache.moveTo(cps.get(i).x, cps.get(i).y);
                float q0x = mids3.get(mids3.size() - 1).x;
                float q0y = mids3.get(mids3.size() - 1).y;
                cache.quadTo(q0x, q0y, cps.get(i + 1).x, cps.get(i + 1).y);
            }
        }

    }

    /**
     * Lays out everything in each column except the temperature labels, stacking rows down from
     * paddingTop in the order calcContentHeight sums them. It also fixes topBaseY and bottomBaseY,
     * computes columnSpacing and records the divider lines.
     */
    private void buildDayItems(boolean hasAqi) {
        //构造每天的数据
        if (forecastList == null || forecastList.isEmpty() || forecastList.size() < xPositions.size()) {
            return;
        }
        //今天、昨天、明天的日期文字
        Date today = new Date();
        // Today, yesterday and tomorrow come from the device clock shifted by whole days of
        // milliseconds and formatted in the data's zone, then compared as MM/dd strings.
        String todayStr = dateFormat.format(today);
        today.setTime(today.getTime() - 24 * 3600 * 1000);
        String yesterdayStr = dateFormat.format(today);
        today.setTime(today.getTime() + 2 * 24 * 3600 * 1000);
        String tomorrowStr = dateFormat.format(today);
        //每一天的间隔宽度，用于绘制click背景
        if (xPositions.size() > 1) {
            columnSpacing = xPositions.get(1) - xPositions.get(0);
            aqiBadgeWideWidth = columnSpacing - aqiBadgeGap;
        }

        String lastDayStr = "";
        for (int i = 0; i < xPositions.size(); i++) {
            float centerX = (float) xPositions.get(i);

            TextContent hlTc = new TextContent();
            // topdddY walks down the column: each row adds its text or icon size plus the gap
            // below it.
            int topdddY = paddingTop; // text1
            hlTc.isPast = i < todayIndex;


            //星期
            String dayStr = dateFormat.format(new Date(forecastList.get(i).mPredictDate));
            // Two consecutive days that format to the same MM/dd are reported as an event carrying
            // both timestamps, and layout continues.
            if (i > 0 && dayStr.equals(lastDayStr)) {

                EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_DATAIL_TIME_ERROR, "", EventParams.getProperty(new Object[]{forecastList.get(i - 1).mPredictDate, forecastList.get(i).mPredictDate}));
            }
            calendar.setTimeInMillis(forecastList.get(i).mPredictDate);
            if (todayStr.equals(dayStr)) {
                hlTc.text = getResources().getString(R.string.today);
            } else if (yesterdayStr.equals(dayStr)) {
                hlTc.text = getResources().getString(R.string.yesterday);
            } else if (tomorrowStr.equals(dayStr)) {
                hlTc.text = getResources().getString(R.string.tomorrow);
            } else {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index is 0 to 6.
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                hlTc.text = weekNames[weekDay];
            }
            // The same centring formula as the temperature labels, applied to the first 13 size
            // row.
            hlTc.position = new PointF(centerX, ((topdddY + topdddY + textSize13 - textLineHeight) >> 1));
            highLabels.add(hlTc);

            TextContent llTc = new TextContent();
            topdddY += textSize13 + spacing10;
            llTc.text = dayStr;
            llTc.position = new PointF(centerX, ((topdddY + topdddY + labelTextSize - labelLineHeight) >> 1));
            llTc.isPast = hlTc.isPast;
            lowLabels.add(llTc);

            //白天天气描述
            topdddY += labelTextSize + spacing12;
            addConditionText(forecastList.get(i).mConditionDay, topdddY, centerX, hlTc.isPast);

            //白天天气图标
            topdddY += textSize13 + spacing8;
            WeatherIcon weatherIcon = new WeatherIcon();
            // The icon box is an iconSize square centred on the column; iconSize >> 1 halves it.
            weatherIcon.rect = new RectF(centerX - (iconSize >> 1), topdddY, centerX + (iconSize >> 1), topdddY + iconSize);
            // A failing icon lookup is logged and the icon is left out of the list, so that column
            // just lacks the image.
            try {
                weatherIcon.bitmap = Day15WeatherIconCache.INSTANCE.getDay15WeatherIcon(getWeatherIconResource(forecastList.get(i).mIconDay, true), getResources());
                weatherIcon.isPast = hlTc.isPast;
                weatherIcons.add(weatherIcon);
            } catch (Throwable e) {
                MJLogger.e(TAG, e);
            }

            // The high label row and its gap sit between the day icon and the band, so topBaseY is
            // the same for every column and bottomBaseY lies curveSpan below it.
            topBaseY = topdddY + iconSize + spacing12 + textSize13 + spacing10; // temp curve top
            bottomBaseY = topBaseY + curveSpan;

            //夜间天气图标
            WeatherIcon weatherIcon2 = new WeatherIcon();
            // Skips the 10dp gap, the low temperature row and a 12dp gap below the band.
            topdddY = bottomBaseY + spacing10 + textSize13 + spacing12;

            weatherIcon2.rect = new RectF(centerX - (iconSize >> 1), topdddY, centerX + (iconSize >> 1), topdddY + iconSize);
            try {
                weatherIcon2.bitmap = Day15WeatherIconCache.INSTANCE.getDay15WeatherIcon(getWeatherIconResource(forecastList.get(i).mIconNight, false), getResources());
                weatherIcon2.isPast = hlTc.isPast;
                weatherIcons.add(weatherIcon2);
            } catch (Throwable e) {
                MJLogger.e(TAG, e);
            }

            //夜间天气描述
            topdddY += iconSize + spacing8;
            addConditionText(forecastList.get(i).mConditionNight, topdddY, centerX, hlTc.isPast);

            //风向
            topdddY += textSize13 + spacing12;
            TextContent windDirectionTextContent = new TextContent();
            windDirectionTextContent.text = forecastList.get(i).mWindDirDay;
            windDirectionTextContent.position = new PointF(centerX, ((topdddY + topdddY + labelTextSize - labelLineHeight) >> 1));
            windDirectionTextContent.isPast = hlTc.isPast;
            lowLabels.add(windDirectionTextContent);

            //wind level
            topdddY += labelTextSize + smallSpacing;
            TextContent windLevelTextContent = new TextContent();
            // When the wind value without its symbol parses to zero, the direction label already
            // in lowLabels is changed in place to the breeze string, and the level row gets a
            // single space.
            if (isZeroValue(UNIT_SPEED.getWindDescriptionNoSymbol(forecastList.get(i).mWindLevelDay, forecastList.get(i).mWindSpeedDay))) {
                windDirectionTextContent.text = DeviceTool.getStringById(R.string.breeze);
                windLevelTextContent.text = " ";
            } else {
                windLevelTextContent.text = UNIT_SPEED.getWindDescription(forecastList.get(i).mWindLevelDay, forecastList.get(i).mWindSpeedDay);
            }
            windLevelTextContent.position = new PointF(centerX, ((topdddY + topdddY + labelTextSize - labelLineHeight) >> 1));
            windLevelTextContent.isPast = hlTc.isPast;
            windLabels.add(windLevelTextContent);

            // AQI
            topdddY += labelTextSize + spacing10;
            if (hasAqi) {
                AQIText aqiText = new AQIText();
                // Returns true for a min-max badge. Text stays null when the day has no AQI, and
                // such days get no badge.
                boolean use = fillAqiText(forecastList.get(i), aqiText);
                if (!TextUtils.isEmpty(aqiText.text)) {
                    // The width is split around the column centre: for 117 px, l = -58 and r = 59,
                    // so the badge covers centreX - 58 to centreX + 59.
                    int wd = use ? aqiBadgeWideWidth : aqiBadgeWidth;
                    int l = -(wd >> 1);
                    int r = wd + l;
                    float leftX = (float) l + centerX;
                    float rightX = (float) r + centerX;
                    aqiText.isPast = hlTc.isPast;
                    aqiText.rect = new RectF(leftX, topdddY, rightX, topdddY + aqiBadgeHeight);
                    aqiTextPaint.setTextSize(aqiText.textSize);
                    Paint.FontMetricsInt aqiFontMetrics = aqiTextPaint.getFontMetricsInt();
                    int aqiLineHeight = aqiFontMetrics.bottom + aqiFontMetrics.top;
                    // The baseline centres the text in the badge using the metrics of the size
                    // just set on aqiTextPaint.
                    aqiText.textPosition = new PointF(centerX, ((int) (aqiText.rect.top + aqiText.rect.bottom - aqiLineHeight) >> 1));
                    // A radius of half the height rounds the ends fully.
                    aqiText.radius = aqiBadgeHeight >> 1;
                    // Horizontal gradient across the badge; single-level badges use equal start
                    // and end colours.
                    aqiText.gradient = new LinearGradient(leftX, 0, rightX, 0, aqiText.startColor, aqiText.endColor, Shader.TileMode.CLAMP);
                    aqiBadges.add(aqiText);
                }
            }

            // A divider sits on each boundary between columns, at (i + 1) * columnSpacing, from
            // the top padding down to the bottom of the wind rows; the last column gets none.
            if (columnSpacing > 0 && i != xPositions.size() - 1) {
                dividerPath.moveTo(i * columnSpacing + columnSpacing, paddingTop);
                dividerPath.lineTo(i * columnSpacing + columnSpacing, topdddY - spacing10);
            }

            lastDayStr = dayStr;
        }
    }

    //天气描述超过4个字时分两行显示
    private void addConditionText(String conditionText, int textTop, float centerX, boolean isPast) {
        // Up to three characters go in the 13 size row. Exactly four go to lowLabels in the 12
        // size. Five or more split after four characters into two 12 size lines, the first raised
        // by three quarters of 10dp and the second one text size below it.
        TextContent textContent = new TextContent();
        textContent.text = conditionText;
        textContent.isPast = isPast;

        if (conditionText.length() < 4) {
            textContent.position = new PointF(centerX, ((textTop + textTop + textSize13 - textLineHeight) >> 1));
            highLabels.add(textContent);
        } else if (conditionText.length() < 5) {
            textContent.position = new PointF(centerX, ((textTop + textTop + labelTextSize - textLineHeight) >> 1));
            lowLabels.add(textContent);
        } else {
            TextContent firstPart = new TextContent();
            firstPart.text = conditionText.substring(0, 4);
            firstPart.isPast = isPast;
            firstPart.position = new PointF(centerX, ((textTop + textTop + labelTextSize - textLineHeight) >> 1) - spacing10 * 3 / 4);
            lowLabels.add(firstPart);

            textContent.text = conditionText.substring(4);
            textContent.position = new PointF(centerX, firstPart.position.y + labelTextSize);
            lowLabels.add(textContent);
        }
    }

    /**
     * A range badge is used only when both min and max descriptions exist and differ. Otherwise
     * the single description is used if present, and with none, out.text stays unset.
     */
    private boolean fillAqiText(ForecastDayList.ForecastDay dayWeather, AQIText out) {
        boolean use = !TextUtils.isEmpty(dayWeather.mMinAqiDescription) && !TextUtils.isEmpty(dayWeather.mMaxAqiDescription) && !dayWeather.mMinAqiDescription.equals(dayWeather.mMaxAqiDescription);
        if (use) {
            out.text = getAqiBrief(dayWeather.mMinAqiDescription) + "-" + getAqiBrief(dayWeather.mMaxAqiDescription);
            out.textSize = tinyTextSize;
            out.startColor = AqiValueProvider.getAQIRoundBGColor(dayWeather.mMinAqiLevel);
            out.endColor = AqiValueProvider.getAQIRoundBGColor(dayWeather.mMaxAqiLevel);
        } else if (!TextUtils.isEmpty(dayWeather.mAqiDescription)) {
            out.text = getAqiBrief(dayWeather.mAqiDescription);
            out.textSize = smallTextSize;
            out.endColor = out.startColor = AqiValueProvider.getAQIRoundBGColor(dayWeather.mAqiLevel);
        }
        return use;
    }

    private String getAqiBrief(String des) {
        return AqiValueProvider.getAQIBrifDescriptionFromDescription(getContext(), des);
    }

    private int getWeatherIconResource(int weatherType, boolean isDay) {
        return new WeatherDrawable(weatherType).getWeatherDrawable(isDay);
    }

    /**
     * White fill first so the curve under the dot is hidden, then the coloured ring on top.
     */
    private void drawDot(Canvas canvas, float x, float y, Paint borderPaint) {
        canvas.drawCircle(x, y, dotRadius, dotFillPaint);
        canvas.drawCircle(x, y, dotRadius, borderPaint);
    }

    /**
     * Sets alpha on the shared paint on every call, so each label gets 128 when past and 255
     * otherwise, whatever the previous label used.
     */
    private void drawLabel(Canvas canvas, PointF point, String text, Paint paint, boolean isPast) {
        if (canvas == null || point == null || paint == null) {
            return;
        }
        if (isPast) {
            paint.setAlpha(128);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawText(text, point.x, point.y, paint);
    }

    /**
     * Alpha is set before the bitmap check, and a missing bitmap draws nothing.
     */
    private void drawWeatherIcon(Canvas canvas, WeatherIcon icon) {
        if (canvas == null || icon == null || icon.rect == null) {
            return;
        }
        if (icon.isPast) {
            iconPaint.setAlpha(128);
        } else {
            iconPaint.setAlpha(255);
        }
        if (icon.bitmap == null || icon.rect == null) {
            return;
        }
        canvas.drawBitmap(icon.bitmap, null, icon.rect, iconPaint);
    }

    /**
     * aqiTextPaint and aqiBgPaint are shared, so text size, shader and alpha are set for each
     * badge before drawing.
     */
    private void drawAqiBadge(Canvas canvas, AQIText aqiText) {
        if (canvas == null || aqiText == null || aqiText.gradient == null || aqiText.rect == null || aqiText.textPosition == null) {
            return;
        }

        aqiTextPaint.setTextSize(aqiText.textSize);
        aqiBgPaint.setShader(aqiText.gradient);

        if (aqiText.isPast) {
            aqiTextPaint.setAlpha(128);
            aqiBgPaint.setAlpha(128);
        } else {
            aqiTextPaint.setAlpha(255);
            aqiBgPaint.setAlpha(255);
        }
        canvas.drawRoundRect(aqiText.rect, aqiText.radius, aqiText.radius, aqiBgPaint);
        canvas.drawText(aqiText.text, aqiText.textPosition.x, aqiText.textPosition.y, aqiTextPaint);
    }

    /**
     * Draws only when a complete layout exists and no data reload is in progress, under the same
     * lock as layout so no list is rebuilt mid-frame. The order is highlight, curves or range
     * bars, labels, icons, AQI badges, then dividers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 如果高温度曲线数据为null，则不绘制
        if (highCurvePath == null) {
            return;
        }
        if (!calculateReady.get()) {
            return;
        }
        if (!dataSet.get()) {
            return;
        }
        synchronized (lock) {
            // 如果手指按下或者高亮列还没绘制完成，则绘制高亮列
            if (touchActive || !highlightFinished) {
                // After the finger lifts, the highlight stays for at least 50 ms from its first
                // frame. A frame 20 ms in schedules a redraw 30 ms later; past 50 ms the rect
                // collapses to zero width and one more frame clears it.
                if (highlightStartTime <= 0) {
                    highlightStartTime = SystemClock.uptimeMillis();
                }
                canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, highlightPaint);
                if (!touchActive) {
                    long diff = SystemClock.uptimeMillis() - highlightStartTime;
                    if (diff > 50) {
                        highlightFinished = true;
                        highlightStartTime = -1;
                        // 清除高亮范围
                        highlightRect.left = 0;
                        highlightRect.right = 0;
                        postInvalidate();
                    } else {
                        postInvalidateDelayed(Math.abs(50 - diff));
                    }
                }
            }

            if (curveVisible) {
                // 今天之前绘制虚线
                int left1 = canvas.save();
                canvas.clipRect(clipLeftRect);
                canvas.drawPath(highFillPath, highDashedPaint);
                canvas.drawPath(lowFillPath, lowDashedPaint);
                canvas.restoreToCount(left1);

                int left2 = canvas.save();
                // Future part: everything drawn until the matching restore is limited to the right
                // of today's centre.
                canvas.clipRect(clipRightRect);
                // 未来高温曲线
                int left3 = canvas.save();
                // Glow pass: the blurred stroke is limited to the fill area, then the mask filter
                // is removed so the plain stroke drawn next stays sharp.
                canvas.clipPath(highFillGradientPath);
                highLinePaint.setMaskFilter(blurMaskFilter);
                drawCurve(canvas, highFillPath, highLinePaint);
                highLinePaint.setMaskFilter(null);
                canvas.restoreToCount(left3);

                drawCurve(canvas, highFillPath, highLinePaint);

                // 未来低温曲线
                int left4 = canvas.save();
                canvas.clipPath(lowFillGradientPath);
                lowLinePaint.setMaskFilter(blurMaskFilter);
                drawCurve(canvas, lowFillPath, lowLinePaint);
                lowLinePaint.setMaskFilter(null);
                canvas.restoreToCount(left4);

                drawCurve(canvas, lowFillPath, lowLinePaint);
                // Fills are drawn after restoring, so they cover past and future columns alike.
                canvas.restoreToCount(left2);
                drawCurve(canvas, highFillGradientPath, highFillPaint);
                drawCurve(canvas, lowFillGradientPath, lowFillPaint);

                // 绘制高温的点
                for (int index = 0; index < highPoints2.size(); index++) {
                    Point point = highPoints2.get(index);
                    drawDot(canvas, point.x, point.y, highDotPaint);
                }
                // 绘制低温的点
                for (int index = 0; index < lowPoints2.size(); index++) {
                    Point point = lowPoints2.get(index);
                    drawDot(canvas, point.x, point.y, lowDotPaint);
                }

            } else {
                // Hidden-curve mode: past track and range bars are drawn at half alpha, then
                // future ones at full alpha.
                highTrendPaint.setAlpha(128);
                lowTrendPaint.setAlpha(128);
                drawCurve(canvas, highTrendPath, highTrendPaint);
                drawCurve(canvas, lowTrendPath, lowTrendPaint);

                highTrendPaint.setAlpha(255);
                lowTrendPaint.setAlpha(255);
                drawCurve(canvas, highCurvePath, highTrendPaint);
                drawCurve(canvas, lowCurvePath, lowTrendPaint);
            }

            // 重置12号字体画笔的颜色和字号
            labelPaint.setColor(textColor);
            labelPaint.setTextSize(labelTextSize);
            // 绘制日期、天气描述和风向
            for (int index = 0; index < lowLabels.size(); index++) {
                TextContent lowLabelText = lowLabels.get(index);
                if (lowLabelText != null) {
                    drawLabel(canvas, lowLabelText.position, lowLabelText.text, labelPaint, lowLabelText.isPast);
                }
            }
            for (int index = 0; index < windLabels.size(); index++) {
                TextContent windLabelText = windLabels.get(index);
                if (windLabelText != null) {
                    drawLabel(canvas, windLabelText.position, windLabelText.text, lowLabelPaint, windLabelText.isPast);
                }
            }
            for (int index = 0; index < highLabels.size(); index++) {
                TextContent highLabelText = highLabels.get(index);
                if (highLabelText != null) {
                    drawLabel(canvas, highLabelText.position, highLabelText.text, highTextPaint, highLabelText.isPast);
                }
            }
            for (int index = 0; index < weatherIcons.size(); index++) {
                drawWeatherIcon(canvas, weatherIcons.get(index));
            }


            for (int i = 0; i < aqiBadges.size(); i++) {
                drawAqiBadge(canvas, aqiBadges.get(i));
            }

            canvas.drawPath(dividerPath, dividerPaint);
        }
    }

    /**
     * The measurement from super is replaced right away by resolveSize of desiredWidth and
     * desiredHeight against the parent specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real change records the new size, stretches the highlight to the full height and
        // schedules a background layout; calculateLayout reads the measured size again itself.
        if (w != viewWidth || h != viewHeight) {
            viewHeight = h;
            viewWidth = w;

            highlightRect.top = 0;
            highlightRect.bottom = h;
            startCalculation();
        }
    }

    /**
     * 开始异步计算
     */
    private void startCalculation() {
        // Layout runs in an IO-thread task, and the lock keeps onDraw and touch handling from
        // seeing partial results.
        new AsyncCalculator(this).execute(ThreadType.IO_THREAD);
    }

    /**
     * Applies new data in the background and the returned height afterwards; the soft reference
     * lets the view be collected while the task is pending.
     */
    private static class AsyncDataSetter extends MJAsyncTask<Void, Void, Integer> {
        private SoftReference<Forecast15DaysCurveView> viewRef;
        private List<ForecastDayList.ForecastDay> forecastDays;
        private TimeZone timeZone;

        AsyncDataSetter(Forecast15DaysCurveView v, List<ForecastDayList.ForecastDay> list, TimeZone timeZone) {
            super(ThreadPriority.REAL_TIME);
            viewRef = new SoftReference<>(v);
            this.forecastDays = list;
            this.timeZone = timeZone;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Forecast15DaysCurveView view = viewRef.get();
            // If the view is gone, the resource height is returned, and onPostExecute then does
            // nothing.
            return view != null ? view.applyForecastData(forecastDays, timeZone) : (int) DeviceTool.getDeminVal(R.dimen.main_day15_curve_view_height);
        }

        @Override
        protected void onPostExecute(Integer contentHeight) {
            super.onPostExecute(contentHeight);
            Forecast15DaysCurveView view = viewRef.get();
            if (view != null) {
                // day15Listener is called here without a null check, so it has to be set before
                // setWeatherDate whenever the height can change.
                if (contentHeight != view.desiredHeight) {
                    view.desiredHeight = contentHeight;
                    view.day15Listener.onViewHeightChanged(contentHeight);
                }

                view.invalidate();
            }
        }
    }

    /**
     * Reruns calculateLayout in the background after a size change and invalidates only when that
     * layout succeeded.
     */
    private static class AsyncCalculator extends MJAsyncTask<Void, Void, Boolean> {
        private SoftReference<Forecast15DaysCurveView> viewRef;

        AsyncCalculator(Forecast15DaysCurveView v) {
            super(ThreadPriority.REAL_TIME);
            viewRef = new SoftReference<>(v);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Forecast15DaysCurveView view = viewRef.get();
            return view != null && view.calculateLayout();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Forecast15DaysCurveView view = viewRef.get();
            if (view != null && aBoolean) {
                view.invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        // Until a layout has produced columnSpacing, events get only the default handling. After
        // that, every event feeds the gesture detector, and the method returns true so it keeps
        // receiving the gesture.
        if (columnSpacing <= 0) {
            return res;
        }
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                synchronized (lock) {
                    // With columnSpacing 72 and x 150, the column is 2, centred at 180, so the
                    // highlight spans 144 to 216.
                    int xPosition = (int) Math.floor(event.getX() / columnSpacing);
                    // 点在曲线范围内
                    if (xPosition >= 0 && xPosition < xPositions.size()) {
                        float centerX = xPositions.get(xPosition);
                        highlightRect.left = (centerX - (columnSpacing >> 1));
                        highlightRect.right = highlightRect.left + columnSpacing;
                        touchActive = true;
                        highlightFinished = false;
                        invalidate();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                performClick();
                // Clearing touchActive lets onDraw end the highlight after its minimum 50 ms.
                touchActive = false;
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchActive = false;
                postInvalidate();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ending any highlight when hidden stops a stale column from being drawn when the view is
        // shown again.
        if (visibility != View.VISIBLE) {
            highlightFinished = true;
            touchActive = false;
        }
    }

    public void setDay15ViewListener(Day15ViewListener day15Listener) {
        this.day15Listener = day15Listener;
    }

    public void setOnCalculateReadyListener(Days15View.OnCalculateReadyListener calculateReadyListener) {
        // If a layout is already complete, the listener fires at once and is not kept. Otherwise
        // only the latest listener is kept, and the next completed layout fires it.
        if (calculateReady.get() && calculateReadyListener != null) {
            calculateReadyListener.onCalculateReady();
        } else {
            this.calculateReadyListener = calculateReadyListener;
        }
    }

    public void setSize(int width) {
        // Read by onMeasure, so it affects only measurements made after this call.
        this.desiredWidth = width;
    }

    public void setWeatherDate(List<ForecastDayList.ForecastDay> dayList, TimeZone timeZone) {
        // Hands the list and zone to AsyncDataSetter; the screen changes after the background step
        // and the invalidate that follows it.
        new AsyncDataSetter(this, dayList, timeZone).execute(ThreadType.IO_THREAD);
    }

    public void updateSwitchState(boolean b) {
        // Switches between curves (true) and range bars (false) and redraws; no relayout is needed
        // because every layout builds both path sets.
        curveVisible = b;
        invalidate();
    }

    /**
     * onViewHeightChanged receives the new content height in pixels; onItemClick receives a
     * zero-based column index.
     */
    interface Day15ViewListener {
        void onViewHeightChanged(int contentHeight);

        void onItemClick(int selectedIndex);
    }

    /**
     * One badge: pill rect, text baseline, horizontal gradient between the level colours, and the
     * text size chosen by fillAqiText.
     */
    private class AQIText {
        PointF textPosition;
        String text;
        boolean isPast;
        RectF rect;
        int radius;
        LinearGradient gradient;
        int startColor;
        int endColor;
        float textSize;
    }

    private int dpToPx(float dp) {
        // The cast rounds toward zero: 1.4dp at density 3 gives 4.2, stored as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

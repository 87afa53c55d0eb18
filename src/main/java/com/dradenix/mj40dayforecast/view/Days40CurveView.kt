/*
 * Draws a 40-day high-temperature trend as a smoothed curve over one vertical guide line per day,
 * with the highest and lowest temperatures labelled at the left and one selected day marked by a
 * circle and a date-and-temperature bubble. update() stores the forecast, derives the vertical
 * scale and horizontal step from the current width, and builds one CurveDotDetail per day,
 * including the point on the smoothed curve above that day. onSizeChanged() reruns update() when
 * the width changes, so positions follow the laid-out size. Taps and drags go through a
 * GestureDetector that maps the finger's x to a day and redraws with that day selected. The three
 * line paints share one Paint object, which each getter resets before configuring.
 */
package com.dradenix.mj40dayforecast.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.CurveDotDetail
import com.dradenix.mj40dayforecast.data.ForecastOptimize
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

class Days40CurveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    /**
     * Space kept left of the first day's x position; the min/max labels are drawn into it from x
     * 0.
     */
    private val leftPadding = DeviceTool.dp2px(25f)
    private val circleSize = DeviceTool.dp2px(18f)
    private val bubblePadding = DeviceTool.dp2px(20f)

    private val topPadding = DeviceTool.dp2px(30f)

    private val bubbleHeight = DeviceTool.dp2px(27f)
    /**
     * Set in onSizeChanged; update() reads it for stepX, so data passed before layout gets a wrong
     * step until the size arrives and update() runs again.
     */
    private var width = 0

    private var height = 0

    //相邻两天在 x 轴上的间距
    private var stepX = 0

    /**
     * One entry per forecast day in list order, so an index here matches the same index in
     * forecast.forecastList as read by curveY.
     */
    private val dots = ArrayList<CurveDotDetail>()
    /**
     * Index into dots of the highlighted day; -1 when update() finds no matching temperature, and
     * then no day is highlighted.
     */
    private var selectedIndex = 0

    private val curvePath = Path()

    private val curvePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bubbleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var labelBottom = DeviceTool.getDeminVal(R.dimen.y88).toInt()

    private var lowestTem = 0
    private var highestTem = 0
    /**
     * Pixels per degree between highestTem and lowestTem.
     */
    private var scale = 0f
    /**
     * Number of days; 0 until update() receives data, and onDraw draws nothing while it is 0.
     */
    private var count = 0
    /**
     * Loaded the first time a selected day is drawn; drawCircleMarker requires it to be non-null.
     */
    private val circleDrawable by lazy {
        ContextCompat.getDrawable(
            context,
            R.drawable.ic_40day_forecast_curve_select
        )
    }
    private val bubbleDrawable by lazy {
        ContextCompat.getDrawable(
            context,
            R.drawable.bg_40day_forecast_bubble
        )
    }
    /**
     * Scratch points reused by controlPoint() for its two midpoints; the point it returns is a
     * fresh PointF, so callers never hold these.
     */
    private val controlPoint1 = PointF()
    private val controlPoint2 = PointF()

    private var forecast = ForecastOptimize()


    init {
        initPaints()
    }

    @SuppressLint("useChinaStyleVersion")
    private fun initPaints() {
        labelPaint.textAlign = Paint.Align.LEFT
        labelPaint.color = ContextCompat.getColor(context, R.color.setting_color_first)
        labelPaint.textSize = DeviceTool.dp2px(12f).toFloat()

        bubbleTextPaint.textAlign = Paint.Align.CENTER
        bubbleTextPaint.color = Color.WHITE
        bubbleTextPaint.textSize = DeviceTool.dp2px(13f).toFloat()
    }

    /**
     * Inverts the axis so warmer days sit higher: highestTem maps to topPadding and lowestTem to
     * labelBottom. Reads temperatureHigh from forecast, so it takes only indices of the current
     * list.
     */
    private fun curveY(index: Int) =
        topPadding.toFloat() + (highestTem - forecast.forecastList[index].temperatureHigh) * scale


    /**
     * 绘制最小最大温度
     */
    private fun drawTemperatureLabels(canvas: Canvas) {
        // The high label's baseline is 10dp below topPadding and the low one's is at labelBottom.
        canvas.drawText(
            "${formatTemperature(highestTem)}°",
            0f,
            topPadding.toFloat() + DeviceTool.dp2px(10f),
            labelPaint
        )
        canvas.drawText(
            "${formatTemperature(lowestTem)}°",
            0f,
            labelBottom.toFloat(),
            labelPaint
        )
    }

    @SuppressLint("useChinaStyleVersion")
    private fun getCurvePaint(): Paint {
        curvePaint.reset()
        curvePaint.flags = Paint.ANTI_ALIAS_FLAG
        curvePaint.style = Paint.Style.STROKE
        curvePaint.strokeWidth = DeviceTool.dp2px(3f).toFloat()
        curvePaint.color = ContextCompat.getColor(context, R.color.moji_theme_blue)
        return curvePaint
    }

    @SuppressLint("useChinaStyleVersion")
    private fun getHighLinePaint(): Paint {
        curvePaint.reset()
        curvePaint.flags = Paint.ANTI_ALIAS_FLAG
        curvePaint.style = Paint.Style.STROKE
        curvePaint.strokeWidth = DeviceTool.dp2px(1f).toFloat()
        curvePaint.color = ContextCompat.getColor(context, R.color.c_4294ea_30p)
        return curvePaint
    }

    @SuppressLint("useChinaStyleVersion")
    private fun getLinePaint(): Paint {
        curvePaint.reset()
        curvePaint.flags = Paint.ANTI_ALIAS_FLAG
        curvePaint.style = Paint.Style.STROKE
        curvePaint.strokeWidth = DeviceTool.dp2px(1f).toFloat()
        curvePaint.color = ContextCompat.getColor(context, R.color.black_6p)
        return curvePaint
    }


    private val gestureDetector = GestureDetector(context,
        object : GestureDetector.SimpleOnGestureListener() {
            // Runs on every touch-down and records a statistics event; returning true lets the
            // detector go on to report the tap or scroll.
            override fun onDown(e: MotionEvent?): Boolean {
                //统计点击事件
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_TEMPERATURETREND_CK)

                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                selectByX(e.x)
                return true
            }

            // While dragging, selects the day under the current finger position and stops the
            // parent from intercepting the rest of the gesture, so a scrolling container does not
            // take over the drag.
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                selectByX(e2.x)
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        })

    /**
     * Every event goes to the gesture detector and is reported as consumed; as super is not
     * called, onTouchEvent and any touch listener on this view are not invoked.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) {
            return
        }

        drawTemperatureLabels(canvas)

        drawCurve(canvas)
    }

    /**
     * update() resets selectedIndex from the forecast's variation type, so the selection is saved
     * and restored around it; only a width change reruns it, since stepX and the dot x positions
     * depend on width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = getHeight()
        if (count > 0 && w != oldw) {
            val selected = selectedIndex
            update(forecast)
            selectedIndex = selected
        }
    }

    /**
     * Null or empty input only hides the view and returns, keeping the previous data; otherwise it
     * rebuilds all layout state and invalidates.
     */
    fun update(dayForest: ForecastOptimize?) {


        if (dayForest == null || dayForest.forecastList.isEmpty()) {
            visibility = GONE
            return

        } else {
            visibility = VISIBLE
        }

        forecast = dayForest
        count = dayForest.forecastList.size
        labelPaint.measureText("00.00")
        lowestTem = dayForest.lowestTem
        highestTem = dayForest.highestTem
        // Example: topPadding 90, labelBottom 264, highestTem 30 and lowestTem 10 give 174 / 20 =
        // 8.7 px per degree, so 20° lands at 90 + 10 * 8.7 = 177.
        scale = (labelBottom - topPadding).toFloat() / (highestTem - lowestTem)
        // This uses width from onSizeChanged, which runs update again when the width changes. Integer
        // division: width 1080 with leftPadding 75 gives 1005 / 40 = 25.
        stepX = ((width - leftPadding) / 40)

        dots.clear()

        // Day i sits at x = leftPadding + stepX * i; it also gets its formatted temperature, its
        // month-day date and the point on the drawn curve above it for the selection marker.
        dayForest.forecastList.indices.forEach {
            var detail = CurveDotDetail()
            detail.x = leftPadding + stepX * it.toFloat()
            detail.temperature = dayForest.forecastList[it].temperatureHigh
            detail.temperatureStr =
                "${formatTemperature(dayForest.forecastList[it].temperatureHigh)}°"
            detail.date =
                DateFormatTool.format(dayForest.forecastList[it].predictDate, "MM月dd日")
            var cuvve = PointF(leftPadding + stepX * it.toFloat(), curveY(it))

            //相邻的前后两个点
            var nextCuvve: PointF = PointF()
            // A missing neighbour stays at (0,0); the endpoint branches below pass the center
            // point instead, so those defaults are not used.
            if (it < forecast.forecastList.size - 1) {
                nextCuvve = PointF((leftPadding + stepX * (it + 1)).toFloat(), curveY(it + 1))
            }
            var preCuvve: PointF = PointF()
            if (it != 0) {
                preCuvve = PointF((leftPadding + stepX * (it - 1)).toFloat(), curveY(it - 1))
            }
            //起点和终点只有一侧相邻点
            if (it == 0) {
                // Passing the point itself as the missing neighbour makes controlPoint return the
                // point unchanged: the ratio is 0 for the first day and 1 for the last.
                cuvve.apply {
                    detail.pointF = controlPoint(cuvve, cuvve, nextCuvve, x)
                }
            } else if (it < count - 1) {
                cuvve.apply {
                    // For evenly spaced interior days the ratio is 0.5, giving y = (left.y + 6 *
                    // center.y + right.y) / 8; neighbours at 100 and center at 200 give 175, the
                    // height the drawn curve has at that x.
                    detail.pointF = controlPoint(preCuvve, cuvve, nextCuvve, x)
                }
            } else {
                cuvve.apply {
                    detail.pointF = controlPoint(preCuvve, cuvve, cuvve, x)
                }


            }
            dots.add(detail)
        }

        //初始化选择的索引
        when (dayForest.temVariationDesc!!.type) {
            "1" -> {
                selectedIndex = dots.indexOfFirst { it.temperature == highestTem }
            }
            "2" -> {
                selectedIndex = dots.indexOfFirst { it.temperature == lowestTem }
            }
            else -> {
                selectedIndex = 0
            }
        }

        invalidate()
    }

    /**
     * Each quadratic segment uses the previous point as control and ends at the midpoint to the
     * current point, so the curve passes through the midpoints and bends toward each day. Guide
     * lines are drawn inside the loop, the path after them, and the bubble and marker last, on
     * top.
     */
    private fun drawCurve(canvas: Canvas) {

        curvePath.reset()
        var pre: PointF? = null
        var cur: PointF?

        dots.indices.forEach { index ->
            cur = PointF(dots[index].x, curveY(index).toFloat())
            cur?.let { current ->
                if (index == 0) {
                    curvePath.moveTo(current.x, current.y)
                } else {
                    pre?.let { prev ->
                        val midX = (prev.x + current.x) / 2f
                        val midY = (prev.y + current.y) / 2f
                        curvePath.quadTo(
                            prev.x, prev.y,
                            midX, midY
                        )
                        // 补上最后半段到终点的连线
                        if (index == count - 1) {
                            // Starting one pixel left of the midpoint overlaps the end of the
                            // path.
                            canvas.drawLine(midX - 1, midY, current.x, current.y, getCurvePaint())
                        }
                    }
                }
                // 竖直辅助线，选中项高亮
                if (index == selectedIndex) {
                    canvas.drawLine(current.x, height.toFloat(), current.x, 0f, getHighLinePaint())
                } else {
                    canvas.drawLine(current.x, height.toFloat(), current.x, 0f, getLinePaint())
                }
                pre = current
            }
        }

        canvas.drawPath(curvePath, getCurvePaint())

        // Draws the bubble and marker for the selected day only; with selectedIndex -1 nothing is
        // drawn.
        for (index in 0 until count) {
            if (index == selectedIndex) {
                drawBubble(canvas, dots[index].x, dots[index].date + " " + dots[index].temperatureStr)
                drawCircleMarker(canvas, dots[index].pointF.x, dots[index].pointF.y)
                break
            }
        }
    }

    /**
     * @param tempValue 温度值
     * @return 按当前温度单位转换后的温度字符串
     */
    private fun formatTemperature(tempValue: Int): String {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(tempValue.toDouble(), false)
    }


    /**
     * Quadratic Bézier by two linear interpolations and one between their results; t 0 returns
     * start, t 1 returns end.
     */
    private fun bezierPoint(start: PointF, control: PointF, end: PointF, t: Float): PointF {
        // 一阶 Bézier 插值点
        val x1 = start.x + (control.x - start.x) * t
        val y1 = start.y + (control.y - start.y) * t
        val x2 = control.x + (end.x - control.x) * t
        val y2 = control.y + (end.y - control.y) * t

        // 二阶 Bézier 插值点
        return PointF(
            x1 + (x2 - x1) * t,
            y1 + (y2 - y1) * t
        )
    }


    /**
     * 计算两点之间中点对应坐标
     * @param p1 点1
     * @param p2 点2
     * @param result 接收新坐标点
     */
    private fun midpoint(p1: PointF, p2: PointF, result: PointF) {
        result.x = (p1.x + p2.x) / 2
        result.y = (p1.y + p2.y) / 2
    }

    /**
     * 计算平滑曲线在中间点附近横坐标为 targetX 的点
     * @param left 左端点
     * @param center 中间点
     * @param right 右端点
     * @param targetX 当前遍历到的 x 坐标
     */
    private fun controlPoint(left: PointF, center: PointF, right: PointF, targetX: Float): PointF {
        // 求中间点与左右两点的中点
        midpoint(center, left, controlPoint1)
        // These midpoints are the ends of the segment drawCurve builds with center as control;
        // ratio is where targetX falls between them, used as the Bézier parameter.
        midpoint(center, right, controlPoint2)
        // 计算 targetX 在左右中点之间的比例
        val ratio = (targetX - controlPoint1.x) / (controlPoint2.x - controlPoint1.x)
        // 根据比例求出曲线上的点
        return bezierPoint(controlPoint1, center, controlPoint2, ratio)
    }

    /**
     * Ignores -1 and an unchanged index, so it redraws only on a real change.
     */
    private fun selectByX(x: Float) {

        val index = indexForX(x)
        if (selectedIndex != index && index >= 0) {
            selectedIndex = index
            invalidate()
        }
    }

    private fun drawCircleMarker(canvas: Canvas, x: Float, y: Float) {
        val drawable = circleDrawable
        // Centres a circleSize square on (x, y); left and top are truncated to Int before
        // circleSize is added.
        val left = (x - circleSize / 2f).toInt()
        val right = (left + circleSize)
        val top = (y - circleSize / 2f).toInt()
        val bottom = (top + circleSize)
        drawable!!.setBounds(left, top, right, bottom)
        drawable.draw(canvas)
    }

    private fun drawBubble(canvas: Canvas, x: Float, text: String) {
        if (text.isBlank()) return
        val textWidth = bubbleTextPaint.measureText(text).toInt()
        val drawable = bubbleDrawable
        // Near the ends the bubble is clamped to the curve's x range: with totalWidth 200 and the
        // first day at 75, any x below 175 gives left 75 and right 275; otherwise it is centred on
        // x.
        val totalWidth = textWidth + bubblePadding
        var right: Int
        var left: Int
        if (x < dots[0].x + (totalWidth / 2)) {
            left = dots[0].x.toInt()
            right = (dots[0].x + totalWidth).toInt()
        } else if (x > dots[count - 1].x - (totalWidth / 2)) {
            left = (dots[count - 1].x - totalWidth).toInt()
            right = (dots[count - 1].x).toInt()
        } else {
            right = (x + (totalWidth / 2)).toInt()
            left = (x - (totalWidth / 2)).toInt()
        }

        drawable!!.setBounds(left, 0, right, bubbleHeight)
        drawable.draw(canvas)
        // Text is centred in the bubble, with its baseline at circleSize.
        canvas.drawText(text, (left + totalWidth / 2).toFloat(), circleSize.toFloat(), bubbleTextPaint)
    }

    private fun indexForX(x: Float): Int {
        // Each day takes x values below its own x plus half a step (integer half): with
        // leftPadding 75 and stepX 25, x 100 is past day 0's limit 87 and stops at day 1's limit
        // 112. Left of the first dot gives day 0; past the last limit returns -1.
        dots.indices.forEach {
            if (x < dots[it].x + (stepX / 2)) {
                return it
            }
        }
        return -1
    }

}

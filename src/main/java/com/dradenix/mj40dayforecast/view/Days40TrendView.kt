/*
 * Draws a 40-slot strip in which each slot has a vertical line and, halfway down that line, a rain
 * icon, a snow icon or a plain dot. One selected slot is drawn in the highlight colour, with a
 * bubble above it showing the date and a weather description. setupData assigns an icon to each
 * slot and preselects the first rain or snow day. onSizeChanged lays out the slot centres and
 * repeats the icon pass. Touches go through a GestureDetector that selects slots by x. The items
 * array, selectedIndex, bubbleText and a single Paint are shared by all of these paths.
 */
package com.dradenix.mj40dayforecast.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dradenix.mj40dayforecast.R
import com.dradenix.mj40dayforecast.data.ForecastDay
import com.dradenix.mj40dayforecast.util.Days40Utils
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool

/**
 * @description: 40 天降雨/降雪趋势图
 */
class Days40TrendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Values stored in Item.iconType; the Item default of 0 means a slot with no data draws as a
     * dot.
     */
    companion object {
        /** 图标类型：普通点 */
        private const val ICON_TYPE_DOT = 0

        /** 图标类型：雨 */
        private const val ICON_TYPE_RAIN = 1

        /** 图标类型：雪 */
        private const val ICON_TYPE_SNOW = 2
    }

    /** 折线的宽度 */
    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.x1).toFloat()

    /** 折线的顶部 */
    private val lineTop = context.resources.getDimensionPixelSize(R.dimen.x10).toFloat()

    /** 折线的底部 */
    private var lineBottom: Float = 0f

    /** 图标的中心位置 */
    private var iconCenterY: Float = 0f

    /** 一半的滑动槽宽度 */
    private var halfSlotWidth: Float = 0f

    /** 圆的半径 */
    private val dotRadius = context.resources.getDimensionPixelSize(R.dimen.x3).toFloat()

    /** 弹框的高度 */
    private val bubbleHeight: Int =
        context.resources.getDimensionPixelSize(R.dimen.x25)

    /** 弹框的文字大小 */
    private val bubbleTextSize: Float =
        context.resources.getDimensionPixelSize(R.dimen.x12).toFloat()
    /**
     * Added to the measured text width to give the bubble's full width.
     */
    private val bubblePadding =
        context.resources.getDimensionPixelSize(R.dimen.x20).toFloat()
    /**
     * Rain icons use iconWidth by iconHeight, snow icons use iconHeight on both sides, and
     * iconHeight also sets the bubble text baseline.
     */
    private val iconWidth =
        context.resources.getDimensionPixelSize(R.dimen.x6).toFloat()
    private val iconHeight =
        context.resources.getDimensionPixelSize(R.dimen.x8).toFloat()
    /**
     * drawDot sets this colour on the shared paint, so every later draw must set its own colour.
     */
    private val dotColor = ContextCompat.getColor(context, R.color.c_d8d8d8)

    /** 折线的颜色 */
    private val lineColor = ContextCompat.getColor(context, R.color.black_6p)

    /** 高亮时候的折线颜色 */
    private val highlightColor = ContextCompat.getColor(context, R.color.c_4294ea_30p)
    /**
     * A null drawable makes drawRain or drawSnow fall back to a dot, and makes drawBubble draw
     * nothing.
     */
    private val rainDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_40day_forecast_trend_rain)
    }
    private val snowDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_40day_forecast_trend_snow)
    }
    private val bubbleDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.bg_40day_forecast_bubble)
    }

    /**
     * -1 matches no slot, so onDraw highlights nothing and draws no bubble.
     */
    private var selectedIndex = -1
    /**
     * A blank value skips the bubble even while a slot is selected.
     */
    private var bubbleText: String = ""
    private val bubbleDatePattern by lazy {
        context.getString(R.string.days40_trend_bubble_date_pattern)
    }

    /**
     * Always 40 slots, whatever the list size; slots without a forecast are drawn as dots.
     */
    private val items = Array(40) { Item() }

    /** 画笔 */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 滑动监听 */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true lets the detector go on to report taps and scrolls; the statistics event
        // is sent on every touch down.
        override fun onDown(e: MotionEvent?): Boolean {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_RAINTREND_CK)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            selectAt(e.x, e.y)
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            // Only horizontal movement changes the selection, and the parent is told not to
            // intercept so it cannot take over the drag.
            if (distanceX != 0f) {
                selectAt(e2.x, e2.y)
                parent.requestDisallowInterceptTouchEvent(true)
            }
            return true
        }
    })

    /** 未来 40 天的预测 */
    private var forecastList: List<ForecastDay>? = null

    /**
     * Every event is consumed here and handed only to the detector, so View.onTouchEvent and click
     * listeners never run.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var selectedItem: Item? = null
        items.forEachIndexed { i, item ->
            paint.color = if (i == selectedIndex) highlightColor.also { selectedItem = item } else lineColor
            paint.strokeWidth = strokeWidth
            canvas.drawLine(item.centerX, lineTop, item.centerX, lineBottom, paint)
            drawIcon(item.iconType, canvas, item.centerX, iconCenterY)
        }
        // The bubble is drawn after the loop so it sits on top of the lines and icons.
        selectedItem?.let {
            drawBubble(canvas, it.centerX)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: h=100 and lineTop=10 put iconCenterY at 55; w=400 gives slotWidth 10 and
        // centres at 5, 15, …, 395.
        val lineCenterRange = h - lineTop
        iconCenterY = lineTop + lineCenterRange / 2
        lineBottom = h.toFloat()
        val slotWidth = w.toFloat() / items.size
        halfSlotWidth = slotWidth / 2f
        // This pass overrides any selection made by touch with the first rain or snow day; if
        // there is no such day, selectedIndex and bubbleText keep their previous values.
        var hasSelected = false
        items.forEachIndexed { i, item ->
            val centerX: Float = slotWidth * i + halfSlotWidth
            item.centerX = centerX
            val forecast = forecastList?.getOrNull(i)
            if (forecast != null) {
                item.iconType = if (Days40Utils.isRain(forecast.weatherType)) {
                    ICON_TYPE_RAIN
                } else if (Days40Utils.isSnow(forecast.weatherType)) {
                    ICON_TYPE_SNOW
                } else {
                    ICON_TYPE_DOT
                }
                if (!hasSelected && (item.iconType == ICON_TYPE_RAIN || item.iconType == ICON_TYPE_SNOW)) {
                    hasSelected = true
                    selectedIndex = i
                    bubbleText = formatBubbleText(forecast)
                }
            } else {
                item.iconType = ICON_TYPE_DOT
            }
        }
    }

    /**
     * Clears the selection before looking for the first rain or snow day; the slot x positions
     * still come only from onSizeChanged.
     */
    fun setupData(list: List<ForecastDay>) {
        forecastList = list
        var hasSelected = false
        bubbleText = ""
        selectedIndex = -1
        items.forEachIndexed { i, item ->
            val forecast = forecastList?.getOrNull(i)
            if (forecast != null) {
                item.iconType = if (Days40Utils.isRain(forecast.weatherType)) {
                    ICON_TYPE_RAIN
                } else if (Days40Utils.isSnow(forecast.weatherType)) {
                    ICON_TYPE_SNOW
                } else {
                    ICON_TYPE_DOT
                }
                if (!hasSelected && (item.iconType == ICON_TYPE_RAIN || item.iconType == ICON_TYPE_SNOW)) {
                    hasSelected = true
                    selectedIndex = i
                    bubbleText = formatBubbleText(forecast)
                }
            } else {
                item.iconType = ICON_TYPE_DOT
            }
        }
        invalidate()
    }

    /**
     * Produces the formatted predictDate and the day/night description, joined by one space.
     */
    private fun formatBubbleText(forecast: ForecastDay): String {
        val bubbleTime = DateFormatTool.format(forecast.predictDate, bubbleDatePattern)
        val weatherDesc = Days40Utils.getWeatherDesc(forecast.conditionDay, forecast.conditionNight)
        return "$bubbleTime $weatherDesc"
    }

    private fun drawRain(canvas: Canvas, centerX: Float, centerY: Float) {
        if (rainDrawable == null) {
            drawDot(canvas, centerX, centerY)
        } else {
            rainDrawable?.apply {
                // Centres an iconWidth by iconHeight box on the point; toInt truncates toward
                // zero.
                val left = (centerX - iconWidth / 2f).toInt()
                val top = (centerY - iconHeight / 2f).toInt()
                setBounds(left, top, (left + iconWidth).toInt(), (top + iconHeight).toInt())
                draw(canvas)
            }
        }
    }

    private fun drawSnow(canvas: Canvas, centerX: Float, centerY: Float) {
        if (snowDrawable == null) {
            drawDot(canvas, centerX, centerY)
        } else {
            snowDrawable?.apply {
                // The snow icon fills a square of side iconHeight centred on the point.
                val left = (centerX - iconHeight / 2f).toInt()
                val top = (centerY - iconHeight / 2f).toInt()
                setBounds(left, top, (left + iconHeight).toInt(), (top + iconHeight).toInt())
                draw(canvas)
            }
        }
    }

    private fun drawIcon(iconType: Int, canvas: Canvas, centerX: Float, centerY: Float) {
        when (iconType) {
            ICON_TYPE_RAIN -> drawRain(canvas, centerX, centerY)
            ICON_TYPE_SNOW -> drawSnow(canvas, centerX, centerY)
            else -> drawDot(canvas, centerX, centerY)
        }
    }

    private fun drawDot(canvas: Canvas, centerX: Float, centerY: Float) {
        // FILL is left on the shared paint after this call.
        paint.style = Paint.Style.FILL
        paint.color = dotColor
        canvas.drawCircle(centerX, centerY, dotRadius, paint)
    }

    private fun drawBubble(canvas: Canvas, centerX: Float) {
        if (bubbleText.isNotBlank() && bubbleDrawable != null) {
            paint.textAlign = Paint.Align.CENTER
            paint.color = Color.WHITE
            paint.textSize = bubbleTextSize
            val bubbleWidth = paint.measureText(bubbleText) + bubblePadding
            val left: Int
            val right: Int
            when {
                // Clamps the bubble inside the first and last slot centres. Example: first centre
                // 5, last centre 395, width 120. A centre below 65 gives 5..125, a centre above
                // 335 gives 275..395, and any other centre gives a bubble centred on it. A bubble
                // wider than that span takes the first branch.
                centerX < items[0].centerX + (bubbleWidth / 2) -> {
                    left = items[0].centerX.toInt()
                    right = (items[0].centerX + bubbleWidth).toInt()
                }
                centerX > items[items.size - 1].centerX - (bubbleWidth / 2) -> {
                    right = items[items.size - 1].centerX.toInt()
                    left = (items[items.size - 1].centerX - bubbleWidth).toInt()
                }
                else -> {
                    left = (centerX - (bubbleWidth / 2)).toInt()
                    right = (centerX + (bubbleWidth / 2)).toInt()
                }
            }
            // The text is centred on the clamped bubble rather than on the selected line.
            val centerBubbleX = (left + right) / 2f
            // The bubble always starts at the top edge of the view and is bubbleHeight tall.
            val top = 0
            val bottom = bubbleHeight
            bubbleDrawable?.apply {
                setBounds(left, top, right, bottom)
                draw(canvas)
            }
            // The baseline sits iconHeight above the bottom of the bubble.
            val paddingBottom = iconHeight
            val baseline: Float = bottom - paddingBottom
            canvas.drawText(bubbleText, centerBubbleX, baseline, paint)
        }
    }

    private fun selectAt(x: Float, y: Float) {
        // Picks the first slot whose right edge is past x, so any x left of the strip maps to slot
        // 0 and any x past the last right edge gives -1; y does not affect the result.
        val changedIndex = items.indexOfFirst { x < it.centerX + halfSlotWidth }
        if (changedIndex < 0 || changedIndex >= items.size) return
        if (selectedIndex != changedIndex) {
            val forecast = forecastList?.getOrNull(changedIndex)
            selectedIndex = changedIndex
            // With no forecast for the slot the text is empty, so the line is highlighted but no
            // bubble is drawn.
            bubbleText = forecast?.let(::formatBubbleText).orEmpty()
            invalidate()
        }
    }

    /**
     * Holds the laid-out centre and icon type for one slot, reused across data updates.
     */
    private data class Item(
        var centerX: Float = 0f,
        /** 图标类型 */
        var iconType: Int = 0
    )
}

/*
 * Draws an air-quality gauge: a soft radial-glow ring, a 264-degree track with a short tick arc in
 * its bottom gap, a white progress arc, and the value with its title and description in the
 * centre. An optional dashed average line with a dot and labels is drawn to the left.
 * onSizeChanged computes every rectangle, the gradient and the line path from the view size, and
 * onDraw only paints them. The setters only store data. start() runs a 3-second animator whose
 * updates grow sweepAngle from zero to the value's share of the track and trigger redraws.
 */
package com.dradenix.aqi.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.dradenix.tool.DeviceTool

class AqiRingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
) : View(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Square of side equal to the view height, centred horizontally, inset by half the background
     * stroke so that stroke stays inside the view.
     */
    private val outerRect = RectF()
    /**
     * Track and progress arcs share this rect. They are placed so their stroke lies flush with the
     * inner edge of the background band.
     */
    private val arcRect = RectF()
    private val tickRect = RectF()
    private val averageLinePath = Path()
    private val dotRect = RectF()

    private var aqiValue = 0
    private var aqiTitle = ""
    private var aqiDesc = ""
    private var averageValue = 0
    private var averageTitle = ""
    private var averageDesc = ""
    private var averageLineShown = false
    /**
     * Current progress arc length in degrees. Only onAnimationUpdate changes it, so it stays 0
     * until start() runs.
     */
    private var sweepAngle = 0f

    private val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION)

    init {
        backgroundPaint.apply {
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = DeviceTool.dp2px(24f).toFloat()
        }

        trackPaint.apply {
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = DeviceTool.dp2px(10f).toFloat()
            strokeCap = Paint.Cap.ROUND
            // 0x66 alpha gives the track a translucent white.
            color = 0x66FFFFFF
        }

        tickPaint.apply {
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = DeviceTool.dp2px(4f).toFloat()
            strokeCap = Paint.Cap.ROUND
            color = 0x66FFFFFF
        }

        progressPaint.apply {
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = DeviceTool.dp2px(10f).toFloat()
            strokeCap = Paint.Cap.ROUND
            color = Color.WHITE
        }

        dashPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            color = Color.WHITE
            val dashWidth = DeviceTool.dp2px(2f).toFloat()
            val dashGap = DeviceTool.dp2px(1f).toFloat()
            // With a 2dp dash and a 1dp gap, the dashed line repeats every 3dp.
            pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 1f)
        }

        dotPaint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        animator.apply {
            interpolator = AccelerateInterpolator()
            addUpdateListener(this@AqiRingView)
        }
    }

    /**
     * 取消动画
     */
    fun cancel() {
        // Stopping leaves sweepAngle at whatever value it had reached, so a partly drawn arc stays
        // on screen.
        if (animator.isStarted) animator.cancel()
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val progress = animation?.animatedValue as Float
        // Maps values 0..500 onto the 264-degree track, scaled by the animated fraction. For
        // example, value 250 at progress 0.5 gives 250/500*264*0.5 = 66 degrees.
        sweepAngle = aqiValue / 500f * 264f * progress
        // Schedules a redraw on the next frame so the arc grows smoothly.
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops updates and redraw requests once the view is no longer attached.
        cancel()
    }

    override fun onDraw(canvas: Canvas) {
        if (width <= 0 || height <= 0) return

        // 外围背景
        canvas.drawArc(outerRect, 0f, 360f, false, backgroundPaint)

        // 轨道
        canvas.drawArc(arcRect, 138f, 264f, false, trackPaint)

        // 轨道刻度
        canvas.drawArc(tickRect, 48f, 84f, false, tickPaint)

        // 进度
        canvas.drawArc(arcRect, 138f, sweepAngle, false, progressPaint)

        // 左侧均值
        textPaint.textSize = DeviceTool.dp2px(12f).toFloat()
        textPaint.setColor(0xD8FFFFFF.toInt())
        // The average marker is skipped unless it was enabled and the average is positive, so an
        // average of 0 hides it.
        if (averageLineShown && averageValue > 0) {
            canvas.drawPath(averageLinePath, dashPaint)
            canvas.drawOval(dotRect, dotPaint)
            // Right-aligns the title 2dp left of the dot, with its baseline at the dot's top edge.
            val textX = dotRect.left - textPaint.measureText(averageTitle) - DeviceTool.dp2px(2f)
            canvas.drawText(averageTitle, textX, dotRect.top, textPaint)
            val valueText = averageValue.toString() + averageDesc
            // The value-plus-unit text is right-aligned the same way, one text size below the
            // dot's bottom edge.
            canvas.drawText(
                valueText,
                dotRect.left - textPaint.measureText(valueText) - DeviceTool.dp2px(2f),
                dotRect.bottom + textPaint.textSize,
                textPaint
            )
        }

        // 中间标题
        textPaint.textSize = DeviceTool.dp2px(13f).toFloat()
        textPaint.setColor(Color.WHITE)
        canvas.drawText(
            aqiTitle,
            (width / 2).toFloat() - (textPaint.measureText(aqiTitle) / 2),
            (height / 2).toFloat() - DeviceTool.dp2px(24f),
            textPaint
        )
        canvas.drawText(
            aqiDesc,
            (width / 2) - (textPaint.measureText(aqiDesc) / 2),
            (height / 2).toFloat() + DeviceTool.dp2px(52f),
            textPaint
        )

        // 中间大字
        textPaint.textSize = DeviceTool.dp2px(58f).toFloat()
        textPaint.setColor(Color.WHITE)
        // Baseline at centre plus half the text size roughly centres the large digits vertically.
        canvas.drawText(
            aqiValue.toString(),
            (width / 2) - (textPaint.measureText(aqiValue.toString()) / 2),
            (height / 2) + textPaint.textSize / 2,
            textPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every layout value below divides by the height, so a zero height is skipped.
        if (h <= 0) return
        val colors = intArrayOf(0xFFFFFF, 0x19FFFFFF)
        // The gradient's first stop is placed at the inner edge of the background band. For
        // example, with height 300 and a 72px stroke, 1 - 72/150 = 0.52.
        val position = floatArrayOf(1 - backgroundPaint.strokeWidth / (height / 2), 1f)
        backgroundPaint.shader = RadialGradient(
            width / 2f,
            height / 2f,
            height / 2f,
            colors,
            position,
            Shader.TileMode.CLAMP
        )
        // Ring geometry is driven by height alone, so a view wider than it is tall leaves empty
        // space at the sides.
        outerRect.left = width / 2 - height / 2 + backgroundPaint.strokeWidth / 2f
        outerRect.top = backgroundPaint.strokeWidth / 2f
        outerRect.right = width / 2 + height / 2 - backgroundPaint.strokeWidth / 2f
        outerRect.bottom = height - backgroundPaint.strokeWidth / 2f

        // Adding half the background stroke reaches the band's inner edge. Subtracting half the
        // track stroke then puts the track's stroke just inside the band, sharing its inner edge.
        arcRect.left =
            outerRect.left + backgroundPaint.strokeWidth / 2f - trackPaint.strokeWidth / 2f
        arcRect.top =
            outerRect.top + backgroundPaint.strokeWidth / 2f - trackPaint.strokeWidth / 2f
        arcRect.right =
            outerRect.right - backgroundPaint.strokeWidth / 2f + trackPaint.strokeWidth / 2f
        arcRect.bottom =
            outerRect.bottom - backgroundPaint.strokeWidth / 2f + trackPaint.strokeWidth / 2f

        // Uses the same flush-inner-edge placement as arcRect, but with the thinner 4dp tick
        // stroke.
        tickRect.left =
            outerRect.left + backgroundPaint.strokeWidth / 2f - tickPaint.strokeWidth / 2f
        tickRect.top = outerRect.top + backgroundPaint.strokeWidth / 2f - tickPaint.strokeWidth / 2f
        tickRect.right =
            outerRect.right - backgroundPaint.strokeWidth / 2f + tickPaint.strokeWidth / 2f
        tickRect.bottom =
            outerRect.bottom - backgroundPaint.strokeWidth / 2f + tickPaint.strokeWidth / 2f

        // The line begins 13dp left of the ring's left edge at mid-height.
        val startX = width / 2f - height / 2f - DeviceTool.dp2px(13f)
        val startY = height / 2f
        averageLinePath.reset()
        averageLinePath.moveTo(startX, startY)
        // The line ends at the track's inner edge on the right side, so it crosses the ring's full
        // interior.
        averageLinePath.lineTo(arcRect.right - trackPaint.strokeWidth / 2f, height / 2f)

        val dotRadius = DeviceTool.dp2px(2f)
        // The dot occupies a 2-radius-wide box whose right edge touches the line's start,
        // vertically centred on it.
        dotRect.set(
            startX - dotRadius * 2,
            startY - dotRadius.toFloat(),
            startX,
            startY + dotRadius.toFloat()
        )
    }

    /**
     * 设置均值数据
     */
    fun setAqiAverageInfo(averageTitle: String, averageValue: Int, averageDesc: String) {
        // Stores the values only. They show on the next redraw, for example during the start()
        // animation.
        this.averageTitle = averageTitle
        this.averageValue = averageValue
        this.averageDesc = averageDesc
    }

    /**
     * 设置 aqi 数据
     */
    fun setAqiInfo(title: String, value: Int, desc: String) {
        // Stores the values only. aqiValue is also read by each animation update to set the arc
        // length.
        aqiTitle = title
        aqiValue = value
        aqiDesc = desc
    }

    /**
     * 是否显示均值线
     */
    fun showAverageLine(show: Boolean) {
        averageLineShown = show
    }

    /**
     * 开始展示动画
     */
    fun start() {
        if (!animator.isStarted) {
            // A finished animator is no longer started, so start() can replay it. A running one is
            // left alone.
            animator.start()
        }
    }

    companion object {
        /**
         * 整体动画时长
         */
        private const val DURATION = 3000L
    }
}

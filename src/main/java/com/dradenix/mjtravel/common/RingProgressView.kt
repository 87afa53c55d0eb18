/*
 * Draws a gauge ring with a grey track, a progress arc over it, the score number near the centre
 * and an icon at the bottom. The init block reads colours, stroke width, text size, progress
 * limits and icon size from the layout attributes. onSizeChanged works out the arc and icon
 * rectangles from the view size. setScore stores the value, loads the icon, measures the text and
 * asks for a redraw. onDraw reads the bounds set by both methods, so setScore must run before the
 * first draw.
 */
package com.dradenix.mjtravel.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.dradenix.mjtravel.R
import com.dradenix.tool.DeviceTool

class RingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var arcBounds: RectF? = null
    private var textBounds: Rect? = null
    private var iconBounds: Rect? = null
    private val ringPaint: Paint
    private val textPaint: Paint
    private var icon: Drawable? = null
    private var ringColor: Int = DeviceTool.getColorById(R.color.white_50p)
    private var ringProgressColor: Int = DeviceTool.getColorById(R.color.white)
    private var ringWidth: Int = DeviceTool.dp2px(10f)
    private var maxProgress = 100
    private var scoreText: String = "0"
    private var iconSize = DeviceTool.dp2px(20f)
    private var currentProgress: Int = 0
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ringPaint.color = ringColor
        // The track starts at 130 degrees and sweeps 280 degrees, ending at 50 degrees. This
        // leaves an 80-degree gap centred at the bottom.
        canvas.drawArc(arcBounds!!, 130f, 280f, false, ringPaint)
        ringPaint.color = ringProgressColor
        // The sweep scales progress onto the 280 degrees. Multiplying before dividing keeps small
        // values, for example 1 * 280 / 100 = 2 degrees. A value of 50 out of 100 gives 140
        // degrees.
        canvas.drawArc(arcBounds!!, 130f, (currentProgress * 280 / maxProgress).toFloat(), false, ringPaint)
        // Subtracting half the measured text width centres the text. It is then nudged 5dp left,
        // and its baseline is set half the text height below the centre, raised 5dp.
        val scoreTextX = (width / 2 - textBounds!!.width() / 2 - DeviceTool.dp2px(5f)).toFloat()
        val scoreTextY = (height / 2 + textBounds!!.height() / 2 - DeviceTool.dp2px(5f)).toFloat()
        canvas.drawText(scoreText, scoreTextX, scoreTextY, textPaint)
        icon?.bounds = iconBounds!!
        icon?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The arc is inset by half the stroke width so the stroke stays inside the view. A 10dp
        // stroke gives a 5dp inset.
        val idx = ringWidth / 2
        arcBounds = RectF(idx.toFloat(), idx.toFloat(), w - idx.toFloat(), h - idx.toFloat())
        val iconLeft = w / 2 - iconSize / 2
        // The icon square is centred horizontally and rests on the bottom edge, inside the ring's
        // gap.
        iconBounds = Rect(iconLeft, h - iconSize, iconLeft + iconSize, h)
    }

    fun setScore(currentProgress: Int, drawableResID: Int) {
        this.currentProgress = currentProgress
        icon = DeviceTool.getDrawableByID(drawableResID)
        scoreText = currentProgress.toString()
        textBounds = Rect()
        // The measured text bounds feed the centring maths in onDraw.
        textPaint.getTextBounds(scoreText, 0, scoreText.length, textBounds)
        invalidate()
    }

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView)
        ringColor = typeArray.getColor(R.styleable.RingProgressView_ringColor, ringColor)
        ringProgressColor = typeArray.getColor(R.styleable.RingProgressView_ringProgressColor, ringProgressColor)
        ringWidth = typeArray.getDimension(R.styleable.RingProgressView_ringWidth, ringWidth.toFloat()).toInt()
        val textSize = typeArray.getDimension(R.styleable.RingProgressView_textSize, DeviceTool.dp2px(30f).toFloat()).toInt()
        val textColor = typeArray.getColor(R.styleable.RingProgressView_textColor, DeviceTool.getColorById(R.color.white))
        currentProgress = typeArray.getInt(R.styleable.RingProgressView_currentProgress, currentProgress)
        maxProgress = typeArray.getColor(R.styleable.RingProgressView_maxProgress, maxProgress)
        iconSize = typeArray.getDimension(R.styleable.RingProgressView_iconSize, iconSize.toFloat()).toInt()
        typeArray.recycle()
        val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = ringWidth.toFloat()
        // A round cap extends each arc end by half the stroke width.
        ringPaint.strokeCap = Paint.Cap.ROUND
        this.ringPaint = ringPaint
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = textColor
        textPaint.textSize = textSize.toFloat()
        this.textPaint = textPaint
    }
}

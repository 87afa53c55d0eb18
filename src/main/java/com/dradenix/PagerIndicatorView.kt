/*
 * Draws a tab indicator: one rectangle fills the whole view as background, and a second rectangle,
 * one tab wide, is drawn over it at the selected tab's slot. Set the tab count before the selected
 * position, because positions are checked against the current count. Only the position setter
 * schedules a redraw, so color or count changes show up on the next draw.
 */
package com.dradenix

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.dradenix.tool.DeviceTool
import com.dradenix.widget.R

class PagerIndicatorView : View {
    //背景色
    private val mDefaultBackgroundColor: Int by lazy { DeviceTool.getColorById(R.color.color_white_30p) }

    //指示器颜色
    private val mDefaultIndicatorColor: Int by lazy { DeviceTool.getColorById(R.color.color_white_30p) }

    //背景画笔
    private val mBackgroundPaint: Paint by lazy { createBackgroundPaint() }
    //指示器画笔
    private val mIndicatorPaint: Paint by lazy { createIndicatorPaint() }
    //标签数量
    private var tabCount = 1
    //当前选中位置
    private var currentPosition = 0
    private val mCornerSize: Float by lazy { DeviceTool.dp2px(1.5f).toFloat() }
    private val mPath: Path by lazy { createPath() }
    //背景色
    fun setBgColor(@ColorInt color: Int) {
        mBackgroundPaint.color = color
    }
    //指示器颜色
    fun setIndicatorColor(@ColorInt color: Int) {
        mIndicatorPaint.color = color
    }
    //标签数量
    fun setIndicatorTabCount(count: Int) {
        tabCount = count
    }
    //当前选中位置
    fun setCurrentSelectPosition(position: Int) {
        // A position outside [0, tabCount) is dropped with no redraw; with the default count of 1
        // only 0 passes.
        if (position >= 0 && position < tabCount) {
            currentPosition = position
            invalidate()
        }
    }

    private fun initColors(context: Context) {
        // Both defaults come from the same color resource, so the indicator only stands apart from
        // the background once a setter changes one of the colors.
        mIndicatorPaint.color = mDefaultIndicatorColor
        mBackgroundPaint.color = mDefaultBackgroundColor
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // A count of zero or less skips both rectangles, leaving only what super.draw paints.
        if (tabCount > 0) {
            // Integer division runs before the float conversion: width 301 with 3 tabs gives 100,
            // so position 2 spans 200 to 300 and the last pixel shows only background.
            val tabWidth: Float = (measuredWidth / tabCount).toFloat()
            val indicatorLeft: Float = currentPosition * tabWidth
            canvas?.drawRect(
                0f,
                0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat(),
                mBackgroundPaint
            )
            canvas?.drawRect(
                indicatorLeft,
                0f,
                indicatorLeft + tabWidth,
                measuredHeight.toFloat(),
                mIndicatorPaint
            )
        }
    }

    private fun createBackgroundPaint(): Paint {
        return Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private fun createIndicatorPaint(): Paint {
        return Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private fun createPath(): Path {
        return Path()
    }

    constructor(context: Context) : super(context, null) {
        initColors(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        initColors(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initColors(context)
    }
}

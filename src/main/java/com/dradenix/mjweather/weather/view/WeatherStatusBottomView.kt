/*
 * Draws a light filled outline of rounded-rectangle cards below the weather scene, with as many
 * rows as the view's height allows. While the view is attached to a FragmentActivity it observes
 * the scene-height LiveData and sets its top margin to the scene height. onSizeChanged works out
 * the row count from fixed thresholds and rebuilds one shared Path, and onDraw only fills that
 * path. Row 0 holds two half-width cards, row 1 holds four quarter-width cards split around a
 * center gap, and every later row is one full-width card.
 */
package com.dradenix.mjweather.weather.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.dradenix.mjweather.weather.WeatherSizeHelper
import com.dradenix.tool.DeviceTool

import moji.com.mjweather.R

class WeatherStatusBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    companion object

    //边框圆角半径
    private val cornerRadius = DeviceTool.getDeminVal(R.dimen.x4).toFloat()
    //边框左右边距
    private val horizontalMargin = DeviceTool.getDeminVal(R.dimen.x14).toFloat()
    //卡片高度
    private val cardHeight = DeviceTool.getDeminVal(R.dimen.x19).toFloat()

    //第一张卡片到边框顶部的距离
    private val topOffset = DeviceTool.getDeminVal(R.dimen.x25).toFloat()
    //1至2行卡片间距
    private val firstGap = DeviceTool.getDeminVal(R.dimen.x10).toFloat()
    //2至3行卡片间距
    private val secondGap = DeviceTool.getDeminVal(R.dimen.x19).toFloat()
    //3行之后各行卡片间距
    private val thirdGap = DeviceTool.getDeminVal(R.dimen.x10).toFloat()
    //第4行卡片到边框底部的距离
    private val sceneBottomOffset = DeviceTool.getDeminVal(R.dimen.x16).toFloat() + DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height).toFloat()
    //第1、2行左右两部分之间的空白宽度
    private val centerGap = DeviceTool.getDeminVal(R.dimen.x28).toFloat()
    //第2行内部卡片间距
    private val columnGap = DeviceTool.getDeminVal(R.dimen.x10).toFloat()

    /**
     * Bottom edge of row 0; the view needs more height than this to get one row.
     */
    private val firstThreshold = topOffset + cardHeight
    /**
     * Bottom edge of row 1; row 1's cards are drawn with this as their bottom.
     */
    private val secondThreshold = firstThreshold + firstGap + cardHeight
    /**
     * Bottom edge of the third row (index 2), not its top.
     */
    private val rowTopStart = secondThreshold + secondGap + cardHeight
    /**
     * The third row is drawn only when the height also leaves room for sceneBottomOffset below it.
     */
    private val thirdThreshold = rowTopStart + sceneBottomOffset

    /**
     * Rebuilt in onSizeChanged and only read in onDraw; rectBounds is scratch space reused for
     * every card.
     */
    private val outlinePath = Path()
    private val rectBounds = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFF0F3FA")
        style = Paint.Style.FILL
    }

    /**
     * Only MarginLayoutParams are changed, and layoutParams is assigned again only when the margin
     * differs, so an unchanged scene height causes no new layout pass.
     */
    private fun updateTopMargin() {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            val sceneHeight = WeatherSizeHelper.getSceneHeight()
            if (topMargin != sceneHeight) {
                topMargin = sceneHeight
                this@WeatherStatusBottomView.layoutParams = this
            }
        }
    }

    /**
     * The emitted value is ignored; the margin is always read again from WeatherSizeHelper.
     */
    private val sceneHeightObserver = Observer<Any> {
        updateTopMargin()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? FragmentActivity)?.run {
            // Bound to the activity's lifecycle; if the LiveData already holds a value, the
            // observer runs on attach and sets the margin at once.
            WeatherSizeHelper.getSceneHeightChangeLiveData().observe(this, sceneHeightObserver)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the same instance here lets a later attach add it again.
        WeatherSizeHelper.getSceneHeightChangeLiveData().removeObserver(sceneHeightObserver)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is empty until the first onSizeChanged, so nothing is drawn before then.
        canvas.drawPath(outlinePath, fillPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val size = when {
            // Rows past the third are counted by whole card-plus-gap steps beyond thirdThreshold;
            // for example, with cardHeight + thirdGap at 29 px and h 60 px above thirdThreshold,
            // 60 / 29 truncates to 2, giving 5 rows (indices 0 to 4).
            h > thirdThreshold -> ((h - thirdThreshold) / (cardHeight + thirdGap)).toInt() + 3
            h > secondThreshold -> 2
            h > firstThreshold -> 1
            else -> 0
        }
        outlinePath.reset()
        for (x in 0 until size) {
            when (x) {
                0 -> {
                    rectBounds.run {
                        top = topOffset
                        bottom = top + cardHeight
                        // Each half takes an equal share of the width left after both side margins
                        // and the center gap; the left card starts at the left margin and the
                        // right card ends at the right margin.
                        val oneHalfWidth = (w - 2 * horizontalMargin - centerGap) / 2.0f
                        left = horizontalMargin
                        right = left + oneHalfWidth
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                        right = w - horizontalMargin
                        left = right - oneHalfWidth
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                    }
                }
                1 -> {//4个卡片，平分宽度
                    rectBounds.run {
                        bottom = secondThreshold
                        top = bottom - cardHeight
                        // After the margins, the center gap and one column gap on each side, four
                        // equal widths remain.
                        val oneFourthWidth = (w - 2 * horizontalMargin - centerGap - 2 * columnGap) / 4.0f
                        //左侧第一个卡片
                        left = horizontalMargin
                        right = left + oneFourthWidth
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                        //左侧第二个卡片
                        left = right + columnGap
                        right = left + oneFourthWidth
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                        //右侧第一个卡片
                        right = w - horizontalMargin
                        left = right - oneFourthWidth
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                        //右侧第二个卡片
                        right = left - columnGap
                        left = right - oneFourthWidth
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                    }
                }
                else -> {
                    rectBounds.run {
                        // This is the same as rowTopStart + thirdGap + (x - 3) * (cardHeight +
                        // thirdGap); for x = 2 it gives secondThreshold + secondGap, and for x = 3
                        // it gives rowTopStart + thirdGap.
                        val oneRowTop = rowTopStart + (x - 3) * cardHeight + (x - 2) * thirdGap
                        top = oneRowTop
                        bottom = top + cardHeight
                        left = horizontalMargin
                        right = w - horizontalMargin
                        outlinePath.addRoundRect(this, cornerRadius, cornerRadius, Path.Direction.CW)
                    }
                }
            }
        }
    }
}

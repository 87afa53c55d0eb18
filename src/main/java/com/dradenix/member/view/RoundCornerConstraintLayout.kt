/*
 * Clips everything drawn by this ConstraintLayout's children to a rounded rectangle the size of
 * the view. The radius is read once from the rcc_radius attribute. onSizeChanged keeps the
 * rectangle matching the view, and dispatchDraw rebuilds the clip path from it before the children
 * draw.
 */
package com.dradenix.member.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.dradenix.member.R

import kotlin.jvm.JvmOverloads

class RoundCornerConstraintLayout @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val pathDelegate by lazy { Path() }
    private val rectFDelegate by lazy { RectF() }
    private val mPath:Path
        get() = pathDelegate
    private val mRectF:RectF
        get() = rectFDelegate
    /**
     * 圆角的大小
     */
    private val cornerRadius: Int

    init {
        // 获取自定义属性值
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundCornerConstraintLayout)
        // Defaults to 0 when the attribute is absent, which gives square corners; the styled array
        // is recycled right after reading.
        cornerRadius = a.getDimensionPixelOffset(
                R.styleable.RoundCornerConstraintLayout_rcc_radius, 0)
        a.recycle()
    }

    /**
     * 重写绘制，添加背景的圆角效果
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas!=null){
            mPath.reset()
            mPath.addRoundRect(mRectF,
                    cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW
            )
            // Clipping before super.dispatchDraw keeps the children inside the rounded shape,
            // while the view's own background, drawn earlier by View.draw, is not clipped here.
            canvas.clipPath(mPath)
        }
        super.dispatchDraw(canvas)
    }

    /**
     * 获取尺寸改变时的尺寸
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mRectF.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}

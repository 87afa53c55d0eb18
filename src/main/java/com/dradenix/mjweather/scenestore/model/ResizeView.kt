/*
 * Computes exact MeasureSpecs that size a content view to a fixed height-to-width ratio while
 * filling as much of the screen as that ratio allows. The usable width is the screen width minus
 * R.dimen.x62 on each side, and every size is read from DeviceTool at call time.
 */
package com.dradenix.mjweather.scenestore.model

import android.view.View
import com.dradenix.sence.R
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

interface ResizeView {

    /**
     * 计算保持contentView 宽高比为ASPECT比例，且最大可能铺满整个屏幕
     * @return Array [Width, Height]
     */
    fun resize(): Array<Int> {
        // screenRatio is height over width; a screen taller than the content ratio keeps the full
        // content width, e.g. contentWidth 1000 gives a height of 1778 px. Both branches return
        // EXACTLY MeasureSpecs, not raw pixels, so callers read sizes with MeasureSpec.getSize.
        if (this.screenRatio() > this.aspectRatio()) {
            val newWidth = View.MeasureSpec.makeMeasureSpec(this.contentWidth(), View.MeasureSpec.EXACTLY)
            val newHeight = View.MeasureSpec.makeMeasureSpec((this.contentWidth() * this.aspectRatio()).toInt(), View.MeasureSpec.EXACTLY)
            return arrayOf(newWidth, newHeight)
        } else {
            // Otherwise the width shrinks by screenRatio / aspectRatio, so the height works out to
            // contentWidth * screenRatio and stays within the screen's proportions.
            val width = (this.contentWidth() * (this.screenRatio() / this.aspectRatio())).toInt()
            val newWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val newHeight = View.MeasureSpec.makeMeasureSpec((width * this.aspectRatio()).toInt(), View.MeasureSpec.EXACTLY)

            return arrayOf(newWidth, newHeight)
        }
    }

    /** 屏幕宽高比  */
    private fun screenRatio(): Float {
        return this.screenHeight().toFloat() / this.screenWidth()
    }

    /** 屏幕高度  */
    private fun screenHeight(): Int {
        return DeviceTool.getScreenHeight()
    }

    /** 屏幕宽度  */
    private fun screenWidth(): Int {
        return DeviceTool.getScreenWidth()
    }

    /** 内容实际宽度  */
    private fun contentWidth(): Int {
        return this.screenWidth() - AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x62) * 2
    }

    private fun aspectRatio(): Float {
        return 1.7786666f
    }
}

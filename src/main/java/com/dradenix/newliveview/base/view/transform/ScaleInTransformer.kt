package com.dradenix.newliveview.base.view.transform

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Pages shrink as they move off centre: the page in the middle is shown at full size and its
 * neighbours at minScale.
 */
class ScaleInTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(1f, Math.abs(position))
        val scale = 1f - (1f - minScale) * offset
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val minScale = 0.85f
    }
}

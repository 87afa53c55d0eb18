/*
 * Scales pages so the centered page is full size and neighbours shrink linearly to 0.8 one page
 * away; pages further off stay at 0.8.
 */
package com.dradenix.newliveview.base.view.transform

import android.view.View

import androidx.viewpager.widget.ViewPager

class GalleryTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.scaleX = minScale
            page.scaleY = minScale
        } else {
            // Both branches reduce to 1 - 0.2*|position|, e.g. position -0.5 or 0.5 gives scale
            // 0.9.
            if (position <= 0) {
                page.scaleY = maxScale + (1 - minScale) * position
                page.scaleX = maxScale + (1 - minScale) * position
            } else {
                page.scaleY = maxScale - (1 - minScale) * position
                page.scaleX = maxScale - (1 - minScale) * position
            }
        }
    }
    companion object {
        private var maxScale = 1.0f
        private var minScale = 0.8f
    }
}

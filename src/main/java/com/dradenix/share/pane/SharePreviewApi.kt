/*
 * Implements ISharePreviewAPI by drawing a view into a new ARGB_8888 bitmap the size the view has
 * at the moment of the call.
 */
package com.dradenix.share.pane

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Previews a view as it is drawn now.
 */
class SharePreviewApi(private val view: View?) : ISharePreviewAPI {
    override fun getPreviewBitmap(): Bitmap? {
        val v = view ?: return null
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so null is returned instead.
        if (v.width <= 0 || v.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return bitmap
    }
}

/*
 * Acts as a Picasso Target that wraps whatever Picasso hands back (placeholder, error drawable or
 * loaded bitmap) in an MJStateDrawable built with the same alpha and way, then sets it on the
 * ImageView. The view is held only through a SoftReference, so once it has been collected each
 * callback does nothing.
 */
package com.dradenix.tool.drawable

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.FloatRange

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.lang.ref.SoftReference

class MJStateImageViewTarget @JvmOverloads constructor(
        targetView: ImageView,
        private val way: Int = 0,
        @FloatRange(from = 0.0, to = 1.0)
        private val alpha: Float = MJStateDrawable.getDefaultAlpha(way)
) : Target {

    private val viewRef: SoftReference<ImageView> = SoftReference(targetView)

    private fun applyDrawable(drawable: MJStateDrawable) {
        val view = viewRef.get()
        view?.setImageDrawable(drawable)
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        // A null error drawable returns early and leaves the view's current image in place.
        val errorDrawable = errorDrawable ?: return
        applyDrawable(MJStateDrawable(errorDrawable, alpha, way))
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, loadedFrom: Picasso.LoadedFrom) {
        // A null or recycled bitmap is skipped.
        if (bitmap != null && !bitmap.isRecycled) {
            applyDrawable(MJStateDrawable(bitmap, alpha, way))
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        val placeHolderDrawable = placeHolderDrawable ?: return
        applyDrawable(MJStateDrawable(placeHolderDrawable, alpha, way))
    }

}

/*
 * A Picasso Target that puts a loaded bitmap into an ImageView held only through a weak reference,
 * showing the view on success and hiding it with GONE on failure or a null bitmap.
 */
package com.dradenix.mjtabme.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.lang.ref.WeakReference

class Icon35Target(mWeakImageView: WeakReference<ImageView>) : Target {
    private val imageViewRef: WeakReference<ImageView> = mWeakImageView

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        imageViewRef.get()?.visibility = View.GONE
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        if (bitmap == null) {
            imageViewRef.get()?.visibility = View.GONE
            return
        }
        // If the view has already been collected, get() returns null and the bitmap is dropped.
        imageViewRef.get()?.apply {
            setImageBitmap(bitmap)
            visibility = View.VISIBLE
        }
    }

    override fun onPrepareLoad(drawable: Drawable?) {}
}

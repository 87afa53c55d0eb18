/*
 * A Picasso target that turns whatever a load produces (placeholder, loaded bitmap or error
 * drawable) into an MJStateDrawable with the stored alpha and style, and sets it as the background
 * of the held view. The view is held through a SoftReference, so a pending load does not keep it
 * strongly reachable, and once the reference is cleared the callbacks do nothing.
 */
package com.dradenix.tool.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.FloatRange;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.SoftReference;

/**
 * 使用的时候，只要传入一张图片，就可以自动生成selector，不需要自己指定selector
 */
public class MJStatePicassoTarget implements Target {

    private SoftReference<View> viewRef;
    private float alpha;
    private int style;

    @SuppressWarnings("deprecation")
    private void applyBackground(MJStateDrawable drawable) {
        View v = viewRef.get();
        if (v == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
        // Made clickable so the view can enter the pressed state that the drawable reacts to.
        v.setClickable(true);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if (errorDrawable == null) {
            return;
        }
        MJStateDrawable pressed = new MJStateDrawable(errorDrawable, alpha, style);
        applyBackground(pressed);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A recycled bitmap cannot be drawn, so it is ignored and any placeholder background
        // stays.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        MJStateDrawable pressed = new MJStateDrawable(bitmap, alpha, style);
        applyBackground(pressed);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (placeHolderDrawable == null) {
            return;
        }
        MJStateDrawable pressed = new MJStateDrawable(placeHolderDrawable, alpha, style);
        applyBackground(pressed);
    }

    public MJStatePicassoTarget(View v) {
        this(v, MJStateDrawable.NORMAL);
    }

    public MJStatePicassoTarget(View v, int style) {
        this(v, MJStateDrawable.getDefaultAlpha(style), style);
    }

    public MJStatePicassoTarget(View v, @FloatRange(from = 0, to = 1) float alpha, int style) {
        viewRef = new SoftReference<View>(v);
        this.alpha = alpha;
        this.style = style;
    }
}

/*
 * Acts as a Picasso Target, so the load's callbacks drive the button's background: the placeholder
 * when loading starts, the bitmap when it arrives, the error image when it fails.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A button that Picasso loads its background image into.
 */
public class PicassoButton extends Button implements Target {

    public PicassoButton(Context context) {
        super(context);
    }

    public PicassoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wrapping with the view's resources gives the drawable the screen density, so the image
        // is scaled to it.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // A null error drawable means the request set none, so the current background stays as it
        // was.
        if (errorDrawable != null) {
            setBackground(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Without a placeholder, the old background stays on show until the load succeeds or
        // fails.
        if (placeHolderDrawable != null) {
            setBackground(placeHolderDrawable);
        }
    }
}

/*
 * Serves as a Picasso Target that swaps the layout's background as a load moves on: any
 * placeholder first, then the loaded bitmap, or any error image if the load fails.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A linear layout that Picasso loads its background image into.
 */
public class PicassoLinearLayout extends LinearLayout implements Target {

    public PicassoLinearLayout(Context context) {
        super(context);
    }

    public PicassoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Builds the drawable with the view's resources so its density matches the screen and the
        // image scales right.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // When the request has no error image, the callback gets null and the earlier background
        // is kept.
        if (errorDrawable != null) {
            setBackground(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // A null placeholder leaves whatever background is already set until the image or an error
        // comes.
        if (placeHolderDrawable != null) {
            setBackground(placeHolderDrawable);
        }
    }
}

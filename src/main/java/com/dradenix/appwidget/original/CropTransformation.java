package com.dradenix.appwidget.original;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Cuts a part of a widget background picture: from (left, top), width by height pixels; a width
 * or height of 0 keeps the rest of the picture that way.
 */
public class CropTransformation implements Transformation {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public CropTransformation(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int x = Math.min(left, source.getWidth() - 1);
        int y = Math.min(top, source.getHeight() - 1);
        int w = width > 0 ? Math.min(width, source.getWidth() - x) : source.getWidth() - x;
        int h = height > 0 ? Math.min(height, source.getHeight() - y) : source.getHeight() - y;
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, w, h);
        if (bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    @Override
    public String key() {
        return "CropTransformation(left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + ")";
    }
}

/*
 * Rounds a picture's corners by drawing it, through a clamped bitmap shader, as a rounded
 * rectangle onto a new transparent ARGB_8888 bitmap of the same size; the source is recycled
 * afterwards, and key() names the radius and margin so Picasso's cache tells differently rounded
 * results apart.
 */
package com.dradenix.appwidget.original;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Rounds the corners of a widget background picture: radius and margin in pixels. */
public class RoundedCornersTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A margin of 4 on a 100x60 picture fills only the rectangle from (4,4) to (96,56); the
        // band outside it stays transparent.
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
                radius, radius, paint);
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}

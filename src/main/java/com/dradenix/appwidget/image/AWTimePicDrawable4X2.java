package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dradenix.appwidget.skin.SkinInfo;

/** One clock digit of the 4x2 flip clock (hour or minute, tens or units) as a 74x108 picture. */
public class AWTimePicDrawable4X2 {
    private static final int WIDTH = 74;
    private static final int HEIGHT = 108;
    private final SkinInfo.DrawPicture.DrawPictureType type;

    public AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType type) {
        this.type = type;
    }

    /** The digit of the time; white on a clear ground when light, dark grey otherwise. */
    public Bitmap getBitmap(Context context, TimeInfo timeInfo, boolean light) {
        int digit;
        switch (type) {
            case HOUR_TENS:
                digit = timeInfo.hour / 10;
                break;
            case HOUR_UNITS:
                digit = timeInfo.hour % 10;
                break;
            case MINUTE_TENS:
                digit = timeInfo.minute / 10;
                break;
            default:
                digit = timeInfo.minute % 10;
                break;
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(light ? Color.WHITE : Color.DKGRAY);
        paint.setTextSize(96);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(bitmap).drawText(String.valueOf(digit), WIDTH / 2f, HEIGHT - 20, paint);
        return bitmap;
    }
}

/*
 * Subclasses give the face size and the views. updateView makes a new bitmap of that size and
 * paints either the skin's background file stretched over it or a translucent dark fill. It then
 * writes each text entry and passes the bitmap to the views through setFace. The skin and views
 * are set through setters, so a drawer can keep its skin while its views are swapped. Text
 * contents are keys looked up against the current city's weather at draw time.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.RemoteViews;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Draws a widget face from a skin: the skin's background picture, then its texts (time, date,
 * city, weather, temperature) with the current city's weather, into one picture of the size's
 * face, shown by the drawer's ImageRemoteViews. Without a skin a plain dark face with the same
 * texts is drawn.
 */
public abstract class AWFaceDrawer {
    public SkinInfo mSkinInfo;
    protected ImageRemoteViews mRemoteViews;

    protected AWFaceDrawer(ImageRemoteViews remoteViews) {
        mRemoteViews = remoteViews;
    }

    /** The face size in pixels: width, height. */
    protected abstract int[] faceSize();

    public void setSkinInfo(SkinInfo skinInfo) {
        mSkinInfo = skinInfo;
    }

    public void setRemoteViews(ImageRemoteViews remoteViews) {
        mRemoteViews = remoteViews;
    }

    public RemoteViews getRemoteViews() {
        return mRemoteViews;
    }

    protected void updateView(Context context) {
        int[] size = faceSize();
        Bitmap face = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        SkinInfo.DrawPicture background = mSkinInfo != null ? mSkinInfo.getPicture(SkinInfo.DrawPicture.DrawPictureType.BACKGROUND) : null;
        // decodeFile gives null for a missing or undecodable file, and that case falls back to the
        // dark fill.
        Bitmap picture = background != null ? BitmapFactory.decodeFile(background.path) : null;
        if (picture != null) {
            // A null source rect takes the whole picture and stretches it to the face, ignoring
            // its aspect.
            canvas.drawBitmap(picture, null, new Rect(0, 0, size[0], size[1]), null);
        } else {
            canvas.drawColor(0x99000000);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (SkinInfo.DrawText text : texts(size)) {
            paint.setTextSize(text.size);
            paint.setColor(text.color);
            // top is passed as drawText's y, which is the text's baseline, not its upper edge.
            canvas.drawText(content(text.content), text.left, text.top, paint);
        }
        mRemoteViews.setFace(face);
    }

    @SuppressWarnings("unchecked")
    private List<SkinInfo.DrawText> texts(int[] size) {
        // An empty skin list counts as no texts and gets the built-in layout.
        if (mSkinInfo != null && !mSkinInfo.texts.isEmpty()) {
            return mSkinInfo.texts;
        }
        List<SkinInfo.DrawText> texts = new ArrayList<>();
        // For a 640x320 face h is 160, so the time sits at x 40, baseline 80, size 64, and the
        // date at x 40, baseline 133, size 22. City, weather and temperature go at x 320 with
        // baselines 53, 93 and 133 and size 26. A 640x160 face keeps h at 160 but moves the left
        // texts to x 20.
        int h = Math.min(size[1], 160);
        texts.add(text("time", size[1] / 8, h / 2, h * 2 / 5));
        texts.add(text("date", size[1] / 8, h * 5 / 6, h / 7));
        texts.add(text("city", size[0] / 2, h / 3, h / 6));
        texts.add(text("weather", size[0] / 2, h * 7 / 12, h / 6));
        texts.add(text("temperature", size[0] / 2, h * 5 / 6, h / 6));
        return texts;
    }

    private static SkinInfo.DrawText text(String content, int left, int top, int size) {
        SkinInfo.DrawText text = new SkinInfo.DrawText();
        text.content = content;
        text.left = left;
        text.top = top;
        text.size = size;
        text.color = Color.WHITE;
        return text;
    }

    private static String content(String key) {
        Weather weather = new WeatherRepeater().getCurrAreaWeather();
        boolean hasCondition = weather != null && weather.mDetail != null && weather.mDetail.mCondition != null;
        // String.valueOf turns a null key into "null", which reaches default and gives an empty
        // string instead of the switch throwing.
        switch (String.valueOf(key)) {
            case "time":
                return DateFormatTool.format(new Date(), "HH:mm");
            case "date":
                return DateFormatTool.format(new Date(), "MM/dd");
            case "city":
                // Any missing link in the chain gives an empty text rather than an error.
                return weather != null && weather.mDetail != null && weather.mDetail.mCityName != null ? weather.mDetail.mCityName : "";
            case "weather":
                return hasCondition && weather.mDetail.mCondition.mCondition != null ? weather.mDetail.mCondition.mCondition : "";
            case "temperature":
                return hasCondition ? new WeatherTemperature(weather.mDetail.mCondition.mTemperature).getValue() + "°" : "";
            default:
                return "";
        }
    }
}

/*
 * Builds the 24-hour card in code: a white title TextView with a sideways scroll view below it,
 * and that scroll view holds the Today24HourView curve. The scroll view passes its scroll offsets
 * and its touch start and end to the curve. The curve calls back through Hour24ViewListener to ask
 * for a new layout or a scroll. Forecast data goes straight to the curve, and share images are
 * drawn from this whole view.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.curve.Day15Hour24HorizontalScrollView;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * The 24-hour forecast card: a title over the hourly curve (Today24HourView), which scrolls
 * sideways and starts at the current hour.
 */
public class Hour24View extends Hour24ViewParent implements Today24HourView.Hour24ViewListener {

    private final TextView titleText;
    private final Day15Hour24HorizontalScrollView scrollView;
    private final Today24HourView hourView;

    public Hour24View(Context context) {
        this(context, null);
    }

    public Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        // The id gives the scroll view's BELOW rule an anchor in this RelativeLayout; without it
        // the title and the curve would overlap.
        titleText.setId(R.id.hour24_title);
        titleText.setText(R.string.hour24_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // White like the curve and labels that Today24HourView draws over the scene.
        titleText.setTextColor(0xFFFFFFFF);
        // Converts 12 dp to pixels with the screen density, so at density 3 it becomes 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // There is no bottom padding, so the curve starts right under the text.
        titleText.setPadding(padding, padding, padding, 0);
        addView(titleText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new Day15Hour24HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        hourView = new Today24HourView(context);
        hourView.setHour24Listener(this);
        scrollView.addView(hourView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, R.id.hour24_title);
        addView(scrollView, params);

        // Each scroll of the container hands its left and top offsets to the curve, and the
        // direction is ignored.
        scrollView.setOnScrollListener((l, t, oldl, oldt, direction) -> hourView.onScrollChanged(l, t));
        scrollView.setOnTouchStateChangeListener(new Day15Hour24HorizontalScrollView.OnTouchStateChangeListener() {
            @Override
            public void onTouchStart() {
                hourView.onTouchStart();
            }

            @Override
            public void onTouchDone() {
                hourView.onTouchDone();
            }
        });
    }

    @Override
    public void setForecastData(ForecastHourList hourList, TimeZone timeZone, @Nullable Long sunRise, @Nullable Long sunSet, long dataTime) {
        // A null sunrise or sunset reaches the curve as 0, and dataTime is not passed on.
        hourView.setWeatherData(hourList, timeZone, sunRise == null ? 0 : sunRise, sunSet == null ? 0 : sunSet);
    }

    @Override
    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener) {
        // With no listener there is nobody to receive the image, so nothing is drawn.
        if (listener == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before the card is measured its size is 0, and Bitmap.createBitmap throws on a zero
        // width or height, so the listener gets null instead.
        if (width <= 0 || height <= 0) {
            listener.onReady(null);
            return;
        }
        // Draws the whole card, title included, into an ARGB_8888 bitmap of the measured size,
        // then hands it on as a single compose at offset 0,0.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        List<ShareImageManager.BitmapCompose> composes = new ArrayList<>();
        composes.add(ShareImageManager.BitmapCompose.getInstance(bitmap, 0, 0));
        listener.onReady(composes);
    }

    @Override
    public void ShareDone() {
    }

    @Override
    public void updateConfigure() {
        hourView.updateConfigure();
    }

    @Override
    public int[] getHour24ScrollRange() {
        // The range runs from 0 to this card's current height in pixels.
        return new int[]{0, getHeight()};
    }

    @Override
    public void onHourLayoutChanged(int height, boolean hasAqi, int viewHeight) {
        // The curve reports a new size, and requestLayout makes this card measure again around it;
        // the arguments are not used.
        requestLayout();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Posting delays the scroll until after the pending layout, because a HorizontalScrollView
        // clamps scrollTo to its child's current width.
        scrollView.post(() -> scrollView.scrollTo(x, y));
    }

    @Override
    public void setTemp(String high, String low) {
    }
}

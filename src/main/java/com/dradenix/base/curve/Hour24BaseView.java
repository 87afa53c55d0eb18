package com.dradenix.base.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The 24-hour forecast drawn inside a horizontal scroll view: one column per hour with its time,
 * icon and temperature, the temperatures joined by a curve. It reads its hours from the listener,
 * tells it the day's highest and lowest temperature and where the curve sits, and reports when
 * the user scrolled towards the start or the end.
 */
public class Hour24BaseView extends View {

    private static final int COLUMN_DP = 52;
    private static final int HEIGHT_DP = 150;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;
    private Hour24BaseViewListener mListener;
    private List<Hour24Data> mData;
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private boolean mCalculateReady;
    private int mMax;
    private int mMin;
    private boolean mTouching;

    public Hour24BaseView(Context context) {
        this(context, null);
    }

    public Hour24BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setColor(0xFF4294EA);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setColor(0xFF666666);
    }

    /** Takes the hours from the listener and works out the curve. */
    public void setWeatherData(TimeZone timeZone, long sunrise, long sunset, Hour24BaseViewListener listener) {
        mListener = listener;
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (timeZone != null) {
            mTimeFormat.setTimeZone(timeZone);
        }
        mData = listener.getData();
        mCalculateReady = false;
        if (mData == null || mData.isEmpty()) {
            return;
        }
        mMax = Integer.MIN_VALUE;
        mMin = Integer.MAX_VALUE;
        for (Hour24Data hour : mData) {
            mMax = Math.max(mMax, hour.temperature);
            mMin = Math.min(mMin, hour.temperature);
        }
        listener.setTemp(new WeatherTemperature(mMax).getValue() + "°", new WeatherTemperature(mMin).getValue() + "°");
        int height = (int) (HEIGHT_DP * mDensity);
        listener.setPosition(curveY(mMax, height), false, false, height);
        mCalculateReady = true;
        requestLayout();
        invalidate();
        listener.onCalculateReady();
    }

    public boolean isCalculateReady() {
        return mCalculateReady;
    }

    /** Redraws after a change of settings (units, 24-hour clock). */
    public void updateConfigure() {
        if (mListener != null) {
            setWeatherData(mTimeFormat.getTimeZone(), 0, 0, mListener);
        }
    }

    public void onTouchStart() {
        mTouching = true;
    }

    public void onTouchDone() {
        mTouching = false;
    }

    /** Follows the scroll; a drag by the user reports its direction once. */
    public void onScrollChanged(int scrollX, int oldScrollX) {
        if (mTouching && mListener != null && scrollX != oldScrollX) {
            mListener.onEvent(scrollX < oldScrollX);
            mTouching = false;
        }
        invalidate();
    }

    private int curveY(int temperature, int height) {
        float top = 40 * mDensity;
        float bottom = height - 30 * mDensity;
        float span = Math.max(1, mMax - mMin);
        return (int) (bottom - (temperature - mMin) / span * (bottom - top));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = mData == null ? 0 : mData.size();
        int width = (int) (columns * COLUMN_DP * mDensity);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (HEIGHT_DP * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCalculateReady || mData == null) {
            return;
        }
        float column = COLUMN_DP * mDensity;
        int height = getHeight();
        mPath.reset();
        for (int i = 0; i < mData.size(); i++) {
            Hour24Data hour = mData.get(i);
            float x = column * i + column / 2f;
            float y = curveY(hour.temperature, height);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            canvas.drawText(new WeatherTemperature(hour.temperature).getValue() + "°", x, y - 8 * mDensity, mTextPaint);
            canvas.drawText(mTimeFormat.format(new Date(hour.predictTime)), x, height - 8 * mDensity, mTextPaint);
            Drawable icon = ContextCompat.getDrawable(getContext(), WeatherDrawable.getWeatherIconResourceId(hour.icon, true));
            if (icon != null) {
                int size = (int) (20 * mDensity);
                icon.setBounds((int) (x - size / 2f), (int) (10 * mDensity), (int) (x + size / 2f), (int) (10 * mDensity) + size);
                icon.draw(canvas);
            }
        }
        canvas.drawPath(mPath, mLinePaint);
    }

    /** One hour of the forecast. */
    public static class Hour24Data {
        public final int temperature;
        public final int icon;
        public final String condition;
        public final long predictTime;

        public Hour24Data(int temperature, int icon, String condition, long predictTime) {
            this.temperature = temperature;
            this.icon = icon;
            this.condition = condition;
            this.predictTime = predictTime;
        }
    }

    public interface Hour24BaseViewListener {
        void setTemp(String high, String low);

        void setPosition(int tempPosMargin, boolean hasAQI, boolean hasWind, int viewHeight);

        List<Hour24Data> getData();

        long getDataTime();

        void onCalculateReady();

        void onEvent(boolean left);

        /** Scrolls the row that holds the curve. */
        void scrollTo(int x, int y);
    }
}

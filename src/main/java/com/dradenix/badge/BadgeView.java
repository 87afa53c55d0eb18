package com.dradenix.badge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge over a view: style 11 shows the unread count of its type (hidden at 0, "99+" above
 * 99), styles 12 and 13 a plain dot. Once shown, a counting badge follows RedPointData.
 */
public class BadgeView extends AppCompatTextView {

    public static final int STYLE_NUMBER = 11;
    public static final int STYLE_DOT = 12;
    public static final int STYLE_CONTAINER_DOT = 13;

    private int mStyle = STYLE_NUMBER;
    private BadgeType mType;
    private int mDotSizePx;
    private int mColor = 0xFFFF4B4B;
    private boolean mWanted;
    private final Runnable mDataListener = this::refresh;

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setIncludeFontPadding(false);
        mDotSizePx = dp(8);
        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    void setDotSize(int dp) {
        mDotSizePx = dp(dp);
    }

    void setBadgeColor(int color) {
        mColor = color;
    }

    public int getStyle() {
        return mStyle;
    }

    public void changeStyle(int style) {
        mStyle = style;
        refresh();
    }

    /** What the badge counts; null for a dot that counts nothing. */
    public void setType(BadgeType type) {
        mType = type;
        refresh();
    }

    /** Shows the badge; returns it, so a built badge can be kept as it is shown. */
    public BadgeView show() {
        mWanted = true;
        refresh();
        return this;
    }

    /** Hides the badge; returns it, so a built badge can start hidden. */
    public BadgeView hide() {
        mWanted = false;
        setVisibility(GONE);
        return this;
    }

    private void refresh() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mColor);
        if (mStyle == STYLE_NUMBER) {
            int count = RedPointData.getInstance().getMsgNumByType(mType);
            setText(count > 99 ? "99+" : String.valueOf(count));
            bg.setCornerRadius(dp(8));
            setMinWidth(dp(16));
            setMinHeight(dp(16));
            setPadding(dp(4), 0, dp(4), 0);
            setBackground(bg);
            setVisibility(mWanted && count > 0 ? VISIBLE : GONE);
        } else {
            setText(null);
            bg.setShape(GradientDrawable.OVAL);
            bg.setSize(mDotSizePx, mDotSizePx);
            setMinWidth(mDotSizePx);
            setMinHeight(mDotSizePx);
            setPadding(0, 0, 0, 0);
            setBackground(bg);
            setVisibility(mWanted ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RedPointData.getInstance().addListener(mDataListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        RedPointData.getInstance().removeListener(mDataListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mStyle != STYLE_NUMBER) {
            setMeasuredDimension(mDotSizePx, mDotSizePx);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

/*
 * Builds a toast-like tip in code. Builder collects the message, mode and duration, then on the
 * main thread creates an MJTipView, binds the message and the mode's icon to it and shows it as
 * the custom view of a centered PatchedToast. The view lays out an icon above white, centered text
 * on a rounded, translucent black panel, with every size given in dp and converted to pixels.
 */
package com.dradenix.tool.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A tip: an icon for its mode (success, fail, warning) above a message, on a dark rounded panel,
 * shown for a while like a toast.
 */
public class MJTipView extends LinearLayout {

    /**
     * Each mode carries the platform drawable shown as its icon; a null mode hides the icon
     * instead.
     */
    public enum TipMode {
        SUCCESS(android.R.drawable.checkbox_on_background),
        FAIL(android.R.drawable.ic_delete),
        WARNING(android.R.drawable.ic_dialog_alert);

        final int icon;

        TipMode(int icon) {
            this.icon = icon;
        }
    }

    private final TextView mMessage;
    private final ImageView mIcon;

    public MJTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // The 0xCC alpha over black leaves the panel partly see-through.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        setBackground(background);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(dp(36), dp(36)));
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFFFFFFFF);
        mMessage.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        addView(mMessage, params);
    }

    /**
     * Converts dp to whole pixels by the display density, e.g. 16 dp at density 2.0 gives 32 px.
     */
    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public CharSequence getMessage() {
        return mMessage.getText();
    }

    void bind(CharSequence message, TipMode mode) {
        mMessage.setText(message);
        if (mode == null) {
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setVisibility(VISIBLE);
            mIcon.setImageResource(mode.icon);
        }
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;
        private TipMode mMode;
        /**
         * Up to 2000 ms maps to a short toast in show; anything above maps to a long one.
         */
        private int mDuration = 2000;

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder message(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder message(int resId) {
            mMessage = mContext.getText(resId);
            return this;
        }

        public Builder showMode(TipMode mode) {
            mMode = mode;
            return this;
        }

        /** How long the tip stays, in ms: up to 2 s a short toast, longer a long one. */
        public Builder duration(int millis) {
            mDuration = millis;
            return this;
        }

        /** Shows the tip; asked for off the main thread, it is shown from there. */
        public void show() {
            // Off the main thread the same builder re-posts show to the main looper and returns;
            // its fields are read only when the post runs, so setter calls made in between still
            // count.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(this::show);
                return;
            }
            MJTipView view = new MJTipView(mContext);
            view.bind(mMessage, mMode);
            PatchedToast toast = new PatchedToast(mContext);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // A toast has only two lengths, so the millis just choose between them: 2000 gives
            // LENGTH_SHORT, 2500 gives LENGTH_LONG, and the exact value is not kept.
            toast.setDuration(mDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}

/*
 * Holds the settings for a floating tip. Only the nested FloatViewBuild fills it: the caller sets
 * message and autoClose, and build() fixes every other value. FloatViewConfig has only getters, so
 * its own API cannot change a built config.
 */
package com.dradenix.multiplestatuslayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * What the floating tip of a MJMultipleStatusLayout shows: a message with optional side icons on
 * a background, closing by itself after showTime when autoClose is set.
 */
public class FloatViewConfig {

    /**
     * Only FloatViewBuild.build() writes these fields, which it can reach as a nested class.
     */
    private String message;
    private int msgTextColor;
    private Drawable floatViewBg;
    /**
     * build() never sets leftMsgIcon, rightMsgIcon or floatViewClickListener, so they keep their
     * defaults of 0, 0 and null.
     */
    private int leftMsgIcon;
    private int rightMsgIcon;
    private boolean autoClose;
    private long floatAnimDuration;
    private long showTime;
    private boolean showCloseIcon;
    private View.OnClickListener floatViewClickListener;

    public String getMessage() {
        return message;
    }

    public int getMsgTextColor() {
        return msgTextColor;
    }

    public Drawable getFloatViewBg() {
        return floatViewBg;
    }

    @DrawableRes
    public int getLeftMsgIcon() {
        return leftMsgIcon;
    }

    @DrawableRes
    public int getRightMsgIcon() {
        return rightMsgIcon;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public long getFloatAnimDuration() {
        return floatAnimDuration;
    }

    public long getShowTime() {
        return showTime;
    }

    public boolean isShowCloseIcon() {
        return showCloseIcon;
    }

    public View.OnClickListener getFloatViewClickListener() {
        return floatViewClickListener;
    }

    public static class FloatViewBuild {
        private final Context context;
        /**
         * These stay null and false until their setters are called; each setter returns this so
         * calls can be chained.
         */
        private String message;
        private boolean autoClose;

        public FloatViewBuild(Context context) {
            this.context = context;
        }

        public FloatViewBuild message(String message) {
            this.message = message;
            return this;
        }

        /** Closes the tip by itself after it has been shown for a while. */
        public FloatViewBuild autoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        /**
         * Each call makes a new config, so later builder changes do not touch configs already
         * built.
         */
        public FloatViewConfig build() {
            FloatViewConfig config = new FloatViewConfig();
            config.message = message;
            // The colors are ARGB ints fixed here, and the builder offers no way to change them.
            config.msgTextColor = 0xFFFFFFFF;
            config.floatViewBg = new ColorDrawable(0xCC4294EA);
            config.autoClose = autoClose;
            // The animation duration and showTime are fixed at 300 and 2000 for every config.
            config.floatAnimDuration = 300;
            config.showTime = 2000;
            // showCloseIcon is the inverse of autoClose: autoClose(true) gives false, and the
            // default false gives true.
            config.showCloseIcon = !autoClose;
            return config;
        }
    }
}

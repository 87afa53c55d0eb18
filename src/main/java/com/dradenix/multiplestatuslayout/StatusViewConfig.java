/*
 * Holds one status screen: icon drawable, two texts, action label and listener, light-text flag,
 * layout mode and an optional icon bias. Instances are created only through StatusViewBuild. Its
 * chained setters collect resource ids and strings, and build() resolves the icon drawable and
 * derives the has* flags that MJMultipleStatusLayout reads to decide which views to show.
 */
package com.dradenix.multiplestatuslayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

/**
 * <p>
 * 状态框的对象，包括了icon、按钮、文字状态等信息，使用建造者模式方便扩展参数
 */

class StatusViewConfig {

    private String message;
    private String subMessage;
    private Drawable icon;
    private String actionText;
    private View.OnClickListener actionListener;
    private boolean lightMode;
    /**
     * These defaults are always overwritten by build(), the only place a config is created.
     */
    private boolean hasMessage = true;
    private boolean hasSubMessage = true;
    private boolean hasActionText = false;
    private int layoutMode = StatusViewBuild.LAYOUT_CENTER;
    /**
     * null means the layout keeps its own icon bias.
     */
    private Float verticalBias = null;

    public String getSubMessage() {
        return subMessage;
    }

    public Float getVerticalBias() {
        return verticalBias;
    }

    public boolean hasActionText() {
        return hasActionText;
    }

    public boolean hasMessage() {
        return hasMessage;
    }

    public boolean hasSubMessage() {
        return hasSubMessage;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    private StatusViewConfig() {

    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getActionText() {
        return actionText;
    }

    @NonNull
    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    public static class StatusViewBuild {
        public static final int LAYOUT_CENTER = 1;
        public static final int LAYOUT_TOP = 2;

        /**
         * Used when icon() is never called.
         */
        private static final int defaultIconRes = R.drawable.mjb_fail;
        private String message;
        private String subMessage;
        private Context context;

        /**
         * Kept as a resource id and resolved to a Drawable only in build(), with the builder's
         * context.
         */
        @DrawableRes
        private int icon = defaultIconRes;
        private String actionText;
        private View.OnClickListener actionListener;
        private boolean lightMode = false;
        private int layoutMode = LAYOUT_CENTER;
        private Float verticalBias = null;

        public StatusViewBuild(Context context) {
            this.context = context;
        }

        public StatusViewConfig build() {
            StatusViewConfig config = new StatusViewConfig();
            config.icon = ContextCompat.getDrawable(context, icon);
            config.message = message;
            config.subMessage = subMessage;
            config.actionText = actionText;
            config.actionListener = actionListener;
            config.lightMode = lightMode;
            // TextUtils.isEmpty treats null and "" alike, so message("") hides the text just as
            // leaving it out does.
            config.hasMessage = !TextUtils.isEmpty(message);
            config.hasSubMessage = !TextUtils.isEmpty(subMessage);
            // The listener is kept even when the text is empty; only the button's visibility
            // depends on the text.
            config.hasActionText = !TextUtils.isEmpty(actionText);
            config.layoutMode = layoutMode;
            config.verticalBias = verticalBias;
            return config;
        }

        public StatusViewBuild icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public StatusViewBuild isLightMode() {
            return isLightMode(true);
        }

        /**
         * 设置布局方式
         * {@link #layoutTop()}
         */
        protected StatusViewBuild layoutMode(int layoutMode) {
            // Protected, so only package code and subclasses pass a raw mode; other callers use
            // layoutTop().
            this.layoutMode = layoutMode;
            return this;
        }

        /**
         * 图标置顶的布局
         */
        public StatusViewBuild layoutTop() {
            return layoutMode(LAYOUT_TOP);
        }

        public StatusViewBuild message(@StringRes int message) {
            // Resolved right away with the builder's context.
            return message(context.getString(message));
        }

        public StatusViewBuild subMessage(@StringRes int subMessage) {
            return subMessage(context.getString(subMessage));
        }

        public StatusViewBuild withActionText(@StringRes int actionText, View.OnClickListener listener) {
            return withActionText(context.getString(actionText), listener);
        }

        public StatusViewBuild verticalBias(float verticalBias) {
            // Stored as a Float so that null can mean unset.
            this.verticalBias = verticalBias;
            return this;
        }

        public StatusViewBuild withoutAction() {
            // Clears only the text; a listener set earlier stays in actionListener.
            actionText = null;
            return this;
        }

        public StatusViewBuild isLightMode(boolean lightMode) {
            this.lightMode = lightMode;
            return this;
        }


        public StatusViewBuild message(String message) {
            this.message = message;
            return this;
        }

        public StatusViewBuild subMessage(String subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        public StatusViewBuild withActionText(String actionText, View.OnClickListener listener) {
            this.actionText = actionText;
            actionListener = listener;
            return this;
        }
    }

}

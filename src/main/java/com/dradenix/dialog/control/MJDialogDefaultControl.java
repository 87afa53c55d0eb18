/*
 * A dialog control that uses the basic layout and adds no views of its own, together with the
 * fluent Builder from which every other control's builder is derived. Each Builder setter stores
 * one option and returns the same builder, so calls chain and the last value set for an option
 * wins. The options cover title, content, button texts, button colors, button callbacks, cancel
 * behaviour and theme. build() passes the whole builder to MJDialog and picks the themed
 * constructor only when a theme id was set. show() builds and shows in one step.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.UiThread;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * 默认的拥有标题、内容、按钮、按钮监听的 Dialog
 */
public class MJDialogDefaultControl extends AbsDialogControl {

    public MJDialogDefaultControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_basic;
    }

    /**
     * Empty here: the basic layout gets no extra wiring from this control.
     */
    @Override
    public void setCustomDialogView(MJDialog dialog, View view) {

    }

    public static class Builder {

        //context
        public final Context context;

        /**
         * Protected so subclass builders can decide it; the loading builder forces it to false
         * whatever is passed.
         */
        protected boolean needBg = true;

        //是否可以点击内容，默认不支持
        public boolean contentClickable = false;

        //是否可以取消，默认可以
        public boolean cancelable = true;

        //是否点击外部区域消失，默认消失
        public boolean canceledOnTouchOutside = true;

        //是否点击按钮之后自动消失
        public boolean autoDismiss = true;

        //内容的布局参数
        public ViewGroup.LayoutParams layoutParams;

        //Dialog 的类型
        public ETypeDialog mType;

        //button
        public SingleButtonCallback onAnyCallback;
        /**
         * Kept separate from onAnyCallback, so a caller can set a per-button handler, a shared
         * one, or both.
         */
        public SingleButtonCallback onNegativeCallback;
        public SingleButtonCallback onPositiveCallback;

        @StyleRes
        public int themeId;
        //button color
        @ColorInt
        public int positiveColor = -1;
        @ColorInt
        public int negativeColor = -1;

        public CharSequence title;
        public CharSequence negativeText;
        public CharSequence positiveText;
        public CharSequence content;
        public int contentGravity;

        public OnDismissCallback dismissCallback;


        public Builder(@NonNull Context context) {
            this.context = context;
            // Subclass builders call the two-argument constructor instead, each with its own
            // dialog type.
            this.mType = ETypeDialog.DEFAULT;
        }

        public Builder(@NonNull Context context, ETypeDialog type) {
            this.context = context;
            this.mType = type;
        }

        @UiThread
        public MJDialog build() {
            // themeId keeps the int default 0 unless setTheme is called, so 0 means no theme was
            // chosen.
            if (themeId != 0) {
                return new MJDialog(this, themeId);
            } else {
                return new MJDialog(this);
            }
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }
        /**
         * Resolves the resource with getText, so styled text is kept; unlike the button text
         * setters, id 0 is passed straight to getText.
         */
        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder contentClickable(@NonNull boolean contentClickable){
            this.contentClickable = contentClickable;
            return this;
        }
        public Builder contentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }
        public Builder dismissCallback(OnDismissCallback callback) {
            this.dismissCallback = callback;
            return this;
        }

        public Builder setTheme(int theme){
            this.themeId = theme;
            return this;
        }

        public Builder needBg(boolean needBg) {
            this.needBg = needBg;
            return this;
        }

        public Builder negativeText(@StringRes int negativeTextRes) {
            // A resource id of 0 leaves negativeText as it was, so callers can pass 0 for no text
            // without a lookup.
            return negativeTextRes == 0 ? this : negativeText(context.getText(negativeTextRes));
        }

        public Builder negativeText(@NonNull CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder negativeTextColor(@ColorInt int textColor) {
            this.negativeColor = textColor;
            return this;
        }

        public Builder onAny(@NonNull SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder positiveText(@StringRes int positiveTextRes) {
            // Same rule as negativeText: id 0 is ignored and any text set earlier is kept.
            return positiveTextRes == 0 ? this : positiveText(context.getText(positiveTextRes));
        }

        public Builder positiveText(@NonNull CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveTextColor(@ColorInt int textColor) {
            this.positiveColor = textColor;
            return this;
        }

        @UiThread
        public MJDialog show() {
            // Builds first, so the theme choice in build() also applies here; must run on the UI
            // thread.
            MJDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }
        public Builder title(@StringRes int titleRes) {
            // No check for id 0 here; the resolved text goes through the CharSequence overload.
            title(context.getText(titleRes));
            return this;
        }
    }

    /**
     * Receives the dialog and which action was pressed, so one callback can serve several buttons.
     */
    public interface SingleButtonCallback {

        void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which);
    }

    public interface  OnDismissCallback {
        void onDismiss(@NonNull MJDialog dialog);
    }

}

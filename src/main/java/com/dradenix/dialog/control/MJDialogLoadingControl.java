/*
 * A loading dialog, sized to wrap its content, that shows an optional message and an optional
 * progress view over an undimmed background. setCustomDialogView clears the dim flag on the
 * window, then shows or hides the message and progress view from the builder's settings. On
 * dismissal, the animator is stopped if one is set. The Builder fixes the dialog type to LOADING
 * and always turns the background off.
 */
package com.dradenix.dialog.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * 用于加载 loading 的 Dialog
 */
public class MJDialogLoadingControl extends AbsDialogControl<MJDialogLoadingControl.Builder> {
    protected ObjectAnimator animator;
    private TextView messageView;

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public MJDialogLoadingControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_loading;
    }

    @Override
    public void onDismissDialog(MJDialog dialog) {
        super.onDismissDialog(dialog);
        if (animator != null) {

            // Setting the repeat count to 0 before cancel and end keeps a repeating animation from
            // running again.
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View view) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Skipped when the dialog has no window yet; otherwise content behind the dialog is
            // not darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        messageView = (TextView) view.findViewById(R.id.tv_loading_message);
        View progressView = view.findViewById(R.id.pb_progress);
        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(mBuilder.loadingMsg)) {
            messageView.setText(mBuilder.loadingMsg);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (mBuilder.isProgressViewGone) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        protected CharSequence loadingMsg;
        protected boolean isProgressViewGone;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LOADING);
        }

        public Builder hideProgressView() {
            this.isProgressViewGone = true;
            return this;
        }

        public Builder loadingMsg(@NonNull CharSequence loadingMsg) {
            this.loadingMsg = loadingMsg;
            return this;
        }

        public Builder loadingMsg(@StringRes int loadingMsgRes) {
            this.loadingMsg = context.getString(loadingMsgRes);
            return this;
        }

        @Override
        public MJDialogDefaultControl.Builder needBg(boolean needBg) {
            return super.needBg(false);
        }
    }
}

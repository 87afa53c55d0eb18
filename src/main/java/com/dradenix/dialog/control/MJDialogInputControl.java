/*
 * A dialog control with a single-line clearable input field, an optional custom view, an optional
 * length counter and an optional point text. setCustomDialogView binds the views, applies the
 * prefill, input type and counter, and attaches a text watcher. On every change, the watcher
 * recounts the length, updates the counter and enables or disables the positive button. The
 * keyboard is shown when the dialog is shown and hidden on dismiss. The typed text reaches
 * InputCallback in one of two ways: on each edit when alwaysCallInputCallback is set, otherwise
 * only on a positive click.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dradenix.EditTextCancelable;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

import java.util.Locale;

/**
 * 带有输入框的 Dialog
 */
public class MJDialogInputControl extends AbsDialogControl<MJDialogInputControl.Builder> {

    protected EditTextCancelable input;
    protected TextView inputMinMax;
    protected TextView inputPoint;
    protected
    @Nullable
    FrameLayout layCustomView;

    public MJDialogInputControl(Builder builder) {
        super(builder);
    }

    /**
     * Null until setCustomDialogView has run.
     */
    public final
    @Nullable
    EditText getInputEditText() {
        return input;
    }

    /**
     * 获取Input的值
     */
    public final
    @Nullable
    String getInputText() {
        // Trims leading and trailing whitespace, so "  ab " is returned as "ab".
        return input.getText().toString().trim();
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_input;
    }

    @Override
    public void onDismissDialog(MJDialog dialog) {
        super.onDismissDialog(dialog);
        // Runs after the base dismissal handling; the keyboard is hidden using the focused view or
        // this control's view.
        hideKeyboard(dialog, this, getBuilder());
    }

    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();
        // When alwaysCallInputCallback is set, the watcher has already passed every change to the
        // callback, so it is not called again here.
        if (mBuilder.inputCallback != null && input != null && !mBuilder.alwaysCallInputCallback) {
            // MJDialog has an input
            mBuilder.inputCallback.onInput(getDialog(), input.getText());
        }
    }

    @Override
    public void onShowDialog() {
        // The keyboard request is posted to the input view, then the cursor is moved to the end of
        // any prefilled text.
        showKeyboard(this, getBuilder());
        if (this.input.getText().length() > 0) {
            this.input.setSelection(this.input.getText().length());
        }
    }

    @Override
    public void setCustomDialogView(MJDialog dialog, View view) {
        if (mBuilder.customView != null) {
            layCustomView = (FrameLayout) view.findViewById(R.id.custom_view);
            // A View can have only one parent, so customView must not already be attached
            // elsewhere.
            layCustomView.addView(mBuilder.customView);

        }
        input = (EditTextCancelable) view.findViewById(android.R.id.input);
        // Clearing the text goes through the text watcher, so the counter and positive button
        // update as for an empty input.
        input.setDrawableRightListener(new EditTextCancelable.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                input.setText("");
            }
        });
        inputMinMax = (TextView) view.findViewById(R.id.minMax);
        if (input == null) return;

        // The prefill is set before the watcher is attached, so it does not trigger the watcher;
        // the counter is set up explicitly further down.
        if (mBuilder.inputPrefill != null) {
            input.setText(mBuilder.inputPrefill);
            input.setSelection(mBuilder.inputPrefill.toString().length());
        }
        addTextWatcher(dialog);
        input.setHint(mBuilder.inputHint);
        input.setSingleLine();

        // -1 is the builder default meaning no input type was chosen.
        if (mBuilder.inputType != -1) {
            input.setInputType(mBuilder.inputType);
            // VISIBLE_PASSWORD (0x90) contains every bit of PASSWORD (0x80), so the mask test
            // alone would match it too. An inputType whose variation is VISIBLE_PASSWORD is
            // therefore excluded first and stays unmasked.
            if ((mBuilder.inputType & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD &&
                    (mBuilder.inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                // If the flags have TYPE_TEXT_VARIATION_PASSWORD, set the input as a password
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        inputMinMax = (TextView) view.findViewById(R.id.minMax);
        // inputMaxLength starts at 0, so this branch is taken unless a negative maximum was set.
        // The indicator method then hides the counter text when the maximum is not positive.
        if (mBuilder.inputMinLength > 0 || mBuilder.inputMaxLength > -1) {
            // The initial count always uses RegexUtil.getCharLength, while the watcher chooses its
            // counting method from isDistinguishLanguage.
            invalidateInputMinMaxIndicator(RegexUtil.getCharLength(input.getText().toString()), !mBuilder.inputAllowEmpty);
        } else {
            inputMinMax.setVisibility(View.GONE);
            inputMinMax = null;
        }

        inputPoint = (TextView) view.findViewById(R.id.point);
        // Without point text the view is hidden and the field is nulled, so later code sees only
        // null.
        if (mBuilder.inputPoint != null) {
            inputPoint.setText(mBuilder.inputPoint);
        } else {
            inputPoint.setVisibility(View.GONE);
            inputPoint = null;
        }

    }

    private void addTextWatcher(final MJDialog dialog) {
        if (input == null) return;

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int length;
                // true by default, which counts with RegexUtil.getCharLength; false counts plain
                // Java chars.
                if (mBuilder.isDistinguishLanguage) {
                    length = RegexUtil.getCharLength(s);
                } else {
                    length = s.toString().length();
                }

                boolean emptyDisabled = false;
                // With empty input disallowed, length 0 disables the positive button. The
                // indicator call below runs afterwards and sets the button again, so its result
                // wins whenever the counter exists.
                if (!mBuilder.inputAllowEmpty) {
                    emptyDisabled = length == 0;
                    getActionButton(ETypeAction.POSITIVE).setEnabled(!emptyDisabled);
                }
                invalidateInputMinMaxIndicator(length, emptyDisabled);
                // Requires a non-null inputCallback whenever alwaysCallInputCallback is set.
                if (mBuilder.alwaysCallInputCallback)
                    mBuilder.inputCallback.onInput(dialog, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Does nothing when the counter view was nulled. The positive button is disabled when the
     * input is empty and empty input is disallowed, when the length is above a positive maximum,
     * or when it is below the minimum. Example: min 2, max 10, length 1 shows "1/10" in the error
     * color and disables the button; length 3 shows "3/10" and enables it.
     */
    protected void invalidateInputMinMaxIndicator(int length, boolean emptyDisabled) {
        if (inputMinMax != null) {
            if (mBuilder.inputMaxLength > 0) {
                inputMinMax.setText(String.format(Locale.getDefault(), "%d/%d", length, mBuilder.inputMaxLength));
                inputMinMax.setVisibility(View.VISIBLE);
            } else {
                inputMinMax.setVisibility(View.GONE);
            }

            boolean isDisabled = false;

            boolean lessThanMin = length < mBuilder.inputMinLength;
            boolean moreThanMax = mBuilder.inputMaxLength > 0 && length > mBuilder.inputMaxLength;
            if ((emptyDisabled && length == 0) || moreThanMax || lessThanMin) {
                isDisabled = true;
            }
            @ColorRes
            int color = isDisabled ? getBuilder().inputRangeErrorColor : getBuilder().contentColor;
            // The color is applied only when a maximum is set, which is also the only case where
            // the counter is visible.
            if (mBuilder.inputMaxLength > 0)
                inputMinMax.setTextColor(Utils.getColor(color));
            getActionButton(ETypeAction.POSITIVE).setEnabled(!isDisabled);
        }
    }


    /**
     * Posting defers the focus and keyboard request until the input view has been attached and can
     * receive focus.
     */
    private static void showKeyboard(@NonNull final MJDialogInputControl control, @NonNull final Builder builder) {
        if (control.getInputEditText() == null) return;
        // Request focus and show soft keyboard automatically
        control.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                control.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(control.getInputEditText(), InputMethodManager.SHOW_FORCED);
            }
        });
    }

    private void hideKeyboard(@NonNull final MJDialog dialog, @NonNull final MJDialogInputControl control, @NonNull final Builder builder) {
        View view;
        if (control.getInputEditText() == null) return;
        InputMethodManager imm = (InputMethodManager) builder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view = dialog.getCurrentFocus();
            // Falls back to this control's view when nothing in the dialog has focus; a null
            // window token means nothing is hidden.
            if (view == null) view = control.getView();

            IBinder windowToken = view.getWindowToken();
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * Most fields are protected, so the outer control reads them directly through mBuilder.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {

        protected CharSequence inputPrefill;
        protected CharSequence inputHint;
        protected CharSequence inputPoint;
        /**
         * The field defaults to false, but the shorter input overloads pass true.
         */
        protected boolean inputAllowEmpty;
        protected int inputType = -1;
        protected int inputMinLength;
        protected int inputMaxLength;
        @ColorRes
        protected int inputRangeErrorColor = R.color.input_error;
        @ColorRes
        protected int contentColor = R.color.mj_dialog_content_color;
        protected InputCallback inputCallback;
        protected View customView;
        protected boolean isDistinguishLanguage = true;
        public boolean alwaysCallInputCallback;

        /**
         * 设置input展示的View
         */
        public Builder customView(View view) {

            this.customView = view;
            return this;
        }

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.INPUT);
        }

        /**
         * Sets the hint, prefill, empty rule and callback together, replacing any values from an
         * earlier call.
         */
        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill, boolean allowEmptyInput, @NonNull InputCallback callback) {
            inputCallback = callback;
            inputHint = hint;
            inputPrefill = prefill;
            inputAllowEmpty = allowEmptyInput;
            return this;
        }

        public Builder inputMaxLength(int maxLength) {
            inputMaxLength = maxLength;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill, @NonNull InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        /**
         * Passes a null callback, so neither the positive click nor the watcher may call it in
         * this setup.
         */
        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill) {
            return input(hint, prefill, true, null);
        }

        public Builder isDistinguishLanguage(boolean is) {
            this.isDistinguishLanguage = is;
            return this;
        }


        /**
         * Resource id 0 becomes null for both the hint and the prefill, leaving that part unset.
         */
        public Builder input(@StringRes int hint, @StringRes int prefill, boolean allowEmptyInput, @NonNull InputCallback callback) {
            return input(hint == 0 ? null : context.getText(hint), prefill == 0 ? null : context.getText(prefill), allowEmptyInput, callback);
        }

        public Builder input(@StringRes int hint, @StringRes int prefill, @NonNull InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder input(@StringRes int hint, @StringRes int prefill) {
            return input(hint, prefill, true, null);
        }

        public Builder point(@Nullable CharSequence point) {
            inputPoint = point;
            return this;
        }

        public Builder point(@StringRes int pointRes) {
            // getString drops any styling from the resource, unlike the getText used by the input
            // overloads.
            inputPoint = context.getString(pointRes);
            return this;
        }
    }

    public interface InputCallback {

        /**
         * 提供的输入的结果
         *
         * @param dialog MJDialog
         * @param input  输入的文本
         */
        void onInput(@NonNull MJDialog dialog, CharSequence input);
    }


}

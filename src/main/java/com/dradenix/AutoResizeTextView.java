package com.dradenix;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text until it fits its width, and tells the listener the
 * size it shrank to, so views beside it can match. superSetTextSize sets a size without fitting.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private OnSizeChangeListener mListener;
    private final TextPaint mMeasurePaint = new TextPaint();

    public AutoResizeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    /** Sets the text size as TextView does, without fitting it to the width. */
    public void superSetTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getWidth() > 0) {
            fit();
        }
    }

    private void fit() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (available <= 0 || text == null || text.length() == 0) {
            return;
        }
        float size = getTextSize();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        mMeasurePaint.set(getPaint());
        mMeasurePaint.setTextSize(size);
        float newSize = size;
        while (newSize > min && mMeasurePaint.measureText(text, 0, text.length()) > available) {
            newSize -= 1;
            mMeasurePaint.setTextSize(newSize);
        }
        if (newSize < size) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            if (mListener != null) {
                mListener.onSizeChange((int) newSize);
            }
        }
    }

    public interface OnSizeChangeListener {
        /** The text shrank to this size, in pixels. */
        void onSizeChange(int size);
    }
}

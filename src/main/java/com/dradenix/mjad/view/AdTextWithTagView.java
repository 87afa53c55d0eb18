package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** An ad's text followed by its "Ad" mark. */
public class AdTextWithTagView extends TextView {

    public AdTextWithTagView(Context context) {
        super(context);
    }

    public AdTextWithTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** colorRes: a colour resource; size in sp. */
    public void setContentTextColorAndSize(int colorRes, float size) {
        setTextColor(getResources().getColor(colorRes));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}

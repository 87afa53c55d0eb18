package com.dradenix.newliveview.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The choice group of the report dialog: one reason checked at a time.
 */
public class RadioGroupExtend extends RadioGroup {
    public RadioGroupExtend(Context context) {
        super(context);
    }

    public RadioGroupExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

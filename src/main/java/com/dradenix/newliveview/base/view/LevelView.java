package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

/**
 * The place of an entry on a ranking: its number, the first three set apart in bold and in the
 * rankings' highlight colour.
 */
public class LevelView extends AppCompatTextView {

    public LevelView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setLevel(int level) {
        setText(String.valueOf(level));
        boolean top = level >= 1 && level <= 3;
        setTypeface(null, top ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(DeviceTool.getColorById(top ? R.color.c_ff9700 : R.color.c_999999));
    }
}

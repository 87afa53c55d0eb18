package com.dradenix.snow.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dradenix.tool.DeviceTool;

/** A map marker of the snow map: a rounded box in the colour of the depth level, with the level. */
public class MarkerView extends AppCompatTextView {

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        int padding = DeviceTool.dp2px(3);
        setPadding(padding * 2, padding, padding * 2, padding);
    }

    public void setProperty(int color, int level) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DeviceTool.dp2px(4));
        setBackground(background);
        setText(String.valueOf(level));
    }
}

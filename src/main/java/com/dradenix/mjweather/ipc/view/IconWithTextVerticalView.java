/*
 * Vertical icon-and-label view that inflates its two children into itself and forwards its pressed
 * state to both, so pressed-state styling on either child follows the whole view.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

public class IconWithTextVerticalView extends LinearLayout {

    private final ImageView icon;
    private final TextView label;

    public IconWithTextVerticalView(Context context) {
        this(context, null);
    }

    public IconWithTextVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconWithTextVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
        // Attaching to this makes this LinearLayout the parent, so iv and tv are found directly
        // below it.
        View.inflate(context, R.layout.view_icon_with_text_vertical, this);
        icon = (ImageView) findViewById(R.id.iv);
        label = (TextView) findViewById(R.id.tv);
    }

    public ImageView getImageView() {
        return icon;
    }

    /**
     * Despite the name, this accepts any View visibility constant, such as VISIBLE or GONE.
     */
    public void setImageInvisible(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setImageResource(@DrawableRes int resId) {
        // Wraps the resource in MJStateDrawable instead of setting the resource directly.
        icon.setImageDrawable(new MJStateDrawable(resId));
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        icon.setPressed(pressed);
        label.setPressed(pressed);
    }

    public void setText(@StringRes int resId) {
        label.setText(resId);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(@ColorRes int colorResId) {
        // Takes a color resource id, not a color value; DeviceTool resolves it.
        label.setTextColor(DeviceTool.getColorById(colorResId));
    }


}

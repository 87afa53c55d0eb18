/*
 * An image view that drops to 60% opacity while pressed and goes back to full opacity on release,
 * driven by the framework's press state change.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ad picture that dims while pressed. */
public class AdPressImageView extends ImageView {
    private static final float PRESSED_ALPHA = 0.6f;

    public AdPressImageView(Context context) {
        super(context);
    }

    public AdPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdPressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Runs on each press state change, so the alpha follows the press; any alpha set elsewhere
        // is reset to 1 on release.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}

/*
 * Pulses by fading the button between full and 30% opacity from startAnimation on, until
 * stopAnimation clears the running animation and the view returns to its own alpha.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The weather page's voice button; it pulses while the weather voice plays.
 */
public class MainVoiceView extends ImageView {

    public MainVoiceView(Context context) {
        super(context);
    }

    public MainVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // One pass fades from 1.0 to 0.3 in 500 ms; REVERSE with INFINITE repeats fades it back,
        // so one full pulse takes 1000 ms and it never ends by itself.
        AlphaAnimation pulse = new AlphaAnimation(1.0f, 0.3f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}

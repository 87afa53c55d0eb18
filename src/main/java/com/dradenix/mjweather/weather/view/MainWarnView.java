package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

/**
 * The weather alerts of the main page, one line each; several alerts take turns. Flipping pauses
 * while the page is paused and while the page is captured for sharing.
 */
public class MainWarnView extends ViewFlipper implements LifecycleObserver {

    public MainWarnView(Context context) {
        this(context, null);
    }

    public MainWarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(4000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    public void onResume() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void onPause() {
        stopFlipping();
    }

    /** The first alert stands still for the capture. */
    public void prepareShare() {
        stopFlipping();
        if (getChildCount() > 0) {
            setDisplayedChild(0);
        }
    }

    public void shareEnd() {
        onResume();
    }
}

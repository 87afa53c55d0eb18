/*
 * Counts the frames Choreographer delivers and about once a second writes the frame rate into a
 * green label added to an activity's decor view. show must run first: it attaches the label and
 * posts the first frame callback. Each doFrame then re-posts itself for as long as the label stays
 * attached, so removing the label from its parent ends the loop.
 */
package com.dradenix.tool.fps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A frames-per-second counter drawn over an activity, counted from Choreographer frames. */
public final class FPSMeter implements Choreographer.FrameCallback {

    private TextView mView;
    private long mWindowStart;
    private int mFrames;

    private FPSMeter() {
    }

    public static FPSMeter create() {
        return new FPSMeter();
    }

    /** Shows the counter at the activity's top right; false when the activity has no window. */
    public boolean show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mView = new TextView(activity);
        mView.setTextColor(Color.GREEN);
        mView.setBackgroundColor(0x80000000);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        decor.addView(mView, params);
        Choreographer.getInstance().postFrameCallback(this);
        return true;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A label that was never shown or has been detached stops the callback from being
        // re-posted, which ends the frame loop.
        if (mView == null || mView.getParent() == null) {
            return;
        }
        if (mWindowStart == 0) {
            mWindowStart = frameTimeNanos;
        }
        mFrames++;
        long elapsed = frameTimeNanos - mWindowStart;
        if (elapsed >= 1_000_000_000L) {
            // The rate is frames divided by the elapsed time in seconds, rounded. For example, 61
            // frames over 1,016,000,000 ns gives 61e9 / 1.016e9 ≈ 60.04, shown as "60 fps".
            mView.setText(Math.round(mFrames * 1e9 / elapsed) + " fps");
            mFrames = 0;
            mWindowStart = frameTimeNanos;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}

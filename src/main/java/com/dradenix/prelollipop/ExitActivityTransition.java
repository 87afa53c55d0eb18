package com.dradenix.prelollipop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The closing half of a thumbnail transition: shrinks the view back onto the thumbnail's place,
 * then finishes the screen without a window animation.
 */
public class ExitActivityTransition {

    private final TransitionData mData;
    private final int mDuration;
    private final View mTarget;
    /** Pages moved from the one the screen opened on; the thumbnail sits that many widths aside. */
    private int mStep;

    ExitActivityTransition(TransitionData data, int duration, View target) {
        mData = data;
        mDuration = duration;
        mTarget = target;
    }

    /** The user moved delta pages from the first one, so closing aims at that page's thumbnail. */
    public void step(int delta) {
        mStep = delta;
    }

    public void exit(Activity activity) {
        exit(activity, new ViewState(mTarget));
    }

    public void exit(final Activity activity, ViewState state) {
        View view = state == null ? null : state.view;
        if (view == null || mData.width <= 0 || mData.height <= 0 || view.getWidth() <= 0 || view.getHeight() <= 0) {
            finish(activity);
            return;
        }
        animate(view, false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish(activity);
            }
        });
    }

    private static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    void notifyEnd(Animator.AnimatorListener listener) {
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    void runEnter(Animator.AnimatorListener listener) {
        if (mData.width <= 0 || mData.height <= 0 || mTarget.getWidth() <= 0 || mTarget.getHeight() <= 0) {
            notifyEnd(listener);
            return;
        }
        animate(mTarget, true, listener);
    }

    /** Animates between the thumbnail's place (scaled, translated) and the view's own. */
    private void animate(View view, boolean enter, Animator.AnimatorListener listener) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float scaleX = mData.width / (float) view.getWidth();
        float scaleY = mData.height / (float) view.getHeight();
        float thumbLeft = mData.left + mStep * mData.width;
        float dx = thumbLeft - location[0] + (mData.width - view.getWidth()) / 2f;
        float dy = mData.top - location[1] + (mData.height - view.getHeight()) / 2f;
        if (enter) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
            view.setTranslationX(dx);
            view.setTranslationY(dy);
            view.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                    .setDuration(mDuration).setInterpolator(new DecelerateInterpolator()).setListener(listener);
        } else {
            view.animate().scaleX(scaleX).scaleY(scaleY).translationX(dx).translationY(dy)
                    .setDuration(mDuration).setInterpolator(new DecelerateInterpolator()).setListener(listener);
        }
    }
}

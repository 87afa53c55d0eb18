package com.dradenix.prelollipop;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The opening half of a thumbnail transition: the target view starts at the thumbnail's place
 * and size (from the intent) and grows into its own place. Returns the transition that closes
 * the screen the other way.
 */
public class ActivityTransition {

    private final TransitionData mData;
    private int mDuration = 300;
    private Animator.AnimatorListener mEnterListener;
    private View mTarget;
    private boolean mResizeView;

    private ActivityTransition(Intent intent) {
        mData = new TransitionData(intent == null ? null : intent.getExtras());
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent);
    }

    public ActivityTransition duration(int duration) {
        mDuration = duration;
        return this;
    }

    public ActivityTransition enterListener(Animator.AnimatorListener listener) {
        mEnterListener = listener;
        return this;
    }

    public ActivityTransition to(View target) {
        mTarget = target;
        return this;
    }

    /** Gives the target the thumbnail's width-to-height ratio (at the target's width) before it opens. */
    public ActivityTransition resizeView() {
        mResizeView = true;
        return this;
    }

    /** Runs the opening animation, except when the screen is restored (savedInstanceState set). */
    public ExitActivityTransition start(Bundle savedInstanceState) {
        final ExitActivityTransition exit = new ExitActivityTransition(mData, mDuration, mTarget);
        if (savedInstanceState != null || mTarget == null) {
            exit.notifyEnd(mEnterListener);
            return exit;
        }
        mTarget.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTarget.getViewTreeObserver().removeOnPreDrawListener(this);
                float ratio = mData.getThumbnailRatio();
                if (mResizeView && ratio > 0 && mTarget.getWidth() > 0 && mTarget.getLayoutParams() != null) {
                    mTarget.getLayoutParams().height = (int) (mTarget.getWidth() / ratio);
                    mTarget.requestLayout();
                    mTarget.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mTarget.getViewTreeObserver().removeOnPreDrawListener(this);
                            exit.runEnter(mEnterListener);
                            return true;
                        }
                    });
                    return false;
                }
                exit.runEnter(mEnterListener);
                return true;
            }
        });
        return exit;
    }
}

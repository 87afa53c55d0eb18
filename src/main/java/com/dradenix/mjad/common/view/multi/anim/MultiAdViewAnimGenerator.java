package com.dradenix.mjad.common.view.multi.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * Shows or hides a multi-ad view's frame (the ad view's parent): it fades in when shown, and is
 * gone at once when hidden.
 */
public class MultiAdViewAnimGenerator {
    private final View view;
    private final int visibility;

    private MultiAdViewAnimGenerator(Builder builder) {
        this.view = builder.view;
        this.visibility = builder.visibility;
    }

    public void checkAdViewAnim() {
        if (view == null) {
            return;
        }
        View frame = view.getParent() instanceof View ? (View) view.getParent() : view;
        if (visibility == View.VISIBLE) {
            frame.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            frame.startAnimation(fadeIn);
        } else {
            frame.clearAnimation();
            frame.setVisibility(View.GONE);
        }
    }

    public static class Builder {
        private View view;
        private int visibility = View.GONE;

        /** The slot's position (the animation is the same for every slot here). */
        public Builder setAdPosition(AdCommonInterface.AdPosition position) {
            return this;
        }

        /** The ad view's height (the frame takes the view's own). */
        public Builder setHeight(int height) {
            return this;
        }

        /** Why the view goes (the frame goes the same way for every reason). */
        public Builder setGoneType(MojiAdGoneType goneType) {
            return this;
        }

        public Builder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public MultiAdViewAnimGenerator build() {
            return new MultiAdViewAnimGenerator(this);
        }
    }
}

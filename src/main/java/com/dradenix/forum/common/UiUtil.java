/*
 * Small view helpers: a cached screen density, a size setter for ImageViews inside a FrameLayout,
 * and a four-step scale "pop" animation. During the pop the target view is disabled and is enabled
 * again only when the last step ends. The density cache reads resources through
 * ForumUtil.mContext, which must be set before the first call.
 */
package com.dradenix.forum.common;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class UiUtil {

	private static DisplayMetrics displayMetrics;

	/**
	 * Overwritten on every showMyScaleAnimation call; a later call replaces the references held
	 * here.
	 */
	private static Animation zoomInAnimation;
	private static Animation shrinkAnimation;
	private static Animation bounceAnimation;
	private static Animation settleAnimation;


	public static float getScreenDensity() {
		// Cached on first use and never refreshed, so later configuration changes are not picked
		// up.
		if(displayMetrics == null){
			displayMetrics = ForumUtil.mContext.getResources().getDisplayMetrics();
		}

		return displayMetrics.density;
	}
	


	/**
	 * 重设ImageView的大小，FrameLayout用
	 *
	 * @param image
	 * @param width
	 * @param height
	 */
	public static void setImageViewSizeFrameLayout(ImageView image, int width, int height) {
		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
		// Existing params that are not FrameLayout.LayoutParams make the cast above throw
		// ClassCastException; missing params are created here.
		if (imageParams == null) imageParams = new FrameLayout.LayoutParams(width, height);

		imageParams.width = width;
		imageParams.height = height;
		image.setLayoutParams(imageParams);
	}

	public static void showMyScaleAnimation(final View animTarget) {

		// Timeline: 0–200 ms grow to 1.4×, 200–400 ms scale by 0.71428573 (1.4 × 0.714 ≈ 1.0),
		// 400–650 ms grow to 1.1×, 650–900 ms scale by 0.9090909 (1.1 × 0.909 ≈ 1.0). The steps
		// compose, so the view ends at its normal size.
		zoomInAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoomInAnimation.setDuration(200);
		zoomInAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

		shrinkAnimation = new ScaleAnimation(1.0f, 0.71428573f, 1.0f, 0.71428573f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrinkAnimation.setStartOffset(200);
		shrinkAnimation.setDuration(200);
		shrinkAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

		bounceAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		bounceAnimation.setStartOffset(400);
		bounceAnimation.setDuration(250);
		bounceAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

		settleAnimation = new ScaleAnimation(1.0f, 0.9090909f, 1.0f, 0.9090909f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		settleAnimation.setStartOffset(650);
		settleAnimation.setDuration(250);
		settleAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
		settleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Re-enables the view only when the last step ends, 900 ms after start.
				animTarget.setEnabled(true);
			}
		});
		// false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(zoomInAnimation);
		animationSet.addAnimation(shrinkAnimation);
		animationSet.addAnimation(bounceAnimation);
		animationSet.addAnimation(settleAnimation);
		animTarget.startAnimation(animationSet);
		// Disabling right after starting blocks taps until the listener above fires.
		animTarget.setEnabled(false);
	}


}

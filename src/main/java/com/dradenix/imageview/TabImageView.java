/*
 * Tab icon built on a Lottie animation view: selecting the view plays the animation and
 * deselecting cancels it. The animator listener pins progress to the last frame on end and to the
 * first frame on cancel. setupDefaultAnimation stores an asset folder and animation name so that
 * resetDefaultDrawable can apply them again later.
 */
package com.dradenix.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;

public class TabImageView extends LottieAnimationView {
	@Nullable
	private String defaultAssetsFolder;
	@Nullable
	private String defaultAnimationName;

	public TabImageView(Context context) {
		super(context);
		initAnimation();
	}

	public TabImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public TabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimation();
	}

	public void setupDefaultAnimation(@Nullable String assetsFolder, @Nullable String animationName) {
		this.defaultAssetsFolder = assetsFolder;
		this.defaultAnimationName = animationName;
		applyDefaultAnimation(defaultAssetsFolder, defaultAnimationName);
	}

	public boolean resetDefaultDrawable() {
		return applyDefaultAnimation(defaultAssetsFolder, defaultAnimationName);
	}

	private boolean applyDefaultAnimation(@Nullable String assetsFolder, @Nullable String animationName) {
		// An empty or null name changes nothing and returns false.
		if (!TextUtils.isEmpty(animationName)) {
			LottieComposition composition = getComposition();
			// A loaded composition is set again instead of being reloaded from assets. Otherwise
			// the image folder is set before the animation so its images can be found.
			if (composition != null) {
				setComposition(composition);
			} else {
				setImageAssetsFolder(assetsFolder);
				setAnimation(animationName);
			}
			// When idle, a selected tab shows the final frame. Otherwise the animation is
			// cancelled, which the listener turns into progress 0.
			if (!isAnimating()) {
				if (isSelected()) {
					setProgress(1.0f);
				} else {
					cancelAnimation();
				}
			}
			return true;
		}
		return false;
	}

	private void initAnimation() {
		setRenderMode(RenderMode.HARDWARE);
		addAnimatorListener(animatorListener);
		// Allows the full progress range from 0 to 1, which setProgress(1.0f) in the listener
		// relies on.
		setMaxProgress(1.0f);
		setMinProgress(0f);
	}

	private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			setProgress(1.0f);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			setProgress(0f);
		}
	};

	@Override
	protected void dispatchSetSelected(boolean selected) {
		super.dispatchSetSelected(selected);
		if (selected) {
			playAnimation();
		} else {
			cancelAnimation();
		}
	}

	/**
	 * 当前 drawable 不是 LottieDrawable 时，直接重绘整个 View
	 */
	@Override
	public void invalidateDrawable(@NonNull Drawable who) {
		// For a non-Lottie drawable, the whole view is redrawn instead of using the default
		// drawable invalidation.
		if (who == getDrawable() && !(who instanceof LottieDrawable)) {
			invalidate();
		} else {
			super.invalidateDrawable(who);
		}
	}
}

/*
 * Vertical Lottie animation and label view whose icon size and margins come from styled
 * attributes, with playback and progress passed to the LottieAnimationView.
 */
package com.dradenix.mjweather.ipc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;

public class LottieIconWithTextVerticalView extends LinearLayout {
    private float iconHeight;
    private float iconWidth;
    private float marginBottom;
    private float marginTop;
    private LottieAnimationView animationView;
    private TextView label;

    public LottieIconWithTextVerticalView(Context context) {
        this(context, null);
    }

    public LottieIconWithTextVerticalView(Context context, AttributeSet attrs) {
        // Passes R.attr.LottieIconStyle as the default style attribute, so a theme can supply the
        // icon dimensions.
        this(context, attrs, R.attr.LottieIconStyle);
    }

    public LottieIconWithTextVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_lottie_icon_with_text_vertical, this);
        animationView = (LottieAnimationView) findViewById(R.id.iv);
        label = (TextView) findViewById(R.id.tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LottieIconWithTextVerticalView, defStyleAttr, 0);
        // Missing attributes default to 20 by 20 pixels with no margins, since getDimension
        // returns pixels.
        iconHeight = typedArray.getDimension(R.styleable.LottieIconWithTextVerticalView_height, 20);
        iconWidth = typedArray.getDimension(R.styleable.LottieIconWithTextVerticalView_width, 20);
        marginTop = typedArray.getDimension(R.styleable.LottieIconWithTextVerticalView_margintop, 0);
        marginBottom = typedArray.getDimension(R.styleable.LottieIconWithTextVerticalView_marginbottom, 0);
        typedArray.recycle();

        // The cast requires the animation view's layout params to be LinearLayout params. They are
        // changed in place here in the constructor, and no setLayoutParams call follows.
        LayoutParams layoutParams = (LayoutParams) animationView.getLayoutParams();

        // Dimensions are truncated to whole pixels, so 20.7 becomes 20.
        layoutParams.height = (int) iconHeight;
        layoutParams.width = (int) iconWidth;
        layoutParams.setMargins(0, (int) marginTop, 0, (int) marginBottom);
    }

    public void playAnimation() {
        // Clearing first keeps repeated calls from stacking end listeners, but it also drops any
        // listener that other code added to the view.
        animationView.removeAllAnimatorListeners();
        animationView.playAnimation();
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after every completed playback that follows this call.
                animationView.setProgress(100);
            }
        });
    }

    public void setAnimation(String assetsFolder, String fileName) {
        // The image folder is set before the animation file so that images the animation
        // references are looked up there.
        animationView.setImageAssetsFolder(assetsFolder);
        animationView.setAnimation(fileName);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed state is forwarded to both children so that pressed-state styles on them follow
        // this view.
        animationView.setPressed(pressed);
        label.setPressed(pressed);
    }

    public void setProgress(float pro) {
        animationView.setProgress(pro);
    }

    public void setText(@StringRes int resId) {
        label.setText(resId);
    }


    public void setTextColor(@ColorRes int colorResId) {
        // Takes a color resource id, which DeviceTool resolves to a color.
        label.setTextColor(DeviceTool.getColorById(colorResId));
    }

    public void setText(String text) {
        label.setText(text);
    }

}

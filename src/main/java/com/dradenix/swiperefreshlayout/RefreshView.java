/*
 * Builds a pull-to-refresh header: a FrameLayout holding a Lottie loading animation and a small
 * tip text, both anchored to the bottom centre. create must be called first, because the container
 * and text view made there are used by prepareAction, refreshTextViewGravity and showTipText.
 * startAction then plays the animation. The style picks grey or white text and the matching
 * animation file, and both the header height and the drag distance are 60dp.
 */
package com.dradenix.swiperefreshlayout;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.tool.DeviceTool;

public class RefreshView implements ViewControl {

    private FrameLayout container;
    private TextView tipText;  //提示文字
    private LottieAnimationView actionView;
    private Context context;
    /**
     * Any value other than TYPE_GRAY gets the white text and the white animation.
     */
    private int style = TYPE_GRAY;
    public static final int TYPE_GRAY = 0;
    public static final int TYPE_WHITE = 1;
    public RefreshView(Context context, int style){
        this.context = context;
        this.style = style;
    }


    /**
     * Registered by startAction; every callback is empty.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }


        @Override
        public void onAnimationEnd(Animator animation) {
        }


        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public View create() {
        container = new FrameLayout(context);
        // Must come after the container exists, since loadAnimation adds the animation view to it;
        // added first, the animation is drawn beneath the text.
        prepareAction();
        tipText = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The text sits 5dp above the bottom, under the animation, which loadAnimation places 19dp
        // up.
        lp.bottomMargin = DeviceTool.dp2px(5);

        container.addView(tipText,lp);
        tipText.setTextColor(Color.parseColor(style == TYPE_GRAY ?"#AEB4C4" :"#FFFFFF"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return container;
    }

    private void updateActionVisibility(){
        if(actionView!= null && actionView.getVisibility() != View.VISIBLE){
            actionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void prepareAction() {
        // Each call builds a new animation view, adds it to the container and replaces the
        // actionView reference.
        loadAnimation(style == TYPE_GRAY ?"headloading/headloading.json":"headloading/head_loading_white.json");
        updateActionVisibility();
    }

    @Override
    public void stopAction() {

    }

    @Override
    public void refreshTextViewGravity(int gravity) {
        // Needs create to have run, since tipText and its FrameLayout params come from there.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipText.getLayoutParams();
        lp.gravity = gravity;
        tipText.setLayoutParams(lp);
    }

    @Override
    public View getFollowView() {
        return null;
    }

    @Override
    public void setFollowAnimationPercent(float percent) {

    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public void startAction() {
        // Needs the view made by prepareAction, so create must have run.
        actionView.playAnimation();
        actionView.addAnimatorListener(animatorListener);
    }

    @Override
    public int getTotalDragDistance() {
        // Same 60dp as getHeaderViewHeight, so a full drag equals exactly the header's height.
        return DeviceTool.dp2px(60);
    }

    @Override
    public int getHeaderViewHeight() {
        return DeviceTool.dp2px(60);
    }

    @Override
    public void showTipText(@StringRes int id) {
        tipText.setText(id);
    }

    private void loadAnimation(String anim) {
        actionView = new LottieAnimationView(context);
        // Image assets used by the JSON animations are read from this assets folder.
        actionView.setImageAssetsFolder("headloading/images");
        actionView.setAnimation(anim);
        int actionWidth = DeviceTool.dp2px(28);
        int actionNeight = DeviceTool.dp2px(40);
        // The animation view is 28dp wide and 40dp tall.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(actionWidth,actionNeight);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DeviceTool.dp2px(19);
        container.addView(actionView,lp);
    }
}

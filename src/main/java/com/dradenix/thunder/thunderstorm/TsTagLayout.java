/*
 * A selectable tag: a RelativeLayout that inflates its own text and check icon. Selecting swaps
 * the text background between a normal and a selected circle and shows or hides the check icon
 * with a scale animation. Both animations report to this view, and onAnimationEnd sets the icon's
 * final visibility from the selection state.
 */
package com.dradenix.thunder.thunderstorm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.thunder.R;

public class TsTagLayout extends RelativeLayout implements Animation.AnimationListener {
    private TextView textView;
    private ImageView checkBox;
    /**
     * Grows the icon from zero to full size about its centre over 300 ms with an overshoot.
     * hideAnimation runs the same scale in reverse.
     */
    private final ScaleAnimation showAnimation;
    private final ScaleAnimation hideAnimation;
    private Drawable normalBackground;
    private Drawable selectedBackground;

    public TsTagLayout(Context context) {
        this(context, null);
    }

    public TsTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ts_cloud_icon layout is inflated into this view. Clipping is turned off so children
        // can draw outside their bounds, which the overshoot scale can reach.
        ViewGroup group = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.ts_cloud_icon, this, true);
        group.setClipChildren(false);
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setInterpolator(new OvershootInterpolator());
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setInterpolator(new OvershootInterpolator());
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(this);
        showAnimation.setDuration(300);
        showAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After a hide the icon ends GONE, and after a show it ends VISIBLE. Because isSelected is
        // read here, a selection flipped during the animation decides the final state.
        if (isSelected()) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text and icon views are looked up only here. getText, setText and both selection
        // setters need onFinishInflate to have run first.
        textView = findViewById(R.id.ts_cloud_text);
        checkBox = findViewById(R.id.ts_cloud_checkbox);
        normalBackground = ContextCompat.getDrawable(getContext(), R.drawable.circle_normal);
        selectedBackground = ContextCompat.getDrawable(getContext(), R.drawable.circle);

    }

    @Override
    public void setSelected(boolean selected) {
        // Returning early when the state is unchanged stops a repeated call from restarting the
        // animation.
        if (this.isSelected() == selected) {
            return;
        }
        super.setSelected(selected);
        if (selected) {
            ViewCompat.setBackground(textView, selectedBackground);
            checkBox.startAnimation(showAnimation);
        } else {
            ViewCompat.setBackground(textView, normalBackground);
            checkBox.startAnimation(hideAnimation);
        }
    }

    public void setSelectedWithOutAnimation(boolean selected) {
        if (this.isSelected() == selected) {
            return;
        }
        super.setSelected(selected);
        if (selected) {
            ViewCompat.setBackground(textView, selectedBackground);
            checkBox.setVisibility(VISIBLE);
        } else {
            ViewCompat.setBackground(textView, normalBackground);
            // Deselecting without animation leaves the icon INVISIBLE, still taking up space,
            // whereas the animated path ends with it GONE.
            checkBox.setVisibility(INVISIBLE);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

}

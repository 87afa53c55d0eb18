/*
 * Displays a selectable weather box with an icon, a label and two overlapping marks for the
 * checked and unchecked states. The states swap by scaling one mark to zero and the other to full
 * size. The layout comes from a styleable attribute with a default card layout, and any child that
 * layout lacks stays null, so every setter skips it. Four scale animators are built once per view
 * and reused: setChecked plays them only when the state changes, and setCheckedNoAnim jumps
 * straight to the final scales.
 */
package com.dradenix.mjweathercorrect.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.mjweathercorrect.R;

/**
 * 每个天气box
 */
public class WeatherCorrectIconView extends FrameLayout {

    @Nullable
    private ImageView imageView;

    @Nullable
    private TextView textView;

    @Nullable
    private ImageView checkBox;

    @Nullable
    private ImageView uncheckedBox;

    @Nullable
    private ConstraintLayout itemLayout;

    @Nullable
    private Animator checkInAnimator;

    @Nullable
    private Animator checkOutAnimator;

    @Nullable
    private Animator uncheckInAnimator;

    @Nullable
    private Animator uncheckOutAnimator;

    /**
     * Starts false, which matches the starting scales set in initViews: check mark at 0 and
     * unchecked mark at 1.
     */
    private boolean checked;

    public WeatherCorrectIconView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherCorrectIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCorrectIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherCorrectIconView);
        // Children are looked up by fixed ids, so a layout given through the attribute needs the
        // same ids for each feature to work.
        int layoutID = typedArray.getResourceId(R.styleable.WeatherCorrectIconView_correct_layout, R.layout.view_pick_weather_card);
        typedArray.recycle();
        inflate(context, layoutID, this);
        initViews(context);
    }

    private void initViews(Context context) {
        checked = false;
        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.text);
        itemLayout = findViewById(R.id.correctItemLayout);
        checkBox = findViewById(R.id.checkbox);
        if (checkBox != null) {
            checkBox.setScaleX(0);
            checkBox.setScaleY(0);
            // The check mark overshoots as it appears, briefly going past scale 1 before it
            // settles; it shrinks away without overshoot.
            checkInAnimator = createScaleAnimator(checkBox, 0, 1);
            checkInAnimator.setInterpolator(new OvershootInterpolator());
            checkOutAnimator = createScaleAnimator(checkBox, 1, 0);
        }
        uncheckedBox = findViewById(R.id.unchecked);
        if (uncheckedBox != null) {
            uncheckedBox.setScaleX(1);
            uncheckedBox.setScaleY(1);
            uncheckInAnimator = createScaleAnimator(uncheckedBox, 0, 1);
            uncheckOutAnimator = createScaleAnimator(uncheckedBox, 1, 0);
            uncheckOutAnimator.setInterpolator(new OvershootInterpolator());
        }
        // Overshoot pushes the scale above 1, which would be cut off at the view bounds, so
        // clipping is turned off here, and on the ancestors once the view is attached.
        setClipChildren(false);
        disableClipOnParents(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        disableClipOnParents(this);
    }

    public void disableClipOnParents(View v) {
        // Walks up from v and turns off clipping on each view group it passes. It stops at a view
        // with no parent or at a parent that is not a View, such as the window root. Before
        // attachment the parent is null, so the call from initViews changes nothing.
        if (v.getParent() == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }
        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

    public boolean isCheck() {
        return checked;
    }

    public void setChecked(boolean b) {
        // A call with the current state is ignored, so the animations play only on a real change;
        // the two animators of a pair start together and each runs 300 ms.
        if (checked == b) return;
        checked = b;
        if (b) {
            startAnimator(uncheckOutAnimator);
            startAnimator(checkInAnimator);
        } else {
            startAnimator(checkOutAnimator);
            startAnimator(uncheckInAnimator);
        }
    }

    public void setCheckedNoAnim(boolean b) {
        // Sets the scales directly with no state check, for an initial or restored state without
        // animation; any animator that is still running is not cancelled here.
        checked = b;
        if (b) {
            setScale(uncheckedBox, 0);
            setScale(checkBox, 1);
        } else {
            setScale(checkBox, 0);
            setScale(uncheckedBox, 1);
        }
    }

    /**
     * 修改状态， true选中模式，false普通模式
     */
    public void setChooseMode(boolean mode) {
        if (itemLayout != null) {
            if (mode) {
                itemLayout.setBackgroundResource(R.drawable.correct_weather_item_select_bg);
            } else {
                itemLayout.setBackgroundResource(R.drawable.correct_weather_item_normal_bg);
            }
        }
    }

    public void setImageResource(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setText(CharSequence text) {
        if (textView == null) return;
        int len = text.length();
        // Labels longer than five characters are squeezed horizontally. A five-character label
        // keeps scale 1, and a six-character label is drawn at 0.7 width.
        if (len > 5) {
            textView.setTextScaleX(0.7f);
            textView.setText(text);
        } else {
            textView.setTextScaleX(1f);
            textView.setText(text);
        }
    }

    @NonNull
    private static Animator createScaleAnimator(View view, float startValue, float endValue) {
        // Both axes animate together from startValue to endValue through the scaleX and scaleY
        // properties, so the view grows or shrinks about its pivot.
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", startValue, endValue);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", startValue, endValue);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, sx, sy);
        animator.setDuration(300);
        return animator;
    }

    private static void startAnimator(@Nullable Animator animator) {
        if (animator != null) {
            animator.start();
        }
    }

    private static void setScale(@Nullable View v, float scale) {
        if (v != null) {
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
    }
}

/*
 * Collects settings through chained setters and applies them only in build(). build() creates the
 * badge, sets its dot size, colour, style and type, and then places it. A container, when given,
 * wins over a target view; with neither, the badge is returned unplaced. Placing over a target
 * swaps the target for a frame that holds both views, with the badge at a corner chosen by
 * gravity.
 */
package com.dradenix.badge;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Builds a BadgeView: put in a container, or laid over a target view at one of its corners
 * (position 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) with the given margins.
 */
public class BadgeBuilder {

    private final Context mContext;
    /**
     * Defaults to top-right, which is also where unknown positions land.
     */
    private int mPosition = 1;
    private int mStyle = BadgeView.STYLE_NUMBER;
    private BadgeType mType;
    private View mTarget;
    private ViewGroup mContainer;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mCircleSize;
    /**
     * Null means no colour was set, and the badge keeps its own colour.
     */
    private Integer mColor;

    private BadgeBuilder(Context context) {
        mContext = context;
    }

    public static BadgeBuilder context(Context context) {
        return new BadgeBuilder(context);
    }

    public BadgeBuilder position(int position) {
        mPosition = position;
        return this;
    }

    public BadgeBuilder style(int style) {
        mStyle = style;
        return this;
    }

    public BadgeBuilder type(BadgeType type) {
        mType = type;
        return this;
    }

    public BadgeBuilder targetView(View target) {
        mTarget = target;
        return this;
    }

    public BadgeBuilder container(ViewGroup container) {
        mContainer = container;
        return this;
    }

    /** Margins from the corner, in dp. */
    public BadgeBuilder margins(int left, int top, int right, int bottom) {
        // Converted to pixels at call time. The pixel setters below overwrite single sides, so
        // whichever call comes last wins.
        mLeft = dp(left);
        mTop = dp(top);
        mRight = dp(right);
        mBottom = dp(bottom);
        return this;
    }

    public BadgeBuilder topMarginPixels(int top) {
        mTop = top;
        return this;
    }

    public BadgeBuilder rightMarginPixels(int right) {
        mRight = right;
        return this;
    }

    /** Diameter of a dot badge, in dp. */
    public BadgeBuilder circleSize(int dp) {
        mCircleSize = dp;
        return this;
    }

    public BadgeBuilder backgroundColor(int color) {
        mColor = color;
        return this;
    }

    /** Accepted for the tab badge; it changes nothing in how the badge is drawn. */
    public BadgeBuilder controlFlag(int flag) {
        return this;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public BadgeView build() {
        BadgeView badge = new BadgeView(mContext);
        // A size of zero or less keeps the badge's own dot size.
        if (mCircleSize > 0) {
            badge.setDotSize(mCircleSize);
        }
        if (mColor != null) {
            badge.setBadgeColor(mColor);
        }
        badge.changeStyle(mStyle);
        badge.setType(mType);
        if (mContainer != null) {
            mContainer.addView(badge);
        } else if (mTarget != null) {
            attachOver(badge);
        }
        return badge;
    }

    /** Wraps the target in a frame of its own size and lays the badge over its corner. */
    private void attachOver(BadgeView badge) {
        ViewParent parent = mTarget.getParent();
        FrameLayout frame;
        // A target already wrapped by an earlier build reuses its frame, so a second badge joins
        // that frame instead of nesting a new one.
        if (parent instanceof BadgeFrame) {
            frame = (FrameLayout) parent;
        } else {
            frame = new BadgeFrame(mContext);
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // Taking the index and layout params before removal lets the frame take the
                // target's exact slot and size rules in its parent.
                int index = group.indexOfChild(mTarget);
                ViewGroup.LayoutParams params = mTarget.getLayoutParams();
                group.removeView(mTarget);
                group.addView(frame, index, params);
            }
            // Without a ViewGroup parent, the target still moves into the new frame, and that
            // frame then has no parent.
            frame.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int gravity;
        switch (mPosition) {
            case 0:
                // START and END follow the layout direction, so the corners mirror in
                // right-to-left layouts.
                gravity = android.view.Gravity.TOP | android.view.Gravity.START;
                break;
            case 2:
                gravity = android.view.Gravity.BOTTOM | android.view.Gravity.START;
                break;
            case 3:
                gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
                break;
            case 1:
            default:
                gravity = android.view.Gravity.TOP | android.view.Gravity.END;
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // All four margins are set, but with corner gravity the frame offsets the badge only by
        // the margins on the sides it is pinned to.
        params.setMargins(mLeft, mTop, mRight, mBottom);
        frame.addView(badge, params);
    }

    /** The frame a badged view is wrapped in. */
    static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}

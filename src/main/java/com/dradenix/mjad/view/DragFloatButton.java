package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A floating ad button the user can drag within its parent (keeping clear of the bottom
 * distance, e.g. the tab bar); let go, it snaps to the nearer side. A touch that does not move is
 * a click.
 */
public class DragFloatButton extends ImageView {
    private int bottomDistance;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DragFloatButton(Context context) {
        super(context);
    }

    public DragFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pixels at the bottom of the parent the button keeps out of. */
    public void setBottomDistance(int bottomDistance) {
        this.bottomDistance = bottomDistance;
    }

    /** Places the button on the left or right side, half way down the parent. */
    public void setDistanceXY(final boolean left) {
        post(() -> {
            View parent = (View) getParent();
            if (parent != null) {
                setDistanceXY(left, parent.getHeight() / 2f);
            }
        });
    }

    /** Places the button on the left or right side, y pixels from the parent's top. */
    public void setDistanceXY(final boolean left, final float y) {
        post(() -> {
            View parent = (View) getParent();
            if (parent == null) {
                return;
            }
            setX(left ? 0 : parent.getWidth() - getWidth());
            setY(clampY(y, parent));
        });
    }

    private float clampY(float y, View parent) {
        float max = parent.getHeight() - bottomDistance - getHeight();
        return Math.max(0, Math.min(y, Math.max(0, max)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    setX(startX + dx);
                    setY(parent == null ? startY + dy : clampY(startY + dy, parent));
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    performClick();
                } else if (parent != null) {
                    boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

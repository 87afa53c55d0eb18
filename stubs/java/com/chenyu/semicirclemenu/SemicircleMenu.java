// Stand-in for the semicircle menu view of com.chenyu.semicirclemenu (not served by any registry):
// a small working view with the members the app calls. It lays the items out on an upper half
// circle, turns them with a horizontal drag or a tap, and reports the item that comes to the top.
package com.chenyu.semicirclemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SemicircleMenu extends View {

    public interface OnCentralItemCallback {
        void centralItemOperate(int pos);
    }

    /** Items shown at once on the half circle, the central one in the middle. */
    private static final int VISIBLE = 5;

    private int[] mIcons = new int[0];
    private String[] mTexts = new String[0];
    private int mCentral;
    private OnCentralItemCallback mCallback;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private boolean mDragged;

    public SemicircleMenu(Context context) {
        this(context, null);
    }

    public SemicircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /** Icons and texts go together by index; the second item starts central, unreported. */
    public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
        mIcons = icons == null ? new int[0] : icons;
        mTexts = texts == null ? new String[0] : texts;
        mCentral = Math.max(0, Math.min(1, Math.min(mIcons.length, mTexts.length) - 1));
        invalidate();
    }

    public void setOnCentralItemCallback(OnCentralItemCallback callback) {
        mCallback = callback;
    }

    public int getCentralPosition() {
        return mCentral;
    }

    /** Turns the menu so the item at pos is central, and reports it. */
    public void setCentralPosition(int pos) {
        int count = Math.min(mIcons.length, mTexts.length);
        if (count == 0 || pos < 0 || pos >= count) {
            return;
        }
        mCentral = pos;
        invalidate();
        if (mCallback != null) {
            mCallback.centralItemOperate(pos);
        }
    }

    private float slotAngle(int slot) {
        // slot -2..2 from left to right over the upper half circle
        return (float) Math.PI * (slot + VISIBLE / 2 + 0.5f) / VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.min(mIcons.length, mTexts.length);
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight();
        float radius = Math.min(cx, cy) * 0.8f;
        int size = (int) (radius / 3);
        for (int slot = -VISIBLE / 2; slot <= VISIBLE / 2; slot++) {
            int index = mCentral + slot;
            if (index < 0 || index >= count) {
                continue;
            }
            double angle = slotAngle(slot);
            float x = cx - (float) Math.cos(angle) * radius;
            float y = cy - (float) Math.sin(angle) * radius;
            int s = slot == 0 ? size : size * 2 / 3;
            Drawable icon = getContext().getDrawable(mIcons[index]);
            if (icon != null) {
                icon.setBounds((int) x - s / 2, (int) y - s / 2, (int) x + s / 2, (int) y + s / 2);
                icon.draw(canvas);
            }
            canvas.drawText(mTexts[index], x, y + s / 2f + mTextPaint.getTextSize(), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = getWidth() / (float) VISIBLE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = step > 0 ? (int) ((mDownX - event.getX()) / step) : 0;
                if (moved != 0) {
                    mDragged = true;
                    mDownX = event.getX();
                    setCentralPosition(mCentral + moved);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged && step > 0) {
                    int slot = (int) (event.getX() / step) - VISIBLE / 2;
                    if (slot != 0) {
                        setCentralPosition(mCentral + slot);
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

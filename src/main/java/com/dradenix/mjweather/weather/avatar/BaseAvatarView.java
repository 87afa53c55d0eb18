/*
 * Lays out its child views by pixel rectangles stored in their tags inside a box fixed at
 * BaseAvatar.AVATAR_WIDTH x AVATAR_HEIGHT. Subclasses add switching into change mode and showing
 * or hiding the assist image. OnPageAvatarViewChange carries one visibility value.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 小墨抽象类
 */
public abstract class BaseAvatarView extends ViewGroup {


    public BaseAvatarView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int index = 0; index < count; index++) {
            View v = getChildAt(index);
            // Every child's tag must be an AdRect or null; any other tag type throws
            // ClassCastException here.
            AdRect rect = (AdRect) v.getTag();

            // A child without a rectangle is not laid out in this pass.
            if (rect != null) {
                // 设置子view位置
                v.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子view
        measureChildren(
                MeasureSpec.makeMeasureSpec(BaseAvatar.AVATAR_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(BaseAvatar.AVATAR_HEIGHT, MeasureSpec.EXACTLY));

        // 设置测量的宽高
        setMeasuredDimension(BaseAvatar.AVATAR_WIDTH, BaseAvatar.AVATAR_HEIGHT);
    }

    public BaseAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setChangeMode(boolean inChangeMode);

    public abstract void setAssistVisiblity(boolean isVisible);

    public static class OnPageAvatarViewChange {
        public int visibity;

        public OnPageAvatarViewChange(int visibity) {
            this.visibity = visibity;
        }

    }

}

/*
 * Base for detail pages that zoom when the pager switches: onHIde animates the page's root view to
 * 0.85 scale and onShow animates it back to 1, each over DURATION ms.
 */
package com.dradenix.sence.scenestore;

import android.view.View;

import com.dradenix.base.MJFragment;

/**
 * 切换出现缩放效果的需要继承这个类
 */

abstract public class DetailPageFragment extends MJFragment {

    public static final int DURATION = 500;//缩放时间

    protected float mScaleX = 1f;
    protected float mScaleY = 1f;

    /**
     * 依赖View 给缩小动画
     */
    public void onHIde() {
        View view = getView();
        if (view != null) {
            // With the pivot on the bottom edge, pages shrink toward their base; both methods do
            // nothing while the fragment has no view.
            view.setPivotY(view.getHeight());
            view.animate().scaleY(0.85f).scaleX(0.85f).setDuration(DURATION).start();
        }
    }

    /**
     * 依赖View 给放大动画
     */
    public void onShow() {
        View view = getView();
        if (view != null) {
            view.setPivotY(view.getHeight());
            view.animate().scaleY(1f).scaleX(1f).setDuration(DURATION).start();
        }
    }

    public void setScale(float x,float y){
        mScaleX = x;
        mScaleY = y;
    }

}

/*
 * Shows a refresh indicator inside a `FrameLayout` and keeps it visible for at least
 * `minDisplayMillis` once started. `setContentView` must be called first, because it creates the
 * `RefreshView` that the other methods use and adds it centred. `startAnimation` cancels any
 * delayed hide, moves the text to the bottom and records the start time. `stopRefresh` hides at
 * once if enough time has passed; otherwise it posts the hide for the remainder. For example,
 * stopping 300 ms after start posts the hide 500 ms later.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.dradenix.base.MJPresenter;
import com.dradenix.swiperefreshlayout.RefreshView;
import com.dradenix.swiperefreshlayout.ViewControl;

/**
 * Description : 控制头部刷新效果控制类
 */
public class RefreshPresenter extends MJPresenter {

    private Context context;
    private ViewControl viewControl;
    private FrameLayout containerView;
    /**
     * Zero until `startAnimation` runs, so a `stopRefresh` before any start sees a huge elapsed
     * time and hides immediately.
     */
    private long startTimeMillis;
    private long minDisplayMillis = 800L;
    /**
     * Holds the delayed hide so a new `startAnimation` can remove it from the container's queue.
     */
    private Runnable pendingHide;

    public RefreshPresenter(Context context, ICallback callback) {
        super(callback);
        this.context = context;
    }

    public void setContentView(FrameLayout containerView) {
        this.containerView = containerView;
        viewControl = new RefreshView(context, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        View view = viewControl.create();
        // Text is centred while idle; `startAnimation` moves it to bottom-centre.
        viewControl.refreshTextViewGravity(Gravity.CENTER);
        this.containerView.addView(view, layoutParams);
    }

    public void setVisibility(int visibility) {
        containerView.setVisibility(visibility);
    }

    public void showTipText(@StringRes int res) {
        viewControl.showTipText(res);
    }

    public void startAnimation() {
        // Without this, a hide left over from the previous cycle could cut the new animation
        // short.
        if (pendingHide != null) {
            containerView.removeCallbacks(pendingHide);
            pendingHide = null;
        }
        viewControl.refreshTextViewGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        viewControl.startAction();
        startTimeMillis = System.currentTimeMillis();
    }

    public void stopRefresh() {
        // Holds the time elapsed since `startAnimation`, not the time remaining.
        long leftTimeMillis = System.currentTimeMillis() - startTimeMillis;
        if (leftTimeMillis >= minDisplayMillis) {
            hide();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };
            pendingHide = runnable;
            // The delay is the rest of the minimum, e.g. 800 - 300 = 500 ms.
            containerView.postDelayed(runnable, minDisplayMillis - leftTimeMillis);
        }
    }

    /**
     * Leaves the container `GONE`, so `setVisibility` is needed to show it again.
     */
    private void hide() {
        viewControl.stopAction();
        containerView.setVisibility(View.GONE);
    }
}

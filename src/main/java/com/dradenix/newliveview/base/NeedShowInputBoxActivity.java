/*
 * Activity base that detects the soft keyboard closing so subclasses can react, and forwards
 * touch-downs on the root layout to a subclass hook. initView finds the root layout and registers
 * a global layout listener on the decor view, and onDestroy removes it. Both steps happen only
 * when DeviceTool.isSDKHigh4_4() is true.
 */
package com.dradenix.newliveview.base;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public abstract class NeedShowInputBoxActivity extends BaseLiveViewActivity {
    protected abstract void hideAutoView();

    protected abstract boolean rootViewActionDownListener();

    protected ActionDownListenerLinearLayout mRootLayout;

    /**
     * 键盘检测,如果键盘显示高度高于300个像素
     * 就认为键盘出现了
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private void createGlobalLayoutListener() {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Tracks the last detected keyboard state so hideAutoView fires once per close, not on
            // every layout pass.
            private boolean keyboardShown;

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                mRootLayout.getWindowVisibleDisplayFrame(r);
                // Height hidden by the keyboard, in pixels: the root view height minus the height
                // of the visible frame.
                final int heightDiff = mRootLayout.getRootView().getHeight() - (r.bottom - r.top);
                // The keyboard counts as shown above 300 px and as closed below 300 px; exactly
                // 300 leaves the state unchanged. For example, 900 px hidden marks it shown, and a
                // later 0 px triggers hideAutoView.
                if (!keyboardShown && heightDiff > 300) {
                    keyboardShown = true;
                } else if (keyboardShown && heightDiff < 300) {
                    keyboardShown = false;
                    hideAutoView();
                }
            }
        };
    }

    @SuppressLint("NewApi")
    private void removeGlobalLayoutListener() {
        if (DeviceTool.isSDKHigh4_4() && globalLayoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void initEvent() {
        mRootLayout.setOnActionDownListener(new ActionDownListenerLinearLayout.OnActionDownListener() {
            @Override
            public boolean onActionDown() {
                // The subclass's return value is passed back unchanged to the layout.
                return rootViewActionDownListener();
            }
        });
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initView() {
        mRootLayout = findViewById(R.id.root_layout);
        if (DeviceTool.isSDKHigh4_4()) {
            createGlobalLayoutListener();
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeGlobalLayoutListener();
    }
}

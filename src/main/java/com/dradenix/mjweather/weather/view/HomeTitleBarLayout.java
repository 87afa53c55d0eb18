/*
 * Forces a title bar to a fixed height equal to a title-bar dimension plus a top inset, and
 * publishes that total through WeatherSizeHelper. The constructors seed the inset with the status
 * bar height and build an exact height spec. onMeasure always passes that spec to the parent class
 * in place of the incoming one. From KitKat up to, but not including, M, the total is published
 * once inflation finishes. From M on, onAttachedToWindow replaces the inset with a value read from
 * the window insets, remeasures if it changed, then publishes.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class HomeTitleBarLayout extends ConstraintLayout {
    /**
     * Top inset in pixels; stays 0 unless the DeviceTool SDK check passes or window insets on M
     * and later supply a value.
     */
    private int mTopHeight = 0;
    /**
     * Cached EXACTLY height spec for titleBarHeight + mTopHeight; it is rebuilt whenever
     * mTopHeight changes, so onMeasure never uses a stale height.
     */
    private int mMeasureSpec;

    private int titleBarHeight;

    public HomeTitleBarLayout(Context context) {
        super(context);
        if (DeviceTool.isSDKHigh4_4()) {
            mTopHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        // Example: a 48 px bar dimension and a 24 px status bar give an exact height of 72 px.
        mMeasureSpec = MeasureSpec.makeMeasureSpec(titleBarHeight + mTopHeight, MeasureSpec.EXACTLY);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DeviceTool.isSDKHigh4_4()) {
            mTopHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        mMeasureSpec = MeasureSpec.makeMeasureSpec(titleBarHeight + mTopHeight, MeasureSpec.EXACTLY);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DeviceTool.isSDKHigh4_4()) {
            mTopHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        mMeasureSpec = MeasureSpec.makeMeasureSpec(titleBarHeight + mTopHeight, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int os = android.os.Build.VERSION.SDK_INT;
        if (os >= android.os.Build.VERSION_CODES.KITKAT && os < android.os.Build.VERSION_CODES.M) {
            int statusBarHeight = DeviceTool.getStatusBarHeight();
            // The sum is kept as a float, so the comparison with the stored Integer below is
            // numeric and only the published value is truncated to int.
            float mTitleHeight = statusBarHeight + DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.main_title_bar_height);
            Integer it = WeatherSizeHelper.getTitleBarHeightLiveData().getValue();
            // Skips the update when the stored value already matches, so repeated inflation does
            // not post the same height again.
            if (it == null || (mTitleHeight != it)) {
                WeatherSizeHelper.setTitleBarHeight((int) mTitleHeight);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Window insets are only available once the view is attached, which is why the inset
            // is refreshed here rather than in the constructor.
            int max = DeviceTool.getMaxStatusHeight(getRootWindowInsets());
            if (mTopHeight != max) {
                mTopHeight = max;
                mMeasureSpec = MeasureSpec.makeMeasureSpec(titleBarHeight + mTopHeight, MeasureSpec.EXACTLY);
                // A new layout pass is needed because the spec changed after any earlier measure
                // pass.
                requestLayout();
            }
            // Publishes even when the inset was unchanged; updateTitleBarHeight itself filters out
            // duplicate values.
            updateTitleBarHeight(mTopHeight + titleBarHeight);
        }
    }

    private void updateTitleBarHeight(int titleBarHeight) {
        Integer height = WeatherSizeHelper.getTitleBarHeightLiveData().getValue();
        if (height == null || titleBarHeight != height) {
            WeatherSizeHelper.setTitleBarHeight(titleBarHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is discarded: height is always exactly mMeasureSpec,
        // while width follows the parent.
        super.onMeasure(widthMeasureSpec, mMeasureSpec);
    }
}

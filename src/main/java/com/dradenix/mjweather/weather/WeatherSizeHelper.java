package com.dradenix.mjweather.weather;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import kotlin.Unit;

import moji.com.mjweather.R;

/**
 * Sizes of the weather page, measured from the main screen's content view (MainActivity adds an
 * instance as its layout listener): the first page is the content above the tab bar, the scene is
 * the part of it above the bottom forecast, and the index list is the content below the title bar.
 * The title bar height is set by the title bar itself. The title bar height is LiveData and the scene
 * height has a change signal, for views that follow changes.
 */
public class WeatherSizeHelper implements View.OnLayoutChangeListener {
    private static final MutableLiveData<Integer> sTitleBarHeight = new MutableLiveData<>();
    /** Tells observers that the scene height changed; the height itself is read by getSceneHeight. */
    private static final MutableLiveData<Unit> sSceneHeightChange = new MutableLiveData<>();
    private static int sSceneHeight;
    private static int sContentHeight;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = bottom - top;
        if (height > 0 && height != sContentHeight) {
            sContentHeight = height;
            sSceneHeight = getFirstPageHeight(v.getContext()) - getBottomHeight();
            sSceneHeightChange.setValue(Unit.INSTANCE);
        }
    }

    public static MutableLiveData<Integer> getTitleBarHeightLiveData() {
        return sTitleBarHeight;
    }

    public static MutableLiveData<Unit> getSceneHeightChangeLiveData() {
        return sSceneHeightChange;
    }

    public static void setTitleBarHeight(int height) {
        sTitleBarHeight.setValue(height);
    }

    public static int getTitleBarHeight() {
        Integer height = sTitleBarHeight.getValue();
        return height != null ? height : (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height) + DeviceTool.getStatusBarHeight();
    }

    public static int getTabHeight() {
        return (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height);
    }

    /** The forecast strip at the bottom of the first page, below the scene. */
    public static int getBottomHeight() {
        return (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height);
    }

    public static int getFirstPageHeight(Context context) {
        return contentHeight(context) - getTabHeight();
    }

    public static int getSceneHeight() {
        return sSceneHeight > 0 ? sSceneHeight : getFirstPageHeight(AppDelegate.getAppContext()) - getBottomHeight();
    }

    public static int getIndexListViewHeight() {
        return contentHeight(AppDelegate.getAppContext()) - getTitleBarHeight();
    }

    private static int contentHeight(Context context) {
        return sContentHeight > 0 ? sContentHeight : context.getResources().getDisplayMetrics().heightPixels;
    }
}

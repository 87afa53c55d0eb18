/*
 * Narrows the category banner adapter to one banner strip: it supplies its own item layout, sizes
 * each banner container from the screen width, and reports clicks under the discovery banner click
 * event, while the base adapter decides when these hooks run.
 */
package com.dradenix.newliveview.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.category.CategoryListBannerAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/**
 * 今日必看bannerAdapter
 */
public class DayPerfectAdapter extends CategoryListBannerAdapter {

    public DayPerfectAdapter(Context context, List<IBanner> entityList, SparseArray<CommonAdControl> adViewList) {
        super(context, entityList, adViewList);
    }

    public DayPerfectAdapter(Context context, List<IBanner> entityList, boolean isAuto) {
        super(context, entityList, isAuto);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_banner_day_perfect_list;
    }

    @Override
    protected void refreshBannerLayout(FrameLayout container) {
        // The cast requires the container to sit in a RelativeLayout; the params object is changed
        // in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
        // Height keeps a 345:140 ratio to width; a 1080px screen at density 3 gives width
        // 1080-90=990 and height 990*140/345=401 after truncation.
        params.height = (int) ((params.width * 140f) / 345);
    }

    @Override
    protected void statisticsClick(String moduleName) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_BANNER_CK, moduleName);
    }
}

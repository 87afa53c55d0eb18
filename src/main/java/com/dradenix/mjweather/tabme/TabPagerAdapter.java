/*
 * Pager adapter for the "me" tab, where each page is a grid of entrance tiles for one title.
 * instantiateItem builds each page when it is requested. It finds the page's entries by title,
 * creates a ToolGridAdapter, toggles a no-data view, and caches the page and adapter by position.
 * setMenuTwo later merges new entries into a cached adapter when the city id matches that page's
 * region id. updateGridVisibility and the caller's callback then react to the merged list, and
 * animatePage fades in pages that show only the no-data view.
 */
package com.dradenix.mjweather.tabme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import moji.com.mjweather.R;

public class TabPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    /**
     * Both caches are keyed by position and filled only in instantiateItem. destroyItem detaches
     * the view but keeps the entries, so lookups can return a page that is no longer in the
     * container.
     */
    private HashMap<Integer, ViewGroup> pageViews = new HashMap<Integer, ViewGroup>();  //缓存的所有的界面
    private HashMap<Integer, ToolGridAdapter> gridAdapters = new HashMap<>();
    /**
     * Keyed by page title, not region id; titles and regionIds are parallel lists read at the same
     * position.
     */
    private final LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> entranceMap;
    private final ArrayList<String> titles, regionIds;
    /**
     * The same ad list is handed to every page's grid adapter.
     */
    private List<AdCommon> adData = new ArrayList<>();
    private final TabMeFragment fragment;

    public TabPagerAdapter(final TabMeFragment fragment, final LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> entranceMap, final ArrayList<String> titles, final ArrayList<String> regionIds, List<AdCommon> adData) {
        this.fragment = fragment;
        this.entranceMap = entranceMap;
        this.titles = titles;
        this.regionIds = regionIds;
        this.adData = adData;
        // Inflates with the application context rather than the fragment's.
        this.inflater = LayoutInflater.from(AppDelegate.getAppContext());
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the cached view for the position instead of the passed object; this works
        // because instantiateItem returns that same grid.
        container.removeView(pageViews.get(position));
    }

    public void animatePage(final int position) {
        // Any position without a cached page is ignored.
        if (!pageViews.containsKey(position)) {
            return;
        }
        ViewGroup view = pageViews.get(position);
        if (view == null) {
            return;
        }
        View noDataView = view.findViewById(R.id.tab_no_data_view);
        // Empty pages fade from 0 to full opacity over 600 ms. Pages with data are set straight to
        // opacity 1, undoing the alpha 0 that updateGridVisibility gives empty pages other than
        // the first.
        if (noDataView.getVisibility() == View.VISIBLE) {
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(600).start();
        } else {
            view.setAlpha(1);
        }
    }

    @Override
    public int getCount() {
        // The count comes from titles only; setMenuTwo reads regionIds at the same positions.
        return titles.size();
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 原先那个。 一般情况下instantiateItem方法只要返回view参数就ok了
     *
     * @param view   页面视图
     * @param object instantiateItem返回的对象
     * @return 是否为同一个
     */
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    public ViewGroup getGridView(final int position) {
        if (!pageViews.containsKey(position)) {
            return null;
        }
        if (pageViews.get(position) != null) {
            return pageViews.get(position);

        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }

    public ToolGridAdapter getToolGridAdapter(final int position) {
        if (!gridAdapters.containsKey(position)) {
            return null;
        }
        return gridAdapters.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A null map, or a title with no entry, falls back to an empty list, which shows the
        // no-data view.
        ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> list = new ArrayList<>();
        if (entranceMap != null && entranceMap.get(titles.get(position)) != null) {
            list = entranceMap.get(titles.get(position));
        }
        // Every instantiation creates a new adapter, which replaces any adapter cached earlier for
        // this position.
        ToolGridAdapter adapter = new ToolGridAdapter(fragment, list, adData, ToolGridAdapter.TYPE_COMMON);
        RelativeLayout grid = (RelativeLayout) inflater.inflate(R.layout.me_tab_grid, container, false);
        GridView gridView = grid.findViewById(R.id.tab_grid);
        View noDataView = grid.findViewById(R.id.tab_no_data_view);
        if (list == null || list.size() == 0) {               //没有数据
            noDataView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        gridView.setAdapter(adapter);
        gridAdapters.put(position, adapter);
        pageViews.put(position, grid);
        container.addView(grid);
        return grid;
    }


    /**
     * 设置二级工具数据并 更新view
     *
     * @param position 页面位置
     * @param cityId   传进来的id，与该页面的id一致时才更新
     * @param newData  包含二级工具新数据
     * @param tabData  广告数据
     * @param callBack 更新后的回调
     */
    public void setMenuTwo(int position, final String cityId, List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> newData, List<AdCommon> tabData, IUpdateTabView callBack) {
        try {
            MJLogger.v("zdxmenu", " ------ setMenuTwo ");
            if (gridAdapters != null && gridAdapters.containsKey(position) && gridAdapters.get(position) != null) {
                // The update runs only when an adapter is cached for the position and the city id
                // equals that page's region id; otherwise nothing changes and the callback is not
                // called. Exceptions, such as a position beyond regionIds, are only logged.
                if (regionIds.get(position).equals(cityId)) {
                    ToolGridAdapter gridAdapter = gridAdapters.get(position);
                    if (gridAdapter != null) {
                        // isOnlyAddCloud true keeps the existing non-ad entries, and setType false
                        // appends newData before the list is trimmed to eight.
                        gridAdapter.updateAdDataWithCallBack(newData, tabData, true, list -> {
                            //如果没有数据的话，需要显示没有数据界面
                            updateGridVisibility(position, list == null || list.isEmpty());

                            if (callBack != null) {
                                callBack.updateCurrentItems(list);
                            }
                        }, false);
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.v("zdxmenu", " ------ Exception  " + e.toString());
        }
    }

    private void updateGridVisibility(int position, boolean isNeedHiddenTabView) {
        if (!pageViews.containsKey(position)) {
            return;
        }
        ViewGroup view = pageViews.get(position);
        if (view == null) {
            return;
        }
        GridView gridView = view.findViewById(R.id.tab_grid);
        View noDataView = view.findViewById(R.id.tab_no_data_view);
        if (isNeedHiddenTabView) {  //没有数据
            noDataView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // Empty pages other than the first get alpha 0 so that animatePage can fade them in
            // later.
            if (0 != position) {
                view.setAlpha(0);
            }
        } else {
            noDataView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            view.setAlpha(1);
        }
    }
}

/*
 * Wraps one full-screen WeatherPageView as a RecyclerView item. The constructor fixes the page's
 * size and index. bindData later points the page at a city and a new index. Destroy and scroll
 * calls from the owner are forwarded to the wrapped page, and scroll events skip the page that
 * produced them.
 */
package com.dradenix.mjweather.weather.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;

/**
 * 主天气页面Holder
 */
public class WeatherPageViewHolder extends RecyclerView.ViewHolder {

    /**
     * 页面数据（首页，非首页）
     */
    private WeatherPageView pageView;
    /**
     * 数据绑定城市ID（绑定业务数据使用）
     */
    private AreaInfo bindingCity = null;

    /**
     * 当前页面位置（非数据绑定使用，不要在业务里面使用该属性）
     */
    private int holderPosition = 0;

    public WeatherPageViewHolder(WeatherPageView pageView,int holderPosition) {
        super(pageView);

        this.pageView = pageView;

        this.pageView.setPageIndex(holderPosition);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);

        this.pageView.setLayoutParams(lp);
        this.holderPosition = holderPosition;
    }

    /**
     * Re-sends the current position to the page on each bind, while holderPosition keeps the value
     * given at construction. A recycled holder can therefore report a different position from the
     * one its page now shows.
     */
    public void bindData(AreaInfo city, boolean onDestroy, int position) {
        if (pageView != null) {
            this.bindingCity = city;
            pageView.setPageIndex(position);
            pageView.bindingCityID(city, onDestroy);
        }
    }

    public AreaInfo getBindingCityID() {
        return bindingCity;
    }

    public int getHolderPosition(){
        return holderPosition;
    }

    public WeatherPageView getPageView() {
        return pageView;
    }

    public void onDestroy() {
        if (pageView != null) {
            pageView.onDestroy();
        }
    }

    /**
     * The page that scrolled is skipped, so only the other pages follow its scroll offsets.
     */
    public void onScroll(WeatherPageView source, int oldScrollY, int scrollY) {
        if (pageView != source) {
            if (pageView != null) {
                pageView.onScroll(source, oldScrollY, scrollY);
            }
        }
    }

}

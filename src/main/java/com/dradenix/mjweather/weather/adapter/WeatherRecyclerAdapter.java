/*
 * Turns a shared list of areas into one weather page per position. It keeps a map from each area's
 * cache key to the holder last bound to that area, so other code can reach a live page by area
 * through getViewByCityID, clearCurrentView, disPatchScroll and onDestroy. Binding updates that
 * map, reports binding state to CacheViewControlManager, and posts an AvatarCurrentCityChangeEvent
 * when the bound area is the current one. Recycling a view removes its binding state.
 * pendingCityId carries a clear request from clearCurrentView to the next bind when no page exists
 * yet.
 */
package com.dradenix.mjweather.weather.adapter;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.avatar.AvatarCurrentCityChangeEvent;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.viewholder.WeatherPageViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherRecyclerAdapter extends RecyclerView.Adapter<WeatherPageViewHolder> {
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show up in
     * getItemCount and in binding; RecyclerView must be notified of them.
     */
    private List<AreaInfo> areaInfoList;
    /**
     * Holds only the holder most recently bound to each area. An entry stays after its view is
     * recycled, until a later bind replaces it or onDestroy clears it.
     */
    private ArrayMap<Integer, WeatherPageViewHolder> holdersByCacheKey;

    private CacheViewControlManager cacheViewControlManager;

    /**
     * -1 means no request. Otherwise it is the city whose next bind receives true as the pending
     * flag in bindData.
     */
    private int pendingCityId = -1;

    /**
     * Gives each created holder a distinct number, starting at 0.
     */
    private int holderCounter = 0;

    /**
     * currentIndex must be a valid index into the list, or get throws. A page found through the
     * map is used in preference to the passed currentView. When neither exists, the city is
     * remembered so that its next bind passes true to bindData.
     */
    public void clearCurrentView(int currentIndex, WeatherPageView currentView) {
        AreaInfo areaInfo = areaInfoList.get(currentIndex);
        if (areaInfo == null) {
            return;
        }
        WeatherPageViewHolder holder = holdersByCacheKey.get(areaInfo.getCacheKey());
        if (holder != null && holder.getPageView() != null) {
            currentView = holder.getPageView();
        }
        if (currentView != null) {
            currentView.clearCurrDataSetLoading(areaInfo);
        } else {
            pendingCityId = areaInfo.cityId;
        }
    }

    public void disPatchScroll(WeatherPageView page, int scrollX, int scrollY) {
        // Forwards the scroll only to holders in the map; a holder that was never bound gets
        // nothing.
        for (int i = 0; i < holdersByCacheKey.size(); i++) {
            WeatherPageViewHolder holder = holdersByCacheKey.valueAt(i);
            if (holder != null) {
                holder.onScroll(page, scrollX, scrollY);
            }
        }
    }

    public WeatherRecyclerAdapter(List<AreaInfo> dataList) {
        areaInfoList = dataList;
        // Sized up front for the largest number of areas the area manager allows.
        holdersByCacheKey = new ArrayMap<>(MJAreaManager.MAX_AREA_NUM);
        cacheViewControlManager = CacheViewControlManager.getInstance();
    }

    @Override
    public WeatherPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder owns a fresh WeatherPageView, and viewType is ignored.
        return new WeatherPageViewHolder(new WeatherPageView(parent.getContext()), holderCounter++);
    }

    @Override
    public void onBindViewHolder(WeatherPageViewHolder holder, int position) {
        // An out-of-range position binds nothing, but pendingCityId is still reset below.
        if (position < areaInfoList.size() && position >= 0) {
            AreaInfo areaInfo = areaInfoList.get(position);
            if (areaInfo != null) {
                // Captured before binding so that the holder's previous area can be unmapped
                // afterwards.
                AreaInfo oldAreaInfo = holder.getBindingCityID();
                holder.bindData(areaInfo, pendingCityId == areaInfo.cityId, position);
                // The old area's entry is removed only while it still points to this holder. If
                // another holder has since bound that area, its entry is kept.
                if (oldAreaInfo != null && holdersByCacheKey.get(oldAreaInfo.getCacheKey()) == holder) {
                    holdersByCacheKey.remove(oldAreaInfo.getCacheKey());
                }
                holdersByCacheKey.put(areaInfo.getCacheKey(), holder);
                cacheViewControlManager.updateBindingState(areaInfo, holder.getHolderPosition());
                if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
                    EventBus.getDefault().post(new AvatarCurrentCityChangeEvent(areaInfo));
                }
            }
        }
        // Reset after every bind, so a pending request reaches only the very next bind, whether or
        // not that bind is for the matching city.
        pendingCityId = -1;
    }

    public List<AreaInfo> getAreaInfoList() {
        return areaInfoList;
    }

    @Override
    public int getItemCount() {
        return areaInfoList.size();
    }

    @Override
    public void onViewRecycled(WeatherPageViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // Only the binding state kept by CacheViewControlManager is dropped; this holder's map
        // entry stays in place.
        cacheViewControlManager.removeBindingState(viewHolder.getBindingCityID(), viewHolder.getHolderPosition());
    }

    public WeatherPageView getViewByCityID(AreaInfo areaInfo) {
        // Returns null when no holder is mapped to the area.
        WeatherPageViewHolder viewHolder = holdersByCacheKey.get(areaInfo.getCacheKey());
        if (viewHolder != null) {
            return viewHolder.getPageView();
        }
        return null;
    }

    public void onDestroy() {
        int size = holdersByCacheKey.size();
        for (int i = 0; i < size; i++) {
            WeatherPageViewHolder holder = holdersByCacheKey.valueAt(i);
            if (holder != null) {
                holder.onDestroy();
            }
        }
        // Cleared after the holders are destroyed, so later lookups by area return null.
        holdersByCacheKey.clear();
    }
}

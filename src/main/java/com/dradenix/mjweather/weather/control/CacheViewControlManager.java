/*
 * Caches weather-card view controls so each card type is built once per bound list position and
 * then reused. Callers record which position a city is bound to with updateBindingState and clear
 * that with removeBindingState. getWeatherViewControl turns the city's cache key into a position
 * through bindingStates, then looks up the control by the ControlType ordinal in that position's
 * map, building and storing a new one on a miss. All map access is serialized on one static lock;
 * destroyViewControl empties every position's map and destroy swaps in a fresh singleton.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.data.IndexCard;
import com.dradenix.mjweather.weather.entity.Days40Card;
import com.dradenix.mjweather.weather.entity.FlipperCard;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.newliveview.weathertab.WeatherLiveViewCard;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJPreloadViewControl;

import java.util.List;

/**
 * viewControls 按绑定位置缓存每个城市的 ViewControl
 * bindingStates 用于控制已绑定View的和未绑定View的
 */

public class CacheViewControlManager {
    /**
     * Outer key is a bound position, inner key a ControlType ordinal. Controls belong to a
     * position rather than to a city, so two cities bound in turn to the same position get the
     * same cached controls.
     */
    private ArrayMap<Integer, ArrayMap<Integer, MJWhetherViewControl>> viewControls;

    /**
     * Maps a city's cache key to the position it is bound to. Lookups that use get() without a
     * default yield 0 for an absent key.
     */
    private SparseIntArray bindingStates;
    /**
     * Static, so the instance created by destroy() and the one it replaced lock on the same
     * monitor.
     */
    private static final Object lock = new Object();
    /**
     * Starts at -1 and is read and written without the lock.
     */
    private int voicePos = -1;

    public static CacheViewControlManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * References obtained from getInstance() before this call keep pointing at the old instance
     * and its caches; only later getInstance() calls see the new, empty one.
     */
    public void destroy() {
        InstanceHolder.instance = new CacheViewControlManager();
    }

    public void destroyViewControl() {
        MJLogger.d("CacheViewControlManager", "destroyViewControl() called");
        synchronized (lock) {
            if (viewControls != null && viewControls.size() > 0) {
                for (int i = 0; i < viewControls.size(); i++) {
                    // Only the inner maps are cleared: position keys and bindingStates stay, so a
                    // later getWeatherViewControl finds an empty map for the position and builds
                    // fresh controls into it.
                    SimpleArrayMap<Integer, MJWhetherViewControl> tempMap = viewControls.valueAt(i);
                    if (tempMap != null && tempMap.size() > 0) {
                        tempMap.clear();
                    }
                }
            }
        }
    }

    public int getVoicePos() {
        return this.voicePos;
    }

    /**
     * Returns the cached control for the city's bound position and type, or builds one. A null
     * areaInfo or a city with no binding still gets a new control, but nothing is stored, so every
     * such call builds another.
     */
    public MJWhetherViewControl getWeatherViewControl(Context context, AreaInfo areaInfo, ControlType type) {
        synchronized (lock) {
            if (this.viewControls != null && bindingStates != null && areaInfo != null) {
                // A city that was never bound reads as -1, so it uses no position's cache.
                int pos = bindingStates.get(areaInfo.getCacheKey(), -1);
                if (pos >= 0) {
                    SimpleArrayMap<Integer, MJWhetherViewControl> viewCache = viewControls.get(pos);
                    if (viewCache != null) {
                        MJWhetherViewControl whetherViewControl = viewCache.get(type.ordinal());
                        if (whetherViewControl != null) {
                            return whetherViewControl;
                        }
                    }
                }
            }
        }
        // Built outside the lock, so other callers are not held up while a view control is
        // constructed.
        MJWhetherViewControl whetherViewControl = null;
        switch (type) {
            case BottomADView:
                whetherViewControl = new WeatherBottomAdViewControl(context);
                break;
            case FLIPPER:
                whetherViewControl = new WeatherFlipperViewControl(context);
                break;
            case Hour24View:
                whetherViewControl = new WeatherHour24ViewControl(context);
                break;
            case Day15View:
                whetherViewControl = new WeatherDay15ViewControl(context);
                break;
            case DAYS_40:
                whetherViewControl = new WeatherDays40ViewControl(context);
                break;
            case Above15DaysView:
                whetherViewControl = new WeatherAboveForecastDayAdViewControl(context);
                break;
            case Above24HourView:
                whetherViewControl = new WeatherAboveForecastHourAdViewControl(context);
                break;
            case IndexView:
                whetherViewControl = new WeatherIndexViewControl(context);
                break;
            case ZodiacView:
                whetherViewControl = new WeatherZodiacViewControl(context);
                break;
            case MiddleADView:
                whetherViewControl = new WeatherMiddleAdViewControl(context);
                break;
            case ShortInfoView:
                whetherViewControl = new WeatherShorterAndInfoViewControl(context);
                break;
            // Falls through into default, which only breaks, so the result is the same.
            // WeatherServiceCard has no case and leaves the result null.
            case WeatherTabLiveView:
                whetherViewControl = new WeatherLiveViewViewControl(context);
            default:
                break;

        }
        synchronized (lock) {
            if (this.viewControls != null && bindingStates != null && areaInfo != null) {
                // The position is read again because updateBindingState or removeBindingState may
                // have run while the lock was released during construction.
                int pos = bindingStates.get(areaInfo.getCacheKey(), -1);
                if (pos >= 0) {
                    ArrayMap<Integer, MJWhetherViewControl> viewCache = viewControls.get(pos);
                    if (viewCache == null) {
                        viewCache = new ArrayMap<Integer, MJWhetherViewControl>(8);
                    }
                    // Replaces whatever another caller stored for this type while the lock was
                    // released; a null result from an unmatched type is stored the same way.
                    viewCache.put(type.ordinal(), whetherViewControl);
                    // Needed when the inner map was just created; for an existing map it puts the
                    // same object back.
                    viewControls.put(pos, viewCache);
                }
            }

            return whetherViewControl;
        }
    }

    /**
     * 移除位置信息
     *
     * @param areaInfo
     * @param pos
     */
    public void removeBindingState(AreaInfo areaInfo, int pos) {
        synchronized (lock) {
            if (bindingStates != null) {
                // get() without a default yields 0 for an absent city, so with pos 0 the check
                // below passes, but indexOfKey then returns a negative index and nothing is
                // removed.
                int cachePos = bindingStates.get(areaInfo.getCacheKey());
                // A position mismatch keeps the binding: for a city bound to 3, a call with pos 2
                // does not erase the newer binding.
                if (cachePos == pos && cachePos >= 0) {
                    int index = bindingStates.indexOfKey(areaInfo.getCacheKey());
                    if (index >= 0 && index < bindingStates.size()) {
                        bindingStates.removeAt(index);
                    }
                }
            }
        }
    }

    public void setVoicePos(int voicePos) {
        MJLogger.d("evevo", "setVoicePos " + voicePos);
        this.voicePos = voicePos;
    }

    /**
     * 更新bindingState信息
     *
     * @param areaInfo
     * @param pos
     */
    public void updateBindingState(AreaInfo areaInfo, int pos) {
        synchronized (lock) {
            if (bindingStates != null) {
                // An absent city reads as 0 here and indexOfKey returns a negative index, so only
                // put runs. For a city moved from 1 to 4, the old entry is removed and the city
                // ends with a single entry holding 4.
                int cachePos = bindingStates.get(areaInfo.getCacheKey());
                if (cachePos >= 0) {
                    int index = bindingStates.indexOfKey(areaInfo.getCacheKey());
                    if (index >= 0 && index < bindingStates.size()) {
                        bindingStates.removeAt(index);
                    }
                }
                bindingStates.put(areaInfo.getCacheKey(), pos);
            }
        }
    }


    /**
     * 预创建逻辑已取消,空实现
     */
    public void preCreateViewControlInstance(Context context) {
    }


    /**
     * The ordinals are the inner cache keys, both in getWeatherViewControl and in
     * CreateViewRunnable.
     */
    public enum ControlType {
        BottomADView, FLIPPER, Hour24View, Day15View, DAYS_40, Above24HourView, Above15DaysView, IndexView, ZodiacView, MiddleADView, ShortInfoView, WeatherServiceCard, WeatherTabLiveView
    }

    private CacheViewControlManager() {

        synchronized (lock) {
            this.viewControls = new ArrayMap<>(7);
            // The capacity is only an initial size; the array grows if more cities are bound.
            this.bindingStates = new SparseIntArray(MJAreaManager.MAX_AREA_NUM);
        }
    }

    /**
     * 为前几个城市预创建各卡片的 ViewControl
     */
    private class CreateViewRunnable implements Runnable {
        private Context context;
        CacheViewControlManager manager;

        @Override
        public void run() {
            // The lock is held through all construction, so getWeatherViewControl and binding
            // updates wait until every map is built.
            synchronized (lock) {
                List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
                if (areaInfoList == null || areaInfoList.isEmpty()) {
                    return;
                }
                // At most five positions are filled: 8 areas build positions 0 through 4, 2 areas
                // build 0 and 1. The positions are list indices, not the bindings recorded in
                // bindingStates.
                final int size = Math.min(5, areaInfoList.size());
                for (int i = 0; i < size; i++) {
                    ArrayMap tempMaps = new ArrayMap<>();
                    MJPreloadViewControl<MainWeatherCard> tShortInfoViewtemp = new WeatherShorterAndInfoViewControl(context);
                    tShortInfoViewtemp.preCreateView();
                    tempMaps.put(ControlType.ShortInfoView.ordinal(), tShortInfoViewtemp);

                    MJPreloadViewControl<WeatherAdCard> tAdviewTemp = new WeatherBottomAdViewControl(context);
                    tAdviewTemp.preCreateView();
                    tempMaps.put(ControlType.BottomADView.ordinal(), tAdviewTemp);
                    tAdviewTemp = new WeatherAboveForecastHourAdViewControl(context);
                    tAdviewTemp.preCreateView();
                    tempMaps.put(ControlType.Above24HourView.ordinal(), tAdviewTemp);

                    tAdviewTemp = new WeatherAboveForecastDayAdViewControl(context);
                    tAdviewTemp.preCreateView();
                    tempMaps.put(ControlType.Above15DaysView.ordinal(), tAdviewTemp);

                    MJPreloadViewControl<FlipperCard> flipperCard = new WeatherFlipperViewControl(context);
                    flipperCard.preCreateView();
                    tempMaps.put(ControlType.FLIPPER.ordinal(), flipperCard);

                    MJPreloadViewControl<ForecastDaysCard> tcard = new WeatherHour24ViewControl(context);
                    tcard.preCreateView();
                    tempMaps.put(ControlType.Hour24View.ordinal(), tcard);

                    tcard = new WeatherDay15ViewControl(context);
                    tcard.preCreateView();
                    tempMaps.put(ControlType.Day15View.ordinal(), tcard);

                    MJPreloadViewControl<Days40Card> card40 = new WeatherDays40ViewControl(context);
                    card40.preCreateView();
                    tempMaps.put(ControlType.DAYS_40.ordinal(), card40);

                    MJPreloadViewControl<IndexCard> indexCard = new WeatherIndexViewControl(context);
                    indexCard.preCreateView();
                    tempMaps.put(ControlType.IndexView.ordinal(), indexCard);

                    MJPreloadViewControl<WeatherAdCard> viewControl = new WeatherMiddleAdViewControl(context);
                    viewControl.preCreateView();
                    tempMaps.put(ControlType.MiddleADView.ordinal(), viewControl);

                    MJPreloadViewControl<WeatherLiveViewCard> liveCard = new WeatherLiveViewViewControl(context);
                    liveCard.preCreateView();
                    tempMaps.put(ControlType.WeatherTabLiveView.ordinal(), liveCard);
                    // Replaces any map already at position i, dropping the controls cached there.
                    manager.viewControls.put(i, tempMaps);
                }
            }
        }
    }

    //采用静态单例模式
    private static class InstanceHolder {
        private static CacheViewControlManager instance = new CacheViewControlManager();
    }

}

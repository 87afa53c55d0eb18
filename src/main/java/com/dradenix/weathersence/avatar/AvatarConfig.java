/*
 * Holds process-wide avatar display state as a single Observable: whether the avatar switch is on
 * with avatar id 8, which cities have ads, and a weakly held view per city. Preference changes and
 * ad changes for the current area mark it changed and notify observers, who then re-query methods
 * such as isDrawAvatarDynamic. The dynamic-avatar decision combines device capability, the avatar
 * switch, the cached switch-and-id flag and the city's ad flag.
 */
package com.dradenix.weathersence.avatar;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.lang.ref.WeakReference;
import java.util.Observable;

public class AvatarConfig extends Observable implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static AvatarConfig instance = new AvatarConfig();
    /**
     * Keyed by AreaInfo cache key; a city with no entry is treated as having no ad.
     */
    private SparseBooleanArray cityAdFlags = new SparseBooleanArray();
    /**
     * Weak references so a bound view can still be garbage collected; a collected view reads as
     * not shown.
     */
    private SparseArray<WeakReference<View>> cityViews = new SparseArray<>();
    private DefaultPrefer prefer;
    private int staticAvatarHeight;
    private int screenY;
    /**
     * Cached result of isMonaAvatar, refreshed only in onSharedPreferenceChanged.
     */
    private boolean monaAndAvatarSwitchOn;
    private boolean quickChangeShow;

    private AvatarConfig() {
        prefer = new DefaultPrefer();
        // The listener is registered on the singleton for the process lifetime, keeping the cached
        // flag in step with preferences.
        prefer.registerOnSharedPreferenceChangeListener(this);
        monaAndAvatarSwitchOn = isMonaAvatar(prefer);
    }

    public static AvatarConfig getInstance() {
        return instance;
    }

    public int getStaticAvatarHeight() {
        return staticAvatarHeight;
    }

    public void setStaticAvatarHeight(int staticAvatarHeight) {
        this.staticAvatarHeight = staticAvatarHeight;
    }

    public int getScreenY() {
        return screenY;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    /**
     * 是否绘制动态形象
     *
     * @return true：绘制动态形象（当前城市无广告）， false：不绘制
     */
    public boolean isDrawAvatarDynamic(AreaInfo info) {
        if (DeviceTool.isLowEndDevice()) { // 低端机不绘制
            return false;
        }
        if (!DeviceTool.supportLibGdx()) { // 不支持libGdx时不绘制
            return false;
        }
        if (!prefer.getAvatarSwitch()) {
            return false;
        }
        // A null area maps to key -1, which has no entry unless an area reports that key, so it
        // counts as ad-free.
        int currentCityKey = info == null ? -1 : info.getCacheKey();
        boolean isAd = cityAdFlags.get(currentCityKey, false);
        return monaAndAvatarSwitchOn && !isAd;
    }

    public boolean isMonaAndAvatarSwitchOn() {
        return monaAndAvatarSwitchOn;
    }

    public boolean isQuickChangeShow() {
        return quickChangeShow;
    }

    public void setQuickChangeShow(boolean quickChangeShow) {
        this.quickChangeShow = quickChangeShow;
    }

    public boolean isStaticAdAvatarShow(int currentCityKey) {
        WeakReference<View> viewWeakReference = cityViews.get(currentCityKey);
        if (viewWeakReference != null) {
            View view = viewWeakReference.get();
            if (view != null) {
                // Counts as shown only when nearly opaque, so a view mid fade-in or fade-out
                // returns false.
                return view.getAlpha() > 0.9f;
            }
        }
        return false;
    }

    /**
     * 天气数据中没有形象信息时不需要绘制
     */
    public boolean noNeedDrawAvatar(AreaInfo areaInfo) {
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather == null || weather.mDetail == null || weather.mDetail.mAvatar == null) {
            return true;
        }
        // An avatar field that exists but is empty also means nothing to draw.
        if (!weather.mDetail.mAvatar.isEmpty()) {
            return false;
        }
        return true;
    }

    private synchronized boolean isMonaAvatar(DefaultPrefer prefer) {
        return prefer.getAvatarSwitch() && prefer.getAvatarId() == 8;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the avatar id key and the settings assist key can change the cached flag; other
        // preference changes are ignored and do not notify.
        if (DefaultPrefer.KeyConstant.AVATAR_ID.name().equals(key) || "SettingAssistKey".equals(key)) {
            monaAndAvatarSwitchOn = isMonaAvatar(prefer);
            // setChanged must come first, because Observable.notifyObservers does nothing unless
            // the object is marked changed.
            setChanged();
            notifyObservers();
        }
    }

    /**
     * 设置城市广告状态，如果有广告需要存到map集合中标记当前城市有广告
     *
     * @param areaInfo AreaInfo
     * @param isAd     是否有广告
     */
    public void setCityAd(AreaInfo areaInfo, boolean isAd) {
        if (areaInfo == null) {
            return;
        }
        // A false value is stored too, so it overwrites an earlier true for the same city.
        cityAdFlags.put(areaInfo.getCacheKey(), isAd);
        // Observers are woken only when the changed city is the current area; other cities just
        // update the map.
        if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
            setChanged();
            notifyObservers();
        }
    }

    public void bindCityView(int cityKey, View view) {
        // Replaces any view bound earlier for the same key.
        cityViews.put(cityKey, new WeakReference<View>(view));
    }

    public void setImageView(@Nullable ImageView imageView) {
    }
}

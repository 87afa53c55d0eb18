/*
 * Records the base cities where the device is located and saves a base city where it stayed long
 * enough as a "footstep" area. After addFootStepListener registers the listener, onLocationSuccess
 * compares each fix's base city with lastParentCityId. That field is cached beforehand by
 * onLastLocationArea, and while it is zero or less no footstep is recorded. Each fix updates a
 * FootPrintLoc persisted as JSON, and on a qualifying change a message goes to a main-looper
 * handler. The handler runs updateCityWeather, whose success callback stores the footstep area,
 * evicting the oldest footstep when the list is full. Foreground fixes also save the base city id
 * for later background fixes and a CityTipsLoc for the tips listener.
 */
package com.garvenia.area;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.listener.LocationUpdateListener;
import com.dradenix.weatherprovider.listener.LocationUpdateManager;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地州市自动添加足迹
 * <p>
 * 1.在上一个地州市中，一旦停留大于12小时，并且位置被定位次数大于1次，则将该地州市的足迹城市加入到收藏列表中<br>
 * 2.城市数量达到上限时，新的足迹城市会替换掉最老的足迹城市<br>
 * 3.定位成功之后比较lastCityId和curCityId，若base城市变化，则记录足迹。<br>
 * 4.新进入的定位城市如已存在于城市列表中，则删除之前的足迹城市。<br>
 */
public class FootStepManager {

    /**
     * The two location permissions that startLocationForFootStep checks before it schedules a
     * location request.
     */
    public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set true when a fix lands in a base city other than lastParentCityId. Set false when the
     * base city is the same but the stored footprint names another city, and left unchanged
     * otherwise.
     */
    public boolean isCityChange;
    private Gson gson;
    private CityTipsListener cityTipsListener;
    /**
     * JSON of the previous CityTipsLoc, loaded by onLastLocationArea only while the app is in the
     * foreground and parsed in onLocationSuccess.
     */
    private String lastLocationCityInfo;
    private DefaultPrefer defaultPrefer;
    private ActivityLifePrefer activityLifePrefer;
    /**
     * Base city id before the current fix: zero until onLastLocationArea sets it, -1 when unknown,
     * and any value of zero or less prevents a footstep.
     */
    private long lastParentCityId;
    /**
     * Bound to the main looper, so updateCityWeather runs on the main thread whichever thread
     * posts the message.
     */
    private FootStepHandler footStepHandler;

    public FootStepManager() {
        this.gson = new Gson();
        isCityChange = false;
        activityLifePrefer = ActivityLifePrefer.getInstance();
        defaultPrefer = new DefaultPrefer();
        this.footStepHandler = new FootStepHandler(Looper.getMainLooper());
    }

    public void addCityTipsListener(CityTipsListener cityTipsListener) {
        this.cityTipsListener = cityTipsListener;
    }

    /**
     * Both callbacks synchronize on this listener, so the caching in onLastLocationArea and the
     * comparison in onLocationSuccess cannot interleave over the shared fields.
     */
    private LocationUpdateListener locationUpdateListener = new LocationUpdateListener() {
        @Override
        public void onLocationFailure(MJLocation location) {
        }

        @Override
        public synchronized void onLocationSuccess(AreaInfo areaInfo, Weather weather) {
            if (areaInfo != null && areaInfo.isLocation && weather != null && weather.isLocation()) {
                long curCityId = getParentCityId(weather);
                FootPrintLoc footPrintLoc = null;
                CityTipsLoc cityTipsLoc = null;
                try {
                    // A parse failure leaves footPrintLoc or cityTipsLoc null, and a null
                    // footPrintLoc is rebuilt below as a fresh record for the current city.
                    footPrintLoc = gson.fromJson(defaultPrefer.getFootPrintLoc(), FootPrintLoc.class);
                    cityTipsLoc = gson.fromJson(lastLocationCityInfo, CityTipsLoc.class);
                } catch (Exception e) {
                    MJLogger.e("FootStepManager", e);
                }
                MJLogger.i("FootStepManager", "onLocationSuccess lastPCityId:" + lastParentCityId + ", curCityId:" + curCityId + ", loc:" + footPrintLoc);
                if (footPrintLoc == null) { // 先记录最后一次定位到的loc信息
                    footPrintLoc = new FootPrintLoc();
                    footPrintLoc.startTime = System.currentTimeMillis();
                    footPrintLoc.count = 1;
                    footPrintLoc.cityId = curCityId;
                } else {
                    // The count grows only while fixes stay in the stored base city; a fix
                    // elsewhere leaves the record for saveFootPrint to reset further down.
                    if (footPrintLoc.cityId == curCityId) {
                        // Prevents overflow: a count of 2147483646 becomes 10, then 11 after the
                        // increment, still above the threshold of 1 checked later.
                        if (footPrintLoc.count >= Integer.MAX_VALUE - 1) {
                            footPrintLoc.count = 10;
                        }
                        footPrintLoc.count++;
                    }
                }
                // 保存最新的定位信息
                try {
                    // Saved before the foreground/background branch so the updated count persists
                    // even when the method returns early.
                    defaultPrefer.saveFootPrintLoc(gson.toJson(footPrintLoc));
                    if (!activityLifePrefer.getIsAppBackground()) { // app在前台时，保存base city id并更新上次定位城市信息
                        defaultPrefer.saveForeGroundLocAreaParentID(curCityId);
                        // The old tips reach the listener only when the located city id changed;
                        // they are then replaced by tips for the new city.
                        if (cityTipsLoc != null && cityTipsLoc.getCityId() != areaInfo.cityId) {
                            cityTipsListener.onLastLocationInfo(cityTipsLoc);
                        }
                        cityTipsLoc = new CityTipsLoc(areaInfo.cityId, areaInfo.cityName, weather.mDetail.pCityName,
                                System.currentTimeMillis(), weather.mDetail.lon, weather.mDetail.lat,
                                weather.mDetail.mCondition.mIcon, weather.mDetail.mCondition.mTemperature, weather.mDetail.isDay());
                        defaultPrefer.setLastLocationCityInfo(gson.toJson(cityTipsLoc));
                    } else if (lastParentCityId <= 0) { // app在后台时，而且上次获取的base city id无效，放弃处理
                        MJLogger.i("FootStepManager", "onLocationSuccess in background and lastPCityId:" + lastParentCityId + ", abort");
                        return;
                    }
                } catch (Exception e) {
                    MJLogger.e("FootStepManager", e);
                }
                // The preferences above stay current even with footsteps switched off; only the
                // area changes below are skipped.
                if (!isFootStepEnabled()) {
                    MJLogger.i("FootStepManager", "onLocationSuccess but footstep switch closed abort");
                    return;
                }
                // 是否base city发生了变化
                if (lastParentCityId > 0 && lastParentCityId != curCityId) { // 新的地州市产生，更新定位城市
                    isCityChange = true;
                    updateLocationArea(weather);
                    // if new loc city already in area list, delete the existing footstep area
                    AreaInfo alreadyExistsAreaInfo = null;
                    List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
                    if (allAreas != null && !allAreas.isEmpty()) {
                        for (AreaInfo areaInfo1 : allAreas) {
                            if (areaInfo1.cityId == curCityId) {
                                alreadyExistsAreaInfo = areaInfo1;
                                break;
                            }
                        }
                    }
                    MJLogger.i("FootStepManager", " new loc:" + curCityId + ", already hasArea:" + alreadyExistsAreaInfo);
                    if (alreadyExistsAreaInfo != null) {
                        // Cached weather is dropped and DeleteAreaEvent posted only when the
                        // provider reports that the deletion succeeded.
                        if (MJAreaManager.deleteFootStepAreaFromProvider(AppDelegate.getAppContext(), alreadyExistsAreaInfo)) {
                            WeatherProvider.getInstance().deleteWeather(MJAreaManager.getNonLocArea((int) curCityId));
                            Bus.getInstance().post(new DeleteAreaEvent());
                        }
                    }
                    // 如果在上一个地州市停留大于12小时 并且 定位过多次，则需要将该地州市city_id加入到收藏列表中
                    boolean timeout = System.currentTimeMillis() - footPrintLoc.startTime > 43200000L;
                    if (timeout && footPrintLoc.count > 1) {
                        MJLogger.i("FootStepManager", "onLocationSuccess time over 12h and loc:" + footPrintLoc.count + " times");
                        Message message = Message.obtain();
                        message.what = FootStepHandler.MSG_LAST_LOC_WEATHER;
                        // The previous base city id travels in arg1, narrowed to int, and becomes
                        // the cityId of the non-location area whose weather the handler fetches.
                        message.arg1 = (int) lastParentCityId;
                        footStepHandler.sendMessage(message);
                    }
                    // The record restarts for the new base city with count 1 and the current time,
                    // whether or not a footstep was queued.
                    saveFootPrint(curCityId, footPrintLoc);
                } else {
                    // Reached when lastParentCityId is unknown or equals curCityId; resetting only
                    // on a city mismatch lets repeated fixes in one city keep their start time and
                    // count.
                    if (footPrintLoc.cityId != curCityId) { // 同一base city_id下其他loc city_id 更新loc city_id信息，其他忽略。
                        isCityChange = false;
                        saveFootPrint(curCityId, footPrintLoc);
                    }
                }
            } else {
                MJLogger.w("FootStepManager", "onLocationSuccess but params not location city");
            }
        }

        @Override
        public synchronized void onLastLocationArea(MJLocation location) {
            // With footsteps off the cache is not refreshed, so lastParentCityId keeps its old
            // value.
            if (!isFootStepEnabled()) {
                return;
            }
            // An empty AreaInfo flagged as location is the key for the cached location weather.
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.isLocation = true;
            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
            if (weather != null) {
                if (activityLifePrefer.getIsAppBackground()) {
                    // The saved foreground id is consumed once and replaced by -1, so a later
                    // background fix aborts unless a foreground fix saves a new id first.
                    lastParentCityId = defaultPrefer.getForeGroundLocAreaParentID();
                    defaultPrefer.saveForeGroundLocAreaParentID(-1);
                } else {
                    lastLocationCityInfo = defaultPrefer.getLastLocationCityInfo();
                    // Computed from the weather cached before the new fix, so it holds the
                    // previous base city.
                    lastParentCityId = getParentCityId(weather);
                }
            }
        }
    };

    public void addFootStepListener() {
        LocationUpdateManager.getInstance().setLocationUpdateListener(locationUpdateListener);
    }

    /**
     * Starts a new stay: cityId becomes parentCityId, startTime becomes now and count becomes 1,
     * then the record is persisted.
     */
    private void saveFootPrint(long parentCityId, FootPrintLoc footPrintLoc) {
        footPrintLoc.startTime = System.currentTimeMillis();
        footPrintLoc.count = 1;
        footPrintLoc.cityId = parentCityId;
        defaultPrefer.saveFootPrintLoc(gson.toJson(footPrintLoc));
    }

    private boolean isFootStepEnabled() {
        return defaultPrefer.getSettingFootPrint();
    }

    /**
     * Example: isSpot 1 gives -1; a non-zero country with pCityId 0 gives mCityId; country 0 with
     * pCityId 5 gives 5; country 0 with pCityId 0 gives -1.
     */
    private long getParentCityId(Weather weather) {
        long locCityId = -1;
        if (weather != null && weather.mDetail != null) {
            if (weather.mDetail.isSpot == 1) { // isSpot时，base city=-1
                return locCityId;
            } else {
                // 地州市时，base city 为mCityId 如保定市、北京市
                if (weather.mDetail.country != 0 && weather.mDetail.pCityId == 0) {
                    locCityId = weather.mDetail.mCityId;
                } else if (weather.mDetail.country != 0 || weather.mDetail.pCityId != 0) {
                    locCityId = weather.mDetail.pCityId;
                }
            }
        }
        return locCityId;
    }

    /**
     * 更新新进入的定位city到area列表中
     *
     * @param weather
     */
    @NonNull
    private void updateLocationArea(Weather weather) {
        // The new city is written with isLocation true, isFootStep false and index 0, not as a
        // footstep area.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.cityId = (int) weather.mDetail.mCityId;
        areaInfo.timestamp = System.currentTimeMillis() + "";
        areaInfo.cityName = weather.mDetail.mCityName;
        areaInfo.streetName = weather.mDetail.mStreetName;
        areaInfo.city_index = 0;
        areaInfo.isLocation = true;
        areaInfo.isFootStep = false;
        MJAreaManager.updateAreaInfo(areaInfo);
    }

    /**
     * Schedules a request only when footsteps are on, the current area is a non-location area, a
     * location area exists, the device is connected and both permissions are granted.
     */
    public void startLocationForFootStep() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (isFootStepEnabled() && areaInfo != null && !areaInfo.isLocation && MJAreaManager.hasLocationArea()
                && DeviceTool.isConnected() && EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
            //延迟3秒钟做定位的原因：startLocation 刚好会定位 直接getIsAppBackground会产生时序的问题，导致 当前定位不准确
            footStepHandler.sendEmptyMessageDelayed(FootStepHandler.MSG_REQUEST_LOCATION, 3000);
        }
    }


    /**
     * 更新城市天气，成功后添加足迹城市
     */
    private void updateCityWeather(final AreaInfo areaInfo) {
        MJLogger.i("FootStepManager", "getCityWeatherData:" + areaInfo);
        // The callback ignores the lists it receives and reads weather for the captured areaInfo
        // from WeatherProvider.
        new WeatherUpdater().updateWeather(areaInfo, new WeatherUpdateListener() {

            @Override
            public void onLocated(AreaInfo areaInfo, MJLocation location) {
            }

            @Override
            public void onFailure(List<AreaInfo> dateArea, Result errorCode) {
                AreaInfo area = null;
                // Only the first area of the failure list is examined.
                if (dateArea != null && !dateArea.isEmpty()) {
                    area = dateArea.get(0);
                }
                if (errorCode != null && area != null) {
                    // For error code 3, cached weather, if present, is passed to onSuccess as
                    // though the update had worked.
                    if (errorCode.getErrorCode(area) == 3) {
                        Weather weather = WeatherProvider.getInstance().getWeather(area);
                        if (weather != null) {
                            List<Weather> weatherList = new ArrayList<>();
                            weatherList.add(weather);
                            onSuccess(weatherList, errorCode);
                        }
                    }

                    if (errorCode.getErrorCode(area) == 9) {
                        MJLogger.i("FootStepManager", "UPDATE_CITY_ALREADY_EXIST waiting for another update result callback");
                    }
                }
            }

            @Override
            public void onSuccess(List<Weather> successArea, Result result) {
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                // Location areas, such as the one MSG_REQUEST_LOCATION sends, and weather for
                // another city id add nothing here.
                if (!areaInfo.isLocation && weather != null && weather.mDetail != null && areaInfo.cityId == (int) weather.mDetail.mCityId) {
                    // 记录最新的足迹信息
                    boolean canAddFootStepArea = false;
                    AreaInfo footStepArea = buildFootStepArea(weather);
                    MJLogger.i("FootStepManager", " save new footstep area:" + footStepArea);
                    AreaInfo existingArea = MJAreaManager.getNonLocArea(footStepArea.cityId);
                    // A non-location area with this city id already exists, so it is saved again
                    // without evicting anything.
                    if (existingArea != null) {
                        MJLogger.i("FootStepManager", "already existing area:" + footStepArea.cityId);
                        canAddFootStepArea = true;
                    } else {
                        // The list counts as full at MAX_AREA_NUM areas, or at one fewer when no
                        // location area exists, and then the oldest footstep area must be evicted
                        // first.
                        if (MJAreaManager.getAllAreasSize() >= MJAreaManager.MAX_AREA_NUM || (!MJAreaManager.hasLocationArea() && MJAreaManager.getAllAreasSize() >= MJAreaManager.MAX_AREA_NUM - 1)) {
                            int deleteCityId = MJAreaManager.deleteOldestFootStepArea(footStepArea);
                            MJLogger.i("FootStepManager", "city number over limit or non-loc city number over limit try delete oldest footstep city:" + deleteCityId);
                            // A non-positive id means nothing was evicted, so the new footstep is
                            // not added.
                            if (deleteCityId > 0) {
                                canAddFootStepArea = true;
                                WeatherProvider.getInstance().deleteWeather(MJAreaManager.getNonLocArea(deleteCityId));
                            }
                        } else {
                            canAddFootStepArea = true;
                        }
                    }
                    if (canAddFootStepArea) {
                        // The weather is saved before the area is stored, counted as a statistics
                        // event and announced on the bus.
                        WeatherProvider.getInstance().saveLastAreaWeather(weather);
                        MJAreaManager.saveFootStepArea(footStepArea, footStepArea.cityId);//足迹城市：新建城市到area列表
                        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_FOOTPRINT);
                        Bus.getInstance().post(new AddCityEvent(0, footStepArea, footStepArea.cityName));
                    }
                }
            }
        });
    }

    /**
     * 根据天气数据构建足迹城市
     */
    @NonNull
    private AreaInfo buildFootStepArea(Weather weather) {
        AreaInfo footStepArea = new AreaInfo();
        footStepArea.cityId = (int) weather.mDetail.mCityId;
        footStepArea.timestamp = String.valueOf(System.currentTimeMillis());
        footStepArea.cityName = weather.mDetail.mCityName;
        // Using the current area count as the index places the footstep at the end of the list.
        footStepArea.city_index = MJAreaManager.getAllAreasSize();
        footStepArea.isLocation = false;
        footStepArea.isFootStep = true;
        return footStepArea;
    }

    @SuppressLint("HandlerLeak")
    private class FootStepHandler extends Handler {

        private static final int MSG_LAST_LOC_WEATHER = 101;
        private static final int MSG_REQUEST_LOCATION = 102;

        public FootStepHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_LAST_LOC_WEATHER fetches weather for the base city id carried in arg1, and
            // MSG_REQUEST_LOCATION for the location area.
            switch (msg.what) {
                case MSG_LAST_LOC_WEATHER: {
                    AreaInfo areaInfo = new AreaInfo();
                    areaInfo.isLocation = false;
                    areaInfo.cityId = msg.arg1;
                    updateCityWeather(areaInfo);
                    break;
                }
                case MSG_REQUEST_LOCATION: {
                    AreaInfo areaInfo = new AreaInfo();
                    areaInfo.isLocation = true;
                    updateCityWeather(areaInfo);
                    break;
                }
            }
        }
    }

    /**
     * Receives the previous located city's tips when a foreground fix lands in a different city.
     */
    public interface CityTipsListener {
        void onLastLocationInfo(CityTipsLoc cityTipsLoc);
    }

    /**
     * Stored as JSON: startTime is when the current stay began in milliseconds, count the fixes
     * seen in that base city, and cityId that base city's id.
     */
    public class FootPrintLoc {
        public long startTime;
        public int count;
        public long cityId;

        @Override
        @NonNull
        public String toString() {
            return "FootPrintLoc, stTim:" + startTime + ", cnt:" + count + ", cId:" + cityId;
        }
    }
}

/*
 * Keeps an in-memory cache of operation entrance data by page, region and city, fills it from
 * EntranceServiceAPI and answers lookups from it. requestEventUpdate checks its inputs and the app
 * language, then skips the network if the same page and city were requested in the last five
 * minutes. Otherwise it sends the request, and on a valid response replaceEntrances swaps the
 * page's old cache entries for the new ones. The two static lists are iterated and changed under
 * eventLock, and the request times are kept under requestTimeLock.
 */
package com.dradenix.opevent;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.ObjectsCompat;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.util.OperationUtil;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class OperationEventManager {


    /**
     * One flattened entry per city, page and region, built by replaceEntrances and matched by
     * getEventByPosition.
     */
    private static Vector<OperationEvent> events = new Vector<>();
    /**
     * Region beans as received, stored without a city key; getEventByPositionClean matches them by
     * region_no alone.
     */
    private static Vector<MeServiceEntity.EntranceRegionResListBean> entranceBeans = new Vector<>();
    /**
     * Last request time per page and city: the outer key is the OperationEventPage ordinal, the
     * inner key is the numeric city id, and the value is in epoch milliseconds.
     */
    private ArrayMap<Integer, ArrayMap<Integer, Long>> lastRequestTimes = new ArrayMap<>(OperationEventPage.values().length);
    private final Object eventLock = new Object();
    private final Object requestTimeLock = new Object();

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final OperationEventManager instance = new OperationEventManager();
    }

    public static OperationEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private OperationEventManager() {

    }

    /**
     * 根据不同的页面+位置进行查询
     *
     * @param operationEventPosition 位置
     * @return null 或运营数据
     */
    public OperationEvent getEventByPosition(OperationEventPosition operationEventPosition) {
        // These checks run outside the lock, so the list is checked again inside it because
        // replaceEntrances may empty it in between; any language other than CN gives null.
        if (events == null || operationEventPosition == null || operationEventPosition.getRegion() == null || operationEventPosition.getPage() == null
                || events.isEmpty()) {
            return null;
        }

        if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
            return null;
        }

        synchronized (eventLock) {
            if (events == null || events.isEmpty()) {
                return null;
            }
            for (OperationEvent event : events) {
                if (event == null) continue;
                // An entry matches when all three keys agree, ignoring case: the city id as text,
                // the page string, and region_no formed as page plus region string, e.g. page "w"
                // and region "#1" give "w#1".
                if (event.cityID.equalsIgnoreCase(String.valueOf(operationEventPosition.getCityID()))
                        && event.page_no.equalsIgnoreCase(operationEventPosition.getPage().getPageStr())
                        && event.region_no.equalsIgnoreCase(operationEventPosition.getPage().getPageStr() + operationEventPosition.getRegion().getRegionStr())) {
                    return event;
                }
            }
        }
        return null;
    }


    /**
     * 根据不同的页面+位置进行查询
     *
     * @param operationEventPosition 位置
     * @return null 或运营数据
     */
    @Nullable
    public MeServiceEntity.EntranceRegionResListBean getEventByPositionClean(OperationEventPosition operationEventPosition) {
        // Unlike getEventByPosition, neither city nor page_no is compared: the first bean whose
        // region_no equals page plus region string is returned, whichever city it was loaded for.
        if (operationEventPosition == null || operationEventPosition.getRegion() == null || operationEventPosition.getPage() == null
                || entranceBeans.isEmpty()) {
            return null;
        }

        if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
            return null;
        }

        synchronized (eventLock) {
            if (entranceBeans.isEmpty()) {
                return null;
            }
            for (MeServiceEntity.EntranceRegionResListBean bean : entranceBeans) {
                if (bean == null) continue;
                if (bean.region_no.equalsIgnoreCase(operationEventPosition.getPage().getPageStr() + operationEventPosition.getRegion().getRegionStr())) {
                    return bean;
                }
            }
        }
        return null;
    }


    /**
     * 更新运营资源位
     *
     * @param operationEventPosition 供资源更新字段使用
     * @param modifyListener         主线程回调
     */
    public void requestEventUpdate(OperationEventPosition operationEventPosition, OperationEventUpdateListener modifyListener) {
        // Uses the current area rather than the position's city id, and passes only the page; the
        // region plays no part in the request.
        requestEventUpdate(MJAreaManager.getCurrentArea(), operationEventPosition.getPage().getPageStr(), modifyListener);
    }

    /**
     * 请求运营资源位数据
     *
     * @param cityID         城市 id
     * @param pageNo         页面标识
     * @param regionNo       位置标识
     * @param modifyListener 回调
     */
    @Deprecated
    public void requestMeServiceEntity(String cityID, String pageNo, String regionNo, final MeServiceEntityListener<MeServiceEntity> modifyListener) {
        // Calls the service directly, without the language check, throttling or caching, and hands
        // the raw result or error to the listener.
        EntranceServiceAPI api = new EntranceServiceAPI();
        api.getMeEntityInfo(cityID, pageNo, regionNo, new MJHttpCallback<MeServiceEntity>() {

            @Override
            protected void onSuccess(MeServiceEntity value) {
                modifyListener.onSuccess(value);
            }

            @Override
            protected void onFailed(MJException e) {
                modifyListener.onFailure(e);
            }
        });
    }

    /**
     * 请求运营资源位数据（字符串）
     *
     * @param cityID         城市 id
     * @param pageNo         页面标识
     * @param modifyListener 回调
     */
    @Deprecated
    public void requestMeServiceString(String cityID, String pageNo, final MeServiceEntityListener<String> modifyListener) {
        EntranceServiceAPI api = new EntranceServiceAPI();
        api.getMeStringInfo(cityID, pageNo, new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String value) {
                modifyListener.onSuccess(value);
            }

            @Override
            protected void onFailed(MJException e) {
                modifyListener.onFailure(e);
            }
        });
    }

    /**
     * Puts region_no and aqi_level even when they are null, so the map always holds both keys;
     * HashMap accepts null values.
     */
    private void requestEventUpdateWithFilters(AreaInfo area, String pageNo, String regionNo, String aqiLevel, OperationEventUpdateListener modifyListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("region_no", regionNo);
        map.put("aqi_level", aqiLevel);
        requestEventUpdate(area, pageNo, map, modifyListener);
    }

    /**
     * 更新运营资源位
     *
     * @param area           供资源更新字段使用
     * @param pageNo         页面标识
     * @param modifyListener 主线程回调
     */
    public void requestEventUpdate(AreaInfo area, String pageNo, final OperationEventUpdateListener modifyListener) {
        requestEventUpdateWithFilters(area, pageNo, null, null, modifyListener);
    }

    /**
     * 更新运营资源位
     *
     * @param area           供资源更新字段使用
     * @param pageNo         页面标识
     * @param filters        额外请求参数
     * @param modifyListener 主线程回调
     */
    public void requestEventUpdate(AreaInfo area, String pageNo, Map<String, Object> filters, final OperationEventUpdateListener modifyListener) {
        // Missing input and a non-CN language both report failure, and nothing is requested or
        // cached.
        if (area == null || TextUtils.isEmpty(pageNo)) {
            if (modifyListener != null) {
                modifyListener.onFailure();
            }
            return;
        }
        if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
            if (modifyListener != null)
                modifyListener.onFailure();
            return;
        }

        // When the page string maps to no OperationEventPage, pageEnum is null and the page is
        // neither throttled nor stamped, so every call goes to the network.
        OperationEventPage pageEnum = OperationEventPosition.convert2Page(pageNo);

        if (pageEnum != null) {
            synchronized (requestTimeLock) {
                // Throttle example: a last request at 1,000,000 ms and a call at 1,120,000 ms give
                // 120,000 < 300,000, so the listener gets onSuccess at once and the cached data
                // stays as it is.
                ArrayMap<Integer, Long> timeArray = lastRequestTimes.get(pageEnum.ordinal());
                if (timeArray != null) {
                    Long lastTime = timeArray.get(area.cityId);
                    if (lastTime != null) {
                        long disTime = System.currentTimeMillis() - lastTime;
                        // 5 分钟内不重复请求
                        if (disTime < 5 * 60 * 1000) {
                            if (modifyListener != null)
                                modifyListener.onSuccess();
                            return;
                        }
                    }

                }
            }
        }
        EntranceServiceAPI api = new EntranceServiceAPI();
        // Writes into the caller's filters map, so city_id (the numeric id), page_no and, for the
        // main page, cityList are added to it.
        filters.put("city_id", area.cityId);
        filters.put("page_no", pageNo);
        // Only the main weather page ("w") also sends the ids of all cities.
        if (ObjectsCompat.equals(pageNo, OperationEventPage.P_WEATHER_MAIN.getPageStr())) {
            filters.put("cityList", OperationUtil.allCityIdStringArray());
        }
        api.getMeServiceInfo(String.valueOf(area.cityId), filters, new MJHttpCallback<MeServiceEntity>() {

            @Override
            protected void onConvertNotUI(MeServiceEntity value) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(value);

                // The cache is rewritten in this conversion step, while onSuccess only notifies
                // the listener; both use the same test of a non-null body, a non-null entrance
                // list and OK().
                if (value != null && value.entrance_region_res_list != null && value.OK()) {
                    replaceEntrances(String.valueOf(area.cityId), pageNo, value);
                }

            }

            @Override
            protected void onSuccess(MeServiceEntity value) {

                if (value != null && value.entrance_region_res_list != null && value.OK()) {
                    if (modifyListener != null)
                        modifyListener.onSuccess();
                } else if (modifyListener != null) {
                    modifyListener.onFailure();
                }

            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.w("OperationEventManager", "OperationEvent request failed code:" + e.getCode() + "  Exception :" + e.getMessage());
                if (modifyListener != null)
                    modifyListener.onFailure();
            }
        });
        // The time is stamped once the request has been sent, whatever its outcome, so a failed
        // request also starts the five-minute window for this page and city.
        if (pageEnum != null) {
            synchronized (requestTimeLock) {
                ArrayMap<Integer, Long> timeArray = lastRequestTimes.get(pageEnum.ordinal());
                if (timeArray != null) {
                    timeArray.put(area.cityId, System.currentTimeMillis());
                } else {
                    ArrayMap<Integer, Long> builder = new ArrayMap<>();
                    builder.put(area.cityId, System.currentTimeMillis());
                    lastRequestTimes.put(pageEnum.ordinal(), builder);
                }
            }
        }
    }

    /**
     * An empty or missing entrance list returns early, so the page's previous cache stays in
     * place.
     */
    private void replaceEntrances(String area, String pageNo, MeServiceEntity value) {
        if (TextUtils.isEmpty(pageNo) || value == null || value.entrance_region_res_list == null || value.entrance_region_res_list.isEmpty()) {
            return;
        }
        synchronized (eventLock) {
            // Drops every cached entry for this page and city, ignoring case, before the new ones
            // are added.
            for (Iterator<OperationEvent> iterator = events.iterator(); iterator.hasNext(); ) {
                OperationEvent event = iterator.next();
                if (event == null) continue;
                if (event.page_no.equalsIgnoreCase(pageNo) && event.cityID.equalsIgnoreCase(area)) {
                    iterator.remove();
                }
            }

            for (Iterator<MeServiceEntity.EntranceRegionResListBean> iterator = entranceBeans.iterator(); iterator.hasNext(); ) {
                MeServiceEntity.EntranceRegionResListBean event = iterator.next();
                if (event == null) continue;
                // Matches by substring and across all cities: pageNo "w" removes beans for "w#1"
                // but also for pages such as "w22" or "w6".
                if (event.region_no.contains(pageNo)) {
                    iterator.remove();
                }
            }

            // Regions with an empty region_no are skipped, so they reach neither list.
            for (MeServiceEntity.EntranceRegionResListBean entrance_re : value.entrance_region_res_list) {
                if (entrance_re == null || TextUtils.isEmpty(entrance_re.region_no)) continue;

                OperationEvent operationEvent = new OperationEvent();
                // The flat fields come from the region's first entrance, and the whole list is
                // kept in entrance_res_list. A region with no entrances still yields an entry that
                // holds only its keys and region name.
                if (entrance_re.entrance_res_list != null && !entrance_re.entrance_res_list.isEmpty()) {
                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = entrance_re.entrance_res_list.get(0);
                    operationEvent.entrance_res_list = entrance_re.entrance_res_list;
                    operationEvent.entrance_id = bean.entrance_id;
                    operationEvent.entrance_name = bean.entrance_name;
                    operationEvent.link_param = bean.link_param;
                    operationEvent.link_sub_type = bean.link_sub_type;
                    operationEvent.link_type = bean.link_type;
                    operationEvent.picture_path = bean.picture_path;
                    operationEvent.white_picture_path = bean.white_picture_path;
                    operationEvent.sort = bean.sort;
                }
                operationEvent.cityID = area;
                operationEvent.region_name = entrance_re.region_name;
                operationEvent.region_no = entrance_re.region_no;
                operationEvent.page_no = pageNo;

                if (entranceBeans.contains(entrance_re)) {
                    entranceBeans.remove(entrance_re);
                }

                entranceBeans.add(entrance_re);

                // Uses OperationEvent.equals on city, region and page, so an equal entry is
                // replaced rather than added twice.
                if (events.contains(operationEvent)) {
                    events.remove(operationEvent);
                }

                events.add(operationEvent);
            }
        }
    }
}

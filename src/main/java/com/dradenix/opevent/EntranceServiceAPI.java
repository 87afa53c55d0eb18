/*
 * Builds request parameters for the operation-entrance service and sends its requests, handing
 * each response to the caller's callback. Every request also carries a VIP flag (1 or 0, read from
 * ProcessPrefer at call time) and a flag saying whether the requested city is the current location
 * city. buildParams prepares the map for the two methods that take separate ids, while
 * getMeServiceInfo sends the caller's map as given.
 */
package com.dradenix.opevent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.GetMeServiceInfoRequest;
import com.dradenix.http.me.GetMeStringInfoRequest;
import com.dradenix.http.me.MeInfoRequest;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class EntranceServiceAPI {

    /**
     * Returns 1 only when a location area exists and cityId equals its numeric cityId written as
     * text, e.g. "101" against cityId 101; a missing location area or a null id gives 0.
     */
    private int isLocationCity(String cityId) {
        AreaInfo locationArea = MJAreaManager.getLocationArea();
        if (locationArea == null) {
            return 0;
        }
        if (cityId == null) {
            return 0;
        }
        if (ObjectsCompat.equals(cityId, String.valueOf(locationArea.cityId))) {
            return 1;
        }
        return 0;
    }


    protected void getMeEntityInfo(String cityID, String pageNo, String regionNo, MJHttpCallback<MeServiceEntity> callback) {
        Map<String, Object> map = buildParams(cityID, pageNo, regionNo);
        new GetMeServiceInfoRequest(map, new MeInfoRequest(new ProcessPrefer().getIsVip() ? 1 : 0, isLocationCity(cityID))).execute(callback);
    }

    /**
     * 自定义请求参数
     */
    protected void getMeServiceInfo(String areaID, Map<String, Object> map, MJHttpCallback<MeServiceEntity> callback) {
        new GetMeServiceInfoRequest(map, new MeInfoRequest(new ProcessPrefer().getIsVip() ? 1 : 0, isLocationCity(areaID))).execute(callback);

    }


    /**
     * Passes null as the region, so region_no is never sent on this path.
     */
    protected void getMeStringInfo(String cityID, String pageNo, MJBaseHttpCallback<String> callback) {
        Map<String, Object> map = buildParams(cityID, pageNo, null);
        new GetMeStringInfoRequest(map, new MeInfoRequest(new ProcessPrefer().getIsVip() ? 1 : 0, isLocationCity(cityID))).execute(callback);
    }

    @NonNull
    private Map<String, Object> buildParams(String cityID, String pageNo, String regionNo) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(cityID)) {
            map.put("city_id", cityID);
        }
        if (!TextUtils.isEmpty(pageNo)) {
            map.put("page_no", pageNo);
        }
        if (!TextUtils.isEmpty(regionNo)) {
            map.put("region_no", regionNo);
        }
        return map;
    }
}

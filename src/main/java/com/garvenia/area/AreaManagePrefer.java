/*
 * Stores city management flags and the list of synced cities in the shared setting preference
 * file, through a lazily created singleton. Synced cities are kept as one JSON array string of
 * {cityId, name} objects. A removal is recorded by appending "_removed" to the name instead of
 * deleting the entry. getSyncedAreasMap, updateSyncAreas and getRemovedAreas re-parse that string
 * on every call, so setSyncedAreas must be given the same array shape.
 */
package com.garvenia.area;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储关于城市管理的本地数据
 */

public class AreaManagePrefer extends BasePreferences {
    private static AreaManagePrefer instance;
    /**
     * Captured once when the class loads, so the app context must already exist before first use.
     */
    private static Context context = AppDelegate.getAppContext();

    private enum KeyConstant implements IPreferKey {
        CITY_HIDE_AUTO_LOCATION_ANIMATION,
        IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER,
        SYNCED_AREA_LIST,
        HAS_SYNCED_AREAS
    }

    private AreaManagePrefer() {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AreaManagePrefer getInstance() {
        if (instance == null) {
            instance = new AreaManagePrefer();
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }

    /**
     * Flags are stored as ints, with 0 returned when nothing was ever saved.
     */
    public int getIsHideAutoLocationAnimation() {
        return getInt(KeyConstant.CITY_HIDE_AUTO_LOCATION_ANIMATION, 0);
    }

    public void saveIsHideAutoLocationAnimation(int isHide) {
        setInt(KeyConstant.CITY_HIDE_AUTO_LOCATION_ANIMATION, isHide);
    }

    public int getIsHideFirstRunPermissionDialogForever() {
        return getInt(KeyConstant.IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, 0);
    }

    public void saveIsHideFirstRunPermissionDialogForever(int isHide) {
        setInt(KeyConstant.IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, isHide);
    }

    /**
     * Returns an empty string by default. The parsers below fail on it with a JSONException and so
     * treat it as no synced areas.
     */
    public String getSyncedAreas() {
        return getString(KeyConstant.SYNCED_AREA_LIST, "");
    }

    public void setSyncedAreas(String syncJsonArrayJson) {
        setString(KeyConstant.SYNCED_AREA_LIST, syncJsonArrayJson);
    }

    public boolean getHasSyncedAreas() {
        return getBoolean(KeyConstant.HAS_SYNCED_AREAS, false);
    }

    public void setHasSyncedAreas(boolean isSynced) {
        setBoolean(KeyConstant.HAS_SYNCED_AREAS, isSynced);
    }

    /**
     * Builds a map keyed by cityId; a repeated id keeps the last entry. On a parse error the
     * entries read so far are returned, so a bad element cuts the map short rather than emptying
     * it.
     */
    public Map<Integer, AreaInfo> getSyncedAreasMap() {
        String areasJsonArrayJson = getSyncedAreas();
        Map<Integer, AreaInfo> syncedAreas = new HashMap<>();
        try {
            JSONObject areaJson;
            AreaInfo info;
            JSONArray jsonArray = new JSONArray(areasJsonArrayJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                areaJson = jsonArray.getJSONObject(i);
                info = new AreaInfo();
                info.cityId = areaJson.getInt("cityId");
                info.cityName = areaJson.getString("name");
                syncedAreas.put(info.cityId, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return syncedAreas;
    }

    public void updateSyncAreas(AreaInfo removedAreaInfo, boolean isRemoved) {
        long start = System.currentTimeMillis();
        Map<Integer, AreaInfo> syncedMap = getSyncedAreasMap();
        // Only cities already in the synced list are touched; an unknown id leaves the stored
        // string unchanged.
        if (syncedMap.containsKey(removedAreaInfo.cityId)) {
            try {
                JSONArray arrays = new JSONArray(getSyncedAreas());
                for (int index = 0; index < arrays.length(); index++) {
                    JSONObject json = arrays.getJSONObject(index);
                    if (json.getInt("cityId") == removedAreaInfo.cityId) {
                        // Rewrites the name from the given info: cityId 101 named "Abc" becomes
                        // "Abc_removed", or plain "Abc" when isRemoved is false, which undoes a
                        // removal. Only the first matching entry is changed and saved.
                        json.put("name", removedAreaInfo.cityName + (isRemoved ? "_removed" : ""));
                        setSyncedAreas(arrays.toString());
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MJLogger.d("TagTest1", " 更新本地同步城市列表耗时：" + (System.currentTimeMillis() - start));
    }


    public JSONArray getRemovedAreas() {
        String jsonArrayJson = getSyncedAreas();
        JSONArray removedArray = new JSONArray();
        try {
            JSONObject json = null;
            JSONArray jsonArray = new JSONArray(jsonArrayJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Any name containing the marker counts. The marker is stripped and only cityId
                // and name are copied, so "Abc_removed" comes back as {cityId, "Abc"}.
                if (jsonArray.getJSONObject(i).getString("name").contains("_removed")) {
                    json = new JSONObject();
                    json.put("cityId", jsonArray.getJSONObject(i).getInt("cityId"));
                    json.put("name", jsonArray.getJSONObject(i).getString("name").replace("_removed", ""));
                    removedArray.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return removedArray;
    }

    /**
     * Keeps the preference file private to this app.
     */
    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }
}

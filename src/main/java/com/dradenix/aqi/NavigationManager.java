/*
 * Static helpers that start the AQI detail and rank pages with intent extras. Both gotoAqiActivity
 * versions show a short "error" toast and start nothing when the area is null, while the rank
 * helper has no such check.
 */
package com.dradenix.aqi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Aqi;

public class NavigationManager {

    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    public static final String CLOSE_AFTER_BIND = "close_after_bind";

    /**
     * Sends the city id, the given AQI object (not checked for null) and the caller's tag;
     * AqiWarnActivity passes AQI_FROM_WARN here.
     */
    public static void gotoAqiActivity(Context context, AreaInfo areaInfo, Aqi aqi, String from) {
        if (areaInfo == null) {
            PatchedToast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, AQIActivity.class);
        intent.putExtra("CITY_ID", areaInfo.cityId);
        intent.putExtra("CITY_AQI", aqi);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    /**
     * Passes the area unchecked under "AREA" and the publish time as a long under "PUBLISH_TIME".
     */
    public static void gotoAqiRankActivity(Context context, AreaInfo areaInfo, long publishTime) {
        Intent intent = new Intent(context, AqiRankActivity.class);
        intent.putExtra("AREA", areaInfo);
        intent.putExtra("PUBLISH_TIME", publishTime);
        context.startActivity(intent);
    }

    /**
     * Unlike the other version, sends the whole area under "AREA" instead of an AQI object and
     * always tags the source as "rank".
     */
    public static void gotoAqiActivity(Context context, AreaInfo areaInfo) {
        if (areaInfo == null) {
            PatchedToast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, AQIActivity.class);
        intent.putExtra("CITY_ID", areaInfo.cityId);
        intent.putExtra("AREA", areaInfo);
        intent.putExtra("FROM", "rank");
        context.startActivity(intent);
    }

}

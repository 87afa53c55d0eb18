package com.dradenix.opevent.util;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

import java.util.List;

public class OperationUtil {

    /** The ids of every saved city, as text, in the order the cities are kept. */
    public static String[] allCityIdStringArray() {
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        if (areas == null) {
            return new String[0];
        }
        String[] ids = new String[areas.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(areas.get(i).cityId);
        }
        return ids;
    }
}

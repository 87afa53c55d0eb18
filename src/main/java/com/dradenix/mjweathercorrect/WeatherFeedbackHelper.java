package com.dradenix.mjweathercorrect;

import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

/** The feedback campaign of the weather page. */
public final class WeatherFeedbackHelper {

    private WeatherFeedbackHelper() {
    }

    /**
     * A campaign runs when the weather page of the located city holds its feedback campaign entry
     * (a named entry with a jump), as the weather page itself shows it.
     */
    public static boolean hasFeedbackActivity() {
        AreaInfo area = MJAreaManager.getLocationArea();
        if (area == null) {
            return false;
        }
        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(area.cityId,
                OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_WEATHER_FEEDBACK_ACTIVITY));
        return event != null && !TextUtils.isEmpty(event.entrance_name) && event.link_type != 0;
    }
}

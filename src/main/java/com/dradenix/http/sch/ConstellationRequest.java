package com.dradenix.http.sch;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The day's almanac and, when asked, a constellation's fortune.
 */
public class ConstellationRequest extends SchBaseRequest<DailyDetailEntity> {

    /**
     * @param isConstell  1 to ask for the constellation's fortune
     * @param isCalendar  1 to ask for the almanac
     * @param constellId  the constellation
     * @param calendarDay the day, in milliseconds
     * @param cityId      the city
     */
    public ConstellationRequest(int isConstell, int isCalendar, String constellId, long calendarDay, String cityId) {
        super("json/daily/constellation");
        addKeyValue("is_constell", isConstell);
        addKeyValue("is_calendar", isCalendar);
        addKeyValue("constell_id", constellId);
        addKeyValue("calendar_day", calendarDay);
        addKeyValue("city_id", cityId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

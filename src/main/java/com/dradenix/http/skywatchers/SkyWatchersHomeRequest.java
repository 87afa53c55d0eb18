package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult;
import com.dradenix.http.snsforum.BaseNewLiveRequest;

/**
 * The sky watchers' home of a city (-1 when the place is unknown): its picture tabs.
 */
public class SkyWatchersHomeRequest extends BaseNewLiveRequest<SkyWatchersHomeResult> {
    public SkyWatchersHomeRequest(int cityId) {
        super("forum/skywatchers/json/home");
        addKeyValue("city_id", cityId);
    }
}

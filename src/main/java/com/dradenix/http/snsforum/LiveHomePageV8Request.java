/*
 * Builds the discovery home page request from the current city, the location city and a list of
 * attention city ids.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import java.util.List;

public class LiveHomePageV8Request extends BaseNewLiveRequest<HomePageInfoV8> {
    public LiveHomePageV8Request(int cityId, int locationCityId, List<Integer> attentionCityId) {
        super("forum/homepagev8/json/discovery");
        addKeyValue("city_id", cityId);
        addKeyValue("location_city_id", locationCityId);
        // The List object itself is passed to addKeyValue, so how it is serialized, and what
        // happens for a null or empty list, depends on that inherited method.
        addKeyValue("attention_city_list", attentionCityId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

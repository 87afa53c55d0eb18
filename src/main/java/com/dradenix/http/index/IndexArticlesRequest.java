package com.dradenix.http.index;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks the articles of a life index level and region for a city. */
public class IndexArticlesRequest extends MJToEntityRequest<IndexResp> {

    public IndexArticlesRequest(int cityId, String level, int region) {
        super("https://idx.api.weather-app.example/json/index/articles");
        addKeyValue("city_id", cityId);
        addKeyValue("level", level);
        addKeyValue("region", region);
    }
}

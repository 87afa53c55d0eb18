/*
 * Asks the articles endpoint for one page, given as the only parameter, and parses the answer into
 * a SunstrokeArticleBean.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** A page (from 1) of articles on keeping cool. */
public class SunstrokeArticleRequest extends MJToEntityRequest<SunstrokeArticleBean> {

    public SunstrokeArticleRequest(int page) {
        super("https://hs.api.weather-app.example/json/sunstroke/articles");
        addKeyValue("page", page);
    }
}

/*
 * Base for every mood-service request: joins the given sub-path onto one fixed service URL and
 * types the parsed response as M.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BaseMoodRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
	public BaseMoodRequest(String subUrl) {
		super("https://mood.api.weather-app.example/moodweather/" + subUrl);
	}
}

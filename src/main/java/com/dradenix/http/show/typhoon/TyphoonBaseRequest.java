/*
 * Base for the typhoon requests, which share one host and are sent with GET instead of the JSON
 * POST most other requests use.
 */
package com.dradenix.http.show.typhoon;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/** Typhoon requests: a path joined to HOST, asked with GET. */
public class TyphoonBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
	protected static final String HOST = "https://typhoon.api.weather-app.example";

	public TyphoonBaseRequest(String path) {
		// For example, "typhoon/json/detail" becomes HOST + "/typhoon/json/detail".
		super(HOST + "/" + path);
	}

	@Override
	protected MJMethod method() {
		return new GET();
	}
}

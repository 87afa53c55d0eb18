/*
 * Builds the request that removes one city from the warned cities by city_id; the answer is
 * DeleteRemindCityResult, whose fields the caller fills.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DeleteRemindCityResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Takes a city off the warned cities. */
public class DeleteRemindCityRequest extends MJToEntityRequest<DeleteRemindCityResult> {
	public DeleteRemindCityRequest(long cityId) {
		super("https://ssfc.api.weather.example/sfc/json/remind/delete");
		addKeyValue("city_id", cityId);
	}
}

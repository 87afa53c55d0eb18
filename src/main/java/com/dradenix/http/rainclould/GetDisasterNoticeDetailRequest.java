/*
 * Builds the request for a single disaster notice, sending its id and parsing the answer into
 * DisasterNoticeResult with title, text and pictures.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DisasterNoticeResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for one disaster notice. */
public class GetDisasterNoticeDetailRequest extends MJToEntityRequest<DisasterNoticeResult> {
	public GetDisasterNoticeDetailRequest(long id) {
		super("https://ssfc.api.weather.example/sfc/json/disaster/notice");
		addKeyValue("id", id);
	}
}

package com.dradenix.http.rdimg;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the latest radar echo frames as vector tiles. */
public class TileJsonRequest extends MJToEntityRequest<TileJsonResp> {

	public TileJsonRequest() {
		super("https://rdimg.api.weather.example/rdimg/json/tilejson");
	}
}

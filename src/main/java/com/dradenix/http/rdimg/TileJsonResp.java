package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Answer of the radar tile request: the vector tiles' metadata (a JSON object whose "json" field
 * holds the tile JSON as a string) and the base address of the tiles.
 */
public class TileJsonResp extends MJBaseRespRc {
	public String metadata_json;
	public String vector_url;
}

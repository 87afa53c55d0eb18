package com.dradenix.http.rdimg;

import com.dradenix.entity.ShortFeed;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Answer of the feedback request: the weather feedback users sent near a place. */
public class ShortFeedResp extends MJBaseRespRc {
	public List<ShortFeed.Data> data;
}

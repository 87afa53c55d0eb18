package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Radar frames of the short-time map. */
public class SFCRadarResp extends MJBaseRespRc {

	/** One frame; time is the frame's index in the tiles' "idx" values. */
	public static class RealEntity {
		public int time;
	}
}

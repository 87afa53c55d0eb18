package com.dradenix.http.sfc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Answer of the lightning request: recent strikes near the asked point. */
public class LightingResp extends MJBaseRespRc {
	/** The point the strikes are near, that the map fits together with the first strike. */
	public double baseLat;
	public double baseLon;
	public Lightning lightning;

	public static class Lightning implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<LightingLocation> list;

		public static class LightingLocation implements Serializable {
			private static final long serialVersionUID = 1L;

			public double lat;
			public double lon;
		}
	}
}

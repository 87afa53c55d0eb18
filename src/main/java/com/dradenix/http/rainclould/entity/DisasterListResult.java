package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Answer of the disaster list request: the disasters shown on the map, newest first. */
public class DisasterListResult extends MJBaseRespRc {
	public List<Disaster> msgs;

	public static class Disaster implements Serializable {
		private static final long serialVersionUID = 1L;

		public long id;
		public int type;
		public double lat;
		public double lon;
		public String title;
		public List<String> msgPics;
		/** Set by the map page on the first (newest) disaster of the list. */
		public boolean isNewest;
	}
}

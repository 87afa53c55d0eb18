package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Live photos taken near a place, nearest first. */
public class NearByPhoto extends MJBaseRespRc {
	public List<ListBean> list;

	public static class ListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		/** Address of the picture. */
		public String path;
		/** Metres from the asked place. */
		public long distance;
		/** Set on a photo the user has just taken, so it is shown with an animation once. */
		public boolean isFromPhoto;
	}
}

package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Detail of one disaster: where and when, the text and its pictures. */
public class DisasterDetailResult extends MJBaseRespRc {
	public BriefMsg briefMsg;
	public String cnt;
	public List<String> cntPics;

	public static class BriefMsg implements Serializable {
		private static final long serialVersionUID = 1L;

		public String regionName;
		/** Publishing time, in ms. */
		public long pubTime;
	}
}

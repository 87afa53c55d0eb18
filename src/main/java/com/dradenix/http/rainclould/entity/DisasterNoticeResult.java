package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** One disaster notice: title, time, text and pictures. */
public class DisasterNoticeResult extends MJBaseRespRc {
	public Data data;

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
		public String cnt;
		/** Publishing time, in ms. */
		public long pubTime;
		public List<String> cntPics;
	}
}

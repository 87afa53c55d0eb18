package com.dradenix.http.sfc.forecast;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Answer of the short-time rain request: the rain curve of the next hours at a place. */
public class ShortDataResp extends MJBaseRespRc {
	public RadarData radarData;
	public String tips;
	public String content;

	public static class RadarData implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 0 when the data are good. */
		public int rcCode;
		public String rcMsg;
		/** 1 when rain is coming. */
		public int rain;
		public int type;
		/** 1 when the data came with a location update. */
		public int dataSource;
		/** Server time of the data, in ms. */
		public long timestamp;
		public String content;
		public String banner;
		public String tips;
		public String noRainContent;
		public List<Percent> percent;
		/** The nearest raining point, when it rains near but not here; 0 when there is none. */
		public double nearRainLat;
		public double nearRainLon;
		/** Whether the weather shown here should be confirmed by the user. */
		public ConfirmInfo confirmInfo;

		/**
		 * The line the page banner shows: the banner text when there is one, else the content,
		 * else (only for the location city) the no-rain line.
		 */
		public CharSequence getShorBannerText(boolean isLocation) {
			if (!TextUtils.isEmpty(banner)) {
				return banner;
			}
			if (!TextUtils.isEmpty(content)) {
				return content;
			}
			return isLocation && noRainContent != null ? noRainContent : "";
		}
	}

	/** isConfirm 1 asks the user to confirm the weather shown. */
	public static class ConfirmInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public int isConfirm;
	}

	public static class Percent implements Serializable {
		private static final long serialVersionUID = 1L;

		public float percent;
		/** The minute's weather: its words, icon and time (ms). */
		public String desc;
		public int icon;
		public long timestamp;

		public Percent(float percent) {
			this.percent = percent;
		}

		public Percent(double percent) {
			this((float) percent);
		}
	}
}

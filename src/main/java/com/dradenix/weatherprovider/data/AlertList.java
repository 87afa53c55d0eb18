package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The weather alerts in force for a city. */
public class AlertList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Alert> mAlert = new ArrayList<>();

	public boolean isEmpty() {
		return mAlert == null || mAlert.isEmpty();
	}

	public static class Alert implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The alert's own number. */
		public long mId;
		public int mAlertTypeId;
		public String mName;
		public String mContent;
		/** Icon number, as text. */
		public String mIcon;
		public String mIconDesc;
		public int mLevel;
		/** In ms. */
		public long mPublishTime;
		public List<Integer> mNotices;
	}
}

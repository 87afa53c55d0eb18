package com.dradenix.areamanagement.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.dradenix.common.area.AreaInfo;

/**
 * Addresses of AreaProvider. content://&lt;package&gt;.areaprovider/area is every city;
 * .../area/&lt;cache key&gt; one city. Change notices carry the sender's pid after the key, and
 * RELOAD_ALL after that when every city may have changed.
 */
public class ProConfig {
	public static final String AUTHORITY_SUFFIX = ".areaprovider";
	/** Notice code: reload every city. */
	public static final int RELOAD_ALL = 9988;

	public static String authority(Context context) {
		return context.getPackageName() + AUTHORITY_SUFFIX;
	}

	public static class AreaColumn {
		public static final String AREA = "area";
		public static final String[] AREA_COLUMNS = {"city_id", "city_name", "street_name", "city_index",
				"is_location", "timestamp", "is_footstep", "label"};

		public static Uri getUriForAll(Context context) {
			return new Uri.Builder().scheme("content").authority(authority(context)).appendPath(AREA).build();
		}

		/** The address observers register on; notices come below it. */
		public static Uri getUriForAllForObserver(Context context) {
			return getUriForAll(context);
		}

		public static Uri getUri(Context context, AreaInfo areaInfo) {
			return getUriForAll(context).buildUpon().appendPath(String.valueOf(areaInfo.getCacheKey())).build();
		}

		/** The notice for one city (reloadAll false) or for every city. */
		public static Uri getNotifyUri(Context context, int cacheKey, boolean reloadAll) {
			Uri.Builder builder = getUriForAll(context).buildUpon()
					.appendPath(String.valueOf(cacheKey))
					.appendPath(String.valueOf(Process.myPid()));
			if (reloadAll) {
				builder.appendPath(String.valueOf(RELOAD_ALL));
			}
			return builder.build();
		}

		/** The city an address or notice names, with only its id and location flag. */
		public static AreaInfo getSimpleInfo(Uri uri) {
			if (uri == null || uri.getPathSegments().size() < 2) {
				return null;
			}
			try {
				int key = Integer.parseInt(uri.getPathSegments().get(1));
				AreaInfo info = new AreaInfo();
				info.isLocation = key == AreaInfo.LOCATION_KEY;
				if (!info.isLocation) {
					info.cityId = key;
				}
				return info;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
}

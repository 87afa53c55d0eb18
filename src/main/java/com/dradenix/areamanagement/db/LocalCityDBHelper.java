/*
 * Parses the shipped JSON once per process into a static unmodifiable list, and answers every
 * query by scanning that list. Constructing an instance triggers the load, so instance methods
 * need no other setup. After parsing, each entry gets its province name by climbing parent links
 * to level 1; the tree queries then filter by level and parent id.
 */
package com.dradenix.areamanagement.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.bean.CitySearchResultData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cities the app ships with (assets/city/local_cities.json): provinces (level 1), cities
 * (level 2) and districts (level 3), each with its parent. Answers the city search when the
 * network can't, the hot cities, and full and local names.
 */
public class LocalCityDBHelper {
	private static final String TAG = "LocalCityDBHelper";
	private static final String ASSET = "city/local_cities.json";
	private static final String COUNTRY = "中国";
	/**
	 * Shared by every instance; null until the first load, then never reassigned.
	 */
	private static List<CityInfo> sCities;

	/** One province, city or district. */
	public static class CityInfo {
		public int cityId;
		public String cityName;
		public String provinceName;
		public String province;
		/** The id to request with when it differs from cityId, else 0. */
		public int internal_id;
		int level;
		int parentId;
		boolean hot;
	}

	public LocalCityDBHelper(Context context) {
		load(context);
	}

	private static synchronized void load(Context context) {
		// Later constructions return here. The method holds the class lock, so the asset is read
		// at most once per process even with concurrent callers.
		if (sCities != null) {
			return;
		}
		List<CityInfo> cities = new ArrayList<>();
		try (InputStream in = context.getAssets().open(ASSET)) {
			// available() sizes the buffer, and the loop reads until the buffer is full or the
			// stream ends; read counts the bytes actually decoded.
			byte[] data = new byte[in.available()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			JSONArray array = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				CityInfo info = new CityInfo();
				info.cityId = o.getInt("id");
				info.cityName = o.getString("name");
				info.level = o.getInt("level");
				// optInt gives 0 when pid is absent, and 0 is the parent that queryProvince asks
				// for.
				info.parentId = o.optInt("pid");
				info.hot = o.optInt("hot") == 1;
				cities.add(info);
			}
			for (CityInfo info : cities) {
				CityInfo province = info;
				// A district climbs from district to city to province; an entry whose chain
				// reaches a missing parent keeps null province names.
				while (province != null && province.level > 1) {
					province = find(cities, province.parentId);
				}
				if (province != null) {
					info.provinceName = province.cityName;
					info.province = province.cityName;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "load", e);
		}
		// Also reached after an exception, so a failed parse leaves whichever entries were added
		// before it.
		sCities = Collections.unmodifiableList(cities);
	}

	/**
	 * Linear scan that returns the first entry with the id, so with duplicate ids the earliest one
	 * in the asset wins.
	 */
	private static CityInfo find(List<CityInfo> cities, int id) {
		for (CityInfo info : cities) {
			if (info.cityId == id) {
				return info;
			}
		}
		return null;
	}

	/** Cities and districts whose name holds the key. */
	public List<CitySearchResultData> findSomeLocalCityByKey(String key) {
		List<CitySearchResultData> result = new ArrayList<>();
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
			return result;
		}
		for (CityInfo info : sCities) {
			// Provinces never match because level 1 is excluded; the trimmed key is matched as a
			// case-sensitive substring.
			if (info.level > 1 && info.cityName.contains(key.trim())) {
				CitySearchResultData data = new CitySearchResultData();
				data.id = info.cityId;
				data.name = info.cityName;
				data.pname = info.provinceName;
				data.counname = COUNTRY;
				result.add(data);
			}
		}
		return result;
	}

	public List<CityItemRecord> getHotCities() {
		List<CityItemRecord> result = new ArrayList<>();
		for (CityInfo info : sCities) {
			if (info.hot) {
				CityItemRecord record = new CityItemRecord();
				record.cityID = info.cityId;
				record.cityName = info.cityName;
				result.add(record);
			}
		}
		return result;
	}

	/** The shipped name of the area's city, null when the city isn't shipped. */
	public String getLocaleNameByCityId(AreaInfo areaInfo) {
		CityInfo info = areaInfo == null ? null : find(sCities, areaInfo.cityId);
		return info == null ? null : info.cityName;
	}

	/** Up to levels names from the province down to the area's city, joined by spaces. */
	public String getFullNameByCityId(AreaInfo areaInfo, int levels) {
		List<String> names = new ArrayList<>();
		CityInfo info = areaInfo == null ? null : find(sCities, areaInfo.cityId);
		while (info != null) {
			// Inserting at index 0 while climbing puts the province first: district D under city C
			// under province P gives P, C, D.
			names.add(0, info.cityName);
			info = info.level > 1 ? find(sCities, info.parentId) : null;
		}
		if (names.size() > levels) {
			// Keeps the last levels names, which are the most specific; with levels 2 the example
			// above returns "C D".
			names = names.subList(names.size() - levels, names.size());
		}
		return TextUtils.join(" ", names);
	}

	public ArrayList<CityInfo> queryProvince(CityInfo query) {
		// The argument is ignored; provinces are the level-1 entries whose parent is 0.
		return children(0, 1);
	}

	public ArrayList<CityInfo> queryCity(CityInfo province) {
		return children(province == null ? -1 : province.cityId, 2);
	}

	public ArrayList<CityInfo> queryArea(CityInfo city) {
		return children(city == null ? -1 : city.cityId, 3);
	}

	private ArrayList<CityInfo> children(int parentId, int level) {
		ArrayList<CityInfo> result = new ArrayList<>();
		for (CityInfo info : sCities) {
			if (info.level == level && info.parentId == parentId) {
				result.add(info);
			}
		}
		return result;
	}

	public void close() {
	}
}

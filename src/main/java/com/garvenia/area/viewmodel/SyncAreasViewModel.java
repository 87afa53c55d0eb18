package com.garvenia.area.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.SyncAreasRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.garvenia.area.AreaManagePrefer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Syncs the signed-in user's cities with the account server: sends the local cities (and those
 * marked removed since the last sync), and posts the user's cities the server answers, which
 * the caller merges into its list. A failed sync posts nothing.
 */
public class SyncAreasViewModel extends ViewModel {
	private final MutableLiveData<List<AreaInfo>> mSynced = new MutableLiveData<>();

	static class SyncResp extends MJBaseRespRc {
		List<City> cities;
	}

	static class City {
		int cityId;
		String name;
	}

	public MutableLiveData<List<AreaInfo>> syncAreas(List<AreaInfo> localAreas) {
		JSONObject params = new JSONObject();
		try {
			params.put("snsId", AccountProvider.getInstance().getSnsId());
			params.put("cities", localCities(localAreas).toString());
		} catch (JSONException ignored) {
			// both keys are plain names; put fails only for a null key
		}
		new SyncAreasRequest(params).execute(new MJHttpCallback<String>() {
			@Override
			protected void onSuccess(String text) {
				SyncResp resp;
				try {
					resp = new Gson().fromJson(text, SyncResp.class);
				} catch (JsonParseException e) {
					return;
				}
				if (resp == null || !resp.OK()) {
					return;
				}
				List<AreaInfo> areas = new ArrayList<>();
				JSONArray synced = new JSONArray();
				if (resp != null && resp.cities != null) {
					for (City city : resp.cities) {
						if (city == null || city.cityId <= 0 || city.name == null) {
							continue;
						}
						AreaInfo area = new AreaInfo();
						area.cityId = city.cityId;
						area.cityName = city.name;
						areas.add(area);
						synced.put(cityJson(city.cityId, city.name));
					}
				}
				AreaManagePrefer.getInstance().setSyncedAreas(synced.toString());
				AreaManagePrefer.getInstance().setHasSyncedAreas(true);
				mSynced.postValue(areas);
			}

			@Override
			protected void onFailed(MJException e) {
			}
		});
		return mSynced;
	}

	/** The local non-location cities, then the synced ones marked removed that are gone locally. */
	private static JSONArray localCities(List<AreaInfo> localAreas) {
		JSONArray cities = new JSONArray();
		List<Integer> ids = new ArrayList<>();
		if (localAreas != null) {
			for (AreaInfo area : localAreas) {
				if (area != null && !area.isLocation && area.cityId > 0) {
					cities.put(cityJson(area.cityId, area.cityName));
					ids.add(area.cityId);
				}
			}
		}
		for (Map.Entry<Integer, AreaInfo> entry : AreaManagePrefer.getInstance().getSyncedAreasMap().entrySet()) {
			if (!ids.contains(entry.getKey()) && entry.getValue().cityName != null && entry.getValue().cityName.endsWith("_removed")) {
				cities.put(cityJson(entry.getKey(), entry.getValue().cityName));
			}
		}
		return cities;
	}

	private static JSONObject cityJson(int cityId, String name) {
		JSONObject json = new JSONObject();
		try {
			json.put("cityId", cityId);
			json.put("name", name);
		} catch (Exception ignored) {
			// both values are plain; put does not fail for them
		}
		return json;
	}
}

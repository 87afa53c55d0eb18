package com.garvenia.area.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.garvenia.area.AreaManagePrefer;

import org.json.JSONArray;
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
	private static final String URL = "https://uc.api.weather-app.example/json/city/sync";
	private final MutableLiveData<List<AreaInfo>> mSynced = new MutableLiveData<>();

	static class SyncResp extends MJBaseRespRc {
		List<City> cities;
	}

	static class City {
		int cityId;
		String name;
	}

	public MutableLiveData<List<AreaInfo>> syncAreas(List<AreaInfo> localAreas) {
		MJToEntityRequest<SyncResp> request = new MJToEntityRequest<SyncResp>(URL) {
		};
		request.addKeyValue("snsId", AccountProvider.getInstance().getSnsId());
		request.addKeyValue("cities", localCities(localAreas).toString());
		request.execute(new MJHttpCallback<SyncResp>() {
			@Override
			protected void onSuccess(SyncResp resp) {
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

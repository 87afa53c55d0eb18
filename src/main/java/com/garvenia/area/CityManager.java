/*
 * Keeps the hot-city list shown when adding a city, with one process-wide instance built on first
 * use. Every load path refills the single mutable cities list in place: a location record first,
 * then cities from a per-language cache file, the local city database or the hot-city web request.
 * Callers hold that same list, so later refreshes change what they already received. request
 * decides when to fetch from the network, and handleHotCityResponse checks the reply and writes
 * the cache. The current language name both picks the cache file and drops replies for a language
 * the user has left.
 */
package com.garvenia.area;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.HotCityListRequest;
import com.dradenix.http.ugc.bean.HotCityListResp;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

public class CityManager {

  /**
   * The language name is appended directly to this path, giving one cache file per language.
   */
  private final static String hotCityCachePath =
      AppDelegate.getAppContext().getCacheDir().toString() + "/city/hot_citys";

  /**
   * Holder class: the instance, and with it the constructor's file and database reads, is created
   * on the first instance() call.
   */
  private static class SingletonInstance {
    private static final CityManager INSTANCE = new CityManager();
  }

  public static CityManager instance() {
    return SingletonInstance.INSTANCE;
  }

  private List<CityItemRecord> cities = new ArrayList<>();
  private final Context context;
  private LocalCityDBHelper dbHelper;
  private final Gson gson;
  private final SettingCenter settingCenter;
  private final SettingPrefer settingPrefer;

  private String currentLanguage;

  private CityManager() {
    context = AppDelegate.getAppContext();
    dbHelper = new LocalCityDBHelper(context);
    gson = new GsonBuilder().enableComplexMapKeySerialization().create();
    settingCenter = SettingCenter.getInstance();
    settingPrefer = SettingPrefer.getInstance();
    // Language the list was loaded for; it is compared against settings to detect a switch.
    currentLanguage = settingCenter.getCurrentLanguage().name();
    reloadHotCities();
  }

  /**
   * Uses the located city's brief name from its cached weather. Falls back to the generic location
   * string when there is no location area or no weather detail.
   */
  private String getLocationCityName() {
    String cityName;
    final AreaInfo current = MJAreaManager.getLocationArea();
    if (current == null) {
      cityName = context.getString(R.string.location);
    } else {
      final AreaInfo info = new AreaInfo();
      info.isLocation = true;
      Weather weather = WeatherProvider.getInstance().getWeather(info);
      if (weather != null && weather.mDetail != null) {
        cityName = weather.mDetail.cityBriefName;
      } else {
        cityName = context.getString(R.string.location);
      }
    }
    return cityName;
  }

  private boolean isLanguageChanged() {
    final ELanguage language = settingCenter.getCurrentLanguage();
    return !currentLanguage.equals(language.name());
  }

  /**
   * A language switch triggers request, which reloads from cache or database before returning. A
   * network reply arrives later in the same list.
   */
  public List<CityItemRecord> getCities() {
    if (isLanguageChanged()) {
      // load request
      request();
    }
    return cities;
  }

  /**
   * 港澳台从城市管理DB取热门城市，其他地区先读缓存，不足时再取DB
   */
  public List<CityItemRecord> getHotCityList() {
    // For HK, the list is always the location record plus the database hot cities. Other languages
    // use the cache and fall back to the database when it yields fewer than 5 entries, so a cache
    // of 4 records is replaced.
    if (currentLanguage.equals(ELanguage.HK.name())) {
      cities.clear();
      addLocationRecord();
      cities.addAll(dbHelper.getHotCities());
      return cities;
    }
    readHotCitysCache();
    if (cities.size() < 5) {
      cities.clear();
      addLocationRecord();
      cities.addAll(dbHelper.getHotCities());
    }
    return cities;
  }

  /**
   * 读取缓存的城市列表
   */
  public List<CityItemRecord> readHotCitysCache() {
    final StringBuilder builder = FileTool.readFile(hotCityCachePath + currentLanguage, "UTF-8");
    cities.clear();
    try {
      // A missing file leaves the list empty, which getHotCityList then treats as too short.
      if (builder == null) {
        return cities;
      }

      final String json = builder.toString();
      MJLogger.d("CityManager", "readCacheCitys: " + json);

      final List<CityItemRecord> records = gson.fromJson(
          json,
          new TypeToken<List<CityItemRecord>>() {
          }.getType()
      );
      // An empty file makes Gson return null, so addAll throws and the catch logs it, leaving the
      // list empty.
      cities.addAll(records);
      // 如果没有号码，补齐号码
      for (CityItemRecord record : cities) {
        // Only the first record without a positive id is treated as the location. It gets the
        // located city's id when weather is available.
        if (record.cityID <= 0) {
          record.isLocation = true;
          final AreaInfo current = new AreaInfo();
          current.isLocation = true;
          Weather weather = WeatherProvider.getInstance().getWeather(current);
          if (weather != null && weather.mDetail != null) {
            record.cityID = (int) weather.mDetail.mCityId;
          }
          break;
        }
      }
    } catch (Exception e) {
      MJLogger.e("CityManager", "readCacheCitys: " + e.getMessage());
    }

    return cities;
  }

  /**
   * 请求数据
   */
  public void request() {
    final ELanguage language = settingCenter.getCurrentLanguage();
    // True when the language is unchanged. A change updates currentLanguage and reloads local data
    // before any fetch.
    boolean needUpdate = currentLanguage.equals(language.name());
    if (!needUpdate) {
      // 检测语言设置是否变化，如果有变化，则需要重新请求数据
      currentLanguage = language.name();
      reloadHotCities();
    }
    long duration = System.currentTimeMillis() - settingPrefer.getHotCityTime();
    // Fetches for non-HK languages when the language changed, when the last fetch is at least a
    // day old, or when the stored time is not in the past. A last fetch 25 hours ago triggers a
    // fetch; one 2 hours ago does not.
    if (!currentLanguage.equals(ELanguage.HK.name()) && (!needUpdate || (duration >= DateUtils.DAY_IN_MILLIS
        || duration <= 0))) {
      new HotCityListRequest().execute(new MJHttpCallback<HotCityListResp>() {
        @Override
        protected void onSuccess(HotCityListResp hotCityListResp) {
          handleHotCityResponse(hotCityListResp, language);
        }

        @Override
        protected void onFailed(MJException e) {
          refreshForLanguage(language);
        }
      });
    }
  }

  private void reloadHotCities() {
    getHotCityList();
  }

  /**
   * On a failed request, only the language bookkeeping and the local reload happen, so the list
   * keeps its cached or database content.
   */
  private void refreshForLanguage(ELanguage language) {
    boolean needUpdate = currentLanguage.equals(language.name());
    if (!needUpdate) {
      // 检测语言设置是否变化，如果有变化，则需要重新请求数据
      currentLanguage = language.name();
      reloadHotCities();
    }
    long duration = System.currentTimeMillis() - settingPrefer.getHotCityTime();
    if (!currentLanguage.equals(ELanguage.HK.name()) && needUpdate && duration < DateUtils.DAY_IN_MILLIS
        && duration > 0) {
    }
  }

  private void handleHotCityResponse(HotCityListResp hotCityListResp, ELanguage language) {
    // Rejects replies with fewer than 3 groups, a null list in any of the first three, or fewer
    // than 14 cities across those three combined. A rejected reply leaves the current list and
    // fetch time untouched.
    if (hotCityListResp == null || hotCityListResp.hot_city_list == null || hotCityListResp.hot_city_list.size() < 3 || hotCityListResp.hot_city_list.get(0).hot_city_data_list == null || hotCityListResp.hot_city_list.get(1).hot_city_data_list == null || hotCityListResp.hot_city_list.get(2).hot_city_data_list == null || hotCityListResp.hot_city_list.get(0).hot_city_data_list.size() + hotCityListResp.hot_city_list.get(1).hot_city_data_list.size() + hotCityListResp.hot_city_list.get(2).hot_city_data_list.size() < 14) {
      return;
    }

    // A reply for a language the user has since left is dropped, so it cannot overwrite the new
    // language's list.
    if (!currentLanguage.equals(language.name())) {
      return;
    }

    // The fetch time is stamped only for accepted replies, so a rejected reply is retried on the
    // next stale check.
    settingPrefer.setHotCityTime(System.currentTimeMillis());
    cities.clear();
    addLocationRecord();
    for (HotCityListResp.HotCityList hot_cityList : hotCityListResp.hot_city_list) {
      if (hot_cityList == null || hot_cityList.hot_city_data_list == null || hot_cityList.hot_city_data_list.isEmpty()) {
        continue;
      }
      for (HotCityListResp.HotCityItem cityItem : hot_cityList.hot_city_data_list) {
        // Caps the list at 21 entries: the location record plus 20 cities. Once the list is full,
        // each remaining group's loop stops at its first item.
        if (cities.size() < 21) {
          // Items need a positive id and a non-empty name; the group's source sets the city type.
          if (cityItem != null && cityItem.city_id > 0 && !TextUtils.isEmpty(cityItem.city_name)) {
            CityItemRecord tmp = new CityItemRecord(cityItem,
                toCityType(hot_cityList.hot_city_source));
            cities.add(tmp);
          }
        } else {
          break;
        }
      }
    }
    // Saved under the language the request was made for, which matches currentLanguage here.
    saveCities(cities, language);
  }

  /**
   * Overwrites the language's cache file with the whole list as JSON. An IllegalStateException
   * from the write is logged, not rethrown.
   */
  private void saveCities(List<CityItemRecord> datas, ELanguage language) {
    String json = gson.toJson(datas);
    MJLogger.d("CityManager", "saveCities: " + json);
    try {
      FileTool.writeFile(hotCityCachePath + language.name(),
          json, false);
    } catch (IllegalStateException e) {
      MJLogger.e("CityManager", e);
    }
  }

  /**
   * Maps source 0, 1 and 2 to location, user-added and search cities; any other value becomes
   * UNKNOWN.
   */
  private CityItemRecord.CITY_TYPE toCityType(int type) {
    switch (type) {
      case 0:
        return CityItemRecord.CITY_TYPE.LOCATION_CITY;
      case 1:
        return CityItemRecord.CITY_TYPE.USER_ADD_CITY;
      case 2:
        return CityItemRecord.CITY_TYPE.SEARCH_CITY;
      default:
        return CityItemRecord.CITY_TYPE.UNKNOWN;
    }
  }

  /**
   * Appends, without clearing, a location entry. Its id comes from the located weather when
   * present, and its name comes from getLocationCityName.
   */
  private void addLocationRecord() {
    CityItemRecord location = new CityItemRecord();
    final AreaInfo current = new AreaInfo();
    current.isLocation = true;
    Weather weather = WeatherProvider.getInstance().getWeather(current);
    if (weather != null && weather.mDetail != null) {
      location.cityID = (int) weather.mDetail.mCityId;
    }
    location.cityName = getLocationCityName();
    location.isLocation = true;
    cities.add(location);
  }

}

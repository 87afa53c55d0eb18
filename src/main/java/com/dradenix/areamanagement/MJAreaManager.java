/*
 * Keeps the list of followed cities (a location city plus ordinary and footstep cities) behind a
 * content provider, with a per-process ConcurrentHashMap cache in front of it. Reads use the cache
 * once loadAllAreasFromProvider has filled it and set cacheLoaded; until then they go to the
 * provider. Writes update the cache at once and run the provider insert, update or delete on the
 * RxJava io scheduler. A content observer registered in the static initializer refreshes the cache
 * when another process changes a row, and skips notifications whose path carries this process's
 * pid. The selected city lives in ProcessPrefer, and changes to it or to the location city id are
 * posted to LiveData.
 */
package com.dradenix.areamanagement;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.provider.ProConfig;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MJAreaManager {
	/**
	 * The static block below overwrites this with 9 on low-end devices and 30 otherwise, so this
	 * initial value is always replaced before any caller can read it.
	 */
	public static int MAX_AREA_NUM = 30;//关注城市数量上限
	private static final MutableLiveData<AreaInfo> currentAreaLiveData = new MutableLiveData<>();//当前选中的城市
	private static final MutableLiveData<Unit> locationCityIdChangeLiveData = new MutableLiveData<>();//定位城市切换
	private static boolean initialized = false;
	/**
	 * Set only by loadAllAreasFromProvider after a full read; most write paths check it before
	 * touching areaCache, so entries are not kept in step until one full load has happened.
	 */
	private static AtomicBoolean cacheLoaded = new AtomicBoolean(false);
	/**
	 * Keyed by AreaInfo.getCacheKey(); getLocationArea looks up the key of a blank AreaInfo with
	 * isLocation true, and getNonLocArea uses getCacheKey(cityId, false).
	 */
	private static ConcurrentHashMap<Integer, AreaInfo> areaCache = new ConcurrentHashMap<>();

	/**
	 * Captured once; the observer compares it with the third path segment of each change URI, so
	 * notifications caused by this process are ignored.
	 */
	private static int processId;

	static {
		if (DeviceTool.isLowEndDevice()) {
			MAX_AREA_NUM = 9;
		} else {
			MAX_AREA_NUM = 30;
		}
		processId = android.os.Process.myPid();
		// The static block runs once per class load, so observer registration and the cleanup of
		// bad rows happen once per process, the first time the class is touched.
		if (!initialized) {
			// The handler is bound to the main looper, so onChange is delivered on the main thread
			// and its provider reads run there too.
			Handler handler = new Handler(Looper.getMainLooper());
			UpdateContentObserver updateContentObserver = new UpdateContentObserver(handler);
			Uri tempUriAll = ProConfig.AreaColumn.getUriForAllForObserver(AppDelegate.getAppContext());
			try {
				// notifyForDescendants is true, so changes to any row URI under the observer URI
				// reach this observer; a failure is only logged, and the cache then gets no
				// updates from other processes.
				AppDelegate.getAppContext().getContentResolver().registerContentObserver(tempUriAll, true, updateContentObserver);
			} catch (Exception ex) {
				MJLogger.e("MJAreaManager", ex);
			}
			// Runs synchronously on whichever thread first loads the class, before any read or
			// write in this class is served.
			deleteUselessCities();
			initialized = true;
		}
	}

	/**
	 * Reads three URI path segments: index 1 is used as a cache key to drop, index 2 is the
	 * sending pid, and index 3 is a notification code. A three-segment URI means one row changed
	 * and that row is reloaded; a longer URI whose code is 9988 drops the key and reloads every
	 * row.
	 */
	private static class UpdateContentObserver extends ContentObserver {
		UpdateContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			// Integer.parseInt throws on a non-numeric segment; the catch below logs it, so a
			// malformed URI leaves the cache unchanged.
			try {
				//忽略当前进程自己发出的变更通知
				if (uri.getPathSegments().size() > 2
						&& Integer.parseInt(uri.getPathSegments().get(2)) != processId) {
					if (uri.getPathSegments().size() == 3) {
						// getSimpleInfo turns the URI into a lookup key; the row is then read
						// fresh from the provider rather than trusted from the notification.
						AreaInfo changeArea = ProConfig.AreaColumn.getSimpleInfo(uri);
						if (changeArea == null) {
							return;
						}
						changeArea = loadAreaFromProvider(AppDelegate.getAppContext(), changeArea);
						// Rows with a city id of 0 or less are not cached, even though the
						// provider returned them.
						if (changeArea != null && changeArea.cityId > 0) {
							areaCache.put(changeArea.getCacheKey(), changeArea);
						}
					} else if (String.valueOf(9988).equals(uri.getPathSegments().get(3))) {
						//通知码为9988时重新加载全部城市
						areaCache.remove(Integer.parseInt(uri.getPathSegments().get(1)));
						loadAllAreasFromProvider(AppDelegate.getAppContext());
					}
				}
			} catch (Exception ex) {
				MJLogger.e("MJAreaManager", ex);
			}
		}
	}

	/**
	 * 将城市添加到数据库中，已存在时不添加
	 *
	 * @param areaInfo  新添加的城市
	 */
	public static void addArea(AreaInfo areaInfo) {
		// addAreaIfMissing catches its own exceptions, so the city-list-changed flag is set even
		// when nothing was inserted.
		try {
			addAreaIfMissing(AppDelegate.getAppContext(), areaInfo);
			ActivityLifePrefer.getInstance().setCityListChanged(true);
		} catch (Exception ex) {
			MJLogger.e("MJAreaManager", "addArea : ", ex);
		}
	}

	/**
	 * 将城市添加到数据库中，并且设置成当前选中的城市
	 *
	 * @param areaInfo
	 */
	public static void addAreaSetCurrent(AreaInfo areaInfo) {
		// insertArea places the city in the cache synchronously when the cache is loaded, so
		// setCurrentArea can resolve it before the background provider insert finishes.
		addArea(areaInfo);
		setCurrentArea(areaInfo);
	}

	/**
	 * 批量插入
	 */
	public static int bulkInsertAreaProvider(Context context, List<AreaInfo> areaInfoList) {
		// Null or empty input returns 0 without touching the provider or the cache.
		if (context == null || areaInfoList == null || areaInfoList.isEmpty()) {
			return 0;
		}
		int rowAffected = 0;
		int size = areaInfoList.size();
		ContentValues[] contentValuesArray = new ContentValues[size];
		for (int i = 0; i < size; i++) {
			contentValuesArray[i] = toContentValues(areaInfoList.get(i));
		}
		Uri uri = ProConfig.AreaColumn.getUriForAll(context);
		rowAffected = context.getContentResolver().bulkInsert(uri, contentValuesArray);
		// On success with a loaded cache every row is read back into areaCache; the returned list
		// is not used here.
		if (rowAffected > 0) {
			if (cacheLoaded.get()) {
				loadAllAreasFromProvider(context);
			}
		}
		return rowAffected;
	}

	/**
	 * 从数据库中删除城市
	 *
	 * @param areaInfo
	 */
	public static void deleteArea(AreaInfo areaInfo) {
		if (areaInfo == null) {
			return;
		}
		// The cache entry is dropped synchronously, so readers no longer see the city at once,
		// while the provider delete runs later on the io scheduler.
		if (cacheLoaded.get()) {
			areaCache.remove(areaInfo.getCacheKey());
		}
		ActivityLifePrefer.getInstance().setCityListChanged(true);
		deleteAreaFromProvider(AppDelegate.getAppContext(), areaInfo);
	}

	/**
	 * Deletes a row only while it is still flagged as a footstep with the same city id, and
	 * refuses when the area equals the push city. It returns true only when a row was deleted and
	 * the cache was loaded; it returns false otherwise, including on any exception.
	 */
	public static boolean deleteFootStepAreaFromProvider(Context context, AreaInfo areaInfo) {
		if (context == null || areaInfo == null) {
			return false;
		}
		try {
			//已经设置为推送城市的足迹不删除
			if (SettingNotificationPrefer.getInstance().getSettingPushCityInfo().equals(areaInfo)) {
				MJLogger.i("FootStepManager", "deleteFootStepAreaFromProvider but has set to push city abort");
				return false;
			}
			Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);
			int rowAffected = context.getContentResolver().delete(uri, "is_footstep = ? and city_id = ? ", new String[]{"1", String.valueOf(areaInfo.cityId)});
			MJLogger.i("FootStepManager", "deleteFootStepAreaFromProvider:" + areaInfo + ", affectedRows:" + rowAffected);
			if (rowAffected > 0) {
				if (cacheLoaded.get()) {
					areaCache.remove(areaInfo.getCacheKey());
					return true;
				}
			}
		} catch (Exception ex) {
			MJLogger.e("FootStepManager", " deleteFootStepAreaFromProvider : ", ex);
		}
		return false;
	}

	/**
	 * Fire-and-forget: the row URI built from the area selects what is deleted (the selection is
	 * empty), errors are logged inside the emitter, and the cache entry is dropped only if a row
	 * was removed.
	 */
	private static void deleteAreaFromProvider(Context context, final AreaInfo areaInfo) {
		if (context == null || areaInfo == null) {
			return;
		}
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				try {
					Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);
					int rowAffected = context.getContentResolver().delete(uri, "", null);
					if (rowAffected > 0) {
						if (cacheLoaded.get()) {
							areaCache.remove(areaInfo.getCacheKey());
						}
					}
				} catch (Exception ex) {
					MJLogger.e("MJAreaManager", " deleteArea : ", ex);
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}

	/**
	 * Finds the oldest footstep other than the push city. If the new footstep has that same id,
	 * its timestamp is refreshed through saveFootStepArea and 0 is returned; otherwise the oldest
	 * is deleted and its id is returned. When no footstep exists the query gives -1,
	 * getNonLocArea(-1) gives null, and the delete returns false, so the result is 0.
	 */
	public static int deleteOldestFootStepArea(AreaInfo newFootStepArea) {
		List<AreaInfo> areaInfoList = getAllAreas();
		if (areaInfoList == null || areaInfoList.isEmpty()) {
			return 0;
		}
		int deletedFootStepID = 0;
		int oldestFootStepCityID = queryOldestFootStepCityId(AppDelegate.getAppContext());
		AreaInfo oldestFootStepAreaInfo = getNonLocArea(oldestFootStepCityID);
		if (newFootStepArea.cityId != oldestFootStepCityID) {
			MJLogger.i("FootStepManager", "deleting old footstep area:" + oldestFootStepAreaInfo);
			if (deleteFootStepAreaFromProvider(AppDelegate.getAppContext(), oldestFootStepAreaInfo)) {
				deletedFootStepID = oldestFootStepCityID;
			}
		} else {
			MJLogger.i("FootStepManager", "new footstep same with old footstep");
			saveFootStepArea(newFootStepArea, newFootStepArea.cityId);
		}
		return deletedFootStepID;
	}

	/**
	 * Sorting by timestamp ascending makes the first row the oldest footstep. The method returns
	 * -1 when the context is null, no row matches, or the query throws.
	 */
	private static int queryOldestFootStepCityId(Context context) {
		if (context == null) {
			return -1;
		}
		Cursor cursor = null;
		int oldestFootStepCityID = -1;
		try {
			// The push city is excluded in the selection, so it can never be chosen for eviction.
			AreaInfo pushCityInfo = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
			cursor = context.getContentResolver().query(ProConfig.AreaColumn.getUriForAll(context), new String[]{"city_id"},
					"is_footstep = ? and city_id <> ? ", new String[]{"1", String.valueOf(pushCityInfo.cityId)}, " timestamp asc");
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndexOrThrow("city_id");
				oldestFootStepCityID = cursor.getInt(column);
				MJLogger.i("FootStepManager", "getOldestFootStepCityId cityID:" + oldestFootStepCityID);
			}
		} catch (Exception ex) {
			MJLogger.d("FootStepManager", "getOldestFootStepCityId: " + ex.getMessage());
		}
		if (cursor != null) {
			cursor.close();
		}
		return oldestFootStepCityID;
	}

	/**
	 * 从数据库中加载城市，不读取缓存
	 *
	 * @return
	 */
	private static AreaInfo loadAreaFromProvider(Context context, AreaInfo areaInfo) {
		if (areaInfo == null) {
			return null;
		}
		if (context == null) {
			return null;
		}
		Cursor cursor = null;
		AreaInfo result = null;
		try {
			Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);
			cursor = context.getContentResolver().query(uri, ProConfig.AreaColumn.AREA_COLUMNS, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursorToAreaInfo(cursor);
				if (cacheLoaded.get() && result != null) {
					if (result.equals(areaInfo) && areaInfo.city_index == -1) {
						areaCache.put(result.getCacheKey(), result);
					}
				}
				return result;
			}
		} catch (Exception ex) {
			MJLogger.d("MJAreaManager", "getNonLocArea: " + ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 插入一条数据到数据库中
	 *
	 * @param context
	 * @param insertArea
	 */
	private static void insertArea(Context context, final AreaInfo insertArea) {
		if (context == null || insertArea == null) {
			return;
		}

		//定位城市始终在第一位
		if (hasLocationArea()) {
			if (insertArea.isLocation) {
				return;
			} else if (!insertArea.isFootStep) {
				reindexFootStepAreas();//其余非定位城市的city_index后移，空出city_index=1的位置
				insertArea.city_index = 1;
			}
		} else {
			if (!insertArea.isFootStep) {
				reindexFootStepAreas();//其余非定位城市的city_index后移，空出city_index=1的位置
				if (!insertArea.isLocation) {
					insertArea.city_index = 1;
				} else {
					insertArea.city_index = 0;
				}
			}
		}
		// The cache write happens before the asynchronous provider insert, so readers see the city
		// immediately, even if the insert later fails.
		if (cacheLoaded.get()) {
			areaCache.put(insertArea.getCacheKey(), insertArea);
		}
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				ContentValues values = toContentValues(insertArea);
				Uri uri = ProConfig.AreaColumn.getUriForAll(context);
				uri = context.getContentResolver().insert(uri, values);
				//插入成功后重新加载全部城市到缓存
				if (cacheLoaded.get() && uri != null && uri.getPathSegments().size() > 1) {
					List<AreaInfo> areas = loadAllAreasFromProvider(context);
					if (areas != null && !areas.isEmpty()) {
						for (int i = 0, size = areas.size(); i < size; i++) {
							AreaInfo areaInfo = areas.get(i);
							areaCache.put(areaInfo.getCacheKey(), areaInfo);
						}
					}
				}

			}
		}).subscribeOn(Schedulers.io()).onErrorReturn(new Function<Throwable, Object>() {
			@Override
			public Object apply(Throwable e) throws Exception {
				MJLogger.e("MJAreaManager", e);
				return false;
			}
		}).subscribe();
	}

	public static void updateAreaInfo(AreaInfo areaInfo) {
		// Passes false so the stored city_index wins over the one in the argument.
		updateAreaInfo(areaInfo, false);
	}


	/**
	 * 更新城市信息
	 *
	 * @param areaInfo     需要更新的新数据
	 * @param isFootStepJs true 保留传入的city_index ; false 使用数据库中的city_index
	 */
	public static void updateAreaInfo(AreaInfo areaInfo, boolean isFootStepJs) {
		if (areaInfo == null) {
			return;
		}
		// Must be computed before the cache write below, because getLocationArea would otherwise
		// return the new object and the ids would always match. Example: stored location id 101
		// and new id 202 give true; with no stored location city, getLocationArea is null and the
		// result is also true.
		boolean isLocatedCityChanged = areaInfo.isLocation && !isSameCity(areaInfo, getLocationArea());
		if (cacheLoaded.get()) {
			areaCache.put(areaInfo.getCacheKey(), areaInfo);
		}
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				try {
					AreaInfo inValueArea = loadAreaFromProvider(AppDelegate.getAppContext(), areaInfo);
					if (inValueArea != null) {
						// The argument object is the one already placed in the cache, so copying
						// the stored index here also changes the cached entry.
						if (!isFootStepJs) {
							areaInfo.city_index = inValueArea.city_index;//使用数据库中的city_index
						}
						int updatedRowNum = updateAreaInProvider(AppDelegate.getAppContext(), areaInfo);
						MJLogger.d("MJAreaManager", "updateAreaInfo update OK updatedRowNum = " + updatedRowNum);
					} else {
						MJLogger.w("MJAreaManager", "updateAreaInfo area:" + areaInfo.cityId + ", null in provider");
					}
				} catch (Exception ex) {
					MJLogger.e("MJAreaManager", " updateAreaInfo ", ex);
				} finally {
					if (isLocatedCityChanged) {
						locationCityIdChangeLiveData.postValue(Unit.INSTANCE);
					}
				}
			}
		}).subscribeOn(Schedulers.io()).onErrorReturn(new Function<Throwable, Object>() {
			@Override
			public Object apply(Throwable e) throws Exception {
				MJLogger.e("MJAreaManager", e);
				return false;
			}
		}).subscribe();
	}

	/**
	 * Returns the number of rows the resolver reports as updated; the cache is refreshed only when
	 * that number is positive.
	 */
	private static int updateAreaInProvider(Context context, AreaInfo areaInfo) {
		if (context == null || areaInfo == null) {
			return 0;
		}
		int rows = 0;
		ContentValues contentValues = toContentValues(areaInfo);
		Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);
		rows = context.getContentResolver().update(uri, contentValues, null, null);
		if (rows > 0) {
			if (cacheLoaded.get()) {
				areaCache.put(areaInfo.getCacheKey(), areaInfo);
			}
		}
		return rows;
	}

	/**
	 * 获取全部城市，缓存已加载时读取缓存，否则从数据库加载
	 */
	public static List<AreaInfo> getAllAreas() {
		// A loaded but empty cache falls through to the provider, so an empty city list is queried
		// again on every call. The cached branch returns a new list sorted by AreaInfo's natural
		// order, but it holds the same objects that are in the cache.
		if (cacheLoaded.get() && !areaCache.isEmpty()) {
			List<AreaInfo> areaInfoList = new ArrayList<>();
			areaInfoList.addAll(areaCache.values());
			Collections.sort(areaInfoList);
			return areaInfoList;
		}
		return loadAllAreasFromProvider(AppDelegate.getAppContext());
	}

	/**
	 * 获取所有区域的数量
	 */
	public static int getAllAreasSize() {
		// Uses the cache size directly; otherwise it loads the list and counts it, and gives 0
		// when the load returns null.
		if (cacheLoaded.get() && !areaCache.isEmpty()) {
			return areaCache.size();
		}
		List<AreaInfo> areaInfoList = getAllAreas();
		return areaInfoList == null ? 0 : areaInfoList.size();
	}

	/**
	 * The preference holds only the selection; the returned object is re-read from the stored
	 * cities, so it is null when the selected city no longer exists. When nothing is selected,
	 * migrateCurrentCity runs once and the preference is read again.
	 */
	public static AreaInfo getCurrentArea() {
		ProcessPrefer preferences = new ProcessPrefer();
		AreaInfo areaInfo = preferences.getCurrentArea();
		if (areaInfo == null) {//获取不到当前城市时先迁移，再重新获取
			migrateCurrentCity(preferences);
			areaInfo = preferences.getCurrentArea();
		}
		if (areaInfo == null) {
			return null;
		}
		return areaInfo.isLocation ? getLocationArea() : getNonLocArea(areaInfo.cityId);
	}

	public static @NonNull
	LiveData<AreaInfo> getCurrentAreaLiveData() {
		return currentAreaLiveData;
	}

	public static int getCurrentAreaRealIdLocationFirst() {
		// -1 from getLocationAreaRealId means there is no location city; the current city's id is
		// then used, and -1 stays when neither is available.
		int realID = getLocationAreaRealId();
		if (realID == -1) {
			AreaInfo area = getCurrentArea();
			if (area != null) {
				realID = area.cityId;
			}
		}
		return realID;
	}

	/**
	 * Returns null when no city is stored, but an empty list when cities exist and none is a
	 * footstep.
	 */
	public static synchronized List<AreaInfo> getFootPrintAreas() {
		List<AreaInfo> areaInfoList = getAllAreas();
		if (areaInfoList == null || areaInfoList.isEmpty()) {
			return null;
		}
		List<AreaInfo> footStepAreaInfoList = new ArrayList<>();
		for (AreaInfo oAreaInfo : areaInfoList) {
			if (oAreaInfo.isFootStep) {
				footStepAreaInfoList.add(oAreaInfo);
			}
		}
		return footStepAreaInfoList;
	}

	/**
	 * 获取定位城市
	 * 如果当前定位城市不存在于数据中，那就返回null
	 *
	 * @return
	 */
	public static AreaInfo getLocationArea() {
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.isLocation = true;
		if (cacheLoaded.get() && !areaCache.isEmpty()) {
			areaInfo = areaCache.get(areaInfo.getCacheKey());
			if (areaInfo != null && areaInfo.isLocation) {
				return areaInfo;
			}
		}
		areaInfo = loadAreaFromProvider(AppDelegate.getAppContext(), areaInfo);
		if (areaInfo != null && areaInfo.isLocation) {
			return areaInfo;
		}
		List<AreaInfo> areaList = getAllAreas();
		if (areaList == null || areaList.isEmpty()) {
			return null;
		}
		for (AreaInfo areaInfoFromAreas : areaList) {
			if (areaInfoFromAreas.isLocation) {
				return areaInfoFromAreas;
			}
		}
		return null;
	}

	/**
	 * -1 when no location city is stored.
	 */
	public static int getLocationAreaRealId() {
		AreaInfo areaInfo = getLocationArea();
		if (areaInfo == null || !areaInfo.isLocation) {
			return -1;
		}
		return areaInfo.cityId;
	}

	public static LiveData<Unit> getLocationCityIdChangeLiveData() {
		return locationCityIdChangeLiveData;
	}

	/**
	 * 获取新的足迹数量
	 */
	public static int getNewFootPrintAreasCount() {
		// Each call resets the stored last-record time to now before counting, so a second call
		// counts only footsteps newer than the first call. Each footstep's timestamp string is
		// parsed as a long and compared with the previous stored time.
		List<AreaInfo> areas = getAllAreas();
		if (areas == null || areas.isEmpty()) {
			return 0;
		}
		long oldTimeStamp = SettingPrefer.getInstance().getLastRecordTimeStamp();
		SettingPrefer.getInstance().setLastRecordTimeStamp(System.currentTimeMillis());
		int newCount = 0;
		for (AreaInfo oAreaInfo : areas) {
			if (oAreaInfo.isFootStep) {
				if (Long.parseLong(oAreaInfo.timestamp) > oldTimeStamp) {
					newCount++;
				}
			}
		}
		return newCount;
	}

	/**
	 * 获取非定位城市，缓存中没有时从数据库中加载
	 *
	 * @param cityId
	 * @return
	 */
	public static AreaInfo getNonLocArea(int cityId) {
		// Ids of 0 or less return null, so the location city and the -99 code are never served by
		// this method.
		if (cityId <= 0) {
			return null;
		}
		if (cacheLoaded.get()) {
			AreaInfo tempArea = areaCache.get(AreaInfo.getCacheKey(cityId, false));
			if (tempArea != null && (tempArea.cityId == cityId)) {
				return tempArea;
			}
		}
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.isLocation = false;
		areaInfo.cityId = cityId;
		return loadAreaFromProvider(AppDelegate.getAppContext(), areaInfo);
	}

	/**
	 * 判断是否拥有定位城市
	 *
	 * @return
	 */
	public static boolean hasLocationArea() {
		return getLocationArea() != null;
	}

	/**
	 * 从数据库获取所有城市，并缓存到当前进程
	 *
	 * @param context
	 * @return
	 */
	private static List<AreaInfo> loadAllAreasFromProvider(Context context) {
		if (context == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			Uri uri = ProConfig.AreaColumn.getUriForAll(context);
			cursor = context.getContentResolver().query(uri, ProConfig.AreaColumn.AREA_COLUMNS, null, null, null);
			List<AreaInfo> areaList = new ArrayList<>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaInfo areaInfo = cursorToAreaInfo(cursor);
					areaList.add(areaInfo);
					areaCache.put(areaInfo.getCacheKey(), areaInfo);
				}
				cacheLoaded.set(true);
				return areaList;
			}
		} catch (Exception ex) {
			MJLogger.d("MJAreaManager", "getNonLocArea: " + ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 判断当前选中的是否为定位城市
	 *
	 * @return
	 */
	public static boolean isCurrentLocationArea() {
		AreaInfo currentAreaInfo = getCurrentArea();
		return currentAreaInfo != null && currentAreaInfo.isLocation;
	}


	private static boolean isSameCity(@Nullable AreaInfo newArea, @Nullable AreaInfo oldArea) {
		// Compares only cityId; a null on either side counts as different.
		return newArea != null && oldArea != null && newArea.cityId == oldArea.cityId;
	}

	/**
	 * 删除无用的城市：city_id小于等于0（-99除外）且不是定位城市
	 */
	private static void deleteUselessCities() {
		try {
			Uri uri = ProConfig.AreaColumn.getUriForAll(AppDelegate.getAppContext());
			String where = "city_id<=? AND city_id<>? AND is_location=?";
			int rowAffected = AppDelegate.getAppContext().getContentResolver().delete(uri, where, new String[]{"0", "-99", "0"});
			MJLogger.i("MJAreaManager", "deleteUselessCity affectedRows:" + rowAffected);
			if (rowAffected > 0) {
				EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DB_USELESS, "1");
			}
		} catch (Exception ex) {
			MJLogger.e("MJAreaManager", " deleteUselessCity ", ex);
		}
	}

	/**
	 * 将从数据库中获取到的Cursor数据转成AreaInfo
	 *
	 * @param cursor
	 * @return
	 */
	private static AreaInfo cursorToAreaInfo(@NonNull Cursor cursor) {
		// getColumnIndexOrThrow throws if the cursor's projection lacks any of these columns; the
		// integer flags become true for any non-zero value, matching the 1/0 written by
		// toContentValues.
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
		areaInfo.cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
		areaInfo.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street_name"));
		areaInfo.city_index = cursor.getInt(cursor.getColumnIndexOrThrow("city_index"));
		areaInfo.isLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_location")) != 0;
		areaInfo.timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
		areaInfo.isFootStep = cursor.getInt(cursor.getColumnIndexOrThrow("is_footstep")) != 0;
		areaInfo.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
		return areaInfo;
	}

	/**
	 * 保存足迹城市，已存在时只更新时间戳
	 *
	 * @param areaInfo
	 * @param realCityID
	 */
	public static void saveFootStepArea(AreaInfo areaInfo, int realCityID) {
		// The lookup uses realCityID, which may differ from areaInfo.cityId. A new city goes
		// through insertArea and keeps its own footstep index; an existing one gets only the new
		// timestamp, saved through updateAreaInfo with its stored city_index.
		if (areaInfo == null) {
			return;
		}
		try {
			AreaInfo localFootStepArea = getNonLocArea(realCityID);
			if (localFootStepArea == null) {
				MJLogger.i("FootStepManager", "saving new footStep city:" + areaInfo + ", realCityID:" + realCityID);
				insertArea(AppDelegate.getAppContext(), areaInfo);
			} else {
				localFootStepArea.timestamp = areaInfo.timestamp;
				MJLogger.i("FootStepManager", "already existing city:" + localFootStepArea + ", realCityID:" + realCityID + ", updating time:" + areaInfo.timestamp);
				updateAreaInfo(localFootStepArea);
			}
		} catch (Exception ex) {
			MJLogger.e("MJAreaManager", " addArea : ", ex);
		}
	}

	/**
	 * 设置当前选中的城市
	 *
	 * @param areaInfo
	 */
	public static void setCurrentArea(AreaInfo areaInfo) {
		// Location areas are accepted without an id; other areas need a positive city id.
		if (areaInfo == null || (!areaInfo.isLocation && areaInfo.cityId <= 0)) {
			return;
		}
		// The previous selection must be read before the preference is overwritten. The preference
		// is written even when the value is unchanged, but LiveData is posted only on a change,
		// using postValue so it is safe from background threads.
		AreaInfo preAreaInfo = getCurrentArea();
		ProcessPrefer preferences = new ProcessPrefer();
		preferences.setCurrentArea(areaInfo);
		if (areaInfo.equals(preAreaInfo)) {
			return;
		}
		currentAreaLiveData.postValue(areaInfo);
	}

	/**
	 * 更新推送的城市
	 *
	 * @param areaInfo 要设置的推送城市
	 */
	public static void syncPushInfo(AreaInfo areaInfo) {
		try {
			// The class is looked up by name at run time and built with its no-argument
			// constructor; if it is absent, or construction or the call fails, the error is only
			// logged.
			Class<?> clazz = Class.forName("com.dradenix.push.info.PushInfoSynchronous");
			Object instance = clazz.newInstance();
			if (instance != null) {
				Method method = clazz.getDeclaredMethod("changePushCity", AreaInfo.class);
				method.setAccessible(true);
				method.invoke(instance, areaInfo);
			}
		} catch (Exception ex) {
			MJLogger.e("updateNotify", ex);
		}
	}

	/**
	 * 把旧的城市转移到数据库中
	 *
	 * @param context
	 * @return
	 */
	public static List<AreaInfo> transferOldCitys(Context context) {
		// One-time migration guarded by a preference flag. It reads either the JSON array stored
		// under "citys" or, when that is empty, up to nine slot keys. The flag is set inside each
		// try, so an exception leaves it unset and the migration runs again on the next call.
		ProcessPrefer prefer = new ProcessPrefer();
		if (prefer.isOldCityOperated()) {
			return null;
		}
		List<AreaInfo> result = null;
		SharedPreferences mPrefer = context.getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE);
		String citysString = mPrefer.getString("citys", "");
		if (TextUtils.isEmpty(citysString)) {
			try {
				List<AreaInfo> cityList = new ArrayList<>();
				// Slots 0 to 8 are read; a slot is kept when its code is positive or -99 and its
				// name is non-empty. The slot number becomes city_index, and -99 marks a location
				// city.
				for (int i = 0; i < 9; i++) {
					int cityCode = mPrefer.getInt("Item" + i + "CityCode", 0);
					if (cityCode > 0 || cityCode == -99) {
						String cityAdressName = mPrefer.getString("Item" + i + "CityName", "");
						if (!TextUtils.isEmpty(cityAdressName)) {
							AreaInfo oAreaInfo = new AreaInfo();
							oAreaInfo.cityId = cityCode;
							oAreaInfo.city_index = i;
							oAreaInfo.isLocation = (cityCode == -99);
							oAreaInfo.cityName = cityAdressName;
							cityList.add(oAreaInfo);
						}
					}
				}
				if (!cityList.isEmpty()) {
					// Passes 0 as the forced code, which insertAreasAndSetCurrent rejects, so this
					// format never sets a current city.
					result = insertAreasAndSetCurrent(context, 0, cityList);
				}
				prefer.setOldCityOperated();
			} catch (Exception ex) {
				MJLogger.e("MJAreaManager", ex);
			}
		} else {
			// LastForceCityIndex picks which array position becomes the forced current city; the
			// default 0 means the first element.
			int lastForceIndex = mPrefer.getInt("LastForceCityIndex", 0);
			try {
				JSONArray jsonArrayCity = new JSONArray(citysString);
				int lastForcedCityCode = -1;
				int len = jsonArrayCity.length();
				List<AreaInfo> cityList = new ArrayList<>(len);
				for (int i = 0; i < len; i++) {
					JSONObject oJSONObject = jsonArrayCity.getJSONObject(i);
					int cityCode = oJSONObject.getInt("city_code");
					// Skipped zero codes still use up their array index, so indexes can have gaps.
					// Example: [0, 101] gives 101 index 1, and with lastForceIndex 0 the forced
					// code stays -1.
					if (cityCode != 0) {
						AreaInfo oAreaInfo = new AreaInfo();
						if (lastForceIndex == i) {
							lastForcedCityCode = cityCode;//设置上次强制的城市ID
						}
						oAreaInfo.cityId = cityCode;
						oAreaInfo.city_index = i;
						oAreaInfo.isLocation = (cityCode == -99);
						oAreaInfo.cityName = oJSONObject.getString("city_name");
						cityList.add(oAreaInfo);
					}
				}
				if (!cityList.isEmpty()) {
					result = insertAreasAndSetCurrent(context, lastForcedCityCode, cityList);
				}
				prefer.setOldCityOperated();
			} catch (Exception ex) {
				MJLogger.e("MJAreaManager", ex);
			}
		}
		return result;
	}

	private static List<AreaInfo> insertAreasAndSetCurrent(Context context, int lastForcedCityCode, List<AreaInfo> cityList) {
		// Any non-negative row count from the bulk insert counts as success, including 0.
		boolean insertOK = MJAreaManager.bulkInsertAreaProvider(context, cityList) > -1;
		if (insertOK) {
			List<AreaInfo> returnAreaList = new ArrayList<>();
			AreaInfo currentArea = getCurrentArea();
			// The forced city is applied only when there is no current city or its id is 0 or
			// less, and only for a positive code or -99.
			if ((currentArea == null || currentArea.cityId <= 0) && (lastForcedCityCode > 0 || lastForcedCityCode == -99)) {
				AreaInfo forcedArea = new AreaInfo();
				forcedArea.isLocation = (lastForcedCityCode == -99);
				// A -99 forced area carries only the location flag; getCurrentArea then resolves
				// it through getLocationArea.
				if (lastForcedCityCode != -99) {//如果是定位城市，不需要设置ID
					forcedArea.cityId = lastForcedCityCode;
				}
				setCurrentArea(forcedArea);
				currentArea = getCurrentArea();
				if (currentArea != null) {
					returnAreaList.add(currentArea);
				}
			}
			return returnAreaList;
		}
		return null;
	}

	/**
	 * 将AreaInfo转成ContentValues
	 *
	 * @param areaInfo
	 * @return
	 */
	private static ContentValues toContentValues(AreaInfo areaInfo) {
		// Inverse of cursorToAreaInfo; booleans are stored as 1 or 0 so both directions agree.
		ContentValues values = new ContentValues();
		values.put("city_id", areaInfo.cityId);
		values.put("city_name", areaInfo.cityName);
		values.put("is_location", areaInfo.isLocation ? 1 : 0);
		values.put("street_name", areaInfo.streetName);
		values.put("timestamp", areaInfo.timestamp);
		values.put("city_index", areaInfo.city_index);
		values.put("is_footstep", areaInfo.isFootStep ? 1 : 0);
		values.put("label", areaInfo.label);
		return values;
	}

	//切换语言后按本地化名称更新城市名
	public static void updateAreaNameByChangingLanguage(Context context) {
		// The city objects come from getAllAreas, so setting cityName changes cached entries
		// immediately, while each updateAreaInfo writes to the provider in the background and
		// keeps the stored city_index. Cities with id -1 are skipped, and the helper is closed on
		// both exits.
		LocalCityDBHelper dbHelper = new LocalCityDBHelper(context);
		List<AreaInfo> areaInfoList = getAllAreas();
		if (areaInfoList == null) {
			dbHelper.close();
			return;
		}
		for (AreaInfo areaInfo : areaInfoList) {
			if (areaInfo.cityId == -1) {
				continue;
			}
			String updateLabel = dbHelper.getLocaleNameByCityId(areaInfo);
			if (!TextUtils.isEmpty(updateLabel)) {
				areaInfo.cityName = updateLabel;
				updateAreaInfo(areaInfo);
			}
		}
		dbHelper.close();
	}

	private static void addAreaIfMissing(Context context, AreaInfo areaInfo) {
		try {
			if (context == null) {
				return;
			}
			if (areaInfo == null) {
				return;
			}
			AreaInfo existedAreaInfo = null;
			// Location cities are checked directly against the provider; others go through
			// getNonLocArea, which returns null for ids of 0 or less, so such areas are always
			// passed to insertArea.
			if (areaInfo.isLocation) {
				existedAreaInfo = loadAreaFromProvider(context, areaInfo);
			} else {
				existedAreaInfo = getNonLocArea(areaInfo.cityId);
			}
			if (existedAreaInfo == null) {
				insertArea(context, areaInfo);
			}
		} catch (Exception ex) {
			MJLogger.e("MJAreaManager", " addArea : ", ex);
		}
	}

	/**
	 * 将所有非定位城市的city_index从2开始重新编号
	 */
	private static void reindexFootStepAreas() {
		// Renumbers in the order getAllAreas returns: non-location A, B, C become 2, 3, 4. Each
		// object is changed in place at once, and each provider write runs asynchronously with the
		// new index kept.
		List<AreaInfo> allAreaInfoList = getAllAreas();
		if (allAreaInfoList == null || allAreaInfoList.isEmpty()) {
			return;
		}
		int begin = 2;
		for (int i = 0; i < allAreaInfoList.size(); i++) {
			AreaInfo oAreaInfo = allAreaInfoList.get(i);
			if (!oAreaInfo.isLocation) {
				oAreaInfo.city_index = begin;
				updateAreaInfo(oAreaInfo, true);
				begin++;
			}
		}
	}

	/**
	 * 迁移当前选中的城市
	 *
	 * @param processPref
	 */
	private static void migrateCurrentCity(ProcessPrefer processPref) {
		// getCurrentArea reads the preference again after this returns, to pick up whatever the
		// transfer stored.
		processPref.transferCurrentCity();
	}
}

/*
 * Collects the outcome of a weather update across several areas: each area is appended to a
 * success, failed or retry list, and its status code is stored in a map keyed by the area's cache
 * key. Every add writes a code, so a later add for an area with the same cache key replaces the
 * earlier code. The lists keep every entry, duplicates included. Results from separate updates are
 * combined with merge, and getErrorCode reads a stored code back, falling back to ERROR when there
 * is none.
 */
package com.dradenix.weatherprovider.update;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.dradenix.common.area.AreaInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Result {
	
	/** 更新成功 */
	public static final int SUCCESS = 0;
	/** 更新失败 */
	public static final int UPDATE_FAIL = 1;
	/** 本地定位失败 */
	public static final int LOCATION_FAIL = 2;
	/** 不需要更新 */
	public static final int DO_NOT_NEED_TO_UPDATE = 3;
	/** 注册失败 */
	public static final int REGISTER_FAIL = 4;
	/** json解析失败 */
	public static final int PARSE_FAIL = 5;
	
	public static final int NEED_RETRY = 6;

	public static final int PERMISSION_FAIL = 7;
	
	public static final int SERVER_LOCATION_FAIL = 8;
	
    public static final int UPDATE_CITY_ALREADY_EXIST = 9 ;
    
    public static final int LOCATION_CITY_NO_SHORT = 10 ;

	public static final int NO_CITY_ID = 11;

	public static final int NO_INTERNET = 12;
    
    /**本地定位成功，请求定位服务请求失败*/
    public static final int LOCATION_SUCCESS_LBS_FAIL = 13;
    public static final int LOCATION_CLOSED = 14;
    public static final int SERVER_ERROR = 15;
    public static final int TIME_OUT = 16;
    public static final int SERVER_NO_CITY_DATA = 17;
	public static final int TOO_MANY_CITY = 18;
	public static final int ERROR = 999;
    
    /**
     * A lint-only check on code parameters and return values; with SOURCE retention it is
     * discarded after compilation, so nothing is enforced at runtime.
     */
    @IntDef({SUCCESS,UPDATE_FAIL,LOCATION_FAIL,DO_NOT_NEED_TO_UPDATE,REGISTER_FAIL,PARSE_FAIL,NEED_RETRY,PERMISSION_FAIL,SERVER_LOCATION_FAIL,
    	UPDATE_CITY_ALREADY_EXIST,LOCATION_CITY_NO_SHORT,NO_CITY_ID,LOCATION_CLOSED,SERVER_ERROR,TIME_OUT,SERVER_NO_CITY_DATA,TOO_MANY_CITY})
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode{}
	
	private List<AreaInfo> successList = new ArrayList<AreaInfo>();
	
	private List<AreaInfo> failedList = new ArrayList<AreaInfo>();
	
	private List<AreaInfo> retryList = new ArrayList<AreaInfo>();
	
	/**
	 * Maps an area's cache key to its latest status code, one entry per key, so areas sharing a
	 * cache key share a single code.
	 */
	private SimpleArrayMap<Integer, Integer> errorCodes = new SimpleArrayMap<>();
	
	/**
	 * Renders each key:code pair followed by a comma and a space, so a single entry 5→0 gives
	 * "{5:0, }"; an empty map yields an empty string rather than "{}".
	 */
	private String errorCodesToString(){
		if (errorCodes.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < errorCodes.size(); i++) {
			sb.append(errorCodes.keyAt(i));
			sb.append(":");
			sb.append(errorCodes.valueAt(i));
			sb.append(", ");
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Null areas are ignored; otherwise the area is appended even if it is already in the list,
	 * and its code overwrites any earlier one.
	 */
	public void addFailed(AreaInfo cityId, @ErrorCode int errorCode){
		if (cityId == null) {
			return;
		}
		failedList.add(cityId);
		errorCodes.put(cityId.getCacheKey(), errorCode);
	}
	
	/**
	 * The whole collection is appended in one step, then the same code is recorded for each
	 * non-null entry.
	 */
	public void addFailed(Collection<AreaInfo> cityIds, @ErrorCode int errorCode){
		if (cityIds == null || cityIds.isEmpty()) {
			return;
		}
		failedList.addAll(cityIds);
		for (AreaInfo cityId : cityIds) {
			if (cityId == null) {
				continue;
			}
			errorCodes.put(cityId.getCacheKey(), errorCode);
		}
	}
	
	/**
	 * Stores NEED_RETRY for the area, replacing whatever code it had, such as SUCCESS from an
	 * earlier addSuccess.
	 */
	public void addRetry(AreaInfo cityId){
		if (cityId == null) {
			return;
		}
		retryList.add(cityId);
		errorCodes.put(cityId.getCacheKey(), NEED_RETRY);
	}
	
	/**
	 * Drops the first matching occurrence from the retry list and deletes the stored code
	 * outright, so getErrorCode afterwards returns ERROR for this cache key even if the area is
	 * still in the success or failed list.
	 */
	public void removeRetry(AreaInfo cityId){
		if (cityId == null) {
			return;
		}
		retryList.remove(cityId);
		errorCodes.remove(cityId.getCacheKey());
	}
	
	public void addSuccess(AreaInfo cityId){
		if (cityId == null) {
			return;
		}
		successList.add(cityId);
		errorCodes.put(cityId.getCacheKey(), SUCCESS);
	}
	
	/**
	 * Only the failed and retry lists are checked, so a result with no entries at all also counts
	 * as all successful.
	 */
	public boolean isAllSuccess(){
		return (failedList == null || failedList.isEmpty()) && (retryList == null || retryList.isEmpty());
	}

	/**
	 * 合并另一个result
	 */
	public void merge(Result result){
		// Replays the other result through this object's add methods in the order success, failed,
		// retry, so for an area found in several lists the code from the last list wins; failed
		// entries keep the other result's code, while retry entries are reset to NEED_RETRY.
		if (result == null) {
			return;
		}
		{
			List<AreaInfo> cityIdList = result.getSuccessList();
			if (cityIdList != null && !cityIdList.isEmpty()) {
				for (AreaInfo cityId : cityIdList) {
					if (cityId == null) {
						continue;
					}
					addSuccess(cityId);
				}
			}
		}
		{
			List<AreaInfo> cityIdList = result.getFailedList();
			if (cityIdList != null && !cityIdList.isEmpty()) {
				for (AreaInfo cityId : cityIdList) {
					if (cityId == null) {
						continue;
					}
					addFailed(cityId, result.getErrorCode(cityId));
				}
			}
		}
		{
			List<AreaInfo> cityIdList = result.getRetryList();
			if (cityIdList != null && !cityIdList.isEmpty()) {
				for (AreaInfo cityId : cityIdList) {
					if (cityId == null) {
						continue;
					}
					addRetry(cityId);
				}
			}
		}
	}

	/**
	 * Returns ERROR (999) both for a null area and for an area that was never recorded or whose
	 * code was deleted by removeRetry.
	 */
	public @ErrorCode int getErrorCode(@Nullable AreaInfo cityId){
		if (cityId == null) {
			return ERROR;
		}
		Integer errorCode = errorCodes.get(cityId.getCacheKey());
		if (errorCode == null) {
			return ERROR;
		}
		return errorCode;
	}
	
	/**
	 * The getters return the live lists, so a caller that modifies them changes this result
	 * directly.
	 */
	public List<AreaInfo> getSuccessList() {
		return successList;
	}

	public List<AreaInfo> getRetryList() {
		return retryList;
	}

	public List<AreaInfo> getFailedList() {
		return failedList;
	}

	/**
	 * Lists are printed in insertion order through each element's toString, followed by the code
	 * map from errorCodesToString.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Weather Update Result, success:")
				.append(successList == null ? "null " : Arrays.toString(successList.toArray()))
				.append(", failed:")
				.append(failedList == null ? "null " : Arrays.toString(failedList.toArray()))
				.append(", retry:")
				.append(retryList == null ? "null " : Arrays.toString(retryList.toArray()))
				.append(", errorCode:")
				.append(errorCodesToString());
		return sb.toString();
	}
}

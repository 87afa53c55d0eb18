/*
 * Keeps feedback settings in a private preference file named "setting_default_prefer": a
 * first-send-log flag, an avatar type, and two lists of FeedBackData (all feedback and failed
 * sends) stored as Gson JSON strings. The list savers write only non-empty lists. The list getters
 * turn stored JSON back into lists. A getter returns null when the stored string is empty or
 * cannot be parsed. Clearing the failed list writes an empty string, so a later read of that list
 * returns null.
 */
package com.dradenix.mjweather.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.List;

public class SettingDataPrefer extends BasePreferences {
	public SettingDataPrefer(Context context) {
		super(context);
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	@Override
	public String getPreferenceName() {
		return "setting_default_prefer";
	}

	/**
	 * Each constant's name is the preference key under which its value is stored.
	 */
	public enum KeyConstant implements IPreferKey {
		/*第一次发送日志*/
		FEED_BACK_FIRST_SENG_LOG,
		/*反馈数据列表*/
		FEED_BACK_DATA_LIST,
		/*头像类型*/
		FEED_BACK_AVATAR_TYPE,
		/*发送失败列表*/
		FEED_BACK_FAILED_LIST
	}

	/**
	 * 是否为app第一次发送日志
	 */
	public boolean isFirstSendLog(boolean defValue) {
		return getBoolean(KeyConstant.FEED_BACK_FIRST_SENG_LOG, defValue);
	}

	public void setFirstSendLog(boolean value) {
		setBoolean(KeyConstant.FEED_BACK_FIRST_SENG_LOG, value);
	}

	/**
	 * 保存反馈数据
	 */
	public void saveFeedBackDataList(List<FeedBackData> dataList) {
		// A null or empty list leaves the stored JSON unchanged, so passing an empty list cannot
		// clear it.
		if (dataList != null && !dataList.isEmpty()) {
			Gson gson = new Gson();
			String listJson = gson.toJson(dataList);
			setString(KeyConstant.FEED_BACK_DATA_LIST, listJson);
		}
	}

	/**
	 * 获取反馈数据
	 */
	public List<FeedBackData> getFeedBackDataList() {
		String listJson = getString(KeyConstant.FEED_BACK_DATA_LIST, "");
		// An empty string means nothing was saved (the default "" applies) or the list was
		// cleared, and callers get null, not an empty list.
		if (TextUtils.isEmpty(listJson)) {
			return null;
		}
		Gson gson = new Gson();
		try {
			return gson.fromJson(listJson, new TypeToken<List<FeedBackData>>() {
			}.getType());
		} catch (Exception e) {
			MJLogger.e("SettingDataPrefer", e);
			return null;
		}
	}

	/**
	 * 保存发送失败反馈数据
	 */
	public void saveFeedBackSendFailedList(List<FeedBackData> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			Gson gson = new Gson();
			String listJson = gson.toJson(dataList);
			setString(KeyConstant.FEED_BACK_FAILED_LIST, listJson);
		}
	}

	/**
	 * 获取发送失败反馈数据
	 */
	public List<FeedBackData> getFeedBackSendFailedList() {
		String listJson = getString(KeyConstant.FEED_BACK_FAILED_LIST, "");
		if (TextUtils.isEmpty(listJson)) {
			return null;
		}
		Gson gson = new Gson();
		try {
			return gson.fromJson(listJson, new TypeToken<List<FeedBackData>>() {
			}.getType());
		} catch (Exception e) {
			MJLogger.e("SettingDataPrefer", e);
			return null;
		}
	}

	/**
	 * 清空反馈问题的发送失败列表
	 */
	public void clearFeedbackSendFailedList() {
		// Writing "" makes getFeedBackSendFailedList return null afterwards.
		setString(KeyConstant.FEED_BACK_FAILED_LIST, "");
	}

	/**
	 * 保存头像类型
	 */
	public void saveAvatarType(int type) {
		setInt(KeyConstant.FEED_BACK_AVATAR_TYPE, type);
	}

	/**
	 * 获取头像类型
	 */
	public int getAvatarType(int defaultValue) {
		return getInt(KeyConstant.FEED_BACK_AVATAR_TYPE, defaultValue);
	}

}

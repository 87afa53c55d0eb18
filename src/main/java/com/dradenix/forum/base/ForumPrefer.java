/*
 * Process-wide store for forum settings in a private preference file, with two kinds of data.
 * Guide markers hold the app version code under which a guide was last shown; each isFirst method
 * compares that against the current version code, so every guide shows again after the version
 * changes. Draft fields for a new topic are stored under the key constant's name plus a
 * caller-supplied suffix, and lists are serialized to JSON with Gson. Guide values are cached in
 * fields where 0 means not yet read.
 */
package com.dradenix.forum.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.ArrayList;

public class ForumPrefer extends BasePreferences {
	private static volatile ForumPrefer instance;
	private  SharedPreferences sharedPreferences;
	/**
	 * Static caches shared across instances; a stored value of 0 looks the same as "not loaded",
	 * so it is read again on every call.
	 */
	private static long topicCollectGuide;
    private static long topicShareGuide;
    private static long topicSquareGuide;
    private static long topicSquareShareGuide;
    private long coterieGuide;
	/**
	 * Read once when the singleton is built and compared against every stored guide marker.
	 */
	private final long appVersionCode = DeviceTool.getAppVersionCode();
	private Gson gson;
	
	
	private ForumPrefer(Context context) {
		super(context);
		sharedPreferences = context.getSharedPreferences(getPreferenceName(), getFileMode());
		gson = new Gson();
	}
	
	/**
	 * apply() commits to memory at once and writes to disk asynchronously.
	 */
	private void saveLongValue(String key ,long value){
		
		mEditor.putLong(key, value);
		mEditor.apply();
		
	}

	/**
	 * Double-checked locking on the volatile field builds exactly one instance; ForumUtil.mContext
	 * must already be set before the first call.
	 */
	public static ForumPrefer instance() {
		if (instance == null) {
			synchronized (ForumPrefer.class) {
				if (instance == null) {
					instance = new ForumPrefer(ForumUtil.mContext);
				}
			}
		}
		return instance;
	}
	
	public long getCoterieUserGuide(){
		// Example: stored value 0 means the key is read on each call; after saveCoterieUserGuide
		// the cached version code is returned without a read.
		if (coterieGuide == 0) {
			coterieGuide = getLong(Key.COTERIE_USER_GUIDE, 0L);
		}
		return coterieGuide;
	}
	
	
	@Override
	public long getLong(String key, long defaultValue){
		return sharedPreferences.getLong(key, defaultValue);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<AtInfo>  getNewTopicAtInfoList(String tagId){
		
		// When not logged in, this returns null even if a draft list was saved.
		if (!ForumUtil.isSnsLogin()) {
			return null;
		}
		ArrayList<AtInfo> array = null;
		// The key is the enum name plus the suffix, so tagId "12" reads
		// "NEW_TOPIC_AT_INFO_LIST12"; an empty string, which the saver writes for an empty list,
		// yields null.
		String atString = getString(Key.NEW_TOPIC_AT_INFO_LIST.name() + tagId, "");
		if (atString.equals("")) {
			return null;
		}
		// Only ClassCastException is caught; malformed JSON makes Gson throw JsonSyntaxException,
		// which propagates to the caller.
		try {
			array = (ArrayList<AtInfo>) gson.fromJson(atString, new TypeToken<ArrayList<AtInfo>>() {
			}.getType());
		} catch (ClassCastException e) {
			array = null;
		}
		
		return array;
	}
	
	public String getNewTopicContent(String tagId){
		return getString(Key.NEW_TOPIC_CONTENT.name() + tagId, "");
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<ImageInfo> getNewTopicImageList(String tagId){
		if (!ForumUtil.isSnsLogin()) {
			return null;
		}
		ArrayList<ImageInfo> array = null;
		// Concatenating the enum directly uses its toString, which this enum does not override, so
		// the key matches the name() key written by saveNewTopicImageList.
		String imageString = getString(Key.NEW_TOPIC_IMAGE_LIST + tagId,"");
		if (imageString.equals("")) {
			return null;
		}
		try {
			array = (ArrayList<ImageInfo>) gson.fromJson(imageString, new TypeToken<ArrayList<ImageInfo>>() {
				}.getType());
		} catch (ClassCastException e) {
			array = null;
		}
		
		return  array;
	}

	public String getNewTopicTAG(String tagId){

		return getString(Key.NEW_TOPIC_TAG.name() + tagId, "");
	}


	/**
	 * 长微博的TagID
	 * @return
	 */
	public long getNewTopicTagId(String type) {

		// -1 means no tag id has been saved for this type.
		return getLong(Key.NEW_TOPIC_TAG_ID.name() + type, -1);
	}

	/**
	 *  长微博才有
	 * @return
	 */
	public String getNewTopicTitle(String tagId) {
		
		return getString(Key.NEW_TOPIC_TITLE.name() + tagId,"");
	}
	
	
	public String getTopicActiveTitle(String tagId){
		return getString(Key.NEW_TOPIC_ACTIVE_TITLE.name() + tagId,"");
	}

	/**
	 * 达人收藏帖的新手引导的版本号
	 * @return
	 */
	public long getTopicCollectUserGuide() {
		if (topicCollectGuide == 0){
			topicCollectGuide = getLong(Key.TOPIC_COLLECT_USER_GUIDE, 0L);
		}
		return topicCollectGuide;
	}
	
	public long getTopicShareUserGuide() {
		if(topicShareGuide == 0){
			topicShareGuide = getLong(Key.TOPIC_SHARE_USER_GUIDE, 0L);
		}
		return topicShareGuide;
	}
	
	public long getTopicSquareShareUserGuide(){
		if (topicSquareShareGuide == 0) {
			topicSquareShareGuide = getLong(Key.TOPIC_SQUARE_SHARE_USER_GUIDE, 0L);
		}
		return topicSquareShareGuide;
	}
	
	public long getTopicSquareUserGuide(){
		if (topicSquareGuide == 0) {
			topicSquareGuide = getLong(Key.TOPIC_SQUARE_USER_GUIDE, 0L);
		}
		return topicSquareGuide;
	}
	
	public boolean isFirstCoterieGuide(){
		// Example: stored 0 and version 500 gives true; after saveCoterieUserGuide both equal 500
		// and this gives false until the version changes.
		return getCoterieUserGuide() != appVersionCode;
	}
	/**
	 * 主页最热时间tab点击的新手引导
	 * @return
	 */
	public boolean isFirstRootNewTopicGuide(){
		
		// Uses the static singleton, which is this same object once it exists; with nothing
		// stored, the guide counts as first-time.
		return instance.getBoolean(Key.ROOT_NEW_TOPIC_USER_GUIDE, true);
	}
	
	/**
	 * 达人首次收藏帖的新手引导
	 * @return
	 */
	public boolean isFirstTopicCollectGuide(){
		
		return getTopicCollectUserGuide() != appVersionCode ;
	}
	
	public boolean isFirstTopicShareGuide(){
	
		return getTopicShareUserGuide() != appVersionCode;
	}
	
	public boolean isFirstTopicSquareGuide(){
		
		return getTopicSquareUserGuide() != appVersionCode;
	}
	
	public boolean isFirstTopicSquareShareGuide(){
		

		return getTopicSquareShareUserGuide() != appVersionCode;
	}
	
	public void saveCoterieUserGuide(){
		// The write and cache update happen only when the cached value is unloaded or differs from
		// the current version.
		if (coterieGuide == 0 || coterieGuide != appVersionCode) {
			setLong(Key.COTERIE_USER_GUIDE, appVersionCode);
			coterieGuide = appVersionCode;
		}
	}
	
	public void saveNewTopicAtInfoList(ArrayList<AtInfo> array,String tagId){
		String atString;
		// A null or empty list is stored as "", which the getter turns back into null.
		if (array != null  && array.size() != 0) {
			atString = gson.toJson(array);
		} else {
			atString = "";
		}
		setString(Key.NEW_TOPIC_AT_INFO_LIST.name() + tagId, atString);
	}

	public void saveNewTopicContent(String content,String tagId){

		setString(Key.NEW_TOPIC_CONTENT.name() + tagId, content);
	}
	
	public void saveNewTopicImageList(ArrayList<ImageInfo> array,String tagId){
		String imageString;
		if (array != null && array.size() != 0) {
			imageString = gson.toJson(array);
		} else {
			imageString = "";
		}
		setString(Key.NEW_TOPIC_IMAGE_LIST.name() + tagId, imageString);
	}
	
	public void saveNewTopicTAG(String TAG , String type){
		setString(Key.NEW_TOPIC_TAG.name() + type, TAG);
	}

	public void saveNewTopicTagId(long tagID, String type) {

		saveLongValue(Key.NEW_TOPIC_TAG_ID.name()+type, tagID);
	}
	
	public void saveNewTopicTitle(String title,String tagId){

		setString(Key.NEW_TOPIC_TITLE.name() + tagId, title);
	}

	/**
	 * 主页最热时间tab点击的新手引导
	 * @param isShow
	 */
	public void saveRootNewTopicUserGuide(boolean isShow) {
		
		// Always stores false, whatever isShow is, so isFirstRootNewTopicGuide returns false from
		// then on.
		instance.setBoolean(Key.ROOT_NEW_TOPIC_USER_GUIDE,false);
	}
	
	/**
	 * 话题标题，和事件标题
	 * @param title
	 * @param tagId
	 */
	public void saveTopicActiveTitle(String title ,String tagId){

		setString(Key.NEW_TOPIC_ACTIVE_TITLE.name() + tagId, title);
	}

	/**
	 * 达人收藏帖的引导的版本号
	 */
	public void saveTopicCollectUserGuide() {
		if (topicCollectGuide == 0 || topicCollectGuide != appVersionCode){
			setLong(Key.TOPIC_COLLECT_USER_GUIDE, appVersionCode);
			topicCollectGuide = appVersionCode;
		}
	}
	
	public void saveTopicShareUserGuide(){
		if (topicShareGuide == 0 || topicShareGuide != appVersionCode) {
			setLong(Key.TOPIC_SHARE_USER_GUIDE, appVersionCode);
			topicShareGuide = appVersionCode;
		}
	}
	
	public void saveTopicSquareShareUserGuide(){
		if (topicSquareShareGuide == 0 ||topicSquareShareGuide != appVersionCode) {
			setLong(Key.TOPIC_SQUARE_SHARE_USER_GUIDE, appVersionCode);
			topicSquareShareGuide = appVersionCode;
		}
	}
	
	public void saveTopicSquareUserGuide(){
		if (topicSquareGuide == 0 ||topicSquareGuide != appVersionCode) {
			setLong(Key.TOPIC_SQUARE_USER_GUIDE, appVersionCode);
			topicSquareGuide = appVersionCode;
		}
	}
	
	/**
	 * Stores any given version; isFirstTopicCollectGuide still compares with appVersionCode, so a
	 * different value keeps it returning true.
	 */
	public void saveTopicCollectUserGuide(long versionCode) {
		if (topicCollectGuide == 0 || topicCollectGuide != versionCode){
			setLong(Key.TOPIC_COLLECT_USER_GUIDE, versionCode);
			topicCollectGuide =  versionCode;
		}
	}
	
	@Override
	public String getPreferenceName() {
		// Name of the preference file; changing it leaves every stored value behind in the old
		// file.
		return "forum_perfer";
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}
	/**
	 * Constant names are the stored key strings, so renaming or removing a constant orphans data
	 * already saved under it.
	 */
	public enum Key implements IPreferKey {
		/**
		 * 主页最热时间tab点击的新手引导
		 */
		ROOT_NEW_TOPIC_USER_GUIDE,
		/**
		 * 达人分享帖的新手引导
		 */
		TOPIC_SHARE_USER_GUIDE,
		/**
		 * 达人收藏帖的新手引导
		 */
		TOPIC_COLLECT_USER_GUIDE,

		/** 新鲜事标题的key */
		NEW_TOPIC_TITLE,
		
		NEW_TOPIC_CONTENT,
		
		/**事件标题*/
		NEW_TOPIC_ACTIVE_TITLE,
		
		NEW_TOPIC_TAG,
		
		
		/**  长微博类型的 TAGID*/
		NEW_TOPIC_TAG_ID,
		
		NEW_TOPIC_IMAGE_LIST,
		
		NEW_TOPIC_AT_INFO_LIST,
		
		COTERIE_USER_GUIDE,
		
		/**
		 * 新鲜事 推荐
		 */
		TOPIC_SQUARE_USER_GUIDE,
		/**
		 * 新鲜事 分享
		 */
		TOPIC_SQUARE_SHARE_USER_GUIDE,
	}
}

/*
 * Shared constants for the forum module: storage paths, upload and download endpoints, keys for
 * passing values between screens, request codes and a date pattern. Most paths are computed once,
 * when the class is first loaded, through FilePathUtil or Environment, so later changes to storage
 * state are not reflected. sWeatherBg, sWeatherBgOrg and CAMERA_CODE are not final and can be
 * reassigned at runtime.
 */
package com.dradenix.forum.common;

import android.os.Environment;

import com.dradenix.tool.FilePathUtil;

/**
 * 主包数据
 */
public final class Constants {


	/**
	 * Byte buffer size for stream copies, 8192 bytes.
	 */
	public static final int BUFFER_SIZE = 8192;
	public static final int AT_NUM = 20;

	/**
	 * Evaluated once at class load from the external storage directory.
	 */
	public static final String sSdcardDir = Environment.getExternalStorageDirectory().toString();
	public static final String sMojiDir = FilePathUtil.getRootMojiPath() + FilePathUtil.FILE_URL_SEPARATOR;
	/**
	 * 天气背景图保存路径
	 */
	public static String sWeatherBg = FilePathUtil.getDirWeatherbg();
	/**
	 * Built from a fresh FilePathUtil call, not from sWeatherBg, so reassigning sWeatherBg does
	 * not move this path.
	 */
	public static String sWeatherBgOrg = FilePathUtil.getDirWeatherbg() + "org" + FilePathUtil.FILE_URL_SEPARATOR;

	// 小图片缓存文件
	public static final String sImgCacheDir = FilePathUtil.getDirImgCache();
	public static final String sImgNotDeleteCacheDir = FilePathUtil.getDirImgNotDeleteCache();
	// 生活图片缓存
	public static final String sLifeImgCacheDir = FilePathUtil.getDirImgLifeCache();
	// UGC图片缓存
	public static final String sUgcImgCacheDir = FilePathUtil.getDirUgcImgCache();

	public static final String sUgcDraftBox = FilePathUtil.getDirUgcDraftBox();

	/**
	 * 上传到话盟服务器的图片
	 */
	public static final String UPLOAD_FORUM_IMAGE_URL = "https://upload.api.example/share/mqup";
	
	public static final String PTHUMB_PICTURE_URL = "https://cdn.example/images/pthumb/";
	
	/**
	 * Unlike the fields, this resolves the path anew on every call.
	 */
	public static String getPathSdForumUploadJpg() {
		return FilePathUtil.getFilePathByName("forum.jpg");
	}

	// 话盟来源参数
	public static final String URL_PARAM_COORDINATE_SYSTEM = "coordinate_system";
	/**
	 * Query parameter names; they must match what the server expects.
	 */
	public static final String	URL_PARAM_LAT = "latitude";
	public static final String	URL_PARAM_LNG = "longitude";
	public static final String URL_PARAM_LOCATION = "location";




	/**
	 * Package name of the Google Play Store app, used to target store intents.
	 */
	public static final String	ANDROID_MARKET_PACKAGE_NAME = "com.android.vending";

	/**
	 * 落地页下载链接
	 */
	public static final String URL_DOWNLOAD_MOJI_WALLPAPER = "http://download.example/download/apps/Wallpaper.apk";
	public static final String MOJI_LINK = "http://www.example";

	/**
	 * Home页面传入的话题
	 */
	public static final String FROM_TOPIC_LOGIN = "from_topic_login";
	/**
	 * Keys for extras passed between screens; sender and receiver must use the same strings.
	 */
	public static final String TOPIC_ID = "topic_id";
	public static final String OTHER_TOPIC = "other_topic";
	public static final String	TAG_ID = "tag_id";
	public static final String	SNS_ID = "sns_id";
	public static final String	OTHER_USER_ID = "other_user_id";
	public static final String	COMMENT_ID = "comment_id";
	public static final String	NAME = "name";		//某人,与Key显示不同.
	public static final String	TAG_NAME = "tag_name";		//#话题#,与Key显示不同.
	public static final String	ACTIVE_TITLE = "active_title";		//《活动》,与Key显示不同.
	public static final String	FROM_NAME = "from_name";
	public static final String	SQUARE_ID = "square_id";
	public static final String	SQUARE_NAME = "square_name";


	/**
	 * Paging parameter keys.
	 */
	public static final String	PAGE_NO ="page_no";
	public static final String	PAGE_LENGTH ="page_length";
	public static final String	PAGE_SEAT ="page_seat";

	public static final String	CITY_TOPIC = "city_topic";
	public static final String	CITY_TOPIC_TITLE = "city_topic_title";
	public static final String	CITY_TOPIC_FROM_LOCATION = "city_topic_from_location";
	public static final String TOPIC_JUMPPAGE = "topic_jumppage";
	public static final String COTERIE_NAME = "coterie_name";
	public static final String COTERIE_ID = "coterie_id";
	public static final String COTERIE_DESC = "coterie_desc";
	public static final String COTERIE_ICON = "coterie_icon";
	public static final String COTERIE_COLOR = "coterie_color";

	public static final String FORUM_ID = "forum_id";
	/**
	 * Fraction 0.8 of the header height, a float between 0 and 1.
	 */
	public static final float HEADER_VIEW_PERCENT_IN_REFRESH = 0.8F;


	/**
	 * dialog
	 */
	public static final double DIALOG_KINDNOTE_WIDTH = 0.91;

	/**
	 * Request codes 184, 456 and 459 are distinct, so onActivityResult can tell the three results
	 * apart.
	 */
	public static final int INPUT_REQUEST_CODE = 184;

	/**
	 * 本地图库 存放拍摄图片
	 */
	public static final String LOCAL_PHOTO_MOJI = "Moji";
	/**
	 * Relative paths under the "Moji" folder, for example "Moji/shijing_photo.jpg".
	 */
	public static final String LOCAL_PHOTO_TEMP = LOCAL_PHOTO_MOJI + "/shijing_photo.jpg";
	public static final String LOCAL_PHOTO_TEMP_AQI = LOCAL_PHOTO_MOJI + "/camera_aqi_now.jpg";
	public static final String	LOCAL_PHOTO_DCIM = "/DCIM/";				//系统图库
	public static final String LOCAL_PHOTO_DCIM_MOJI = FilePathUtil.getMojiDCIMPath();
	public static final String DIR_WEATHER_ORIGINAL = "moji/weather_original.jpg";
	
	/**
	 * SimpleDateFormat pattern giving a four-digit year, two-digit month and two-digit day joined
	 * by hyphens, with no time part.
	 */
	public static final String	DATE_FORMAT_MINUS_YMD = "yyyy-MM-dd";// 不需要时分的日期,用此格式.
	/** 壁纸包名 */
	public static final String PACKAGE_MOJI_WALLPAPER = "com.dradenix.wallpaper";
	/**
	 * Store URI that opens the app's details page for the given package id.
	 */
	public static final String MOJI_MARKET_URI = "market://details?id=com.dradenix.mjweather";
	public static final String MOJI_WALLPAPER_CLASS_NAME = "com.dradenix.wallpaper.WallpaperMain";
	/**
	 * Mutable static that starts at 0.
	 */
	public static int CAMERA_CODE = 0;

	public static final int REQUEST_CODE_INTENT_PRAISE = 459;

	public static final int REQUEST_CODE_INTENT_CAMERA = 456;

}

/*
 * Constants shared by city management: handler message codes, the locating timeout in milliseconds
 * (30 s plus 5 s) and a permission help page address.
 */
package com.garvenia.area;

public class CityCons {
    public static final int MSG_UPDATE_LOCATING_RESULT = 0;
    public static final int MSG_LOCATING_TIME_OUT = 111;
    public static final int MSG_STOP_DELETING = 103;
    public static final int MSG_ADD_AREA = 1002;//添加一个城市
    public static final int MSG_ADD_SEARCH_AREA = 1122;//从搜索列表添加一个城市
    //定位超时时长35秒
    public static final long TIME_OUT_LOCATING = 30000 + 5000;
    public static final String OPEN_LOCATION_PERMISSION_URL = "http://cdn2.weather-cdn.example/webpush/h5/app/position/position04.html";
}

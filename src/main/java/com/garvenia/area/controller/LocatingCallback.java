package com.garvenia.area.controller;

import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

/**
 * @Description: 定位回调方法
 */
public interface LocatingCallback {

    /**
     * 定位成功
     *
     * @param weather 定位成功后获取到的天气信息
     */
    void onLocSuccess(Weather weather);

    /**
     * 定位失败
     */
    void onLocFailed();

    /**
     * 权限未打开
     *
     * @param requestCode  权限申请码
     * @param deniedPermissionList 未打开的定位权限的集合
     */
    void onLocPermDenied(int requestCode, List<String> deniedPermissionList);

    /**
     * 权限打开
     *
     * @param requestCode 权限申请码
     * @param promiseList 打开的定位权限的集合
     */
    void onLocPermGranted(int requestCode, List<String> promiseList);
}

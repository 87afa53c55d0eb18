/*
 * Checks whether a map app is installed and opens a coordinate in one of two map apps through URI
 * intents. openBaidu converts the coordinate from GCJ-02 to BD-09 with gcj02_To_Bd09 before
 * building its geocoder URI. openGaoDe passes the coordinate unchanged and restricts its intent to
 * a single package.
 */
package com.dradenix.mjfishing.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * desc : 地图工具类
 */
object MapUtil {
    const val BAIDU_PKG = "com.baidu.BaiduMap"
    const val GAODE_PKG = "com.autonavi.minimap"
    const val x_pi = 52.35987755982988

    /**
     * 检查地图App是否存在
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        var packageInfo: PackageInfo?
        packageInfo = try {
            // Any exception, such as a package that is not installed, is printed and reported as
            // false.
            context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }

    /**
     * 火星坐标系 (GCJ-02) 转百度坐标系 (BD-09)
     */
    fun gcj02_To_Bd09(lat: Double, lon: Double): DoubleArray {
        val bd_lat: Double
        val bd_lon: Double
        val x = lon
        val y = lat
        // Treats (lon, lat) as a point, shifts its radius and angle by small sine and cosine
        // terms, then adds fixed offsets; the result comes back as [lat, lon].
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * x_pi)
        val theta = atan2(y, x) + 0.000003 * cos(x * x_pi)
        bd_lon = z * cos(theta) + 0.0065
        bd_lat = z * sin(theta) + 0.006
        return doubleArrayOf(bd_lat, bd_lon)
    }



    /**
     * 打开百度地图
     */
    fun openBaidu(context: Context, latitude: Double, longitude: Double) {
        val intent = Intent()
        val bd_latlng = gcj02_To_Bd09(latitude, longitude)
        intent.data = Uri.parse("baidumap://map/geocoder?location=" + bd_latlng[0] + "," + bd_latlng[1])
        // startActivity throws when no installed app handles the URI, so callers can check first
        // with checkMapAppsIsExist.
        context.startActivity(intent)
    }
    /**
     * 打开高德地图
     */
    fun openGaoDe(context: Context, latitude: Double, longitude: Double) {
        val uri = Uri.parse("androidamap://navi?sourceApplication=你的APP名称&lat=" + latitude + "&lon=" + longitude + "&dev=0")
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.setPackage("com.autonavi.minimap")
        context.startActivity(intent)
    }
}

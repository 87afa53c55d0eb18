package com.garvenia.area

/**
 * Only cityName and pCityName lack defaults; other fields start at zero, or daytime for isDay.
 */
data class CityTipsLoc(
    var cityId: Int = 0,               //城市/地区id
    var cityName: String,              //城市/地区名
    var pCityName:String,
    var locationTime: Long = 0,      //定位时间
    var lon: Double = 0.0,            //经度
    var lat: Double = 0.0,            //纬度
    var icon: Int = 0,                 //图标
    var tem: Int=0,                 //温度
    var isDay:Boolean=true       //是否白天
)

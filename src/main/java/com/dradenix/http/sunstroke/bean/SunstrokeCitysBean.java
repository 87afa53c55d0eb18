package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The cities that have sunstroke forecasts, each with its province. */
public class SunstrokeCitysBean extends MJBaseRespRc {

    public List<CityInfo> citys;

    public static class CityInfo {
        public long cityId;
        public String cityName;
        public String province;
    }
}

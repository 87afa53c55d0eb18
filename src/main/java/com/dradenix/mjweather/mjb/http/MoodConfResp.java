/*
 * Reply to MoodConfRequest: a source version, the default cluster text, and weather-type
 * descriptions keyed by integer type.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.Map;

public class MoodConfResp extends MJBaseRespRc {

    public int srcVer;

    /**
     * 默认聚类文案
     */
    public String defaultMoodCnt;

    /**
     * 天气类型描述
     */
    public Map<Integer, String> wDesc;

}

/*
 * Reply to HomeMoodRequest: a srcVer number and a list of MoodEntity records.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class HomeMoodResp extends MJBaseRespRc {
    public int srcVer;
    public List<MoodEntity> data;

}

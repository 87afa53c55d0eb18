/*
 * Reply to MoodModifyRequest, carrying only a cnt string.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class MoodModifyResp extends MJBaseRespRc {

    public String cnt;

}

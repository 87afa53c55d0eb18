package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * One sakura spot in detail. The three dates are yyyyMMdd; is_sub is 1 when the user subscribes
 * to the spot.
 */
public class SakuraDetailInfo extends MJBaseRespRc {
    public String spot_id;
    public String spot_name;
    public String spot_address;
    public String spot_pic_url;
    /** As in SakuraListContentInfo: 1 buds to 5 over. */
    public String spot_state;
    public String blossom_date;
    public String best_date;
    public String blossom_fail_date;
    public int is_sub;
    public int sub_number;
}

package com.dradenix.mjstargaze;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.opevent.model.OperationEvent;

/**
 * The operation data of the star gazing page: the banner entry, the moon and zodiac events and
 * the day's zodiac fortunes.
 */
public class StarGazeTotleBean {
    public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bannerData;
    public OperationEvent moonData;
    public OperationEvent zodiacData;
    public ZodiacListResp zodiacBean;
}

package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraSpotListInfo;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Sakura spots in an area (empty for all) blooming on a month and day (0 for any), one page at a
 * time counted from 0.
 */
public class SakuraVipSearchRequest extends MJToEntityRequest<SakuraSpotListInfo> {

    public SakuraVipSearchRequest(String area, int month, int day, int page) {
        super(SakuraCityRequest.HOST + "/json/sakura/spot/search");
        addKeyValue("area", area == null ? "" : area);
        addKeyValue("month", month);
        addKeyValue("day", day);
        addKeyValue("page", page);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

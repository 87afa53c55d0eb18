/*
 * Requests moodArchive for one location, sending coordinates, city id, address, the timestamp of
 * the user's last record and a needTable flag. The reply parses into MoodArchiveResp, whose
 * tableData is meant to follow needTable.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MoodArchiveRequest extends BaseMoodRequest<MoodArchiveResp> {
    public MoodArchiveRequest(double lon, double lat, long cityId, String address, long lastCntCreatTm, int needTable) {
        super("moodArchive");
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("cityId", cityId);
        addKeyValue("address", address);
        //该用户最后一条数据的时间戳
        addKeyValue("lastCntCreatTm", lastCntCreatTm);
        //是否需要返回数据表 tableData
        addKeyValue("needTable", needTable);
    }

    /**
     * JSON POST built around DefaultEncryptParamImpl, matching the other mood requests.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}

/*
 * Posts to moodModify with an operation type, cluster id, city, coordinates, address, the new
 * content and a record id. The reply parses into MoodModifyResp, which carries a single content
 * string.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MoodModifyRequest extends BaseMoodRequest<MoodModifyResp> {
    /**
     * All eight arguments are added as keys in constructor order, before any request is sent.
     */
    public MoodModifyRequest(int type, int cID, long cityId, double lon, double lat,
                             String address, String cnt, String id) {
        super("moodModify");
        //操作类型
        addKeyValue("type", type);
        //聚类的id
        addKeyValue("cID", cID);
        //城市id
        addKeyValue("cityId", cityId);
        //地理经度
        addKeyValue("lon", lon);
        //地理纬度
        addKeyValue("lat", lat);
        addKeyValue("address", address);
        //要修改的用户心情内容
        addKeyValue("cnt", cnt);
        addKeyValue("id", id);
    }

    /**
     * JSON POST built around DefaultEncryptParamImpl, like the other mood requests.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}

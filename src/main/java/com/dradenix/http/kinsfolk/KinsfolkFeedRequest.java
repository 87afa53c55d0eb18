/*
 * Builds a paged feed request that is posted as JSON with default encryption, and returns the
 * reply as a stream. City, type, page and num are always sent, while coordinates and birthStamp
 * are added only when they are given.
 */
package com.dradenix.http.kinsfolk;

import com.dradenix.requestcore.MJToStreamRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class KinsfolkFeedRequest extends MJToStreamRequest {

    public KinsfolkFeedRequest(int cityId, String cityName,
                               Double lon, Double lat,
                               int type,
                               long birthStamp, int page, int num) {
        super("https://aidx.api.app.example/router/byte/baby/feeds");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        // The coordinates go as a pair: if either one is null, neither key is added.
        if (lon != null && lat != null) {
            addKeyValue("lon", lon);
            addKeyValue("lat", lat);
        }
        addKeyValue("type", type);
        addKeyValue("page", page);
        addKeyValue("num", num);

        // Only a positive birthStamp is sent, so 0 or a negative value leaves the key out.
        if (birthStamp > 0) {
            addKeyValue("birthStamp", birthStamp);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

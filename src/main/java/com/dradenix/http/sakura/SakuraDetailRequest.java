/*
 * Asks the sakura service for one spot's detail on SakuraCityRequest.HOST and posts the spot id,
 * member flag and source as encrypted JSON.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** One sakura spot in detail; isVip and from are sent as the caller gives them. */
public class SakuraDetailRequest extends MJToEntityRequest<SakuraDetailInfo> {

    public SakuraDetailRequest(Long spotId, int isVip, int from) {
        super(SakuraCityRequest.HOST + "/json/sakura/spot/detail");
        // The id goes out under spot_id, the same key SakuraFeedbackRequest uses.
        addKeyValue("spot_id", spotId);
        addKeyValue("is_vip", isVip);
        addKeyValue("from", from);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

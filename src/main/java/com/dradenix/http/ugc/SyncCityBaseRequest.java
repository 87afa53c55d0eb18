/*
 * An abstract base that only forwards the api path to MJToEntityRequest and limits result types to
 * subclasses of MJBaseRespRc.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class SyncCityBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected SyncCityBaseRequest(String api) {
        super(api);
    }
}

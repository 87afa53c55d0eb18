/*
 * Sends the source and the reminder's id to the unsubscribe endpoint; the answer carries only the
 * base response fields.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Removes one of the user's sunstroke reminders. */
public class CancelSubscribeRequest extends MJToEntityRequest<MJBaseRespRc> {

    /**
     * info must not be null, and its id is the only field that is sent.
     */
    public CancelSubscribeRequest(int source, SunstrokeSubscribeBean.SubScraibeInfo info) {
        super("https://hs.api.weather-app.example/json/sunstroke/unsubscribe");
        addKeyValue("source", source);
        addKeyValue("id", info.id);
    }
}

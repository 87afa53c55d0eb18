/*
 * Sends one article's feedback to feedback/submit_v1 as POST_JSON; the answer holds only the base
 * result.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Sends the feedback options ticked (ids joined by commas) on an article. */
public class FeedbackSubmitRequest extends FdsApiBaseRequest<MJBaseRespRc> {

    public FeedbackSubmitRequest(int type, String feedUrl, String title, String optionIds) {
        super("feedback/submit_v1");
        addKeyValue("type", type);
        addKeyValue("feed_url", feedUrl);
        addKeyValue("title", title);
        // optionIds is passed on as given, so the caller joins the ticked ids itself, for example
        // 3 and 7 as 3,7.
        addKeyValue("option_ids", optionIds);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

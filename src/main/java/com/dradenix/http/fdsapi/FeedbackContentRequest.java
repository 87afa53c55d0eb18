/*
 * Asks feedback/content_v1 on the feed HOST with no parameters, sent as POST_JSON through
 * DefaultEncryptParamImpl like the other feed requests here.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedbackContent;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** The feedback options of a pushed article. */
public class FeedbackContentRequest extends FdsApiBaseRequest<FeedbackContent> {

    public FeedbackContentRequest() {
        super("feedback/content_v1");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

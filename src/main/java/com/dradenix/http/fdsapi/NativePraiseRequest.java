/*
 * Sends a praise for one article to praise/native_praise_v1 as POST_JSON; the answer parses into
 * FeedPraise.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Praises an article. */
public class NativePraiseRequest extends FdsApiBaseRequest<FeedPraise> {

    public NativePraiseRequest(String feedUrl, int channel) {
        super("praise/native_praise_v1");
        addKeyValue("feed_url", feedUrl);
        // The channel number goes as given under channel, beside the article's url.
        addKeyValue("channel", channel);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

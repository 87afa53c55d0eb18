/*
 * Builds a JSON POST that adds a text post to a square, sending the square id, the text and the
 * current access token.
 */
package com.dradenix.http.mqn;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Publishes the signed-in user's (access_token) text post in one square (circle) of the forum.
 */
public class NewTopicRequest extends MJToEntityRequest<MJBaseRespRc> {
    public NewTopicRequest(String squareId, String content) {
        super("https://mmqn.api.weather.example/squarenew/json/add_topic");
        addKeyValue("square_id", squareId);
        addKeyValue("content", content);
        // The token is read once, when the request is built, so a request made before sign-in or
        // an account switch carries the token of that moment.
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

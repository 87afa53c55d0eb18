/*
 * Builds a JSON POST that carries only the topic id; the reply is a TopicPraise, which adds no
 * field to the base response.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Praises one post of the square.
 */
public class TopicPraiseRequest extends MJToEntityRequest<TopicPraise> {
    public TopicPraiseRequest(String topicId) {
        super("https://mmqn.api.weather.example/squarenew/json/praise_topic");
        // Nothing here checks the id for null or empty.
        addKeyValue("topic_id", topicId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

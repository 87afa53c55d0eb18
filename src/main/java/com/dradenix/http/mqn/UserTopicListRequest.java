/*
 * Builds a JSON POST for one page of a single user's topics, chosen by sns id, and reads the
 * answer into the same TopicList that forum pages use.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * A page (from 1) of the topics one user published, newest first.
 */
public class UserTopicListRequest extends MJToEntityRequest<TopicList> {
    public UserTopicListRequest(long snsId, int pageIndex, int pageSize) {
        super("https://mmqn.api.weather.example/topic/json/get_user_topic_list");
        addKeyValue("sns_id", snsId);
        // Each call asks for one page; to go on, the caller raises pageIndex and keeps pageSize.
        addKeyValue("page_index", pageIndex);
        addKeyValue("page_size", pageSize);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Builds a JSON POST for one page of a forum's or coterie's topics and reads the answer into
 * TopicList, which holds the page's topics and the hot topics.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * A page (from 1) of the topics of one forum or coterie, with its hot topics.
 */
public class TopicListRequest extends MJToEntityRequest<TopicList> {
    public TopicListRequest(int pageIndex, int pageSize, String forumId, int type) {
        super("https://mmqn.api.weather.example/topic/json/get_topic_list");
        addKeyValue("page_index", pageIndex);
        addKeyValue("page_size", pageSize);
        addKeyValue("forum_id", forumId);
        addKeyValue("type", type);
    }

    @Override
    protected MJMethod method() {
        // Replaces the default method so that the parameters go as a JSON body built with a
        // DefaultEncryptParamImpl.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

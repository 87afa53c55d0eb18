package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.http.snsforum.BaseNewLiveRequest;

/**
 * A page (from 1) of the topics of one forum or coterie, with its hot topics.
 */
public class TopicListRequest extends BaseNewLiveRequest<TopicList> {
    public TopicListRequest(int pageIndex, int pageSize, String forumId, int type) {
        super("forum/topic/json/topic_list");
        addKeyValue("page_index", pageIndex);
        addKeyValue("page_size", pageSize);
        addKeyValue("forum_id", forumId);
        addKeyValue("type", type);
    }
}

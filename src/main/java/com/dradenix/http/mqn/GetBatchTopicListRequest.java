package com.dradenix.http.mqn;

import com.dradenix.http.ugc.bean.TopicListResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The posts named in dynamicIds (ids joined by commas, each with its dynamic type as "id_type"
 * where it is known, e.g. "12_82,15_83", or one post's id alone).
 */
public class GetBatchTopicListRequest extends MJToEntityRequest<TopicListResp> {
    public GetBatchTopicListRequest(String dynamicIds) {
        super("https://mmqn.api.weather.example/topic/json/get_batch_topic_list");
        addKeyValue("dynamic_ids", dynamicIds);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of a forum's topics and its hot topics.
 */
public class TopicList extends MJBaseRespRc {
    public List<Topic> topic_list;
    public List<Topic> hot_list;

    /** A topic: who wrote it, when, and its text. */
    public static class Topic {
        public String id;
        public String sns_id;
        public String nick;
        public String face;
        public String content;
        public long create_time;
    }
}

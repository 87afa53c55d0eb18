package com.dradenix.http.mqn.entity;

import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a forum's topics and its hot topics.
 */
public class TopicList extends MJBaseRespRc {
    public List<Topic> topic_list;
    public List<Topic> hot_list;

    /**
     * A topic: who wrote it, when, its text and tag; mInput, mAtInfoList and mImageList keep the
     * reader's unsent reply draft.
     */
    public static class Topic {
        public String id;
        public String sns_id;
        public String nick;
        public String face;
        public String content;
        public long create_time;
        public String tag_id;
        public String tag_name;
        public String coterie_id;
        public transient String mInput;
        public transient ArrayList<AtInfo> mAtInfoList;
        public transient ArrayList<ImageInfo> mImageList;
    }
}

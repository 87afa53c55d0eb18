/*
 * Holds a list of posts, each with author details, praise and comment counts, images and a
 * sid_list, plus a page_cursor string. The topic list and the per-post lists start as empty
 * ArrayLists, so an instance built in code has no null lists until something assigns null.
 */
package com.dradenix.http.fishing.entity;

import com.dradenix.http.mqn.entity.SidItem;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

public class FishlingDynamicList extends MJBaseRespRc {
    public ArrayList<FishlingDynamic> topic_list = new ArrayList<>();
    public String page_cursor;

    public static class FishlingDynamic implements Serializable {
        public long id;
        public String name;
        public String content;
        public int praise_count;
        public boolean is_praise;
        public int comment_count;
        public long create_time;
        /**
         * Each image holds only a path string.
         */
        public ArrayList<Img> img_list = new ArrayList<>();
        public long sns_id;
        public String nick;
        public int is_vip;
        public String face;
        public String address;
        public int grade;
        public int star;
        public int offical_type;
        public ArrayList<SidItem> sid_list = new ArrayList<>();
    }

    public static class Img implements Serializable {
        public String path;
    }
}

package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The closed beta: its pictures (each with its size) and how many take part. */
public class ClosedBetaInfoResult extends MJBaseRespRc {
    public ClosedBetaInfo info;

    public static class ClosedBetaInfo {
        public String participant_str;
        /** The key of the beta testers' group. */
        public String key;
        public List<Picture> picture_list;
    }

    public static class Picture {
        public String url;
        public int width;
        public int height;
    }
}

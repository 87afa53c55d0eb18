package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The closed beta's page: its pictures, the participants line and the group key to join. */
public class ClosedBetaInfoResult extends MJBaseRespRc {
    public ClosedBetaInfo info;

    public static class ClosedBetaInfo {
        public String key;
        public String participant_str;
        public List<Picture> picture_list;
    }

    public static class Picture {
        public String url;
        public int width;
        public int height;
    }
}

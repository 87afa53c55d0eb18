package com.dradenix.http.toolmatrix.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Answer of getLuckys and getMyLucky: the drawn lot shown on top and the list of other lots.
 */
public class SignatureResult extends MJBaseRespRc {

    public LuckyDescBean luckyDesc;
    public List<LuckyListBean> luckyList;

    public static class LuckyDescBean {
        public int luckyId;
        /** How many people have drawn this lot. */
        public int person;
        public String title;
        public String pic;
        /** Filled by getMyLucky: the result for the name sent. */
        public String headTitle;
        public String resultMsg;
        public String content;
        public String resultPic;
    }

    public static class LuckyListBean {
        public int luckyId;
        public String title;
        public String smallPic;
        /** Shown as given, followed by the "people playing" text. */
        public String person;
    }
}

package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of articles on keeping cool. */
public class SunstrokeArticleBean extends MJBaseRespRc {

    public List<Article> article_list;

    public static class Article {
        public String title;
        public String url;
    }
}

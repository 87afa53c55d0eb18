package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Articles about allergies shown under the forecast. */
public class AllergyArticleBean extends MJBaseRespRc {
    public List<Article> article_list;

    public static class Article {
        public String title;
    }
}

/*
 * Holds the life-index articles the server returns, grouped by region: each region bean has its
 * region number and a list of content beans, each with its title, source, comment count, tag,
 * picture paths, and link type, subtype and parameter.
 */
package com.dradenix.http.index;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The articles of a life index: regions, each with its list of articles. */
public class IndexResp extends MJBaseRespRc {

    public List<IndexRegionListBean> index_region_list;

    public static class IndexRegionListBean {
        public int region;
        public List<IndexContentListBean> index_content_list;

        public static class IndexContentListBean {
            public int content_id;
            public String content_name;
            public String source;
            public int comment_num;
            public String tag;
            public List<String> picture_path_list;
            public int link_type;
            public int link_sub_type;
            public String link_param;
        }
    }
}

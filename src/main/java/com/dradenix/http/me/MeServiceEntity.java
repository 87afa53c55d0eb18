/*
 * Holds a response made of entrance regions, each with its own list of entrance entries. Regions
 * are equal when region_name and region_no match, and entries are equal when entrance_id matches.
 * So contains, indexOf or a HashSet treat objects with the same key as duplicates even if every
 * other field differs. getPlayTime works out an entry's play duration on first use from its expand
 * data, and stores any positive result in play_time.
 */
package com.dradenix.http.me;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeServiceEntity extends MJBaseRespRc {

    public List<EntranceRegionResListBean> entrance_region_res_list;

    @Override
    public String toString() {
        // Prints the list through its own toString, which calls each region's toString, which in
        // turn prints its entries.
        return "MeServiceEntity{" +
                "entrance_region_res_list=" + entrance_region_res_list +
                '}';
    }

    public static class EntranceRegionResListBean implements Serializable {
        public int column_show_number;
        public int row_show_number;
        /**
         * Regions from this class start with an empty name, not null; deserialised data may still
         * set it to null, which equals and hashCode handle.
         */
        public String region_name = "";
        public String region_no;
        public int sort;
        public int style_type;
        public ArrayList<EntranceResListBean> entrance_res_list;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // This uses an exact class check rather than instanceof, so a subclass instance never
            // equals a plain region.
            if (o == null || o.getClass() != EntranceRegionResListBean.class) return false;
            EntranceRegionResListBean that = (EntranceRegionResListBean) o;
            if (region_name != null ? !region_name.equals(that.region_name) : that.region_name != null)
                return false;
            // The comparison is null-safe: two regions whose region_no are both null are equal on
            // that field.
            return region_no != null ? region_no.equals(that.region_no) : that.region_no == null;
        }

        @Override
        public int hashCode() {
            // The hash uses the same two fields as equals, computed as 31 * hash(name) + hash(no);
            // with both null it is 0.
            int result = region_name != null ? region_name.hashCode() : 0;
            result = 31 * result + (region_no != null ? region_no.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "EntranceRegionResListBean{" +
                    "column_show_number=" + column_show_number +
                    ", row_show_number=" + row_show_number +
                    ", region_name='" + region_name + '\'' +
                    ", region_no='" + region_no + '\'' +
                    ", sort=" + sort +
                    ", style_type=" + style_type +
                    ", entrance_res_list=" + entrance_res_list +
                    '}';
        }

        public static class Expand implements Serializable {
            public String play_time;
            /**
             * play_time arrives here as a String, and getPlayTime parses it.
             */
            public String is_member;
        }

        public static class EntranceResListBean implements Serializable {
            public int entrance_id;
            public String entrance_name;
            public String link_param;
            public int link_sub_type;
            public int link_type;
            public String picture_path;
            public String white_picture_path;
            public int sort;
            public String corner_picture_path;
            public long play_time;
            public Expand entrance_expand;
            /**
             * An entry from the no-argument constructor has no ad id of -1 and does not show the
             * ad sign.
             */
            public long adId = -1;
            public boolean showAdSign = false;
            public int adIndex;

            /**
             * This constructor leaves entrance_id at 0, so entries built this way all equal one
             * another and any other entry whose id is 0.
             */
            public EntranceResListBean(String entrance_name, String picture_path, boolean showAdSign, long adId) {
                this.entrance_name = entrance_name;
                this.picture_path = picture_path;
                this.adId = adId;
                this.showAdSign = showAdSign;
            }

            public EntranceResListBean() {}

            @Override
            public boolean equals(Object obj) {
                // Unlike the region check, instanceof lets a subclass entry equal a base entry
                // with the same id.
                if (obj == null || !(obj instanceof EntranceResListBean)) {
                    return false;
                }
                EntranceResListBean bean = (EntranceResListBean) obj;
                if (bean.entrance_id == this.entrance_id) {
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                // The hash is the id itself, which matches the id-only equals.
                return entrance_id;
            }

            /**
             * A positive stored value is returned at once. Otherwise the expand string is parsed
             * and multiplied by 1000, so "3" gives 3000. Any exception, such as a null
             * entrance_expand or a non-numeric string, stores 5000 and logs it. A parsed 0 or
             * negative value is stored but fails the positive check, so every later call parses
             * again.
             */
            public long getPlayTime() {
                if (play_time > 0) {
                    return play_time;
                }
                try {
                    play_time = Long.parseLong(entrance_expand.play_time) * 1000;
                } catch (Exception e) {
                    play_time = 5000;
                    MJLogger.e("EntranceResListBean", "handleExpand: " + e.getMessage());
                }
                return play_time;
            }

            @Override
            public String toString() {
                // The output leaves out white_picture_path, showAdSign and adIndex.
                return "EntranceResListBean{" +
                        "entrance_id=" + entrance_id +
                        ", entrance_name='" + entrance_name + '\'' +
                        ", link_param='" + link_param + '\'' +
                        ", link_sub_type=" + link_sub_type +
                        ", link_type=" + link_type +
                        ", picture_path='" + picture_path + '\'' +
                        ", sort=" + sort +
                        ", corner_picture_path='" + corner_picture_path + '\'' +
                        ", entrance_expand=" + entrance_expand +
                        ", play_time=" + play_time +
                        ", adId=" + adId +
                        '}';
            }
        }
    }
}

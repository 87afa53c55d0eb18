/*
 * Holds one cached operation entrance: its keys (city, page, region) plus the display and link
 * fields of the region's first entrance. equals compares only the three keys, ignoring case, which
 * lets the manager's contains and remove calls replace the entry for the same slot; the other
 * fields play no part in equality.
 */
package com.dradenix.opevent.model;

import com.dradenix.http.me.MeServiceEntity;

import java.util.ArrayList;

/**
 * 运营事件
 */
public class OperationEvent {

    public String cityID;
    public String region_name = "";  //需要存这个值么？？
    public String region_no;
    public String page_no;
    //魔盒
    public int entrance_id;

    public String entrance_name;
    public String link_param;
    public int link_sub_type;
    public int link_type;
    public String picture_path;
    /**
     * greeting and title are not set by replaceEntrances and are left out of toString.
     */
    public String greeting;
    public String title;

    public int sort;
    public String white_picture_path;

    /**
     * The region's full entrance list; the single-value fields above mirror its first element.
     */
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_res_list;

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof OperationEvent) {
            OperationEvent source = (OperationEvent) obj;
            return source.cityID.equalsIgnoreCase(cityID) && source.region_no.equalsIgnoreCase(region_no) && source.page_no.equalsIgnoreCase(page_no);
        }

        return false;
    }

    @Override
    public String toString() {
        return "OperationEvent{" +
                "cityID='" + cityID + '\'' +
                ", region_name='" + region_name + '\'' +
                ", region_no='" + region_no + '\'' +
                ", page_no='" + page_no + '\'' +
                ", entrance_id=" + entrance_id +
                ", entrance_name='" + entrance_name + '\'' +
                ", link_param='" + link_param + '\'' +
                ", link_sub_type=" + link_sub_type +
                ", link_type=" + link_type +
                ", picture_path='" + picture_path + '\'' +
                ", sort=" + sort +
                ", entrance_res_list=" + entrance_res_list +
                '}';
    }
}

package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * One page of sakura spots from the search, plus the page state the search screen reads: empty
 * first page, failed first page, or a later page that failed (intercept).
 */
public class SakuraSpotListInfo extends MJBaseRespRc {
    public List<SakuraListContentInfo> spot_list;
    public String page_cursor;

    public boolean isEmpty;
    public boolean isFailure;
    public boolean intercept;
}

package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The credit home's card: the user's grade, stars, credits and ink shells, and its banner. */
public class CreditHomeResp extends MJBaseRespRc {
    public int grade;
    public int star;
    public int inkrity;
    public int ink_shell;
    public BannerInfo banner_info;

    /** The banner over the task lists: its text and where a tap goes. */
    public static class BannerInfo {
        public String title;
        public int link_type;
        public int link_sub_type;
        public String link_param;
    }
}

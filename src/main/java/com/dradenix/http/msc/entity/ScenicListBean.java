package com.dradenix.http.msc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The places a member can subscribe to, each with its province (a province entry may hold its places in list). */
public class ScenicListBean extends MJBaseRespRc {
    public List<ScenicInfo> list;

    public static class ScenicInfo {
        public int id;
        public String name;
        public String province;
        public List<ScenicInfo> list;
    }
}

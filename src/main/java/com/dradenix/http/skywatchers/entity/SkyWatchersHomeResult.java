package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The sky watchers' home: the tabs its pictures are sorted into.
 */
public class SkyWatchersHomeResult extends MJBaseRespRc {
    public List<Tab> tab_list;

    public static class Tab {
        public long id;
        public String name;
    }
}

package com.dradenix.http.scenestore;

import com.dradenix.entity.ChildList;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The scene store: groups (classes) of scene themes. */
public class SceneList extends MJBaseRespRc {
    public java.util.List<List> list;

    public static class List {
        public String className;
        public int classType;
        public java.util.List<ChildList> childList;
    }
}

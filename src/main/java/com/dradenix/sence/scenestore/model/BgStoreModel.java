package com.dradenix.sence.scenestore.model;

import com.dradenix.entity.ChildList;

import java.io.Serializable;

/** A scene theme as the store shows it; needDownload remembers a download held up for membership. */
public class BgStoreModel implements Serializable {
    public ChildList mChildListbean;
    public boolean needDownload;

    public BgStoreModel(ChildList childList) {
        mChildListbean = childList;
    }
}

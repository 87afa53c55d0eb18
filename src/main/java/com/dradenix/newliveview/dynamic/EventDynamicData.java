package com.dradenix.newliveview.dynamic;

import com.dradenix.http.snsforum.entity.PictureDynamic;

/**
 * A picture dynamic changed; its new data, which replaces the shown one of the same dynamic_id.
 */
public class EventDynamicData {
    public PictureDynamic mDynamic;

    public EventDynamicData(PictureDynamic dynamic) {
        mDynamic = dynamic;
    }
}

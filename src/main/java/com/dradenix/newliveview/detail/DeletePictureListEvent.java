package com.dradenix.newliveview.detail;

import java.util.List;

/**
 * Posted when the user deleted pictures of their own: each picture's id and upload time.
 */
public class DeletePictureListEvent {
    public final List<DelItemEvent> delList;

    public DeletePictureListEvent(List<DelItemEvent> delList) {
        this.delList = delList;
    }

    public static class DelItemEvent {
        public final long picId;
        public final long upLoadTime;

        public DelItemEvent(long picId, long upLoadTime) {
            this.picId = picId;
            this.upLoadTime = upLoadTime;
        }
    }
}

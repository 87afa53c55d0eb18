package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;

/**
 * A prop an ad gives the avatar: its picture, the layer it is drawn on and where (layerX, layerY),
 * and the area that takes clicks (clickX, clickY, clickW, clickH).
 */
public class AvatarProperty extends MojiRecordData {
    public AdImageInfo imageInfo;
    public ImageLayer imageLayer;
    public int layerX;
    public int layerY;
    public int clickX;
    public int clickY;
    public int clickW;
    public int clickH;

    /** The layer of the avatar the prop is drawn on, by its id. */
    public static class ImageLayer implements java.io.Serializable {
        public int mId;

        public int getmId() {
            return mId;
        }
    }
}

package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A further page of the discover page's "world now" waterfall: its pictures, the cards mixed into
 * them, and the callback to send with the next page.
 */
public class WorldNowWaterFallPictureResult extends MJBaseRespRc {
    public List<WaterFallPicture> world_picture_list;
    public List<MultiMode> multimode_list;
    public String mul_callback;
}

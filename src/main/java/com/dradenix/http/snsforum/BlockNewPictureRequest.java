/*
 * Requests the newest picture flow of a block; paging values go to AbsWaterFallPictureRequest, and
 * block_id is always added afterwards.
 */
package com.dradenix.http.snsforum;

public class BlockNewPictureRequest extends AbsWaterFallPictureRequest {

    public BlockNewPictureRequest(long blockId, int pagePast, int pageLength, String pageCursor) {
        super("forum/block/json/get_new_flow_v1", pagePast, pageLength, pageCursor);

        addKeyValue("block_id", blockId);
    }
}

/*
 * Requests the hot picture flow of one block, passing the paging values to
 * AbsWaterFallPictureRequest.
 */
package com.dradenix.http.snsforum;

public class BlockHotPictureRequest extends AbsWaterFallPictureRequest{

    public BlockHotPictureRequest(long blockId, int pagePast, int pageLength, String pageCursor, long cityId) {
        super("forum/block/json/get_hot_flow_v1", pagePast, pageLength, pageCursor);

        addKeyValue("block_id", blockId);
        // city_id is sent only for positive ids; zero or negative leaves it out.
        if (cityId > 0) {
            addKeyValue("city_id", cityId);
        }
    }
}

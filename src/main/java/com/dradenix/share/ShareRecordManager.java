/*
 * Both records only write info lines to the log under the ShareRecord tag; nothing is stored or
 * sent.
 */
package com.dradenix.share;

import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.tool.log.MJLogger;

/**
 * Records share clicks and the channel each share went to.
 */
class ShareRecordManager {
    private static final String TAG = "ShareRecord";

    void shareClickRecord(ShareFromType fromType) {
        MJLogger.i(TAG, "click from " + fromType);
    }

    void shareToChannelRecord(ShareRealContent content, ShareChannelType channelType, ShareFromType fromType) {
        // A null content still logs the channel and origin, only without the content type.
        MJLogger.i(TAG, "to " + channelType + " from " + fromType
                + (content == null ? "" : " as " + content.mShareContentType));
    }
}

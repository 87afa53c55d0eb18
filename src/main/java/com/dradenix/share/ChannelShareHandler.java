package com.dradenix.share;

import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareRealContent;

/**
 * Does the channels the share manager leaves to its caller: saving the image, making a poster, and
 * hears of an SMS share.
 */
public abstract class ChannelShareHandler {
    public abstract void onChannelClick(ShareChannelType channelType, ShareContentConfig config, ShareRealContent content);
}

/*
 * Callback that receives the chosen share channel as a ShareChannelType value.
 */
package com.dradenix.share.listener;

import com.dradenix.share.entity.ShareChannelType;

public interface OnChannelClickListener {
    void onChannelClick(ShareChannelType channelType);
}

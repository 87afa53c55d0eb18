package com.dradenix.share.listener;

import com.dradenix.share.entity.ShareChannelType;

/**
 * How a share ended, per channel.
 */
public interface ShareListener {
    void onSuccess(ShareChannelType type);

    void onCancel(ShareChannelType type);

    void onError(ShareChannelType type);
}

package com.dradenix.share.listener;

import com.dradenix.share.entity.ShareChannelType;

import org.json.JSONObject;

/**
 * A ShareListener to override in part; getStatCustomPro adds properties to the share-result stat.
 */
public class ShareListenerImpl implements ShareListener {
    @Override
    public void onSuccess(ShareChannelType type) {
    }

    @Override
    public void onCancel(ShareChannelType type) {
    }

    @Override
    public void onError(ShareChannelType type) {
    }

    /**
     * @param shareState 1 success, 2 cancel, 3 error
     */
    public JSONObject getStatCustomPro(int shareState, ShareChannelType channelType) {
        return null;
    }
}

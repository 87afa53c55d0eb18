package com.dradenix.share.listener;

/**
 * Told when a share's data (images, links) and its mini-program code are ready.
 */
public interface DataPrepareListener {
    void prepareSuccess(boolean isSuccess);

    void prepareRequestMiniCodeSuccess(boolean isSuccess);
}

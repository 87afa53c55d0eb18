package com.dradenix.share;

import com.dradenix.api.IAPI;

/**
 * Where a channel reports how the share it was handed ended. MJThirdShareManager registers it for
 * each share.
 */
public interface IAPIShare extends IAPI {
    void onShareSuccess();

    void onShareCancel();

    void onShareError();
}

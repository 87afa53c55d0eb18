package com.dradenix.share;

import com.dradenix.api.IAPI;
import com.dradenix.share.entity.ThirdLoginInfo;

/**
 * Told how a third-party sign-in ended.
 */
public interface IAPILogin extends IAPI {
    void onSuccess(ThirdLoginInfo info);

    void onError();

    void onCancel();
}

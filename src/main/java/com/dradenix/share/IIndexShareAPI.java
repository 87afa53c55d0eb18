package com.dradenix.share;

import android.content.Intent;

import com.dradenix.api.IAPI;
import com.dradenix.share.entity.ShareContentConfig;

/**
 * Turns a life-index share into a WeChat mini-program share, from what the intent carries.
 */
public interface IIndexShareAPI extends IAPI {
    ShareContentConfig handleShareContentConfig(Intent intent, ShareContentConfig config);
}

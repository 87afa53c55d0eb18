// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (not served by any registry):
// how a share handed to Weibo ended, as WbShareHandler.doResultIntent reads it.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}

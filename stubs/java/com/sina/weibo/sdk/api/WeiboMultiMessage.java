// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served by any registry).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class WeiboMultiMessage implements Serializable {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    /**
     * A message needs at least one part, and every part it has must be valid.
     */
    public boolean checkArgs() {
        if (textObject == null && imageObject == null && mediaObject == null) {
            return false;
        }
        return (textObject == null || textObject.checkArgs())
                && (imageObject == null || imageObject.checkArgs())
                && (mediaObject == null || mediaObject.checkArgs());
    }
}

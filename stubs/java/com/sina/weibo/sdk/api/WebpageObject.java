// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (not served by any registry).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;

    @Override
    public boolean checkArgs() {
        return actionUrl != null && !actionUrl.isEmpty();
    }
}

// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject (not served by any registry).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class TextObject implements Serializable {
    public String text;

    public boolean checkArgs() {
        return text != null && !text.isEmpty();
    }
}

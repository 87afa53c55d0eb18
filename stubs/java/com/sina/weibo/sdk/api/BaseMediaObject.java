// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject (not served by any registry).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public abstract class BaseMediaObject implements Serializable {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;

    public abstract boolean checkArgs();
}

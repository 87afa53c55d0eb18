package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;

/**
 * A feed's extra settings, sent as JSON text in feed_expand: how it opens (wapType 0 the detail
 * page, 1 the inside browser, 2 an outside browser at thirdUrl, 3 the credit page at thirdUrl),
 * and a video's logo and length in seconds.
 */
public class FeedExpand implements Serializable {
    private static final long serialVersionUID = 1L;

    public int wapType;
    public String thirdUrl;
    public String logo;
    public long time;
}

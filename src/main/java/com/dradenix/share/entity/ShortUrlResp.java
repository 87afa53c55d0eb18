package com.dradenix.share.entity;

import java.util.List;

/**
 * Answer of the Weibo short-link service.
 */
public class ShortUrlResp {
    public List<ShortUrl> urls;

    public static class ShortUrl {
        public String url_short;
        public String url_long;
    }
}

package com.dradenix.http.fdsapi.entity;

/** What an article's page tells about itself for sharing, read from the page when it has loaded. */
public class ShareJS {
    public String mTitle;
    public String mDes;
    public String mImgUrl;
}

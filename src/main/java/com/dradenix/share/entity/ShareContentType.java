package com.dradenix.share.entity;

/**
 * What a channel is handed: text, a picture, both, a web page, a video, a mini program or a poster.
 */
public enum ShareContentType {
    TEXT,
    PIC,
    PICANDTEXT,
    WEBPAGE,
    VIDEO,
    MINI_PROGRAM,
    POSTER
}

package com.dradenix.share.entity;

/**
 * The channels a share can go to.
 */
public enum ShareChannelType {
    WX_FRIEND,
    WX_TIMELINE,
    QQ,
    WB,
    MESSAGE,
    SAVE_IMAGE,
    GENERATE_POSTER
}

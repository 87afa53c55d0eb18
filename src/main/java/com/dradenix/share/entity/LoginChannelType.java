package com.dradenix.share.entity;

/**
 * The third-party apps a user can sign in or pay through.
 */
public enum LoginChannelType {
    WX,
    QQ,
    WB
}

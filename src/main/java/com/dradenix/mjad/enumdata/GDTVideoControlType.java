package com.dradenix.mjad.enumdata;

/** Life-cycle calls handed on to an SDK video ad. */
public enum GDTVideoControlType {
    ONRESUME,
    DESTROY
}

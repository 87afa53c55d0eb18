package com.dradenix.skinshop.entiy;

/** The skin shop's bus messages; each is posted by its name. */
public enum BusEvent {
    SKIN_APPLY_SUCCESS,
    SKIN_DELETE_SUCCESS,
    SKIN_DOWNLOAD_SUCCESS,
    SKIN_YET_BUY_EVENT
}

package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The id the saved address has. */
public class SaveAddressResult extends MJBaseRespRc {
    public long id;
}

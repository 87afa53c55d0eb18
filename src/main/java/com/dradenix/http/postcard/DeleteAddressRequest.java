package com.dradenix.http.postcard;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Deletes the address of the id. */
public class DeleteAddressRequest extends PostcardBaseRequest<MJBaseRespRc> {
    public DeleteAddressRequest(long id) {
        super("json/address/delete");
        addKeyValue("id", id);
    }
}

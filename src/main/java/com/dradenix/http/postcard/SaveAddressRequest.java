package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.Address;
import com.dradenix.http.postcard.entity.SaveAddressResult;

/** Adds an address, or changes it when it has an id already (id above 0). */
public class SaveAddressRequest extends PostcardBaseRequest<SaveAddressResult> {
    public SaveAddressRequest(Address address) {
        super(address.id > 0 ? "json/address/update" : "json/address/add");
        if (address.id > 0) {
            addKeyValue("id", address.id);
        }
        addKeyValue("name", address.name);
        addKeyValue("phone", address.phone);
        addKeyValue("province", address.province);
        addKeyValue("city", address.city);
        addKeyValue("detail", address.detail);
    }
}

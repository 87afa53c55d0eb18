/*
 * Builds the parameterless postcard request for the address list, joined to PostcardBaseRequest's
 * HOST and parsed as AddressListResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.AddressListResult;

/** The user's postcard addresses. */
public class GetAddressListRequest extends PostcardBaseRequest<AddressListResult> {
    public GetAddressListRequest() {
        super("json/address/list");
    }
}

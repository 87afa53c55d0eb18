/*
 * Answer of the address list request: the user's saved postcard addresses.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class AddressListResult extends MJBaseRespRc {
    public List<Address> address_list;
}

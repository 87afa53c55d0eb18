package com.dradenix.postcard.domian;

import java.util.List;

/** The provinces and their cities that addresses are picked from (assets/postcardaddress.json). */
public class AddressListBean {
    public List<AddressBean> cityList;

    /** A province and the names of its cities. */
    public static class AddressBean {
        public String parentName;
        public List<String> childList;
    }
}

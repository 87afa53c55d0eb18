package com.dradenix.mjad.enumdata;

/** The third-party ad network behind an ad record. */
public enum ThirdAdPartener {
    PARTENER_GDT,
    PARTENER_BAIDU,
    PARTENER_TOUTIAO
}

package com.dradenix.mjad.enumdata;

/** The third-party ad network behind an ad record. */
public enum ThirdAdPartener {
    PARTENER_GDT,
    PARTENER_BAIDU,
    PARTENER_TOUTIAO,
    /** The phone's own splash ad service (Xiaomi phones). */
    PARTENER_XIAOMI
}

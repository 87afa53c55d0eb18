package com.dradenix.mjad.enumdata;

/**
 * Why an ad request gave no ad: no network, a failed connection, a timeout, or an answer without
 * ad data.
 */
public enum ERROR_CODE {
    NONET,
    SOCKET_FAIL,
    TIMEOUT,
    NODATA
}

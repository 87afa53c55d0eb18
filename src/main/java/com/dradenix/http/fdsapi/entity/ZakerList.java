package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The answer of a feeds call that reports a click. */
public class ZakerList extends MJBaseRespRc {
}

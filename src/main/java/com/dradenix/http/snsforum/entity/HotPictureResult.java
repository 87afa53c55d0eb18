package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The answer of a user's hot pictures (HotPictureRequest). */
public class HotPictureResult extends MJBaseRespRc {
}

package com.dradenix.http.toolmatrix.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Answer of a praise on a student's picture; only its rc tells success. */
public class ClickPhotoPraiseResult extends MJBaseRespRc {
}

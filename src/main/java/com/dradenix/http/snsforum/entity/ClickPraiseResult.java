package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Answer of ClickPraiseRequest; OK() tells whether the praise was counted.
 */
public class ClickPraiseResult extends MJBaseRespRc {
}

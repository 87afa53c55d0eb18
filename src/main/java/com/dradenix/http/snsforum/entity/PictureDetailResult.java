/*
 * Wraps the requested picture's detail in the common response type MJBaseRespRc.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Answer of PictureDetailRequest.
 */
public class PictureDetailResult extends MJBaseRespRc {
    public PictureDetail picture;
}

package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The answer to praising a new upload.
 */
public class NewLikeResp extends MJBaseRespRc {
}

package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The answer to praising a post.
 */
public class TopicPraise extends MJBaseRespRc {
}

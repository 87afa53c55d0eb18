package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Answer of the personal profile request (InformationRequest).
 */
public class InformationResult extends MJBaseRespRc {
    public Information personal_profile;
}

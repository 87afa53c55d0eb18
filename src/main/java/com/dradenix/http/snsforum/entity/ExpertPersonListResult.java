/*
 * Server answer holding the photographers recommended to follow, as ExpertPerson entries.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Photographers recommended to follow. */
public class ExpertPersonListResult extends MJBaseRespRc {
    public List<ExpertPerson> list;
}

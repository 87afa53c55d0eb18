package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The user's credit tasks and their status. */
public class CreditTaskListResp extends MJBaseRespRc {
    public List<CreditTaskStatus> list;
}

package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The task numbers the server counted as done. */
public class CreditCompleteTasksResp extends MJBaseRespRc {
    public List<String> done_list;
}

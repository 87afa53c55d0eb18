package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditTaskListResp;

/** The credit tasks of the user and whether each is done. */
public class CreditTaskListRequest extends CreditBaseRequest<CreditTaskListResp> {
    public CreditTaskListRequest() {
        super("json/task/list");
    }
}

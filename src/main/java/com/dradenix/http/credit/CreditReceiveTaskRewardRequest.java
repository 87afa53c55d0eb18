package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp;

/** Takes the reward of a done task. */
public class CreditReceiveTaskRewardRequest extends CreditBaseRequest<CreditReceiveTaskRewardResp> {
    public CreditReceiveTaskRewardRequest(int taskNum) {
        super("json/task/receive");
        addKeyValue("task_num", taskNum);
    }
}

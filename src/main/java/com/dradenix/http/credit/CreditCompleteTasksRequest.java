package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditCompleteTasksResp;

import org.json.JSONArray;

/** Reports the task numbers the user has done. */
public class CreditCompleteTasksRequest extends CreditBaseRequest<CreditCompleteTasksResp> {
    public CreditCompleteTasksRequest(JSONArray taskNums) {
        super("json/task/complete");
        addKeyValue("task_list", taskNums.toString());
    }
}

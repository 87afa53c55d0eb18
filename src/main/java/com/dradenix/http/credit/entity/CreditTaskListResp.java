package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The user's credit tasks and their status, and the credit home's lists of them. */
public class CreditTaskListResp extends MJBaseRespRc {
    public List<CreditTaskStatus> list;
    public List<CreditTask> daily_list;
    public List<CreditTask> achievement_list;
    public List<CreditTask> stage_list;

    /**
     * A task of the credit home: status 0 to do (its link opens it), 1 done with the reward to take,
     * 2 rewarded.
     */
    public static class CreditTask {
        public int task_num;
        public String name;
        public String desc;
        public int inkrity;
        public int ink_shell;
        public int status;
        public int link_type;
        public int link_sub_type;
        public String link_param;
    }
}

package com.dradenix.credit;

/**
 * Credit tasks the app reports by itself when the user does them, with the task's number in the
 * credit task list.
 */
public enum CreditTaskType {
    /** Praising a picture or dynamic, once a day. */
    DAILY_PRAISE(15);

    public final int taskNum;

    CreditTaskType(int taskNum) {
        this.taskNum = taskNum;
    }
}

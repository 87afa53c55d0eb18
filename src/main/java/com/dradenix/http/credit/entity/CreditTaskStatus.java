package com.dradenix.http.credit.entity;

import java.io.Serializable;

/** A credit task: its number and name, what it earns (inkrity, ink shell) and status (0 to do, above 0 done). */
public class CreditTaskStatus implements Serializable {
    public int task_num;
    public String name;
    public int inkrity;
    public int ink_shell;
    public int status;

    public boolean needToBeCompleted() {
        return status <= 0;
    }
}

package com.dradenix.credit;

import android.app.Activity;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.credit.ICreditApi;

/**
 * Reports a credit task the user just did to the credit module, which uploads it when the task is
 * still open (and shows its toast); without the credit module nothing happens.
 */
public class CreditTaskHelper {

    /** extra and silent are not read for the daily tasks. */
    public static void taskDone(Activity activity, CreditTaskType type, Object extra, boolean silent) {
        if (activity == null || type == null) {
            return;
        }
        ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
        if (creditApi != null) {
            creditApi.opCredit(type.taskNum);
        }
    }
}

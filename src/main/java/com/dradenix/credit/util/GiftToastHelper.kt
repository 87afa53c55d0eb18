package com.dradenix.credit.util

import android.app.Activity
import android.widget.Toast
import com.dradenix.tool.toast.PatchedToast

/** Shows the credit page's short notes (a reward taken) as toasts. */
class GiftToastHelper(private val activity: Activity) {

    fun show(msg: String) {
        if (activity.isFinishing) {
            return
        }
        PatchedToast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}

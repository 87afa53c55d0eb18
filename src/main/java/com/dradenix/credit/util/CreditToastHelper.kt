package com.dradenix.credit.util

import com.dradenix.member.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool

/** Tells the user a credit task is done and what it earned. */
class CreditToastHelper {
    fun show(name: String?, inkrity: Int, inkShell: Int, taskNum: Int) {
        ToastTool.showToast(DeviceTool.getStringById(R.string.credit_task_done_toast, name ?: "", inkrity, inkShell))
    }
}

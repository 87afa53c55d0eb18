/*
 * Shows the sign-in gift layout with one action button; a tap calls the registered callback, if
 * any, then closes the dialog.
 */
package com.dradenix.credit.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dradenix.credit.R

/** The sign-in gift's note: what the gift is, and a button to the achievement tasks. */
class MJLoginGiftDetailDialog(context: Context) : Dialog(context) {

    interface OnBtnCallback {
        fun onAction1Click()
    }

    /**
     * Read at tap time, so it can be set any time before the button is pressed.
     */
    private var mCallback: OnBtnCallback? = null

    fun setOnBtnCallback(callback: OnBtnCallback) {
        mCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_credit_login_gift)
        findViewById<TextView>(R.id.mGiftAction1).setOnClickListener {
            mCallback?.onAction1Click()
            dismiss()
        }
    }
}

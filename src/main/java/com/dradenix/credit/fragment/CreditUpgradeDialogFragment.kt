/*
 * Shows a grade-up notice built from a reward response passed in through the arguments, and
 * closing it finishes the hosting activity. newInstance puts the response into the arguments
 * bundle, and onViewCreated reads it back to fill the grade tag and the reward line. The OK
 * button, like any other way the dialog goes away, leads to onDismiss.
 */
package com.dradenix.credit.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dradenix.api.APIManager
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.member.R

/**
 * Tells the user their credit grade went up: the new grade tag and what the reward gave. Closing
 * it closes the screen that shows it.
 */
class CreditUpgradeDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_credit_upgrade, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the parcelled response the views keep their layout text and nothing is bound,
        // not even the OK button.
        val info = arguments?.getParcelable<CreditReceiveTaskRewardResp>(KEY_INFO) ?: return
        val tag = view.findViewById<TextView>(R.id.tv_credit_grade)
        val api = APIManager.getLocal(ICreditApi::class.java)
        // When the credit API is found locally it styles the tag from grade and star; otherwise
        // the tag shows only the grade as text.
        if (api != null) {
            api.setCreditBg(tag, info.grade, info.star)
        } else {
            tag.text = getString(R.string.credit_grade, info.grade)
        }
        view.findViewById<TextView>(R.id.tv_credit_reward).text =
            getString(R.string.credit_upgrade_reward, info.inkrity, info.ink_shell)
        view.findViewById<View>(R.id.btn_ok).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs however the dialog goes away, not only from the OK button, so the host screen
        // closes with it.
        activity?.finish()
    }

    companion object {
        private const val KEY_INFO = "info"

        fun newInstance(info: CreditReceiveTaskRewardResp): CreditUpgradeDialogFragment =
            CreditUpgradeDialogFragment().apply { arguments = Bundle().apply { putParcelable(KEY_INFO, info) } }
    }
}

/*
 * Hosts dialogs opened by intent; the only type handled here shows a credit upgrade dialog
 * fragment. showUpgradeDialog puts the type and the reward response into the intent, and onCreate
 * passes that intent to handleIntent. handleIntent then shows the fragment and reports an event.
 * It finishes the activity when the type is unknown or the reward is missing.
 */
package com.dradenix.credit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.dradenix.base.MJActivity
import com.dradenix.credit.fragment.CreditUpgradeDialogFragment
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.log.MJLogger

@Router(path = "credit/dialog")
class CreditDialogActivity : MJActivity() {

    companion object {

        fun showUpgradeDialog(activity: Activity, info: CreditReceiveTaskRewardResp) {
            val intent = Intent(activity, CreditDialogActivity::class.java)
            intent.putExtra(KEY_TYPE, TYPE_UPGRADE)
            intent.putExtra(KEY_UPGRADE_INFO, info)
            activity.startActivity(intent)
        }

        const val KEY_TYPE = "type"
        const val KEY_UPGRADE_INFO = "upgrade_info"
        const val TYPE_UPGRADE = "upgrade"
    }

    /**
     * finishIfFail decides whether an unknown type or a missing reward closes the activity.
     * onCreate passes true, so in those cases the activity does not stay open with nothing shown.
     */
    private fun handleIntent(intent: Intent, finishIfFail: Boolean) {
        when (intent.getStringExtra(KEY_TYPE)) {
            TYPE_UPGRADE -> {
                // The extra is read as a plain Parcelable and cast with as?, so a value of another
                // type becomes null and leads to the finish branch.
                val info = intent.getParcelableExtra<Parcelable>(KEY_UPGRADE_INFO) as? CreditReceiveTaskRewardResp
                if (info != null) {
                    showUpgradePopup(info)
                } else if (finishIfFail) {
                    finish()
                }
            }
            else -> {
                if (finishIfFail) {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        handleIntent(intent, true)
    }

    /**
     * Whatever animations a caller asks for, a fade in and a fade out are used instead.
     */
    public override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun showUpgradePopup(info: CreditReceiveTaskRewardResp) {
        // showNow attaches the fragment at once, before the event and log lines below run.
        CreditUpgradeDialogFragment.newInstance(info)
            .showNow(supportFragmentManager, "upgrade")
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_POPUP_UPGRADE_SW)
        MJLogger.d("CreditDialogActivity", "Show credit upgrade dialog.")
    }

}

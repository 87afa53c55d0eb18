/*
 * Praise list screen for friend dynamics. handleIntent reports a statistics event, then sets mType
 * to 101 and mId from extra_data_id, which defaults to 0.
 */
package com.dradenix.newliveview.frienddynamic

import com.dradenix.newliveview.detail.PraiseListActivity
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager

class FriendDynamicPraiseListActivity :PraiseListActivity(){

    override fun handleIntent() {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_PRAISELIST)
        intent?.run {
            mType = 101
            mId = getLongExtra("extra_data_id", 0)
        }
    }
}

/*
 * Shows one member notice as a tappable title row in a RecyclerView, using mContext, mData and
 * mSource from AbsHomePresenter. Binding sets the title, stores the notice as the row's tag and
 * reports a show event once per view holder. A tap hands the notice's linkType and link to
 * EventJumpTool and reports a click event. A source of 30 selects the tab variants of both events;
 * any other source selects the home variants.
 */
package com.dradenix.newmember.home.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.member.entity.MemberNotice
import com.dradenix.member.R
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils

class MemberNoticePresenter(context: Context, callback: MJPresenter.ICallback?, source: Int) : AbsHomePresenter<MJPresenter.ICallback, MemberNotice>(context, callback, source) {

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = View.inflate(mContext, R.layout.view_newmember_item_notice, null)
        return NoticeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as NoticeViewHolder).bind()
    }

    inner class NoticeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var titleView: TextView = view.findViewById(R.id.tv_title)
        /**
         * Kept per holder, so the show event fires on the first bind of each holder instance
         * rather than once per notice; rebinding the same holder does not fire it again.
         */
        private var exposed = false

        /**
         * Utils.canClick gates both the jump and the click event. The notice is read from the
         * view's tag, so the tap uses whatever data bind stored last.
         */
        private val clickListener = View.OnClickListener {
            if (Utils.canClick()) {
                val notice = it.tag as MemberNotice
                EventJumpTool.processJump(notice.linkType, 1, notice.link)
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_ANNOUNCE_CK)
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_ANNOUNCE_CK)
                }
            }
        }

        fun bind() {
            val notice = mData as MemberNotice
            titleView.text = notice.title
            // The tag lets the single shared clickListener find the notice bound to this row.
            itemView.tag = mData
            itemView.setOnClickListener(clickListener)
            if (!exposed) {
                exposed = true
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_ANNOUNCE_SW)
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_ANNOUNCE_SW)
                }
            }
        }
    }
}

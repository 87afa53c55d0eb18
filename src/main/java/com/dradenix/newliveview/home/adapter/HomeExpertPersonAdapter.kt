/*
 * Shows ExpertPerson entries in a RecyclerView row by row, with an avatar, name, praise count and
 * follow button. At bind time each holder stores its person as the tag of both the row and the
 * button. The click listeners, attached once in init, read that tag back, so they act on whichever
 * person is bound now. typeFrom selects which statistics events fire and which source code is
 * passed to the follow calls.
 */
package com.dradenix.newliveview.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.snsforum.entity.ExpertPerson
import com.dradenix.mjweather.ipc.utils.GlobalUtils
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import kotlinx.android.synthetic.main.rv_item_home_expert_person_item.view.*

class HomeExpertPersonAdapter(context: Context, private var typeFrom: Int) : AbsRecyclerAdapter(context) {
    private val mData by lazy {
        arrayListOf<ExpertPerson>()
    }


    // Notifies only when something was removed, so clearing an already empty list triggers no
    // rebind.
    fun clearData() {
        if (mData.size > 0) {
            mData.clear()
            notifyDataSetChanged()
        }
    }

    // Returns the backing list itself, so later setData or clearData calls show through it.
    fun getData(): List<ExpertPerson> {
        return mData
    }


    override fun getItemCount() = mData.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ExpertPersonHolder.
        val holder1 = holder as ExpertPersonHolder
        val expertPerson = mData[position]
        holder1.bind(expertPerson)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.rv_item_home_expert_person_item, parent, false)
        return ExpertPersonHolder(view)
    }

    // Replaces the contents but, unlike clearData, calls no notify method, so the caller must
    // refresh the adapter.
    fun setData(data: List<ExpertPerson>) {
        mData.clear()
        mData.addAll(data)
    }

    companion object {
        const val TYPE_HOME_EXPERT_PERSON = 0
        const val TYPE_ATTENTION_TAB = 1
    }

    inner class ExpertPersonHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: ExpertPerson) {
            itemView.ivFace.showVip(data.is_vip)
            itemView.ivFace.setCertificateType(data.offical_type)
            ImageUtils.loadImage(mContext, data.face, itemView.ivFace, R.drawable.default_user_face_female)
            itemView.tvName.text = data.nick
            itemView.tvPraise.text = DeviceTool.getStringById(R.string.liveview_praise_num, GlobalUtils.calculateNumberResult(data.praise_num))
            itemView.attentionButton.attention(data.is_concern, data.is_followed)
            // The tag is read back by the click listener in init to find this row's person.
            itemView.attentionButton.setTag(data)
            itemView.tag = data
        }

        init {
            // Logged-out users are sent to login instead; the follow toggle and statistics event
            // happen only when logged in.
            itemView.attentionButton.setOnClickListener {
                if (AccountProvider.getInstance().isLogin) {
                    val person = it.tag as ExpertPerson
                    // Source code for the follow calls: 1 for TYPE_HOME_EXPERT_PERSON, 2 for any
                    // other value, e.g. TYPE_ATTENTION_TAB gives 2.
                    val from = if (typeFrom == TYPE_HOME_EXPERT_PERSON) 1 else 2
                    // is_concern decides the direction: an already-followed person is unfollowed,
                    // otherwise followed.
                    if (person.is_concern) {
                        itemView.attentionButton.cancelAttention(person, from)
                    } else {
                        itemView.attentionButton.addAttention(person, from)
                    }

                    if (typeFrom == TYPE_ATTENTION_TAB) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENTATTEN_CK, "1")
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_TALENTATTEN_CK)
                    }
                } else {
                    AccountProvider.getInstance().openLoginActivity(mContext)
                }
            }
            itemView.setOnClickListener {
                // Opens the user center by the sns_id of the person tagged in bind, then logs a
                // tab-specific click.
                val person = it.tag as ExpertPerson
                AccountProvider.getInstance().openUserCenterActivity(mContext, person.sns_id)
                if (typeFrom == TYPE_ATTENTION_TAB) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENTHEAD_CK, "1")
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_TALENTHEAD_CK)
                }
            }
        }
    }


}

/*
 * Shows a list of expert users as PictureRankItemView rows and handles each row's clicks. setData
 * replaces the backing list without notifying the adapter, so callers must trigger a refresh
 * afterwards. Each view holder registers one click listener when it is created. Follow taps toggle
 * through AttentionButton for logged-in users, face taps open the user centre, and picture taps
 * open PictureDetailActivity at the tapped thumbnail. The Rank-based callbacks are empty, because
 * rows here carry ExpertPerson data.
 */
package com.dradenix.newliveview.attention.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.snsforum.entity.ExpertPerson
import com.dradenix.http.snsforum.entity.Rank
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.view.AttentionButton
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.newliveview.rank.view.PictureRankItemView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import java.util.ArrayList

class InterestAdapter(context: Context) : AbsRecyclerAdapter(context) {
    /**
     * Created on first access; the same list instance is kept and refilled by setData.
     */
    private val mListLazy = lazy { ArrayList<ExpertPerson>() }
    private val mList get() = mListLazy.value

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as InterestViewHolder
        viewHolder.bind(mList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.rv_item_attention_tab_logout_expert, parent, false)
        return InterestViewHolder(view)
    }

    fun setData(list: List<ExpertPerson>) {
        mList.clear()
        mList.addAll(list)
    }

    inner class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated layout root must be a PictureRankItemView, or this cast fails when the
         * holder is created.
         */
        private val rankItemView: PictureRankItemView = view as PictureRankItemView

        init {
            rankItemView.setCustomClickListener(object : PictureRankItemView.CustomClickListener {
                override fun onAttentionClick(button: AttentionButton, data: ExpertPerson) {
                    // Offline taps only show a toast and return before the login check and the
                    // statistics event.
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.no_net_work)
                        return
                    }
                    val accountProvider = AccountProvider.getInstance()
                    if (accountProvider.isLogin()) {
                        if (data.is_concern) {
                            //如果关注状态,直接取消关注
                            button.cancelAttention(data, 2)
                        } else {
                            button.addAttention(data, 2)
                        }
                    } else {
                        // Guests are sent to login instead of toggling; the follow-click event
                        // below is still recorded.
                        AccountProvider.getInstance().openLoginActivity(mContext)
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENTATTEN_CK, "2")
                }

                override fun onFaceClick(data: ExpertPerson) {
                    AccountProvider.getInstance().openUserCenterActivity(mContext, data.sns_id)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENTHEAD_CK, "2")
                }

                override fun onAttentionClick(button: AttentionButton?, data: Rank?) {

                }

                override fun onPictureClick(pos: Int, thumbList: ArrayList<ThumbPictureItem>) {
                    val intent = Intent(mContext, PictureDetailActivity::class.java)
                    // The 5 only sets the bundle's initial capacity; two entries are stored.
                    val bundle = Bundle(5)
                    // 保存所有图片
                    bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbList)
                    bundle.putInt("extra_data_target_position", pos)

                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out)
                }

                override fun onFaceClick(data: Rank) {
                }

            })
        }

        /**
         * Called from onBindViewHolder; the listener set in init stays the same while the row gets
         * new data on each rebind.
         */
        fun bind(data: ExpertPerson) {
            rankItemView.refreshData(data)
        }
    }
}

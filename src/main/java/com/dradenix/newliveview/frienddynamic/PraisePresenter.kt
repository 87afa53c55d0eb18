/*
 * Drives a single praise row in a friend-dynamic detail list, holding the praising users, the
 * praised flag, the praise count and the dynamic id. Callers load server state with setData, then
 * render it through createViewHolder and bindViewHolder. praiseSuccess changes that state locally
 * and redraws the cached holder directly. Taps on the faces or the more icon open the praise list
 * screen, while the praise icon is forwarded to praiseClick.
 */
package com.dradenix.newliveview.frienddynamic

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.User
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.newliveview.home.presenter.AbsHomePresenter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

import kotlinx.android.synthetic.main.rv_item_friend_dynamic_praise.view.*

class PraisePresenter(context: Context, private val praiseClick: () -> Unit) : AbsHomePresenter<MJPresenter.ICallback>(context, null) {
    private val mData: ArrayList<User> by lazy { ArrayList<User>() }
    private var praised = false
    private var praiseNum = 0
    private var dynamicId = 0L
    // At most one holder is created. praiseSuccess redraws only through this reference, so nothing
    // is redrawn before createViewHolder runs.
    private var viewHolder: PraiseViewHolder? = null

    fun bindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as PraiseViewHolder).bind()
    }

    // Every call after the first returns the same holder, and its parent argument is ignored.
    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        if (viewHolder == null) {
            val v = LayoutInflater.from(mContext).inflate(R.layout.rv_item_friend_dynamic_praise, parent, false)
            viewHolder = PraiseViewHolder(v)
        }
        return viewHolder!!
    }

    // Updates state without reloading. For example, a count of 4 becomes 5 and a User carrying
    // only the current account's face is inserted at index 0.
    fun praiseSuccess(dynamicId: Long) {
        this.dynamicId = dynamicId
        praised = true
        praiseNum += 1
        val user = User()
        user.face = AccountProvider.getInstance().currentUserInfo?.face ?: ""
        mData.add(0, user)
        viewHolder?.bindWithAnimation()
    }

    // Null or empty data leaves the users, the flag, the count and the id as they were.
    fun setData(data: List<User>?, praised: Boolean, praiseNum: Int, dynamicId: Long) {
        if (data?.isNotEmpty() == true) {
            mData.clear()
            mData.addAll(data)
            this.praised = praised
            this.praiseNum = praiseNum
            this.dynamicId = dynamicId
        }
    }

    inner class PraiseViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        init {
            itemView.faceLayout.setOnClickListener(this)
            itemView.ivMore.setOnClickListener(this)
            itemView.ivPraise.setOnClickListener(this)
        }

        fun bind() {
            itemView.vRoot.layoutParams.height = WRAP_CONTENT
            itemView.vRoot.visibility = View.VISIBLE
            itemView.faceLayout.refreshDataWithUser(mData, 9)
            if (mData.isNotEmpty()) {
                itemView.vRoot.layoutParams.height = WRAP_CONTENT
                itemView.vRoot.visibility = View.VISIBLE
                if (praised) {
                    itemView.ivPraise.setImageResource(R.drawable.liveview_dynamic_detail_praise_select)
                } else {
                    itemView.ivPraise.setImageResource(R.drawable.liveview_dynamic_detail_praise_normal)
                }
                itemView.tvPraise.text = GlobalUtils.getPraiseNumberText(praiseNum)
                itemView.faceLayout.refreshDataWithUser(mData, 9)
            } else {
                // An empty list hides the row and zeroes its height so it takes no space. The
                // WRAP_CONTENT assignment at the top of bind restores the height on a later bind.
                itemView.vRoot.visibility = View.GONE
                itemView.vRoot.layoutParams.height = 0
            }

        }

        /**
         * Skips the empty check and always shows the selected icon. In this code it is only called
         * from praiseSuccess, right after a user has been added.
         */
        fun bindWithAnimation() {
            itemView.vRoot.layoutParams.height = WRAP_CONTENT
            itemView.vRoot.visibility = View.VISIBLE
            itemView.ivPraise.setImageResource(R.drawable.liveview_dynamic_detail_praise_select)
            itemView.tvPraise.text = GlobalUtils.getPraiseNumberText(praiseNum)
            itemView.faceLayout.refreshDataWithUser(mData, 9)
        }

        override fun onClick(v: View) {
            when (v) {
                // The faces and the more icon share one action: open the list screen with
                // dynamicId under "extra_data_id" and log the same event.
                itemView.faceLayout -> {
                    val detailIntent = Intent(mContext, FriendDynamicPraiseListActivity::class.java)
                    detailIntent.putExtra("extra_data_id", dynamicId)
                    mContext.startActivity(detailIntent)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FRIENDSDETAIL_PRAISELIST_CK)
                }
                itemView.ivMore -> {
                    val detailIntent = Intent(mContext, FriendDynamicPraiseListActivity::class.java)
                    detailIntent.putExtra("extra_data_id", dynamicId)
                    mContext.startActivity(detailIntent)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FRIENDSDETAIL_PRAISELIST_CK)
                }
                // Only forwards the tap. The praised state changes only when praiseSuccess is
                // called.
                itemView.ivPraise -> praiseClick.invoke()
            }
        }
    }

}

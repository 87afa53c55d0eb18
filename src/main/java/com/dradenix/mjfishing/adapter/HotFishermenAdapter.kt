/*
 * Shows fishermen with avatar, name, post count and a follow button, and keeps each row's
 * is_followed flag in step with follow changes. The adapter must be built with a
 * FishingMainActivity: it takes that activity's FishingHomeModel and observes its attentionEvent
 * for the activity's lifecycle, updating and rebinding the matching row. A tap on the follow
 * button starts a follow or unfollow through AttentionButton when logged in, or opens login
 * otherwise, and the button's callback writes the outcome into the bean. A tap on the avatar opens
 * that fisherman's user center.
 */
package com.dradenix.mjfishing.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.FishingMainActivity
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.model.FishingHomeModel
import com.dradenix.mjfishing.utils.Utils
import com.dradenix.newliveview.base.view.AttentionButton
import com.dradenix.newliveview.rank.AttentionEvent
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_hot_fishermen.view.*

class HotFishermenAdapter(private var context: Context) :
        RecyclerView.Adapter<HotFishermenAdapter.HotFishermenHolder>() {
    private var fishermen = ArrayList<FishingHomeResp.FishermenBean>()

    private var homeModel: FishingHomeModel? = null;

    init {
        // If context is not a FishingMainActivity, homeModel stays null and the !! on the next
        // line throws, so construction needs that activity.
        homeModel = (context as? FishingMainActivity)?.let { ViewModelProviders.of(it).get(FishingHomeModel::class.java) }
        homeModel!!.attentionEvent.observe(context as FishingMainActivity, object : Observer<AttentionEvent> {
            override fun onChanged(event: AttentionEvent) {
                // Only the first fisherman whose sns_id equals the event id is updated, and only
                // that row is rebound; an id not in the list changes nothing.
                if (fishermen.isNotEmpty()){
                    for (i in 0 until fishermen.size) {
                        if (fishermen[i].sns_id == event.id) {
                            if (event.isAttentioned) {
                                fishermen[i].is_followed = 1
                            } else {
                                fishermen[i].is_followed = 0
                            }
                            notifyItemRangeChanged(i, 1)
                            break
                        }
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return fishermen.size
    }

    fun replaceData(list: List<FishingHomeResp.FishermenBean>) {
        // The whole list is swapped and every row rebound, with no per-item animation.
        if (fishermen.isNotEmpty()) {
            fishermen.clear()
        }
        fishermen.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HotFishermenHolder, position: Int) {
        holder.bindData(fishermen[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotFishermenHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hot_fishermen, parent, false)
        return HotFishermenHolder(view)
    }

    inner class HotFishermenHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Listeners are set once per holder, not on each bind; the holder's onClick serves both
         * the avatar and the button.
         */
        init {
            itemView.ivAvatar.setOnClickListener(this)
            itemView.attentionButton.setOnClickListener(this)
            itemView.attentionButton.setAttentionButtonOnClickCallBack(object : AttentionButton.AttentionButtonOnClickCallBack {
                override fun attentionStatus(isAttention: Boolean, position: Int) {
                    // The callback's position indexes fishermen directly; only is_followed changes
                    // and no rebind is requested here.
                    if (fishermen.isNotEmpty()) {
                        val fishermenBean=fishermen[position]
                        if (isAttention) {
                            fishermenBean.is_followed=1
                        } else {
                            fishermenBean.is_followed=0
                        }
                    }
                }

            })
        }

        @SuppressLint("SetTextI18n")
        fun bindData(fishermenBean: FishingHomeResp.FishermenBean, position: Int) {
            // A null or empty face cancels any pending load for this recycled avatar view before
            // showing the default face.
            if (!fishermenBean.face.isNullOrEmpty()){
                Picasso.get().load(fishermenBean.face).error(R.drawable.default_user_face_female).placeholder(R.drawable.default_user_face_female).into(itemView.ivAvatar)
            }else{
                Picasso.get().cancelRequest(itemView.ivAvatar)
                itemView.ivAvatar.setImageResource(R.drawable.default_user_face_female)
            }
            // Only is_vip equal to 1 counts as VIP.
            itemView.ivAvatar.showVipAndCertificate(fishermenBean.is_vip==1,fishermenBean.offical_type)
            // Both tags feed onClick: the avatar tag carries sns_id, read back as Long, and the
            // button tag carries the position used to index fishermen.
            itemView.ivAvatar.tag=fishermenBean.sns_id
            itemView.tvName.text = fishermenBean.nick
            itemView.tvDynamicNum.text = "发言 " + Utils.numShow(fishermenBean.count) + "次"
            // Any is_followed value other than 1 is shown as not followed.
            if (fishermenBean.is_followed == 1) {
                itemView.attentionButton.attention(true,false)
            } else {
                itemView.attentionButton.attention(false,false)
            }
            itemView.attentionButton.tag=position
        }

        override fun onClick(v: View?) {
            if (v != null) {
                if (!com.dradenix.tool.Utils.canClick(300))
                    return

                if (v == itemView.attentionButton) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FISHERFOLLOW_CK)
                    if (AccountProvider.getInstance().isLogin) {
                        val position=itemView.attentionButton.tag as Int
                        // The button tag set in bindData gives the index; is_followed decides
                        // whether this tap unfollows or follows, and the same position is passed
                        // on to the button.
                        val fishermenBean=fishermen[itemView.attentionButton.tag as Int]
                        if (fishermenBean.is_followed==1){
                            itemView.attentionButton.cancelAttention(fishermenBean.sns_id.toString(),false,position,false)
                        }else{
                            itemView.attentionButton.addAttention(fishermenBean.sns_id.toString(),false,position,false)
                        }
                    } else {
                        // Without login no follow request is made; the login screen is started for
                        // result with request code 100 on the hosting activity.
                        AccountProvider.getInstance().openLoginActivityForResult(context as FishingMainActivity, 100)
                    }
                } else if (v == itemView.ivAvatar) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FAMOUSFISHER_CK)
                    // Opens the user center for the sns_id stored on the avatar, with tab type 3.
                    MJRouter.getInstance().build("user/userCenter")
                            .withLong("extra_data_sns_id", itemView.ivAvatar.tag as Long)
                            .withInt("extra_data_tab_type", 3).start()
                }

            }
        }
    }
}

/*
 * Renders one fishing-feed post in a RecyclerView row and handles taps on the row, the avatar and
 * the praise button. The constructor wires a non-scrolling horizontal image strip and routes the
 * three click targets to onClick. bindData fills the views from a FishlingDynamic and stores the
 * position, the entity and the praise views as tags. onClick reads those tags back, so bindData
 * must run before any click. Praise taps play a Lottie animation whose end callback updates the
 * entity and calls back through onPraise only when the device is connected.
 */
package com.dradenix.mjfishing.adapter.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dradenix.account.data.AccountProvider
import com.dradenix.forum.common.ForumUtil
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.imageview.FaceImageView
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.FishingDynamicImgAdapter
import com.dradenix.mjfishing.adapter.decoration.FishingDyImgItemDecoration
import com.dradenix.mjfishing.utils.Utils
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.squareup.picasso.Picasso

class FishingMainViewHolder(
    private val context: Context,
    itemView: View,
    private val onItemClick: (position: Int) -> Unit,
    private val onPraise: (position: Int) -> Unit
) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {
    /**
     * The image strip is laid out horizontally, but canScrollHorizontally returns false, so the
     * user cannot swipe it.
     */
    private var layoutManager: LinearLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        override fun canScrollHorizontally(): Boolean {
            return false
        }
    }
    /**
     * Nullable only in type: init always assigns it, and bindData's !! relies on that.
     */
    private var imgAdapter: FishingDynamicImgAdapter? = null

    /**
     * Runs once per holder, so the decoration and listeners are not added again when the holder is
     * recycled. All three click targets share onClick, which tells them apart by view identity.
     */
    init {
        itemView.findViewById<RecyclerView>(R.id.rvImgContent).layoutManager = layoutManager
        itemView.findViewById<RecyclerView>(R.id.rvImgContent).addItemDecoration(FishingDyImgItemDecoration(DeviceTool.dp2px(5f)))
        imgAdapter = FishingDynamicImgAdapter(context, onItemClick)
        itemView.findViewById<RecyclerView>(R.id.rvImgContent).adapter = imgAdapter
        itemView.findViewById<LinearLayout>(R.id.layoutPraise).setOnClickListener(this)
        itemView.setOnClickListener(this)
        itemView.findViewById<FaceImageView>(R.id.ivAvatar).setOnClickListener(this)
    }

    /**
     * Gates every onPraise callback. When offline, the user sees a toast and the parent callback
     * is not invoked.
     */
    private fun praiseIfOnline(position: Int) {
        if (DeviceTool.isConnected()) {
            onPraise(position)
        } else {
            ToastTool.showToast(R.string.no_net_work)
        }
    }

    /**
     * Each optional field sets visibility in both branches, so a recycled holder never shows a
     * view left over from a previous post.
     */
    fun bindData(fishlingDynamic: FishlingDynamicList.FishlingDynamic, position: Int) {
        // Cancelling first stops a still-pending Picasso load from an earlier bind from replacing
        // the default face after it is set.
        if (fishlingDynamic.face.isNullOrEmpty()) {
            Picasso.get().cancelRequest(itemView.findViewById<FaceImageView>(R.id.ivAvatar))
            itemView.findViewById<FaceImageView>(R.id.ivAvatar).setImageResource(R.drawable.default_user_face_female)
        } else {
            Picasso.get()
                .load(fishlingDynamic.face)
                .error(R.drawable.default_user_face_female)
                .placeholder(R.drawable.default_user_face_female)
                .into(itemView.findViewById<FaceImageView>(R.id.ivAvatar))
        }
        itemView.findViewById<FaceImageView>(R.id.ivAvatar).showVipAndCertificate(fishlingDynamic.is_vip == 1, fishlingDynamic.offical_type)
        // onClick later casts this tag to Long to open the user centre.
        itemView.findViewById<FaceImageView>(R.id.ivAvatar).tag = fishlingDynamic.sns_id
        itemView.findViewById<TextView>(R.id.tvName).text = fishlingDynamic.nick
        itemView.findViewById<TextView>(R.id.tvDate).text = Utils.formatTime(context, fishlingDynamic.create_time) + "更新"

        if (fishlingDynamic.address.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvAddress).text = fishlingDynamic.address
        }
        if (fishlingDynamic.name.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvTitle).text = fishlingDynamic.name
        }
        if (fishlingDynamic.content.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            // Content is rendered through ForumUtil with sid_list and the literal "3". The
            // movement method set below lets spans in the text receive taps, and the transparent
            // highlight hides the tap colour.
            itemView.findViewById<TextView>(R.id.tvContent).text =
                ForumUtil.getAtAndEmotionText(
                    context,
                    fishlingDynamic.content,
                    fishlingDynamic.sid_list,
                    null, "3"
                )
            itemView.findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
            ForumUtil.setTextViewMovementMethod(itemView.findViewById<TextView>(R.id.tvContent))
        }

        // Shows the praise animation at progress 100f for an already-praised post and at 0f
        // otherwise.
        if (fishlingDynamic.is_praise) {
            itemView.findViewById<LottieAnimationView>(R.id.ivPraise).progress = 100f
        } else {
            itemView.findViewById<LottieAnimationView>(R.id.ivPraise).progress = 0f
        }
        itemView.findViewById<TextView>(R.id.tvPraiseNum).text = Utils.numShow(fishlingDynamic.praise_count)
        itemView.findViewById<ImageView>(R.id.ivComment).setImageResource(R.drawable.icon_fishing_comment)
        itemView.findViewById<TextView>(R.id.tvCommentNum).text = Utils.numShow(fishlingDynamic.comment_count)

        // When the list is empty, only the strip is hidden. The adapter keeps its previous images
        // until the next non-empty bind.
        if (fishlingDynamic.img_list.isNullOrEmpty()) {
            itemView.findViewById<RecyclerView>(R.id.rvImgContent).visibility = View.GONE
        } else {
            itemView.findViewById<RecyclerView>(R.id.rvImgContent).visibility = View.VISIBLE
            imgAdapter!!.replaceData(fishlingDynamic.img_list, position)
        }
        // Tags carry bind-time state to onClick: the row tag holds the position for onItemClick.
        // tag_first through tag_four on the praise layout hold the position, the entity, the count
        // view and the animation view.
        itemView.tag = position
        itemView.findViewById<LinearLayout>(R.id.layoutPraise).setTag(R.id.tag_first, position)
        itemView.findViewById<LinearLayout>(R.id.layoutPraise).setTag(R.id.tag_second, fishlingDynamic)
        itemView.findViewById<LinearLayout>(R.id.layoutPraise).setTag(R.id.tag_third, itemView.findViewById<TextView>(R.id.tvPraiseNum))
        itemView.findViewById<LinearLayout>(R.id.layoutPraise).setTag(R.id.tag_four, itemView.findViewById<LottieAnimationView>(R.id.ivPraise))

    }


    /**
     * canClick(300L) drops taps that arrive too soon after the previous one, for every click
     * target.
     */
    override fun onClick(v: View?) {
        v?.let {
            if (!com.dradenix.tool.Utils.canClick(300L)) {
                return
            }
            when {
                // Logged in and already praised: a toast is shown. Logged in and not praised: the
                // animation plays and the count shows praise_count + 1 (for example, 7 becomes 8)
                // before the entity changes. Not logged in: praiseIfOnline runs at once.
                v === itemView.findViewById<LinearLayout>(R.id.layoutPraise) -> {
                    val lottieView = it.getTag(R.id.tag_four) as LottieAnimationView
                    val dynamic = it.getTag(R.id.tag_second) as FishlingDynamicList.FishlingDynamic
                    if (AccountProvider.getInstance().isLogin) {
                        if (dynamic.is_praise) {
                            ToastTool.showToast(R.string.already_praised_tip)
                        } else {
                            lottieView.playAnimation()
                            val praiseNum = it.getTag(R.id.tag_third) as TextView
                            praiseNum.text = Utils.numShow(dynamic.praise_count + 1)
                        }
                    } else {
                        val position = it.getTag(R.id.tag_first) as Int
                        praiseIfOnline(position)
                    }
                    // Clears listeners from earlier taps before adding a new one, so a single
                    // animation end fires only this callback.
                    lottieView.removeAllAnimatorListeners()
                    lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                        // The listener removes itself, pins the animation at 100f, marks the
                        // entity praised and increments praise_count. The next bind of this entity
                        // therefore shows the praised state. It then reports the position from
                        // tag_first.
                        override fun onAnimationEnd(animation: Animator) {
                            lottieView.removeAnimatorListener(this)
                            lottieView.progress = 100f
                            dynamic.is_praise = true
                            dynamic.praise_count++
                            val position = it.getTag(R.id.tag_first) as Int
                            praiseIfOnline(position)
                        }
                    })
                }
                // The row tag is the position stored by bindData.
                v === itemView -> {
                    onItemClick(v.tag as Int)
                }
                // Sends the avatar-click statistics event, then routes to user/userCenter with the
                // bound sns_id and tab type 3.
                v == itemView.findViewById<FaceImageView>(R.id.ivAvatar) -> {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FISHTRANDSHEAD_CK)
                    MJRouter.getInstance().build("user/userCenter")
                        .withLong("extra_data_sns_id", itemView.findViewById<FaceImageView>(R.id.ivAvatar).tag as Long)
                        .withInt("extra_data_tab_type", 3)
                        .start()
                }
            }
        }
    }

}

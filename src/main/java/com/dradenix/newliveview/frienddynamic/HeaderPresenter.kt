/*
 * Shows one PictureDynamic as a single RecyclerView header row: an avatar with VIP and certificate
 * badges, a nickname, an optional time, the message text and a picture grid. The caller must call
 * setData before any bind, because bind dereferences the stored item with !!. createViewHolder
 * inflates the row, and the holder's init attaches the click listeners once. bind then fills the
 * views from the presenter's single pictureDynamic, so every holder from this presenter shows the
 * same item. Tapping the avatar opens the user center, and tapping an image opens
 * PictureDetailActivity at that position.
 */
package com.dradenix.newliveview.frienddynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.IPicture
import com.dradenix.http.snsforum.entity.PictureDynamic
import com.dradenix.imageview.FaceImageView
import com.dradenix.mjweather.ipc.utils.DateUtils
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutView
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.newliveview.home.presenter.AbsHomePresenter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ImageUtils

/**
 * 说明: 用户信息的header
 */
class HeaderPresenter(context: Context) : AbsHomePresenter<MJPresenter.ICallback>(context, null) {
    /**
     * Every HeaderViewHolder reads this item when it binds. It stays null until setData is called.
     */
    private var pictureDynamic: PictureDynamic? = null

    fun bindViewHolder(holder: RecyclerView.ViewHolder) {
        // The cast succeeds only for holders made by createViewHolder.
        val headerViewHolder: HeaderViewHolder = holder as HeaderViewHolder
        headerViewHolder.bind()
    }

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // With attachToRoot set to false, RecyclerView attaches the inflated view itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_attention_tab_friend_item, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * This only stores the item. Visible rows change only when they are bound again.
     */
    fun setData(data: PictureDynamic) {
        pictureDynamic = data
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            (itemView.findViewById(R.id.ivFace) as FaceImageView).showVip(pictureDynamic!!.is_vip)
            (itemView.findViewById(R.id.ivFace) as FaceImageView).setCertificateType(pictureDynamic!!.offical_type)
            (itemView.findViewById(R.id.ivFace) as FaceImageView).tag = pictureDynamic!!.sns_id
            // The sns_id stored in the avatar's tag above is what the avatar click listener reads
            // back as a Long.
            val face = pictureDynamic!!.face
            ImageUtils.loadImage(mContext, face, itemView.findViewById(R.id.ivFace) as ImageView,
                    R.drawable.default_user_face_female)
            (itemView.findViewById(R.id.tvName) as TextView).text = pictureDynamic!!.sns_nick
            (itemView.findViewById(R.id.tvComment) as TextView).visibility = View.GONE
            (itemView.findViewById(R.id.viewPraise) as LinearLayout).visibility = View.GONE
            // A non-positive create_time hides the time row and clears its text, so a reused view
            // shows no earlier time.
            if (pictureDynamic!!.create_time > 0) {
                (itemView.findViewById(R.id.tvTime) as TextView).text = DateUtils.formatTime(pictureDynamic!!.create_time)
                (itemView.findViewById(R.id.tvTime) as TextView).visibility = View.VISIBLE
            } else {
                (itemView.findViewById(R.id.tvTime) as TextView).text = ""
                (itemView.findViewById(R.id.tvTime) as TextView).visibility = View.GONE
            }
            // A null or empty message hides the content view entirely.
            if (TextUtils.isEmpty(pictureDynamic!!.group_message)) {
                (itemView.findViewById(R.id.tvContent) as TextView).visibility = View.GONE
            } else {
                (itemView.findViewById(R.id.tvContent) as TextView).visibility = View.VISIBLE
                (itemView.findViewById(R.id.tvContent) as TextView).text = pictureDynamic!!.group_message
            }
            // A null or empty picture list hides the image grid. Otherwise the grid is refreshed
            // with the list cast to List<IPicture>.
            if (pictureDynamic!!.picture_list == null || pictureDynamic!!.picture_list!!.size == 0) {
                (itemView.findViewById(R.id.ivLayout) as RelativeLayout).visibility = View.GONE
            } else {
                (itemView.findViewById(R.id.ivLayout) as RelativeLayout).visibility = View.VISIBLE
                (itemView.findViewById(R.id.ivLayout) as ImageLayoutView).refresh(pictureDynamic!!.picture_list as List<IPicture>)
            }
        }

        /**
         * Each listener is attached once per holder and reads the tag or thumb list at click time,
         * so it follows whatever item was bound last.
         */
        init {
            (itemView.findViewById(R.id.ivFace) as FaceImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val snsId = view.tag as Long
                    AccountProvider.getInstance().openUserCenterActivity(mContext, snsId)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FRIENDSDETAIL_HEAD_CK)
                }
            })
            (itemView.findViewById(R.id.ivLayout) as ImageLayoutView).setOnItemClickListener(object : ImageLayoutView.OnItemClickListener {
                // Only pos is used here. The thumbnails are taken from the ImageLayoutView rather
                // than from thumbList.
                override fun onItemClick(view: View, thumbList: ArrayList<IPicture>, displayRects: ArrayList<Rect>, thumbnailRatios: FloatArray, pos: Int, fromAdsByTypeOne: Boolean) {
                    val intent: Intent = Intent(mContext, PictureDetailActivity::class.java)
                    val bundle: Bundle = Bundle(5)
                    // The detail screen gets the whole thumbnail list and the index of the tapped
                    // image, so it can open on that picture.
                    bundle.putParcelableArrayList("extra_data_thumb_picture_list", (itemView.findViewById(R.id.ivLayout) as ImageLayoutView).getThumbList())
                    bundle.putInt("extra_data_target_position", pos)
                    intent.putExtras(bundle)
                    // The transition call casts mContext to Activity, so the presenter needs an
                    // Activity context.
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out)
                }
            })
        }
    }

}

/*
 * Renders the baby profile header of the kinsfolk home list from mData and sends taps on it to
 * editing or to login. bind fills in name and age, using default strings when mData or the field
 * is missing. It loads the face and banner images with placeholders that depend on sex, and shows
 * a sex icon only for sex 1 or 2. The holder's init attaches one click listener to five views. The
 * listener casts mContext to KinsfolkHomeActivity, so the presenter must be built with that
 * activity as its context.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.mjkinsfolk.model.KinsfolkBabyInfo
import com.dradenix.mjkinsfolk.ui.KinsfolkHomeActivity
import com.dradenix.mjkinsfolk.ui.KinsfolkInfoWriteActivity
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class HomeHeaderPresenter(context: Context) :
    AbsKinsfolkHomePresenter<MJPresenter.ICallback, MojiParentChild.ParentChild.Baby>(context, null) {
    /**
     * Face size in pixels, used as both the width and the height of the face image load.
     */
    private val imageSize = DeviceTool.dp2px(64F)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        // The cast holds because onCreateViewHolder only ever returns a HeaderViewHolder.
        holder as HeaderViewHolder
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HeaderViewHolder(mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_header, parent, false))
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val faceView = view.findViewById<ImageView>(R.id.iv_face)
        private val bannerView = view.findViewById<ImageView>(R.id.iv_banner)
        private val ageView = view.findViewById<TextView>(R.id.tv_age)
        private val nameView = view.findViewById<TextView>(R.id.tv_name)
        private val sexView = view.findViewById<ImageView>(R.id.iv_sex)
        private val editView = view.findViewById<ImageView>(R.id.iv_edit)

        fun bind() {
            // A null or blank nick falls back to the default string, so a nick of "  " shows the
            // default text.
            val tmpName: String? =
                if (mData == null || mData?.nick.isNullOrBlank()) DeviceTool.getStringById(R.string.kinsfolk_nick_defalut) else mData!!.nick
            val tmpAge: String? =
                if (mData == null || mData?.birthDesc.isNullOrBlank()) DeviceTool.getStringById(R.string.kinsfolk_age_defalut) else mData!!.birthDesc

            // The name may use the screen width less 124dp. On a 1080px screen at density 3 that
            // is 1080 - 372 = 708px. The age view gets a narrower limit in init.
            val ageMaxWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(124F)
            nameView.maxWidth = ageMaxWidth
            nameView.text = tmpName
            ageView.text = tmpAge
            // The placeholder is the girl head for sex 2 and the boy head for every other value,
            // including when mData is null.
            ImageUtils.loadImage(mContext, mData?.icon, faceView, imageSize,imageSize,if (mData?.sex == 2) R.drawable.kinsfolk_ic_girl_header else R.drawable.kinsfolk_ic_boy_head)
            ImageUtils.loadImage(
                mContext,
                mData?.background,
                bannerView,
                if (mData?.sex == 2) R.drawable.kinsfolk_ic_girl_header_banner else R.drawable.kinsfolk_ic_boy_header_banner
            )
            // The sex icon shows only for 2 or 1. Any other value, or a null mData, hides it with
            // GONE so it takes no space.
            if (mData?.sex == 2) {
                sexView.visibility = View.VISIBLE
                sexView.setImageResource(R.drawable.kinsfolk_sex_girl)
            } else if (mData?.sex == 1) {
                sexView.visibility = View.VISIBLE
                sexView.setImageResource(R.drawable.kinsfolk_sex_boy)
            } else {
                sexView.visibility = View.GONE
            }
        }

        init {
            // mData is read when the tap happens, not when the row is bound. For a logged-in user
            // it must be non-null then, or the !! throws.
            val clickListener = View.OnClickListener {
                if (AccountProvider.getInstance().isLogin) {
                    val intent = Intent(mContext, KinsfolkInfoWriteActivity::class.java)
                    val bean = KinsfolkBabyInfo()
                    bean.birth = mData!!.birthStamp
                    bean.face = mData!!.icon
                    bean.nick = mData!!.nick
                    bean.sex = mData!!.sex
                    intent.putExtra("key_from", 0)
                    intent.putExtra("key_baby_info", bean)
                    (mContext as KinsfolkHomeActivity).startActivityForResult(intent, 100)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_INFO_CK, "0")
                } else {
                    AccountProvider.getInstance().loginForResultWithSource(
                        (mContext as KinsfolkHomeActivity),
                        101,
                        24
                    )
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_INFO_CK, "1")
                }

            }
            ageView.maxWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(134F)
            editView.setOnClickListener(clickListener)
            faceView.setOnClickListener(clickListener)
            ageView.setOnClickListener(clickListener)
            sexView.setOnClickListener(clickListener)
            nameView.setOnClickListener(clickListener)
        }
    }
}

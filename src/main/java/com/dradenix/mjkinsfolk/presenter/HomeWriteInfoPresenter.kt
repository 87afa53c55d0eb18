/*
 * Shows a prompt card asking the user to fill in the bound baby's information. onBindViewHolder
 * does nothing, so all the work happens in the view holder's init. A click opens the info-writing
 * screen prefilled from mData when an account is logged in, and starts login otherwise; both paths
 * cast mContext to KinsfolkHomeActivity. At creation the title is also shrunk until it fits the
 * screen width less 203dp.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.mjkinsfolk.model.KinsfolkBabyInfo
import com.dradenix.mjkinsfolk.ui.KinsfolkHomeActivity
import com.dradenix.mjkinsfolk.ui.KinsfolkInfoWriteActivity
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild
import com.dradenix.tool.DeviceTool

class HomeWriteInfoPresenter(context: Context) : AbsKinsfolkHomePresenter<MJPresenter.ICallback, MojiParentChild.ParentChild.Baby>(context, null) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_write_info, parent, false)
        return WeatherViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) { // no impl
    }

    inner class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(
            R.id.tv_title
        )
        private val titleSecondTextView: TextView = itemView.findViewById(
            R.id.tv_title_second
        )
        private val writeInfoView: View = itemView.findViewById(
            R.id.tv_write_info
        )

        init {
            writeInfoView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AccountProvider.getInstance().isLogin) { // 跳转到【宝贝信息填写】
                        val babyInfo = KinsfolkBabyInfo()
                        // Copies the birth stamp, icon, nick and sex from the bound baby at click
                        // time; mData must be non-null by then, or the !! throws.
                        babyInfo.birth = mData!!.birthStamp
                        babyInfo.face = mData!!.icon
                        babyInfo.nick = mData!!.nick
                        babyInfo.sex = mData!!.sex
                        val intent = Intent(
                            mContext,
                            KinsfolkInfoWriteActivity::class.java
                        )
                        intent.putExtra("key_baby_info", babyInfo)
                        // Any result comes back to the home activity under request code 100, with
                        // key_from set to 1 in the extras.
                        intent.putExtra(
                            "key_from",
                            1
                        )
                        (mContext as KinsfolkHomeActivity).startActivityForResult(
                            intent,
                            100
                        )
                    } else { // 触发登录逻辑
                        AccountProvider.getInstance().loginForResultWithSource(
                            mContext as KinsfolkHomeActivity,
                            102,
                            25
                        )
                    }
                }

            })


            // 逐步缩小标题字号，直到标题能在可用宽度内放下
            val maxWidth: Int = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(203f))
            val title: String = DeviceTool.getStringById(R.string.kinsfolk_write_baby_info)
            var textSize = 16f
            // The first measurement uses the size from the layout, not 16; each overflow then
            // lowers the size by 0.5dp, starting from 16. Example: if 13.5dp is the first size
            // that fits, the loop runs five times.
            while (titleTextView.paint.measureText(title) > maxWidth) {
                textSize -= 0.5f
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            }
            // The second title follows only when the title had to go below 12dp: ending at 11.5
            // sets it to 11.5, while ending at 13 leaves it unchanged.
            if (textSize<12) {
                titleSecondTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            }
        }
    }
}

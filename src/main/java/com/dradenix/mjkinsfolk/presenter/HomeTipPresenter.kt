/*
 * Shows a tip row with a title, an icon and a description from mData, then shrinks the description
 * until it fits. bind first resets the description to the holder's current textSize and then sets
 * the text. shrinkTextToFit runs after layout through post, lowers the size in 2px steps and posts
 * itself again.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class HomeTipPresenter(context: Context) :
    AbsKinsfolkHomePresenter<MJPresenter.ICallback, MojiParentChild.ParentChild.Tips>(context, null) {



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        holder as TipViewHolder
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TipViewHolder(mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_tip, parent, false))
    }

    inner class TipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val tipView: TextView = view.findViewById(R.id.tv_tip)
        private val iconView: ImageView = view.findViewById(R.id.iv)
        /**
         * Size in pixels, read from a dimension resource. shrinkTextToFit lowers this field, so
         * the holder keeps the smaller value for its later binds.
         */
        var textSize: Float = DeviceTool.getDeminVal(R.dimen.moji_text_size_15)

        fun bind() {
            titleView.text = mData?.title
            ImageUtils.loadImage(mContext, mData?.icon, iconView)
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tipView.text = mData?.desc

            shrinkTextToFit()
        }

        // Reduces the tip text size by 2px until its second line is no longer ellipsized.
        private fun shrinkTextToFit() {
            tipView.post(Runnable {
                // A null layout means the view has not been laid out yet; the check then stops
                // without retrying.
                val layout = tipView.layout ?: return@Runnable

                val lines = layout.lineCount
                // Only the second line, at index 1, is checked, so a single-line tip keeps its
                // size. For example, at 45px with an ellipsized second line the size drops to 43px
                // and is checked again after the next layout.
                if (lines > 1)
                    if (layout.getEllipsisCount(1) > 0) {
                        textSize -= 2
                        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                        shrinkTextToFit()
                    }

            })
        }


    }
}

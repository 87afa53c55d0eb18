/*
 * Shows a list of SignatureResult.LuckyListBean rows, each with a Picasso-loaded image, a title
 * and a player count line, and reports row taps to an OnItemHandleListener. updateData replaces
 * the whole backing list and redraws every row. Each bound holder stores its position and its root
 * view as tags on the root view. The adapter is the shared click listener for every row, and
 * onClick reads those tags back.
 */
package com.dradenix.toolmatrix.opensignature.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.toolmatrix.entity.SignatureResult
import com.dradenix.tool.Utils
import com.dradenix.toolmatrix.R
import com.squareup.picasso.Picasso

class SignatureAdapter : RecyclerView.Adapter<SignatureAdapter.SignatureHolder>(),
    View.OnClickListener {
    private val luckyList = ArrayList<SignatureResult.LuckyListBean>()
    private var itemHandleListener: OnItemHandleListener? = null

    override fun getItemCount(): Int = luckyList.size

    /**
     * Only taps on the root view are forwarded. Nothing is sent when Utils.canClick() returns
     * false or when no listener has been set.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.root) {
            if (!Utils.canClick()) return
            itemHandleListener?.onItemClicked(v.getTag(R.id.id_tag) as View, v.tag as Int)
        }
    }

    /**
     * listener
     * @param listener OnItemHandleListener
     */
    fun setOnItemHandleListener(listener: OnItemHandleListener) {
        this.itemHandleListener = listener
    }

    /**
     * update data
     * @param list List<SignatureResult.LuckyListBean>
     */
    fun updateData(list: List<SignatureResult.LuckyListBean>) {
        // Clearing before adding replaces the list rather than appending to it, and
        // notifyDataSetChanged then rebinds every row.
        luckyList.clear()
        luckyList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SignatureHolder, position: Int) {
        if (luckyList.size > 0) {
            holder.bind(luckyList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignatureHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_signature, parent, false)
        return SignatureHolder(view)
    }

    inner class SignatureHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imageView = itemView.findViewById<ImageView>(R.id.img_list)
        private var titleView = itemView.findViewById<TextView>(R.id.tv_list_title)
        private var peopleView = itemView.findViewById<TextView>(R.id.tv_list_people)
        private var rootView = itemView.findViewById<View>(R.id.root)
        fun bind(luckyListBean: SignatureResult.LuckyListBean) {
            Picasso.get().load(luckyListBean.smallPic)
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.img_list_test)
                .placeholder(R.mipmap.img_list_test)
                .into(imageView)
            titleView.text = luckyListBean.title
            peopleView.text = luckyListBean.person + "人在玩"

            rootView.setOnClickListener(this@SignatureAdapter)

            // The plain tag holds the holder's position at bind time and the id_tag slot holds the
            // root view itself. onClick casts them back to Int and View, so both must be set on
            // every bind.
            rootView.tag = position
            rootView.setTag(R.id.id_tag, rootView)
        }
    }

    interface OnItemHandleListener {
        fun onItemClicked(view: View, position: Int)
    }
}

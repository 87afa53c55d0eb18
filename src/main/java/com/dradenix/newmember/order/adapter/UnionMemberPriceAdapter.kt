/*
 * Shows a row of union-membership price options in a RecyclerView and tracks which one is
 * selected. refreshData replaces the list and selects its first item. Each ItemViewHolder draws
 * one goods entry, highlights it when its goodsId matches the selection, and stores the entry as
 * the view's tag. A tap reaches the adapter's onClick, which reads that tag, makes it the
 * selection, redraws every row and reports it through UnionPriceCallBack.
 */
package com.dradenix.newmember.order.adapter

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.member.entity.MemberUnionResult
import com.dradenix.member.R
import com.dradenix.newmember.MemberUtils
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils

class UnionMemberPriceAdapter(private val callback: UnionPriceCallBack) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val data = ArrayList<MemberUnionResult.GoodsInfo>()
    /**
     * Set only by refreshData with a non-empty list or by a tap; calling getCurrentPrice before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentData: MemberUnionResult.GoodsInfo

    fun getCurrentPrice(): MemberUnionResult.GoodsInfo {
        return mCurrentData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = View.inflate(parent.context, R.layout.item_union_member, null)
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        itemHolder.bind(data[position])
    }

    /**
     * A null list leaves the items and selection untouched, and an empty list clears the items but
     * keeps the previous selection. Nothing is notified here, so the rows redraw only when the
     * caller notifies the adapter.
     */
    fun refreshData(data: List<MemberUnionResult.GoodsInfo>?) {
        if (data == null) {
            return
        }
        this.data.clear()
        this.data.addAll(data)
        if (!this.data.isEmpty()) {
            mCurrentData = this.data[0]
        }
    }


    override fun onClick(v: View) {
        if (!Utils.canClick()) {
            return
        }
        val tag = v.tag
        if (tag is MemberUnionResult.GoodsInfo) {
            mCurrentData = tag
            // Rebinding every row is what moves the highlight, because each bind compares its
            // goodsId with the new mCurrentData.
            notifyDataSetChanged()
            callback.onPriceChange(mCurrentData)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val background: View = itemView.findViewById(R.id.backgroud)
        private val goodName: TextView = itemView.findViewById(R.id.tvGoodName)
        private val sellPrice: TextView = itemView.findViewById(R.id.tvSellPrice)
        private val priceDesc: TextView = itemView.findViewById(R.id.tvPriceDesc)
        private val mjPrice: TextView = itemView.findViewById(R.id.tvMjPrice)
        private val otherIcon: ImageView = itemView.findViewById(R.id.ivOtherIcon)
        private val otherPrice: TextView = itemView.findViewById(R.id.tvOtherPrice)
        private val oldPrice: TextView = itemView.findViewById(R.id.tvOldPrice)

        init {
            // Each row is fixed at 104 dp wide and 134 dp tall, converted to pixels by
            // DeviceTool.dp2px.
            val height = DeviceTool.dp2px(134f)
            val width = DeviceTool.dp2px(104f)
            itemView.layoutParams = android.view.ViewGroup.LayoutParams(width, height)
        }

        fun bind(data: MemberUnionResult.GoodsInfo) {
            // Selection is matched by goodsId, so two entries sharing an id would both be
            // highlighted.
            if (mCurrentData.goodsId == data.goodsId) {
                background.setBackgroundResource(R.drawable.bg_corner_golden_solid_orange)
            } else {
                background.setBackgroundResource(R.drawable.bg_corner_gray_solid_white)
            }
            goodName.text = data.goodsName
            sellPrice.text = MemberUtils.priceToDecimalString(data.realPrice)
            priceDesc.text = data.goodsDes
            val defaultImage = ImageUtils.getDefaultDrawableRes()
            ImageUtils.loadImage(null, "", otherIcon, defaultImage)
            mjPrice.text = MemberUtils.priceToDecimalString(data.orderPrice) + "+"
            otherPrice.text = MemberUtils.priceToDecimalString(data.otherPrice)
            // The struck-through price is the sum of the two parts: with orderPrice 1500 and
            // otherPrice 500 it shows "￥" followed by priceToDecimalString(2000).
            oldPrice.text = "￥" + MemberUtils.priceToDecimalString(data.orderPrice + data.otherPrice)

            oldPrice.paint.isAntiAlias = true// 抗锯齿
            oldPrice.paint.flags = oldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // The tag carries this row's entry to onClick, which ignores any view whose tag is not
            // a GoodsInfo.
            itemView.tag = data
            itemView.setOnClickListener(this@UnionMemberPriceAdapter)
        }

    }

    interface UnionPriceCallBack {
        fun onPriceChange(data: MemberUnionResult.GoodsInfo)
    }
}

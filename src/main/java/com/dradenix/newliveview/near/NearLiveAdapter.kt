/*
 * Builds the rows of a RecyclerView list from an optional header with two toggle buttons, picture
 * rows and an inserted certification card. `itemTypes` holds one view type per adapter row and
 * alone drives `getItemCount` and `getItemViewType`, while picture data is handed to
 * `PictureItemPresenter` row by row in `addData`. Rendering is delegated to two lazily built
 * presenters whose callbacks are routed back to the host through the constructor lambdas, so the
 * host performs notify and remove. `setCerCardPosition`, `setStatusType` and `showTypeChangeView`
 * only affect rows built by later `addData` calls, so they belong before a refresh.
 */
package com.dradenix.newliveview.near

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.PictureItemPresenter
import com.dradenix.newliveview.base.WaterFallCertificationItemPresenter
import com.dradenix.newliveview.base.view.ILoadMoreInterface
import com.dradenix.tool.DeviceTool

/**
 * 附近的实况列表adapter
 *
 */
class NearLiveAdapter(
    context: Context,
    fragment: Fragment,
    private val notifyItemCallback: ((Int, Int) -> Unit),
    private val removeItemCallback: ((Int) -> Unit),
    private val changeTypeCallback: ((Int) -> Unit)
) : AbsRecyclerAdapter(context), ILoadMoreInterface {

    /**
     * One entry per adapter position, each a TYPE_ constant; when the header is shown it sits at
     * index 0.
     */
    private val itemTypesLazy = lazy { ArrayList<Int>() }
    val itemTypes: ArrayList<Int> get() = itemTypesLazy.value

    /**
     * 0:最新 1：附近
     */
    private var statusType = 0

    /**
     * Forwards the picture presenter's change requests unchanged to the host as (position, count).
     */
    private val pictureCallback: PictureItemPresenter.PictureItemPresenterCallback =
        object : PictureItemPresenter.PictureItemPresenterCallback {
            override fun notifyDataChanged(position: Int, count: Int) {
                notifyItemCallback(position, count)
            }
        }
    private val certificationCallback: WaterFallCertificationItemPresenter.CertificationItemPresenterCallback =
        object : WaterFallCertificationItemPresenter.CertificationItemPresenterCallback {
            // Looks for the first certification entry in `itemTypes` and asks the host to remove
            // that index; `itemTypes` itself is not modified here, and `cerCardAdapterPosition` is
            // reset even when no card is found.
            override fun removeCertificationItem() {
                var removePosition = -1
                for ((position, value) in itemTypes.withIndex()) {
                    if (TYPE_WATER_FALL_CERTIFICATION == value) {
                        removePosition = position
                        break
                    }
                }
                //重置位置
                cerCardAdapterPosition = -1
                if (removePosition >= 0) {
                    removeItemCallback(removePosition)
                }
            }
        }
    /**
     * Read only when `addData` refreshes, to decide whether the header row is added.
     */
    private var typeChangeVisible = true
    /**
     * Index in the picture list, not the adapter position, at which the certification card is
     * inserted before the picture.
     */
    private var cerCardPosition = -1
    /**
     * Adapter index of the most recently inserted certification card, or -1 after removal; it is
     * set only inside this class.
     */
    var cerCardAdapterPosition = -1
        get() = field
        private set

    private val pictureItemPresenterLazy = lazy { PictureItemPresenter(context, pictureCallback, 101, true) }
    private val pictureItemPresenter get() = pictureItemPresenterLazy.value
    /**
     * Created on first need, either the first certification holder or a forwarded activity result.
     */
    private val certificationItemPresenterLazy = lazy {
        WaterFallCertificationItemPresenter(
            context,
            fragment,
            certificationCallback
        )
    }
    private val waterFallCertificationItemPresenter get() = certificationItemPresenterLazy.value

    override fun getItemCount(): Int {
        return itemTypes.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemTypes[position]
    }

    /**
     * Only header rows report full span; certification cards and pictures do not.
     */
    override fun isFullSpan(holder: RecyclerView.ViewHolder): Boolean {
        return holder.itemViewType == TYPE_HEADER
    }

    /**
     * Any view type other than header or certification, including unknown values, gets a picture
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = mInflater.inflate(R.layout.item_near_header_change_type, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_WATER_FALL_CERTIFICATION -> {
                waterFallCertificationItemPresenter.createHolder(mInflater, parent)
            }
            else -> {
                pictureItemPresenter.createPictureHolder(mInflater, parent)
            }
        }
    }

    /**
     * Picture rows pass the adapter position; rows of an unknown type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                (holder as HeaderViewHolder).bind()
            }
            TYPE_WATER_FALL_CERTIFICATION -> {
                waterFallCertificationItemPresenter.bindHolder(holder)
            }
            TYPE_NORMAL -> pictureItemPresenter.bindHolder(holder, position)
        }
    }

    /**
     * Pauses picture animation when a picture row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == TYPE_NORMAL) {
            pictureItemPresenter.pauseAnimation(holder)
        }
    }

    fun showDistance(show: Boolean) {
        pictureItemPresenter.showDistanceView(show)
    }

    fun showTime(show: Boolean) {
        pictureItemPresenter.showTimeView(show)
    }

    /**
     * An empty list returns at once, even on refresh, so old rows stay. Example: refresh, header
     * visible, `statusType` 0, user not logged in, `cerCardPosition` 2, four pictures gives [H, N,
     * N, C, N, N]; the pictures get adapter positions 1, 2, 4, 5 with list indexes 0–3, and
     * `cerCardAdapterPosition` becomes 3.
     */
    fun addData(isRefresh: Boolean, datas: List<WaterFallPicture>) {
        if (datas.isEmpty()) return
        if (isRefresh) {
            pictureItemPresenter.clear()
            itemTypes.clear()
            if (typeChangeVisible) {
                itemTypes.add(TYPE_HEADER)
            }
        }
        // Counters continue from current sizes so appended pages keep numbering where the last one
        // stopped.
        var adapterPosition = itemTypes.size
        var inListPosition = pictureItemPresenter.getPictureSize()
        for (picture in datas) {
            // 仅在最新列表中，未登录或非认证用户插入认证卡片
            if (0 == statusType && inListPosition == cerCardPosition) {
                // The card is added for users who are logged out or whose `offical_type` is 0 or
                // less, and only while `statusType` is 0.
                if (!AccountProvider.getInstance().isLogin || AccountProvider.getInstance().currentUserInfo.offical_type <= 0) {
                    itemTypes.add(TYPE_WATER_FALL_CERTIFICATION)
                    cerCardAdapterPosition = itemTypes.size - 1
                    adapterPosition++
                }
            }
            itemTypes.add(TYPE_NORMAL)
            pictureItemPresenter.addData(picture, adapterPosition, inListPosition)
            adapterPosition++
            inListPosition++
        }
    }

    /**
     * Resets rows and pictures but leaves `cerCardAdapterPosition` as it was and notifies nothing.
     */
    fun clear() {
        pictureItemPresenter.clear()
        itemTypes.clear()
    }

    fun setCerCardPosition(cerCardPosition: Int) {
        this.cerCardPosition = cerCardPosition
    }

    fun setStatusType(type: Int) {
        statusType = type
    }

    fun onDestroy() {
        pictureItemPresenter.onDestroy()
    }

    /**
     * Only request code 101 is passed to the certification presenter.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101) {
            waterFallCertificationItemPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun showTypeChangeView(showTypeChangeView: Boolean) {
        typeChangeVisible = showTypeChangeView
    }

    inner class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * A click sets `statusType` before telling the host, so the next `addData` and `bind`
         * already see the new type; the header is not rebound here.
         */
        init {
            itemView.findViewById<TextView>(R.id.btnNew).setOnClickListener {
                statusType = 0
                changeTypeCallback(0)
            }
            itemView.findViewById<TextView>(R.id.btnNear).setOnClickListener {
                statusType = 1
                changeTypeCallback(1)
            }
        }

        /**
         * The selected button gets color `c_4294ea` and a medium typeface, the other gets
         * `c_333333` and the default typeface.
         */
        fun bind() {
            if (statusType == 0) {
                itemView.findViewById<TextView>(R.id.btnNew)
                    .setTextColor(DeviceTool.getColorById(R.color.c_4294ea))
                itemView.findViewById<TextView>(R.id.btnNear)
                    .setTextColor(DeviceTool.getColorById(R.color.c_333333))
                itemView.findViewById<TextView>(R.id.btnNew).typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                itemView.findViewById<TextView>(R.id.btnNear).typeface = Typeface.DEFAULT
            } else {
                itemView.findViewById<TextView>(R.id.btnNew)
                    .setTextColor(DeviceTool.getColorById(R.color.c_333333))
                itemView.findViewById<TextView>(R.id.btnNear)
                    .setTextColor(DeviceTool.getColorById(R.color.c_4294ea))
                itemView.findViewById<TextView>(R.id.btnNew).typeface = Typeface.DEFAULT
                itemView.findViewById<TextView>(R.id.btnNear).typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            }
        }
    }

    /**
     * View-type values must stay distinct, because `itemTypes` and each `when` branch match on
     * them.
     */
    private companion object {
        //头部切换实况的布局
        const val TYPE_HEADER = 0

        //普通实况图片
        const val TYPE_NORMAL = 1

        //瀑布流认证卡片
        const val TYPE_WATER_FALL_CERTIFICATION = 33
    }
}

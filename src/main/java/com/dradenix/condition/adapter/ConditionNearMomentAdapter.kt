/*
 * Feeds a RecyclerView, usually a staggered grid, with picture cards followed by one footer that
 * shows whether more pages exist. replaceData and appendData fill the pictures list and set the
 * item count to the list size plus one, so the last position is always the footer. Before either
 * call the count is zero and nothing, not even the footer, is shown. Card clicks go to
 * onItemClick, onPraise or the user centre, and a footer click goes to onLoadMore. Call destroy
 * when the list goes away to drop the pictures' cached images.
 */
package com.dradenix.condition.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.FooterView
import com.dradenix.account.data.AccountProvider
import com.dradenix.condition.R
import com.dradenix.http.snsforum.entity.ConditionLiveResult.Picture
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_condition_near_moment_picture.view.*
import java.text.DecimalFormat

/**
 *<pre>
 * desc: 附近时刻瀑布流适配
</pre> *
 */
class ConditionNearMomentAdapter(
    context: Context,
    private val onItemClick: (v: View, position: Int, pos: Int) -> Unit,
    private val onPraise: (praiseView: WaterFallPraiseView, picture: Picture) -> Unit,
    private val onLoadMore: () -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The prefix and unit strings are read only when formatDistance first runs, then reused.
     */
    private val distancePrefix by lazy { DeviceTool.getStringById(R.string.distance) }
    private val unitMeter by lazy { DeviceTool.getStringById(R.string.meter) }
    private val unitKilometre by lazy { DeviceTool.getStringById(R.string.kilometre) }
    /**
     * "0.0" keeps exactly one decimal, so 12345 metres becomes 12.3 in formatDistance.
     */
    private val decimalFormat by lazy { DecimalFormat("0.0") }
    private val inflater = LayoutInflater.from(context)
    private val pictures = ArrayList<Picture>()
    /**
     * Kept apart from pictures so getItemCount stays zero until the first replaceData or
     * appendData call.
     */
    private var itemCount = 0
    private var showDistance = false
    // 1: 还有更多, 4: 没有更多
    private var footerStatus = 1

    /**
     * Returns the backing list itself, so changing it without a notify call leaves itemCount out
     * of step with the list.
     */
    fun getData(): MutableList<Picture> {
        return pictures
    }

    /**
     * Reads the footer status that the last replaceData or appendData call set.
     */
    fun hasMore(): Boolean {
        return footerStatus != 4
    }

    /**
     * 替换数据
     *
     * @param data    需要替换的数据
     * @param hasMore 是否还有更多
     */
    fun replaceData(data: List<Picture>?, hasMore: Boolean) {
        // A null list leaves the current pictures, footer status and item count untouched.
        if (data == null) {
            return
        }
        pictures.clear()
        // Null entries are dropped, so every position below the footer holds a Picture.
        pictures.addAll(data.filterNotNull())
        footerStatus = if (hasMore) 1 else 4
        itemCount = pictures.size + 1
        notifyDataSetChanged()
    }

    /**
     * 添加更多数据
     *
     * @param data    需要添加的数据
     * @param hasMore 有更多数据吗？
     */
    fun appendData(data: List<Picture>?, hasMore: Boolean) {
        if (data == null) {
            return
        }
        // The old size is also the footer's old position, where the new items start.
        val pos = pictures.size
        pictures.addAll(data.filterNotNull())
        footerStatus =
            if (hasMore) 1 else 4
        itemCount = pictures.size + 1
        // The new pictures are inserted where the footer stood, and the footer, now after them, is
        // rebound with the new status.
        notifyItemRangeInserted(pos, pictures.size - pos)
        notifyItemChanged(pictures.size)
    }

    /**
     * Removes each non-null path from Picasso's cache, so later loads of these paths fetch the
     * image again.
     */
    fun destroy() {
        for (picture in pictures) {
            if (picture.path != null) {
                Picasso.get().invalidate(picture.path)
            }
        }
    }

    /**
     * 是否显示距离
     * @param show
     */
    fun setShowDistance(show: Boolean) {
        // Every card is rebound so the distance label shows or hides at once.
        showDistance = show
        notifyDataSetChanged()
    }

    /**
     * 绑定图片
     */
    private fun bindPicture(holder: PicViewHolder, position: Int, picture: Picture) {
        // Clicks are routed by PicViewHolder.onClick, which reads the tags set here.
        with(holder.itemView) {
            val pictureView = findViewById<FourCornerImageView>(R.id.mPicView)
            val params = pictureView.layoutParams
            // 如果不是LayoutParams的实例直接不设置高宽比
            if (params is ConstraintLayout.LayoutParams) {
                // The "h," prefix makes the view's height follow its width: a 600 by 900 picture
                // gets a height of 1.5 times the column width.
                params.dimensionRatio = "h,${picture.width}:${picture.height}"
            }
            val drawableRes = ImageUtils.getDefaultDrawableRes()
            Picasso.get().load(picture.path).config(
                Bitmap.Config.RGB_565
            ).error(drawableRes).placeholder(drawableRes).into(mPicView)
            // The adapter position and the default drawable are stored as tags and later passed to
            // onItemClick when the card is clicked.
            setTag(position)
            setTag(R.id.id_tag, drawableRes)
            if (showDistance) {
                mDistanceView.apply {
                    text = formatDistance(picture.distance)
                    visibility = ConstraintLayout.VISIBLE
                }
            } else {
                mDistanceView.visibility = ConstraintLayout.GONE
            }

            // With no face URL the default avatar is loaded directly instead of leaving the
            // previous, recycled image.
            if (!TextUtils.isEmpty(picture.face)) {
                Picasso.get().load(picture.face).placeholder(
                    R.drawable.default_user_face_female
                ).fit().into(mHeadImg)
            } else {
                Picasso.get().load(R.drawable.default_user_face_female).fit().into(mHeadImg)
            }

            mHeadImg.showVipAndCertificate(picture.is_vip, picture.offical_type)
            // Avatar and nickname both carry sns_id, which onClick casts to String to open the
            // user centre.
            mHeadImg.tag = picture.sns_id
            if (picture.is_vip) {
                mHeadImg.setBorderColor(-336715)
            } else {
                mHeadImg.setBorderColor(-0x1)
            }

            //昵称
            mNickTxt.text = picture.nick
            mNickTxt.tag = picture.sns_id

            //地址
            mAddressView.text = picture.location

            //赞
            mPraiseView.tag = picture
            mPraiseView.setPraiseNum(picture.praise_num)
            // Both branches are set, so a recycled view never keeps the last picture's praise
            // state.
            if (picture.is_praise) mPraiseView.praise(true)
            else mPraiseView.praise(false)

            GlobalUtils.notifyPictureEvent(15)
        }
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (TYPE_FOOTER == viewType) {
            val footView = inflater.inflate(R.layout.item_piclist_footer, viewGroup, false)
            FooterViewHolder(footView)
        } else {
            val itemView =
                inflater.inflate(R.layout.item_condition_near_moment_picture, viewGroup, false)
            PicViewHolder(itemView)
        }
    }

    /**
     * Footer holders only need the current footerStatus and get no picture.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PicViewHolder) {
            val picture = pictures[position]
            bindPicture(holder, position, picture)
        } else if (holder is FooterViewHolder) {
            holder.bind(footerStatus)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer, so position indexes into pictures only below it.
        return if (position == getItemCount() - 1) {
            TYPE_FOOTER
        } else {
            TYPE_CONTENT
        }
    }

    /**
     * The footer is made full span so it spans every grid column instead of sitting in one.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FooterViewHolder) {
            val itemLayoutParams = holder.itemView.layoutParams
            if (itemLayoutParams is StaggeredGridLayoutManager.LayoutParams) {
                itemLayoutParams.isFullSpan = true
            }
        }
    }

    /**
     * Pauses the praise animation when a card leaves the screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PicViewHolder) {
            holder.itemView.findViewById<WaterFallPraiseView>(R.id.mPraiseView)?.pauseAnimation()
        }
    }

    /**
     * Below 1000 the raw metres are shown, for example 850 gives prefix, 850 and the metre unit;
     * from 1000 up it divides by 1000 and formats, so 2500 gives 2.5 and the kilometre unit.
     */
    private fun formatDistance(meter: Long): CharSequence {
        val distanceSpan = StringBuilder()
        distanceSpan.append(distancePrefix)
        if (meter < 1000) {
            distanceSpan.append(meter)
            distanceSpan.append(unitMeter)
        } else {
            val distance = (meter * 1.0) / 1000.toDouble()
            try {
                val format = decimalFormat.format(distance)
                distanceSpan.append(format)
                distanceSpan.append(unitKilometre)
            } catch (e: Exception) {
                distanceSpan.append(distance)
                distanceSpan.append(unitKilometre)
            }
        }
        return distanceSpan
    }

    /**
     * Inner so it can call the adapter's callbacks; one listener serves the card, praise button,
     * avatar and nickname.
     */
    inner class PicViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.apply {
                setOnClickListener(this@PicViewHolder)
                mPraiseView.setOnClickListener(this@PicViewHolder)
                mHeadImg.setOnClickListener(this@PicViewHolder)
                mNickTxt.setOnClickListener(this@PicViewHolder)
            }
        }

        /**
         * 点赞点击
         */
        private fun onPraiseClick(praiseView: WaterFallPraiseView) {
            // Without a connection onPraise is not called and a toast is shown instead.
            if (DeviceTool.isConnected()) {
                onPraise.invoke(praiseView, praiseView.tag as Picture)
            } else {
                ToastTool.showToast(R.string.no_net_work)
            }
        }

        override fun onClick(v: View?) {
            if (v != null) {
                // Clicks are handled only when Utils.canClick(300) returns true.
                if (Utils.canClick(300)){
                    with(itemView) {
                        // Compares against this card's own child views, so the same listener can
                        // tell the four sources apart.
                        if (v == mPraiseView) {
                            onPraiseClick(mPraiseView)
                        } else if (v == mHeadImg || v == mNickTxt) {
                            openUserCenter(v.context, v.tag as String)
                        } else if (v == itemView) {
                            // Passes the picture view as the source, the adapter position and the
                            // default drawable res stored by bindPicture.
                            onItemClick.invoke(mPicView, v.tag as Int, v.getTag(R.id.id_tag) as Int)
                        }
                    }
                }
            }
        }

        private fun openUserCenter(context: Context, sns_id: String) {
            AccountProvider.getInstance().openUserCenterActivity(context, sns_id)
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Created once in init; bind only changes its status.
         */
        private val footerView: FooterView
        override fun onClick(v: View?) {
            if (v == footerView) {
                onLoadMore.invoke()
            }
        }

        init {
            footerView = itemView.findViewById(R.id.v_footer) as FooterView
            footerView.setTextColor(R.color.c_999999)
            footerView.setTextSize(14)
            // Status 3 is only the starting state; onBindViewHolder replaces it with footerStatus.
            footerView.refreshStatus(3)
            footerView.setOnClickListener(this)
        }

        /**
         * Takes the adapter's footerStatus, 1 for more and 4 for none.
         */
        fun bind(status: Int) {
            footerView.refreshStatus(status)
        }
    }

    companion object {
        private const val TYPE_CONTENT = 1
        /**
         * Any view type other than this one inflates a picture card.
         */
        private const val TYPE_FOOTER = TYPE_CONTENT + 1
    }
}

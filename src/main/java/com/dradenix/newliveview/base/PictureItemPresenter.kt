/*
 * Holds a list of waterfall pictures and binds them into RecyclerView rows, and handles taps on a
 * row: praise, opening the poster's user centre, or opening the full-size picture screen. Callers
 * fill the list with addData, and the three-argument form also records an
 * adapter-row-to-list-index mapping that bindHolder uses when customIndex is true. bindHolder
 * writes the row position into each picture and hands it to PicViewHolder.bind, which stores the
 * list index and model objects in view tags for later clicks. A successful praise request updates
 * the picture model, and a PraiseEvent from EventBus does the same for matching ids. The presenter
 * registers with EventBus when it is built, so onDestroy must be called to unregister it.
 */
package com.dradenix.newliveview.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.base.event.PraiseEvent
import com.dradenix.http.snsforum.ClickPraiseRequest
import com.dradenix.http.snsforum.entity.ClickPraiseResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.imageview.FaceImageView
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.mjweather.ipc.utils.DateUtils
import com.dradenix.mjweather.ipc.utils.GlobalUtils
import com.dradenix.newliveview.R
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.item_waterfall_picture.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * type only selects analytics tags: TYPE_HOME_WORD_MOMENT and TYPE_NEAR_LIVE send their own
 * events, and any other value sends none. customIndex makes bindHolder look up each row in
 * realPositions instead of using the row number as the list index.
 */
class PictureItemPresenter @JvmOverloads constructor(private val context: Context,
                                callback: PictureItemPresenterCallback,
                                private var type: Int = 0, private var customIndex: Boolean = false) : MJPresenter<PictureItemPresenter.PictureItemPresenterCallback>(callback), View.OnClickListener {
    /**
     * Created on the first distance of 1000 metres or more and reused after that.
     */
    private var decimalFormat: DecimalFormat? = null
    /**
     * The three distance strings are resolved once in init, so formatDistance does no resource
     * lookup per row.
     */
    private val distanceLabel: String
    private val kilometreUnit: String
    private val meterUnit: String
    /**
     * List order defines the index that realPositions values, view tags and the detail screen's
     * thumb list all refer to.
     */
    private val pictures: ArrayList<WaterFallPicture> = ArrayList()
    /**
     * Maps adapter row to index in pictures, and only the three-argument addData writes it. A row
     * with no entry reads as 0 from SparseIntArray.get, so it binds pictures[0].
     */
    private val realPositions = SparseIntArray()
    /**
     * Both flags are read in bind, so a change only shows on rows bound after it.
     */
    private var distanceVisible: Boolean = false
    private var timeVisible: Boolean = false

    /**
     * refreshPraiseEvent calls notifyDataChanged with one picture's adapter row and a count of 1.
     */
    interface PictureItemPresenterCallback : MJPresenter.ICallback {
        fun notifyDataChanged(index: Int, count: Int)
    }

    /**
     * Inner class, so it reads the presenter's pictures, type and visibility flags directly. It
     * listens for clicks on the whole row and on three of its children, and onClick tells them
     * apart by the view it is given.
     */
    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<WaterFallPraiseView>(R.id.mPraiseView).setOnClickListener(this)
            itemView.findViewById<FaceImageView>(R.id.mHeadImg).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mNickTxt).setOnClickListener(this)
        }

        /**
         * For landscape pictures (width > height, both non-zero) the ratio is 0.67. Otherwise it
         * is 1.33, and that includes unknown sizes. Example: 800x600 gives "h,0.67", while 600x800
         * or 0x0 give "h,1.33".
         */
        fun bind(data: WaterFallPicture, realPosition: Int) {
            val mFourCornerImageView = itemView.findViewById<FourCornerImageView>(R.id.mPicView)
            val params = mFourCornerImageView.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                var ratio = 1.33f
                if (data.width != 0 && data.height != 0 && data.width > data.height) {
                    ratio = 0.67f;
                }
                params.dimensionRatio = "h," + ratio;
            }
            // The same default drawable is used as placeholder and error image and is kept under
            // R.id.id_tag on the row.
            val defaultDrawable = ImageUtils.getDefaultDrawableRes()
            Picasso.get()
                    .load(data.path)
                    .config(Bitmap.Config.RGB_565)
                    .error(defaultDrawable)
                    .placeholder(defaultDrawable)
                    .into(itemView.findViewById<FourCornerImageView>(R.id.mPicView))
            // realPosition is the index into pictures, not the adapter row, when customIndex is
            // true.
            itemView.setTag(realPosition)
            itemView.setTag(R.id.id_tag, defaultDrawable)
            // An empty face URL loads the default avatar resource instead.
            if (!TextUtils.isEmpty(data.face)) {
                Picasso.get()
                        .load(data.face)
                        .placeholder(R.drawable.default_user_face_female).fit()
                        .into(itemView.findViewById<FaceImageView>(R.id.mHeadImg))
            } else {
                Picasso.get()
                        .load(R.drawable.default_user_face_female)
                        .fit()
                        .into(itemView.findViewById<FaceImageView>(R.id.mHeadImg))
            }
            // The avatar tag holds sns_id, and onClick casts it back to Long to open the user
            // centre.
            itemView.findViewById<FaceImageView>(R.id.mHeadImg).showVipAndCertificate(data.is_vip, data.offical_type)
            itemView.findViewById<FaceImageView>(R.id.mHeadImg).tag = data.sns_id
            if (data.is_vip) {
                itemView.findViewById<FaceImageView>(R.id.mHeadImg).setBorderColor(-336715)
            } else {
                itemView.findViewById<FaceImageView>(R.id.mHeadImg).setBorderColor(Color.WHITE)
            }
            // The address line is hidden when there is no location text.
            if (TextUtils.isEmpty(data.location)) {
                itemView.mAddressView.visibility = View.GONE
            } else {
                itemView.mAddressView.visibility = View.VISIBLE
                itemView.mAddressView.text = data.location
            }
            // Time shows only when enabled and create_time is positive. time_type 1 and 2 pick the
            // upload or take-photo wording, and any other type leaves the view visible with empty
            // text.
            if (timeVisible && data.create_time > 0) {
                itemView.mTimeView.visibility = View.VISIBLE
                val timeContent = when (data.time_type) {
                    1 -> {
                        DeviceTool.getStringById(R.string.waterfall_time_upload, DateUtils.formatTime(data.create_time))
                    }
                    2 -> {
                        DeviceTool.getStringById(R.string.waterfall_time_take_photo, DateUtils.formatTime(data.create_time))
                    }
                    else -> {
                        ""
                    }
                }
                itemView.mTimeView.text = timeContent
            } else {
                itemView.mTimeView.visibility = View.GONE
            }
            // The nickname carries sns_id as its tag, just like the avatar, so both open the same
            // user centre.
            itemView.mNickTxt.text = data.nick
            itemView.mNickTxt.tag = data.sns_id

            // The tag holds the picture object itself. praise() compares it by identity to learn
            // whether this recycled view still shows the same picture when the response arrives.
            itemView.mPraiseView.tag = data
            itemView.mPraiseView.setPraiseNum(GlobalUtils.calculateNumberResult(data.praise_num).toLong())
            if (data.is_praise) {
                itemView.mPraiseView.praise(true)
            } else {
                itemView.mPraiseView.praise(false)
            }
            // Distance shows only when enabled and positive. The text comes from formatDistance.
            if (distanceVisible && data.distance > 0) {
                itemView.tvDistance.visibility = View.VISIBLE
                itemView.tvDistance.text = formatDistance(data.distance)
            } else {
                itemView.tvDistance.visibility = View.GONE
            }
            // onClick reads this tag to pick the detail-screen index. It matches buildThumbList
            // order because both index pictures.
            itemView.mPicView.tag = realPosition
            com.dradenix.newliveview.base.utils.GlobalUtils.notifyPictureEvent(15)
        }

        fun pausePraiseAnimation() {
            itemView.mPraiseView?.pauseAnimation()
        }

        /**
         * Null views and clicks that Utils.canClick rejects as too soon are ignored. The when then
         * matches v against each child before falling through to the row itself.
         */
        override fun onClick(v: View?) {
            if (v == null) {
                return;
            }
            if (!Utils.canClick(300)) {
                return;
            }
            when (v) {
                itemView.mPraiseView -> {
                    onPraiseClick(itemView.mPraiseView)
                    return
                }
                itemView.mHeadImg -> {
                    val uId = v.tag as Long
                    openUserCenter(v.context, uId)
                    if (type === TYPE_HOME_WORD_MOMENT) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDHEAD_CK)
                    } else if (type === TYPE_NEAR_LIVE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_HEAD_CK)
                    }
                    return
                }
                itemView.mNickTxt -> {
                    val uId = v.tag as Long
                    openUserCenter(v.context, uId)
                    if (type === TYPE_HOME_WORD_MOMENT) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDHEAD_CK)
                    } else if (type === TYPE_NEAR_LIVE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_HEAD_CK)
                    }
                    return
                }
                // The row tap builds a thumb list of every picture, not just the visible ones, and
                // opens the detail screen at this picture's list index.
                itemView -> {
                    //打开大图页
                    val position = itemView.findViewById<FourCornerImageView>(R.id.mPicView).tag as Int
                    val thumbList = buildThumbList()
                    openDetail(position, thumbList)
                    val itemPictureId = thumbList[position].id
                    if (type === TYPE_HOME_WORD_MOMENT) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDPIC_CK, itemPictureId.toString())
                    } else if (type === TYPE_NEAR_LIVE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_PIC_CK, itemPictureId.toString())
                    }
                    return
                }
            }

        }

        /**
         * Connectivity is checked here and again in checkAndPraise, so an offline tap shows the
         * no-network toast either way.
         */
        private fun onPraiseClick(mPraiseView: WaterFallPraiseView) {
            if (DeviceTool.isConnected()) {
                val curPraiseObject = mPraiseView.tag as WaterFallPicture
                checkAndPraise(mPraiseView, curPraiseObject)
            } else {
                ToastTool.showToast(R.string.no_net_work)
            }
        }


        private fun openUserCenter(context: Context, uId: Long) {
            AccountProvider.getInstance().openUserCenterActivity(context, uId)
        }

    }

    /**
     * Registering here means every presenter instance receives PraiseEvent until onDestroy runs.
     */
    init {
        EventBus.getDefault().register(this)
        distanceLabel = DeviceTool.getStringById(R.string.distance)
        meterUnit = DeviceTool.getStringById(R.string.meter)
        kilometreUnit = DeviceTool.getStringById(R.string.kilometre)
    }

    /**
     * Clicks are handled by PicViewHolder, and this presenter-level listener does nothing.
     */
    override fun onClick(view: View) {

    }

    /**
     * Checks run in order: network, then login, then whether the view already shows praised. A
     * logged-out user is sent to login and no request is made.
     */
    private fun checkAndPraise(mPraiseView: WaterFallPraiseView, curPraiseObject: WaterFallPicture) {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work)
            return
        }
        if (AccountProvider.getInstance().isLogin) {
            if (mPraiseView.isPraised) {
                ToastTool.showToast("您已经赞过了")
            } else {
                praise(mPraiseView, curPraiseObject)
            }
        } else {
            AccountProvider.getInstance().openLoginActivity(context)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only a non-null result is handled. OK bumps the count and marks the picture praised, updates
     * the view only if it still shows this picture, and logs "0". Any other result shows the
     * server's desc, or a fallback string if that is empty, and logs "1". onFailed does nothing.
     */
    fun praise(mPraiseView: WaterFallPraiseView, waterFallPicture: WaterFallPicture) {
        ClickPraiseRequest(waterFallPicture.id).execute(object : MJBaseHttpCallback<ClickPraiseResult>() {
            override fun onSuccess(result: ClickPraiseResult?) {
                if (null != result) {
                    if (result.OK()) {
                        // The model count goes up by one. Example: 7 becomes 8. The view shows it
                        // only while it still holds this picture.
                        waterFallPicture.praise_num++
                        waterFallPicture.is_praise = true
                        if (mPraiseView.tag === waterFallPicture) {
                            mPraiseView.praise()
                            mPraiseView.setPraiseNum(waterFallPicture.praise_num)
                        }
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("property3", waterFallPicture.id)
                        } catch (e: JSONException) {
                        }
                        if (type === TYPE_HOME_WORD_MOMENT) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDPRAISE_CK, "0")
                        } else if (type === TYPE_NEAR_LIVE) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_PRAISE_CK, "0")
                        }
                    } else {
                        if (TextUtils.isEmpty(result.desc)) {
                            ToastTool.showToast(R.string.sns_id_null)
                        } else {
                            ToastTool.showToast(result.desc)
                        }
                        if (type === TYPE_HOME_WORD_MOMENT) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDPRAISE_CK, "1")
                        } else if (type === TYPE_NEAR_LIVE) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_AROUND_PRAISE_CK, "1")
                        }
                    }

                }
            }

            override fun onFailed(e: MJException) {
            }
        })
    }

    /**
     * Runs on the main thread. Every picture with the event's id is bumped, but only the last
     * match's itemPosition is reported to the callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshPraiseEvent(event: PraiseEvent) {
        var position = -1
        for (item in pictures) {
            // Compares the two ids by subtraction, as longs.
            if (item.id - event.id == 0L) {
                item.praise_num++
                item.is_praise = true
                position = item.itemPosition
            }
        }
        if (mCallback != null && position != -1) {
            mCallback?.notifyDataChanged(position, 1)
        }
    }

    /**
     * A null page is ignored. Items are appended with no realPositions entry, so this form suits
     * customIndex false.
     */
    fun addData(page: List<WaterFallPicture>?) {
        page?.let {
            pictures.addAll(it)
        }
    }

    fun addData(item: WaterFallPicture?) {
        item?.let {
            pictures.add(item)
        }
    }

    /**
     * customPosition is the adapter row and realPosition should be the new item's index. Example:
     * with 3 pictures, addData(item, 5, 3) puts item at index 3 and maps row 5 to 3. realPosition
     * is stored as given and not checked.
     */
    fun addData(item: WaterFallPicture, customPosition: Int, realPosition: Int) {
        item.itemPosition = customPosition
        pictures.add(item)
        realPositions.put(customPosition, realPosition)
    }

    /**
     * Moves the stored adapter positions at or after [from] by [by] rows, when a row goes in or
     * out before them.
     */
    fun movePositions(from: Int, by: Int) = realPositions.moveKeys(from, by)

    /**
     * Pull-down refresh drops both the pictures and the row mapping, and callers refill them with
     * addData.
     */
    fun setPullDownRefresh() {
        clear()
    }

    fun clear() {
        pictures.clear()
        realPositions.clear()
    }

    fun getPictureSize(): Int {
        return pictures.size
    }

    /**
     * Example with customIndex: realPositions {4→1} makes row 4 bind pictures[1], sets its
     * itemPosition to 4 and tags the row with 1. Without customIndex the row number is the list
     * index.
     */
    fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mPicViewHolder: PicViewHolder = holder as PicViewHolder
        if (customIndex) {
            val realPostion = realPositions.get(position)
            val picture = pictures[realPostion]
            picture.itemPosition = position
            mPicViewHolder.bind(picture, realPostion)
        } else {
            val picture = pictures[position]
            picture.itemPosition = position
            mPicViewHolder.bind(picture, position)
        }
    }

    /**
     * The holder must be one made by createPictureHolder, since it is cast to PicViewHolder.
     */
    fun pauseAnimation(holder: RecyclerView.ViewHolder) {
        val mPicViewHolder: PicViewHolder = holder as PicViewHolder
        mPicViewHolder.pausePraiseAnimation()
    }

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches the row itself.
     */
    fun createPictureHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_waterfall_picture, parent, false)
        return PicViewHolder(view)
    }

    /**
     * Builds one item per picture in list order, so index i matches pictures[i]. It uses
     * full_path, while the row thumbnail loads path.
     */
    private fun buildThumbList(): ArrayList<ThumbPictureItem> {
        val thumbList = ArrayList<ThumbPictureItem>()
        for (picture in pictures) {
            val thumbPictureItem = ThumbPictureItem()
            thumbPictureItem.id = picture.id
            thumbPictureItem.url = picture.full_path
            thumbPictureItem.width = picture.width
            thumbPictureItem.height = picture.height
            thumbList.add(thumbPictureItem)
        }
        return thumbList
    }

    /**
     * An out-of-range position returns without starting anything. context must be an Activity, or
     * the transition cast throws after startActivity.
     */
    private fun openDetail(selectedPosition: Int, thumbList: ArrayList<ThumbPictureItem>) {
        if (selectedPosition < 0 || selectedPosition >= thumbList.size) {
            return
        }
        val pictureList: ArrayList<ThumbPictureItem>
        val targetIndex: Int
        val size = thumbList.size
        // Long lists are trimmed to a window around the selected picture
        if (size > 150) {
            pictureList = ArrayList()
            if (selectedPosition <= 50) {
                val sub = thumbList.subList(0, 100)
                pictureList.addAll(sub)
                targetIndex = selectedPosition
            } else {
                val sub = thumbList.subList(selectedPosition - 50, Math.min(size, selectedPosition + 50))
                pictureList.addAll(sub)
                targetIndex = 50
            }
        } else {
            targetIndex = selectedPosition
            pictureList = thumbList
        }
        val intent = Intent(context, PictureDetailActivity::class.java)
        // The 5 is only an initial capacity and does not limit the bundle.
        val bundle = Bundle(5)
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", pictureList)
        bundle.putInt("extra_data_target_position", targetIndex)
        intent.putExtras(bundle)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out)
    }

    fun showDistanceView(s: Boolean) {
        distanceVisible = s
    }

    fun showTimeView(s: Boolean) {
        timeVisible = s
    }

    /**
     * Under 1000 metres the whole number is used: 850 gives label + "850" + metre unit. Otherwise
     * kilometres get one decimal: 1234 becomes 1.234 and then "1.2" + kilometre unit. If
     * formatting throws, the raw double is appended instead.
     */
    private fun formatDistance(metre: Int): String {
        val builder = StringBuilder()
        builder.append(distanceLabel)
        if (metre < 1000) {
            builder.append(metre)
            builder.append(meterUnit)
        } else {
            val km = metre * 1.0 / 1000
            try {
                if (null == decimalFormat) {
                    decimalFormat = DecimalFormat("0.0")
                }
                builder.append(decimalFormat!!.format(km))
                builder.append(kilometreUnit)
            } catch (e: Exception) {
                builder.append(km)
                builder.append(kilometreUnit)
            }
        }
        return builder.toString()
    }

    companion object {
        /**
         * These values pass through the constructor's type parameter and only choose analytics
         * tags.
         */
        const val TYPE_HOME_WORD_MOMENT = 100
        const val TYPE_NEAR_LIVE = 101
    }
}

/** Moves the keys at or after [from] by [by], keeping each key's value. */
fun SparseIntArray.moveKeys(from: Int, by: Int) {
    // Rebuilding from a copy keeps a moved key from overwriting a key not yet moved. Example:
    // {3→a, 4→b} moved from 3 by +1 becomes {4→a, 5→b}. Keys are re-put in ascending order, so if
    // a moved key lands on an existing one, the later put wins.
    val moved = clone()
    clear()
    for (i in 0 until moved.size()) {
        val key = moved.keyAt(i)
        put(if (key >= from) key + by else key, moved.valueAt(i))
    }
}

/*
 * Shows the pictures of one WeatherLiveView as list items, with thumbnail, taken time and a praise
 * button. update() replaces the data only when its MD5 digest changes. Each holder is bound with
 * two callbacks: one writes the data back to the view module, and one formats praise counts. A
 * successful praise request changes the shared picture objects, writes them back and posts a
 * PraiseEvent. onPraiseEvent applies praises posted from elsewhere to the same list.
 */
package com.dradenix.newliveview.weathertab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.api.APIManager
import com.dradenix.base.event.PraiseEvent
import com.dradenix.http.snsforum.ClickPraiseRequest
import com.dradenix.http.snsforum.entity.ClickPraiseResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.http.snsforum.entity.WeatherLiveView
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.newliveview.R
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.prelollipop.ActivityTransitionLauncher
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.MD5Util
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus
import java.util.Date

class WeatherLiveViewAdapter : RecyclerView.Adapter<WeatherLiveViewAdapter.WeatherLiveViewHolder>() {

    /**
     * Receives the whole WeatherLiveView whenever a praise changes it.
     */
    private var viewModule: WeatherLiveViewViewModule? = null
    private var liveView: WeatherLiveView? = null
    /**
     * MD5 of the string form of the data last accepted or written back. Both update() and
     * writeBackPicture() compare against it, so unchanged content is ignored.
     */
    private var dataMd5: String = ""

    /**
     * Holders change picture objects inside liveView in place. The new digest is stored before the
     * module is told, so a later update() with the same content is skipped instead of rebinding.
     */
    private fun writeBackPicture() {
        val liveView = liveView ?: return
        val md5 = MD5Util.encryptToMD5(liveView.toString())
        if (md5 == dataMd5) {
            return
        }
        dataMd5 = md5
        viewModule?.update(liveView)
    }

    /**
     * The module is stored even when the data is unchanged. Only a changed digest replaces
     * liveView and rebinds every item.
     */
    fun update(data: WeatherLiveView, viewModule: WeatherLiveViewViewModule?) {
        this.viewModule = viewModule
        val md5 = MD5Util.encryptToMD5(data.toString())
        if (md5 == dataMd5) {
            return
        }
        this.liveView = data
        this.dataMd5 = md5
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherLiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_weather_liveview_pic, parent, false)
        return WeatherLiveViewHolder(view)
    }

    override fun getItemCount(): Int = liveView?.picture_list?.size ?: 0

    override fun onBindViewHolder(holder: WeatherLiveViewHolder, position: Int) {
        // Passes the adapter's shared liveView, not a copy. Holders therefore change the same
        // picture objects that writeBackPicture() digests.
        holder.bindData(liveView, position, { writeBackPicture() }, { num, value -> getPraiseNum(num, value) })
    }

    override fun onViewDetachedFromWindow(holder: WeatherLiveViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops the praise animation of items scrolled off screen.
        holder.mPraise?.pauseAnimation()
    }

    class WeatherLiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var picImage: ImageView? = itemView.findViewById(R.id.weather_liveview_pic)
        private var takeTimeText: TextView? = itemView.findViewById(R.id.weather_liveview_take_time)
        var mPraise: WaterFallPraiseView? = itemView.findViewById(R.id.weather_liveview_praise)
        private var liveView: WeatherLiveView? = null
        /**
         * Picture bound last. applyPraise compares against it by identity, to tell whether the
         * holder was rebound while a request was running.
         */
        private var currentPicture: WeatherLiveView.WeatherLiveViewPicture? = null
        private var creditApi: ICreditApi? = null
        private var position: Int = -1
        private var writeback: (() -> Unit)? = null
        private var praiseNumFormatter: ((num: String, value: Int) -> String)? = null

        init {
            itemView.setOnClickListener(this)
            mPraise?.setOnClickListener(this)
            picImage?.setOnClickListener(this)
        }

        fun bindData(
            liveView: WeatherLiveView?,
            position: Int,
            writeback: () -> Unit,
            praiseNum: (num: String, value: Int) -> String
        ) {
            this.position = position
            this.liveView = liveView
            this.writeback = writeback
            this.praiseNumFormatter = praiseNum
            // A null entry at this position skips the whole block.
            liveView?.picture_list?.get(position)?.apply {
                currentPicture = this
                if (!TextUtils.isEmpty(path)) {
                    picImage?.let { imageView ->
                        val imageDefault = ImageUtils.getDefaultDrawableRes()
                        Picasso.get().load(path).error(imageDefault).placeholder(imageDefault).into(imageView)
                    }
                }
                // 图片拍摄时间
                setTakeTime(takeTimeText, take_time)
                mPraise?.setPraiseStr(praiseNum(praise_num, 0))
                if (is_praise) {
                    mPraise?.praise(true)
                } else {
                    mPraise?.praise(false)
                }
            }
        }

        override fun onClick(v: View?) {
            if (v == null || mPraise == null) {
                return
            }
            // Clicks on any of the three views are gated by Utils.canClick(500).
            if (!Utils.canClick(500)) {
                return
            }
            if (v.id == R.id.weather_liveview_pic || v.id == R.id.weather_liveview_item) {
                val thumb = buildThumbList()
                // buildThumbList drops null entries, so the adapter position is shifted down by
                // the nulls before it. Example: for the list [A, null, B] at position 2, one null
                // comes first, giving thumb index 1, which is B.
                val thumbPosition = position - (liveView?.picture_list?.take(position.coerceAtLeast(0))?.count { it == null } ?: 0)
                openPictureDetail(v, thumbPosition, thumb)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_NEWLIVIPIC_CK, currentPicture?.id.toString())
            } else if (v.id == R.id.weather_liveview_praise) {

                // The praise path checks the network, then login, then whether the view already
                // shows a praise, before sending any request.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work)
                    return
                }

                val accountApi = AccountProvider.getInstance()
                if (!accountApi.isLogin) {
                    accountApi.openLoginActivity(mPraise!!.context)
                    return
                }

                if (mPraise!!.isPraised) {
                    ToastTool.showToast(R.string.already_praised_tip)
                    return
                }

                praise(mPraise!!, currentPicture)
            }
        }

        /**
         * Keeps only the non-null pictures, in list order, and copies id, path as url, width and
         * height into each thumb.
         */
        private fun buildThumbList(): ArrayList<ThumbPictureItem> {
            val thumbList = ArrayList<ThumbPictureItem>()
            liveView?.picture_list!!.forEach {
                if (it == null) {
                    return@forEach
                }
                val thumb = ThumbPictureItem()
                thumb.id = it.id
                thumb.url = it.path
                thumb.width = it.width
                thumb.height = it.height
                thumbList.add(thumb)
            }
            return thumbList
        }

        /**
         * Builds a relative label for dates in the current year and an absolute one otherwise.
         * Example: 150,000 ms ago is within one hour, so integer division by a minute gives 2
         * followed by the minutes-ago text. An interval of 30 hours falls to the yesterday check.
         */
        fun formatTime(date: Date): String? {
            var publishTime: String?

            val isThisYear = DateFormatTool.isThisYear(date)
            if (isThisYear) {
                val interval = System.currentTimeMillis() - date.time
                publishTime = when {
                    // 如果小于1分钟
                    interval <= DateUtils.MINUTE_IN_MILLIS -> {
                        DeviceTool.getStringById(R.string.ago_publish_just)
                    }
                    // 如果小于1小时
                    interval <= DateUtils.HOUR_IN_MILLIS -> {
                        interval.div(DateUtils.MINUTE_IN_MILLIS).toString() + DeviceTool.getStringById(R.string.short_minute_ago_msg)
                    }
                    // 如果小于24小时
                    interval <= DateUtils.DAY_IN_MILLIS -> {
                        interval.div(DateUtils.HOUR_IN_MILLIS).toString() + DeviceTool.getStringById(R.string.hour_ago_msg)
                    }
                    else -> {
                        //昨天
                        if (DateFormatTool.isYestoday(date)) {
                            DeviceTool.getStringById(R.string.yesterday).toString() + DateFormatTool.format(date, "HH:mm")
                        } else {
                            DateFormatTool.format(date, "M月d日")
                        }
                    }
                }
            } else {
                publishTime = DateFormatTool.format(date, "yyyy年")
            }
            return publishTime
        }

        /**
         * Launches the detail screen only when the index is inside the thumb list. The view's
         * context must be an Activity for the transition launcher cast.
         */
        private fun openPictureDetail(v: View, position: Int, thumbList: ArrayList<ThumbPictureItem>) {
            if (position in 0 until thumbList.size) {
                val intent = Intent(v.context, PictureDetailActivity::class.java)
                val bundle = Bundle(5)
                bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbList)
                bundle.putInt("extra_data_target_position", position)
                intent.putExtras(bundle)
                val url = thumbList[position].url
                ActivityTransitionLauncher.with(v.context as Activity).from(v).url(url).equalsRatio().deliverBitmap(true)
                        .launch(intent)
            }
        }

        /**
         * Times of zero or below leave the text view as it was.
         */
        private fun setTakeTime(takeTimeText: TextView?, takePictureTime: Long) {
            takeTimeText?.apply {
                if (takePictureTime > 0) {
                    text = String.format("%s", formatTime(Date(takePictureTime)))
                }
            }
        }

        /**
         * Runs the request asynchronously. A failure is only logged, and a reply that is not OK
         * shows its desc or a fallback toast. The view and the data change only on an OK reply.
         */
        fun praise(view: WaterFallPraiseView, picture: WeatherLiveView.WeatherLiveViewPicture?) {
            if (picture == null) {
                return
            }

            ClickPraiseRequest(picture.id).execute(object : MJBaseHttpCallback<ClickPraiseResult>() {
                override fun onFailed(e: MJException) {
                    MJLogger.e(TAG, e)
                }

                override fun onSuccess(t: ClickPraiseResult?) {
                    if (t == null) {
                        return
                    }
                    if (t.OK()) {
                        applyPraise(view, picture)
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_NEWLIVIPRAISE_CK, picture.id.toString())
                    } else {
                        if (TextUtils.isEmpty(t.desc)) {
                            ToastTool.showToast(R.string.sns_id_null)
                        } else {
                            ToastTool.showToast(t.desc)
                        }
                    }
                }
            })
        }

        private fun applyPraise(waterFallPraiseView: WaterFallPraiseView, picture: WeatherLiveView.WeatherLiveViewPicture) {
            // Example: "12" becomes "13". When no formatter is set, the count is kept unchanged.
            val praiseNum = praiseNumFormatter?.invoke(picture.praise_num, 1) ?: picture.praise_num
            // The view shows it only while this holder still holds the picture.
            if (currentPicture === picture) {
                waterFallPraiseView.praise()
                waterFallPraiseView.setPraiseStr(praiseNum)
            }
            picture.praise_num = praiseNum
            picture.is_praise = true
            // 回写修改
            writeback?.invoke()
            // Tagged with "type_weather_tab" so that onPraiseEvent ignores this tab's own praises
            // instead of counting them twice.
            EventBus.getDefault().post(PraiseEvent(picture.id, "type_weather_tab"))
            reportCredit()
        }

        /**
         * Looks up the credit API once and then reuses it.
         */
        private fun reportCredit() {
            if (creditApi == null) {
                creditApi = APIManager.getLocal(ICreditApi::class.java)
            }
            creditApi?.opCredit(14)
        }
    }
    /**
     * Adds value to a numeric count and clamps results of zero or below to "0". Below 9999 it
     * writes the plain number; otherwise it writes tens of thousands with one decimal and a w
     * suffix. Examples: ("-3", 1) gives "0"; ("12000", 0) gives "1.2w". Text that does not parse
     * as an Int, such as "1.2w", is returned unchanged.
     */
    private fun getPraiseNum(num: String, value: Int): String {
        var finalNum: String
        val praise = try { num.toInt() } catch (e: Throwable) { return num }
        val finalInt = praise + value
        when {
            finalInt <= 0 -> finalNum = "0"
            finalInt < 9999 -> finalNum = finalInt.toString()
            else -> finalNum = String.format("%.1fw", finalInt.div(10000f))
        }
        return finalNum
    }

    /**
     * Applies a praise posted from another source to the first picture with the same id. It then
     * rebinds every item and writes the change back. The write-back runs only when the digest
     * differs.
     */
    fun onPraiseEvent(event: PraiseEvent?) {
        if (event == null) {
            return
        }
        if ("type_weather_tab" == event.mFrom) {
            return
        }
        val list = liveView?.picture_list ?: return
        for (item in list) {
            if (item != null && item.id - event.id == 0L) {
                item.praise_num = getPraiseNum(item.praise_num, 1)
                item.is_praise = true
                break
            }
        }
        notifyDataSetChanged()
        writeBackPicture()
    }

    companion object {
        const val TAG = "WeatherLiveViewAdapter"
    }
}

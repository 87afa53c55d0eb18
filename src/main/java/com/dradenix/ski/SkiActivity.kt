/*
 * Shows a ski information list for the user's located area, or the current area if there is none,
 * loaded through SkiViewModel and received in onChanged. onCreate picks the area and its
 * coordinates, wires the adapter and the LiveData observer, and then calls loadData. A successful
 * result fills the list, adds the share icon once and schedules a single rank record. Sharing
 * flows from the share icon to prepareShare, then to the adapter's map frames, then to
 * opFinalShareBit. That method combines a title bar capture, the frames and a stitched list image
 * off the main thread, adds a QR code, and reports back on the main thread.
 */
package com.dradenix.ski

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.ski.adapter.SkiInfoAdapter
import com.dradenix.ski.viewmodel.SkiPageInfo
import com.dradenix.ski.viewmodel.SkiViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ski.*

@Router(path = "ski/info")
class SkiActivity : MJActivity(), Observer<SkiPageInfo> {

    // Set only inside the delayed runnable, so the rank is recorded once per activity even when
    // onChanged fires again.
    private var mRankRecorded = false
    // Holds the stitched list image once built; later shares return it without rebuilding, even if
    // the adapter has since been updated.
    private var mShareBitmap: Bitmap? = null
    private var mAreaInfo: AreaInfo? = null
    private var mCityId: Long = 0
    private var mShareDisposable: Disposable? = null
    // The value -11111.0 stays when neither the history location nor the weather detail gives a
    // valid coordinate, and it is then passed as is to the adapter and the view model.
    private var mLatitude = -11111.0
    private var mLongitude = -11111.0

    private val mAdapter by lazy { SkiInfoAdapter(this) }
    private val mViewModel: SkiViewModel by lazy { ViewModelProviders.of(this).get(SkiViewModel::class.java) }

    // Filled by getLocationOnScreen; index 1 holds the y position used by getBottom.
    private val mHolderLocation = intArrayOf(0, 0)

    private val mShareManager by lazy { MJThirdShareManager(this, null) }
    // The same lazily computed path is given both to the share config and to ShareImageControl in
    // opFinalShareBit.
    private val mGraphSharePath by lazy { graphSharePath() }
    private val mShareData: ShareContentConfig by lazy {
        ShareContentConfig.Builder(DeviceTool.getStringById(R.string.ski), DeviceTool.getStringById(R.string.mojitalk))
                .localImagePath(mGraphSharePath)
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .build()
    }

    // Renders list rows off screen: each row gets a fresh view holder, is bound, measured at the
    // RecyclerView's width with unbounded height, laid out, and captured from its drawing cache.
    // The captures are stacked top to bottom in adapter order. For example, rows 200 and 300 high
    // at width 1080 give a 1080x500 bitmap, with the second row drawn at y=200. It is called from
    // the io thread in opFinalShareBit.
    private fun buildStitchedBitmap(): Bitmap? {
        if (mShareBitmap != null) {
            return mShareBitmap
        }
        val bmList = arrayListOf<Bitmap>()
        var allHeight = 0
        // The first and last positions are skipped; with two items or fewer the loop does not run,
        // allHeight stays 0 and null is returned.
        for (index in 1 until mAdapter.itemCount - 1) {
            val itemViewType = mAdapter.getItemViewType(index)
            // view types 2 and 3 are left out of the stitched image
            if (itemViewType == 2 || itemViewType == 3) {
                continue
            }
            val viewHolder = mAdapter.createViewHolder(mRecyclerView, itemViewType)
            mAdapter.onBindViewHolder(viewHolder, index)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(mRecyclerView.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            viewHolder.itemView.measure(widthSpec, heightSpec)
            viewHolder.itemView
                    .layout(0, 0, viewHolder.itemView.measuredWidth, viewHolder.itemView.measuredHeight)
            viewHolder.itemView.destroyDrawingCache()
            viewHolder.itemView.buildDrawingCache()

            // A single missing row capture makes the whole image fail, not just that row.
            val drawingCache = viewHolder.itemView.drawingCache ?: return null

            bmList += drawingCache
            allHeight += viewHolder.itemView.measuredHeight
        }

        // This is zero if the RecyclerView has not been measured yet, which also yields null.
        val width = mRecyclerView.measuredWidth
        if (allHeight == 0 || width == 0) return null

        val bitmap = Bitmap.createBitmap(width, allHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        var mTotalHeight = 0f
        bmList.forEach {
            canvas.drawBitmap(it, 0f, mTotalHeight, paint)
            mTotalHeight += it.height
        }
        mShareBitmap = bitmap
        return bitmap
    }

    private fun addShareAction() {
        // Any existing action stops a second share icon from being added when onChanged is
        // delivered again.
        if (mTitleBar.actionCount != 0) return
        mTitleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_black) {
            override fun performAction(view: View?) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_SHARE_CK)
                mRecyclerView.scrollToPosition(0)
                prepareShare()
            }
        })
    }

    /**
     * load data
     */
    private fun loadData() {
        if (!DeviceTool.isConnected()) {
            mStateView.showNetworkUnaviable(View.OnClickListener { loadData() })
            return
        }
        mStateView.showLoadingView()
        // Reached only after onCreate has passed its null check on mAreaInfo, and retries come
        // from views set up after that point.
        mViewModel.request(mAreaInfo!!, mLatitude, mLongitude)
    }

    private fun recordRankDelayed() {
        // The one-second delay lets the updated list lay out before the adapter reads the layout
        // manager. If several runnables are posted, the flag lets only the first one record.
        mRecyclerView.postDelayed(object : Runnable {
            override fun run() {
                if (!mRankRecorded) {
                    val lm = mRecyclerView.layoutManager as LinearLayoutManager
                    mAdapter.recordRank(lm)
                    mRankRecorded = true
                }
            }
        }, 1000)
    }

    // Returns mHolder's on-screen y. A value above 10 is cached, while 10 or less (for example 0
    // before layout) is measured again on the next call.
    fun getBottom(): Int {
        if (mHolderLocation[1] > 10) return mHolderLocation[1]

        mHolder.getLocationOnScreen(mHolderLocation)
        return mHolderLocation[1]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ski)

        // Without any area the page shows the empty view and skips all wiring, so no request is
        // made.
        mAreaInfo = MJAreaManager.getLocationArea() ?: MJAreaManager.getCurrentArea()
        if (mAreaInfo == null) {
            mStateView.showEmptyView()
            return
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGE_SW)

        mCityId = mAreaInfo!!.cityId.toLong()

        // For a located area, coordinates come from the last AMAP location if it succeeded;
        // otherwise they come from the weather detail if valid.
        if (mAreaInfo!!.isLocation) {
            val amapLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION)
            if (amapLocation != null && LocationUtil.isAmapSuccess(amapLocation)) {
                mLatitude = amapLocation.latitude
                mLongitude = amapLocation.longitude
            }
        } else {
            val weatherData = WeatherProvider.getInstance().getWeather(mAreaInfo!!)
            if (weatherData?.mDetail != null) {
                val detail = weatherData.mDetail
                if (LocationUtil.isLatLanValid(detail.lat, detail.lon)) {
                    mLatitude = detail.lat
                    mLongitude = detail.lon
                }
            }
        }

        mRecyclerView.addOnScrollListener(mAdapter.onScrollListener)
        mRecyclerView.adapter = mAdapter
        // The adapter receives the city and coordinates, and the observer is registered, before
        // loadData starts the request.
        mAdapter.setCityId(mCityId, mLatitude, mLongitude)
        mViewModel.mLiveData.observe(this, this)
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending share job from reaching prepareSuccess or showing a toast
        // after the activity is gone.
        if (mShareDisposable != null && !mShareDisposable!!.isDisposed) {
            mShareDisposable!!.dispose()
        }
    }

    override fun onStop() {
        super.onStop()
        // Reports the elapsed milliseconds since mStartTime as a string on every stop, not only
        // when leaving the page.
        EventManager.getInstance().notifEvent(
                EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGE_DU, (System.currentTimeMillis() - mStartTime).toString())
    }

    /**
     * 执行最后的图片合成
     *
     * @param c
     * 地图的两帧截图
     */
    fun opFinalShareBit(c: ArrayList<Bitmap>) {
        // The back icon and the share action are hidden only while the title bar is captured, so
        // the capture shows the title alone, and they are shown again straight after.
        mTitleBar.setBackIconVisible(View.INVISIBLE)
        val action = mTitleBar.getAction(0)
        action.visibility = View.INVISIBLE
        mTitleBar.destroyDrawingCache()
        mTitleBar.buildDrawingCache()

        val b = mTitleBar.drawingCache

        mTitleBar.setBackIconVisible(View.VISIBLE)
        action.visibility = View.VISIBLE

        // The image work runs on the io scheduler. The Boolean result is handled on the main
        // thread, where true calls prepareSuccess and false shows a failure toast.
        mShareDisposable = Observable
                .create(ObservableOnSubscribe<Boolean> { emitter ->
                    try {
                        val bitmap = buildStitchedBitmap()
                        if (bitmap == null) {
                            emitter.onNext(false)
                            return@ObservableOnSubscribe
                        }
                        val h = mTitleBar.titleBarHeight
                        // Keeps the bottom h-1 rows of the title bar capture: with a capture 150
                        // high and h=144 it starts at y=7 and is 143 rows tall.
                        val shareBitmap = Bitmap.createBitmap(b, 0,
                                b.getHeight() - h + 1, b.getWidth(),
                                h - 1)
                        val shareContainer = View.inflate(AppDelegate.getAppContext(),
                                R.layout.layout_ski_share, null)
                        shareContainer.findViewById<ImageView>(R.id.mShareTitle)
                                .setImageBitmap(shareBitmap)
                        // The first map frame is required; an empty list throws here, which is
                        // logged, and false is emitted. The second frame is optional.
                        shareContainer.findViewById<ImageView>(R.id.mMapImage).setImageBitmap(c[0])
                        if (c.size >= 2) {
                            shareContainer.findViewById<ImageView>(R.id.mMapBg).setImageBitmap(c[1])
                        }
                        shareContainer.findViewById<ImageView>(R.id.mListImage).setImageBitmap(bitmap)
                        // Measuring with 0,0 means unspecified in both directions, so the share
                        // layout takes its natural size.
                        shareContainer.measure(0, 0)
                        val genShareBitmap = ShareImageManager.loadBitmapFromView(shareContainer, shareContainer.measuredWidth, shareContainer.measuredHeight, false)

                        val shareImageControl = ShareImageControl(genShareBitmap, BackgroundColorStyle.WHITE, mGraphSharePath)
                        // Emits the Boolean returned by addQR2Share as the job's success result.
                        emitter.onNext(ShareImageManager.addQR2Share(this@SkiActivity, shareImageControl))
                    } catch (e: Exception) {
                        MJLogger.i("SkiActivity", "opFinalShareBit: " + e.message)
                        emitter.onNext(false)
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { success ->
                    if (success) {
                        mShareManager.prepareSuccess(true)
                    } else {
                        ToastTool.showToast(R.string.share_data_failed)
                    }
                })
    }

    /**
     * 准备生成分享图片
     */
    fun prepareShare() {
        // 如果地图是不可见的，滚动到顶部
        val lm = mRecyclerView.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // The RecyclerView scrolls to the top only when the map row lies outside the visible
        // range.
        if (mAdapter.mMapPos < first || mAdapter.mMapPos > last) {
            mRecyclerView.scrollToPosition(0)
        }
        // 直接回调分享, 去生成图片
        mShareManager.doShare(ShareFromType.SkiInfo, mShareData, true)
        mAdapter.getMapBits(object : ShareCallback {
            override fun onBack(bitmaps: ArrayList<Bitmap>?) {
                // A null result means the map frames could not be obtained, so a toast is shown
                // and no image is composed.
                if (bitmaps == null) {
                    ToastTool.showToast(R.string.share_data_failed)
                } else {
                    opFinalShareBit(bitmaps)
                }
            }
        })
    }

    override fun onChanged(pageInfo: SkiPageInfo?) {
        // A null or failed result shows the server error view, whose retry calls loadData again.
        // An empty result shows the empty view and adds no share icon.
        if (pageInfo == null || pageInfo.isFailure) {
            mStateView.showServerErrorView(View.OnClickListener { loadData() })
            return
        }
        if (pageInfo.isEmpty) {
            mStateView.showEmptyView()
            return
        }
        addShareAction()
        mStateView.showContentView()
        mAdapter.update(pageInfo)
        recordRankDelayed()
    }

    // Callback the adapter uses to hand back the map frames, with null meaning failure;
    // prepareShare passes the list on to opFinalShareBit.
    interface ShareCallback {
        fun onBack(bitmaps: ArrayList<Bitmap>?)
    }
}

/*
 * Resolves the area to show, fills a vertical RecyclerView with flower info cards through
 * RFlowersInfoAdapter, and builds a picture to share. onCreate picks the area, then derives the
 * city id, the foreign-city flag and the coordinates before wiring the adapter. prepareShare opens
 * the share manager and asks the adapter for map bitmaps. opFinalShareBit then combines a
 * title-bar snapshot, those bitmaps and a stacked capture of the map-type rows into one image,
 * adds a QR code and reports readiness. Subclasses supply featureCustom, which provides the share
 * title and image path; the list capture is cached in shareBitmap.
 */
package com.dradenix.rapeflowers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.rapeflowers.adapter.RFlowersInfoAdapter
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_homepage_base.*
import moji.com.mjweatherservicebase.card.ModuleFeatureCustom
import moji.com.mjweatherservicebase.card.ShareCallback

abstract class BaseHomePageActivity : MJActivity() {
    /**
     * Read lazily because featureCustom is abstract: reading it during base-class construction
     * would run before the subclass has initialized its own properties.
     */
    private val mFeatureCustom by lazy {
        featureCustom
    }
    /**
     * 获取当前地区信息
     */
    protected var mArea: AreaInfo? = null
    protected val mAdapter by lazy {
        RFlowersInfoAdapter(this@BaseHomePageActivity)
    }
    /**
     * 获取城市id
     */
    protected var mCityId = 0
    /**
     * 获取纬度
     */
    protected var mLat = -11111.0
    /**
     * 获取经度
     */
    protected var mLon = -11111.0
    /**
     * Backing field for isForeignCountry; it is false until onCreate sets it.
     */
    private var foreignCountry = false//是否国外城市
    private lateinit var mLayoutManager: LinearLayoutManager
    companion object {
        /**
         * View-type values that buildListBitmap compares against getItemViewType to pick which
         * rows to capture.
         */
        private const val MAP_IMG = 2
        private const val MAP_BG_IMG = 3
    }

    /**
     * Hides the back icon and actions 0 and 1, rebuilds the drawing cache so the snapshot is
     * fresh, then restores them; the captured title bitmap therefore lacks those controls. The
     * work runs on the main thread because it inflates, measures and draws views.
     */
    fun opFinalShareBit(map: ArrayList<Bitmap>) {
        mTitleBar.setBackIconVisible(View.INVISIBLE)
        mTitleBar.getAction(0).visibility = View.INVISIBLE
        mTitleBar.getAction(1).visibility = View.INVISIBLE
        mTitleBar.destroyDrawingCache()
        mTitleBar.buildDrawingCache()
        val title = mTitleBar.drawingCache
        mTitleBar.setBackIconVisible(View.VISIBLE)
        mTitleBar.getAction(0).visibility = View.VISIBLE
        mTitleBar.getAction(1).visibility = View.VISIBLE

        disposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            try {
                val listBitmap = buildListBitmap()
                if (listBitmap == null) {
                    emitter.onNext(false)
                    return@ObservableOnSubscribe
                }
                // Keeps the bottom titleBarHeight - 1 rows of the snapshot; for example, with a
                // cache height of 200 and a titleBarHeight of 120, y is 81 and the height is 119,
                // covering rows 81 to 199.
                val titleBitmap = Bitmap.createBitmap(title, 0, title.height - mTitleBar.titleBarHeight + 1, title.width, mTitleBar.titleBarHeight - 1)

                val view = View.inflate(AppDelegate.getAppContext(), R.layout.layout_rflowers_share, null)
                view.findViewById<ImageView>(R.id.mShareTitle).setImageBitmap(titleBitmap)
                // map[0] is required; an empty list throws here, the catch below emits false and a
                // failure toast is shown.
                view.findViewById<ImageView>(R.id.mMapImage).setImageBitmap(map[0])
                if (map.size >= 2) {
                    view.findViewById<ImageView>(R.id.mMapBg).setImageBitmap(map[1])
                }
                view.findViewById<ImageView>(R.id.mListImage).setImageBitmap(listBitmap)
                // Zero specs are UNSPECIFIED, so the layout takes its natural size, which then
                // sets the bitmap dimensions.
                view.measure(0, 0)

                val bitmap = ShareImageManager.loadBitmapFromView(view, view.measuredWidth, view.measuredHeight, false)
                val control = ShareImageControl(bitmap, BackgroundColorStyle.WHITE, mFeatureCustom.graphicSharePath)
                // Emits the Boolean result of adding the QR code, which decides whether the share
                // is marked ready.
                emitter.onNext(ShareImageManager.addQR2Share(this@BaseHomePageActivity, control))
            } catch (e: Exception) {
                MJLogger.i("RFlowersActivity", "opFinalShareBit: " + e.message)
                emitter.onNext(false)
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            if (!result) {
                ToastTool.showToast(R.string.share_data_failed)
            } else {
                mShareManager.prepareSuccess(true)
            }
        }


    }

    /**
     * Returns the cached capture when one exists, so later shares reuse the first image. Otherwise
     * it skips the first and last adapter positions (with 6 items, it checks positions 1 to 4),
     * draws each map-type holder into an RGB_565 bitmap at its measured size, and stacks them top
     * to bottom.
     */
    private fun buildListBitmap(): Bitmap? {
        var bitmap = shareBitmap
        if (bitmap != null) {
            return bitmap
        }
        val list = ArrayList<Bitmap>()
        for (i in 1 until (mAdapter.getItemCount() - 1)) {
            val type = mAdapter.getItemViewType(i)

            if (type == MAP_BG_IMG || type == MAP_IMG) {
                val holder = mAdapter.getHolderByType(type)
                if (holder != null) {
                    val bm = Bitmap.createBitmap(holder.itemView.measuredWidth, holder.itemView.measuredHeight, Bitmap.Config.RGB_565)
                    val canvas = Canvas(bm)
                    holder.itemView.draw(canvas)
                    list.add(bm)
                }
            }
        }
        var totalHeight = 0
        // map is used only for its side effect of summing the heights.
        list.map {
            totalHeight += it.height
        }
        val width = mRecyclerView.measuredWidth

        // A null result makes opFinalShareBit emit false, which shows the failure toast.
        if (totalHeight == 0 || width == 0) {
            return null
        }
        // The canvas uses the RecyclerView width, while each row keeps its own measured width when
        // drawn.
        bitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        var lastHeight = 0f
        for (item in list) {
            canvas.drawBitmap(item, 0f, lastHeight, null)
            lastHeight += item.height
        }
        shareBitmap = bitmap
        return bitmap
    }

    /**
     * 是否国外城市
     */
    protected var isForeignCountry: Boolean
        get() {
            return foreignCountry
        }
        set(foreignCountry) {
            this.foreignCountry = foreignCountry
        }

    /**
     * If neither a location area nor a current area exists, it shows the empty view and returns
     * before the RecyclerView and adapter are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage_base)
        mArea = MJAreaManager.getLocationArea()
        if (mArea == null) {
            mArea = MJAreaManager.getCurrentArea()
        }
        if (mArea == null) {
            mStateView.showEmptyView()
            return
        }
        mCityId = mArea!!.cityId
        val cardWeather = WeatherProvider.getInstance().getWeather(mArea)
        // A city counts as foreign only when weather detail exists and its country is non-zero;
        // missing weather gives false.
        var isNoNotMainLandCity = cardWeather?.mDetail!=null&&cardWeather.mDetail.country!=0
        isForeignCountry = isNoNotMainLandCity
        // For a location area, coordinates come from the stored AMAP history fix, and only when
        // that fix succeeded. Otherwise they come from the weather detail, and only when valid.
        if (mArea?.isLocation ?: false) {
            val loc: MJLocation? =
                    HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            if (loc != null) {
                if (LocationUtil.isAmapSuccess(loc)) {
                    mLat = loc.latitude.toDouble()
                    mLon = loc.longitude.toDouble()
                }
            }
        } else {
            val lat = cardWeather?.mDetail
            if (lat != null) {
                if (LocationUtil.isLatLanValid(lat.lat, lat.lon)) {
                    mLat = lat.lat
                    mLon = lat.lon
                }
            }
        }
        mLayoutManager = LinearLayoutManager(AppDelegate.getAppContext(), LinearLayoutManager.VERTICAL, false)
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.addOnScrollListener(mAdapter.onScrollListener)
        mRecyclerView.setAdapter(mAdapter)
        mAdapter.setCityId(mCityId, mLat, mLon)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a share composition still pending when the activity is destroyed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }


    private var disposable: Disposable? = null
    private val mShareManager by lazy {
        MJThirdShareManager(this@BaseHomePageActivity, null)
    }

    private var shareBitmap: Bitmap? = null
    /**
     * 位置信息
     */
    private val screenLocation: IntArray = intArrayOf(0, 0)
    /**
     * Caches the screen y of mHolder. Values of 10 or less count as not yet measured and are
     * queried again; for example, a first read of 0 triggers getLocationOnScreen, and a later 350
     * is returned directly.
     */
    val bottom: Int
        get() {
            if (screenLocation[1] > 10) {
                return screenLocation[1]
            }
            mHolder.getLocationOnScreen(screenLocation)
            return screenLocation[1]
        }
    abstract val featureCustom: ModuleFeatureCustom

    /**
     * Scrolls back to position 0 when the map item at mMapPos lies outside the visible range. It
     * then opens the share UI with the message channel removed and WX friend set to picture, and
     * builds the image asynchronously once the adapter returns its map bitmaps; null shows the
     * failure toast.
     */
    fun prepareShare() {
        val linManager = mRecyclerView.layoutManager as LinearLayoutManager
        val first = linManager.findFirstVisibleItemPosition()
        val last = linManager.findLastVisibleItemPosition()
        if (mAdapter.mMapPos < first || mAdapter.mMapPos > last) {
            mRecyclerView.scrollToPosition(0)
        }
        val config = ShareContentConfig.Builder(mFeatureCustom.shareTitle,
                DeviceTool.getStringById(R.string.mojitalk)).localImagePath(mFeatureCustom.graphicSharePath)
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .build()


        mShareManager.doShare(ShareFromType.RFlowersInfo, config, true)
        mAdapter.getMapBits(object : ShareCallback {
            override fun onBack(item: ArrayList<Bitmap>?) {
                if (item == null) {
                    ToastTool.showToast(R.string.share_data_failed)
                    return
                }
                opFinalShareBit(item)
            }
        })
    }

}

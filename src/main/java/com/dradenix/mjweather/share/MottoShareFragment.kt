/*
 * Fills a share card with the current area's weather, a motto and a background image, then renders
 * the card into a bitmap for sharing. onCreateView caches the card root and image view, and
 * onActivityCreated fills the text views and starts loading the background on an io thread. A
 * TIME_OUT timer races that load, and the loadFinish flag makes sure only the first of the timer,
 * checkImg or the load result sets the image. checkImg swaps in the default image if nothing has
 * arrived yet, then snapshots the card into mBitmap and mImageRect for the base class.
 * onDestroyView stops the timer and the load so neither touches a view that is gone.
 */
package com.dradenix.mjweather.share

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.WeatherDrawable
import com.dradenix.share.ShareImageManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moji.com.mjweather.R

class MottoShareFragment : ShareBaseFragment() {

    /**
     * Set once per view by whichever comes first: the timeout, checkImg or the load result. Anything that
     * runs after it is true leaves the image alone.
     */
    var loadFinish = false
    private var mImageView: ImageView? = null
    private var mTimeoutRunnable: Runnable? = null
    private var mDisposable: Disposable? = null

    /**
     * Forces the default image when loading is still pending, so the snapshot never captures the
     * white placeholder, and then renders the card once.
     */
    override fun checkImg() {
        if (!loadFinish) {
            MJLogger.d(TAG, "img not ready, use default")
            findImageView()
            mImageView?.let {
                //need to cancel request first
                Picasso.get().cancelRequest(it)
                it.setImageResource(R.drawable.share_default)
                // Setting the flag here makes a later timeout or load result skip the image.
                loadFinish = true
            }
        }
        // Without a created view there is nothing to render, and mBitmap stays null, so opImage in
        // the base class does nothing.
        val content = mShareContent ?: return
        // The snapshot is taken only while mBitmap is null, so later calls reuse the first render
        // even if the image changes afterwards.
        if (null == mBitmap) {
            mBitmap = ShareImageManager.loadBitmapFromView(
                content, content.width, content.height, true)

            mImageView?.let {
                // Records the image view's bounds within its parent; opImage crops the mini
                // thumbnail from mBitmap with this rectangle.
                mImageRect.set(it.left, it.top, it.left + it.width, it.top + it.height)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no weather or detail for the current area, nothing is filled, no image loads and
        // the image view gets no click listener.
        val weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        if (null != weather && null != weather.mDetail) {
            val mDetail = weather.mDetail
            var fontFace: Typeface? = null
            try {
                // A failed font load is only logged, and the temperature views keep their default
                // typeface.
                fontFace = Typeface.createFromAsset(context?.assets, "fonts/mjnumber.otf")
            } catch (e: RuntimeException) {
                MJLogger.e(TAG, e)
            }
            val root = this.requireView()
            if (null != fontFace) {//给字体设置字体
                root.findViewById<TextView>(R.id.mTempView).typeface = fontFace
                root.findViewById<TextView>(R.id.mTempUnitView).typeface = fontFace
            }
            root.findViewById<TextView>(R.id.mAreaView).text = mDetail.cityBriefName

            val condition = mDetail.mCondition
            if (null != condition) {
                root.findViewById<TextView>(R.id.mTempView).text = "" + condition.mTemperature
                root.findViewById<TextView>(R.id.mTempDescView).text = condition.mCondition
                (root.findViewById<View>(R.id.mDateView) as TextView).text = DateFormat.format(getString(R.string.share_date), condition.mUpdatetime)
                (root.findViewById<View>(R.id.mTempIcon) as ImageView).setImageResource(WeatherDrawable.getWeatherIconResourceId(condition.mIcon, mDetail.isDay))
            }
            setAqiOrWarn(root.findViewById<TextView>(R.id.mAirView), mDetail)

            var mottoText = DeviceTool.getStringById(R.string.share_default_text)
            // The motto comes from the hosting MainShareActivity's mText and falls back to the
            // default string when that is empty.
            if (activity != null && !TextUtils.isEmpty((activity as MainShareActivity).mText)) {
                mottoText = (activity as MainShareActivity).mText
            }

            if (activity != null) {
                findImageView()
                // The race restarts on each view creation, and white shows until a result or the
                // timeout arrives.
                loadFinish = false
                mImageView?.setImageDrawable(ColorDrawable(Color.WHITE))
                // After TIME_OUT (2000 ms), the default image is shown if neither the load nor
                // checkImg has finished first.
                val timeout = Runnable {
                    if (!loadFinish) {
                        MJLogger.d(TAG, "timeout use default")
                        loadFinish = true
                        mImageView?.apply {
                            Picasso.get().cancelRequest(this)
                            setImageResource(R.drawable.share_default)
                        }
                    }
                }
                mTimeoutRunnable = timeout
                mImageView?.postDelayed(timeout, TIME_OUT)

                // The background load blocks on the io thread; any exception is logged and a
                // ShareImg with a null bitmap is still emitted.
                mDisposable = Observable.create(ObservableOnSubscribe<ShareImg> { emitter: ObservableEmitter<ShareImg> ->
                    val img = ShareImg()
                    try {
                        img.bitmap = Picasso.get().load((activity as MainShareActivity).mBackground)
                            .error(R.drawable.share_default).get()
                    } catch (e: Exception) {
                        MJLogger.e(TAG, e)
                    }
                    emitter.onNext(img)
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Runs on the main thread, and a result that arrives after the timeout or
                        // checkImg is dropped.
                        if (!loadFinish) {
                            loadFinish = true

                            if (null != it.bitmap) {
                                MJLogger.d(TAG, "onSuccess")
                                mImageView?.setImageBitmap(it.bitmap)
                            } else {
                                MJLogger.d(TAG, "onError")
                                mImageView?.setImageResource(R.drawable.share_default)
                            }
                        }
                    }
            }

            // Each motto line becomes its own TextView one em wide, so its characters wrap into a
            // narrow column. For example, "AB\nCD" gives two such views, added in order, each with
            // an 8 dp left margin.
            mottoText.split("\n").forEach {
                val view = TextView(context)
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                view.setTextColor(Color.WHITE)
                view.setEms(1)
                view.text = it

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = DeviceTool.dp2px(8f)
                view.layoutParams = params
                root.findViewById<LinearLayout>(R.id.mMottoLayout).addView(view)
            }
            // The click goes to ShareBaseFragment.onClick, which opens the preview.
            mImageView?.setOnClickListener(this)
        }
    }

    /**
     * Caches the card root and image view so checkImg and opImage can use them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_motto, container, false)
        mShareContent = view.findViewById(R.id.mShareContent)
        mImageView = view.findViewById(R.id.mImageView)
        return view
    }

    /**
     * Looks the image view up again from the current view when the cached reference is null, as it
     * is after onDestroyView.
     */
    private fun findImageView() {
        if (mImageView == null) {
            view?.apply {
                mImageView = findViewById(R.id.mImageView)
            }
        }
    }

    override fun onDestroyView() {
        // The callback has to be removed before mImageView is cleared, because removal goes
        // through the view.
        mTimeoutRunnable?.let { mImageView?.removeCallbacks(it) }
        mTimeoutRunnable = null
        mDisposable?.dispose()
        mDisposable = null
        mImageView = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "MottoShareFragment"
    }
}

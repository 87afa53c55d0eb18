/*
 * Builds the condition-title ad view. It inflates a layout and binds three views: an ad image, an
 * optional logo and a click-padding view. Clicks on these views go to the root view, and touches
 * go to a supplied listener. loadImageView starts Picasso loads for the image, and for the logo
 * when both the logo view and an icon URL exist. The loads share one countdown, so
 * adViewVisibleListener reports visible or gone once, after the last load calls back. createView
 * fixes the order: inflate, bind views, then fill data.
 */
package com.dradenix.mjad.common.view.creater.style

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.dradenix.mjad.R
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater
import com.dradenix.mjad.enumdata.MojiAdGoneType
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.util.concurrent.atomic.AtomicInteger

class AdStyleConditionTitleCreater(context: Context?) : AbsAdImageViewCreater(context), View.OnClickListener {

    private var adLogoView: ImageView? = null

    private var clickPaddingView: View? = null

    /**
     * The outcome is reported only after every started load has called back. Whichever callback brings
     * the count to zero decides whether visible or gone is reported.
     */
    override fun loadImageView(adCommon: AdCommon?, sessionId: String?) {
        // ad image and, when it is loaded, logo have to finish before visibility is reported
        val count = AtomicInteger(if (adLogoView != null && !TextUtils.isEmpty(adCommon?.iconInfo?.iconUrl)) 2 else 1)
        // With a null adCommon no load starts and the listener is never called.
        if (adCommon != null) {
            val adImageCallback = object : Callback {
                override fun onSuccess() {
                    count.decrementAndGet()
                    MJLogger.d("ad_condition", "AdImage success:${count.get()}")
                    if (count.get() == 0) {
                        adViewVisibleListener(true)
                    }
                }

                override fun onError(e: Exception?) {
                    count.decrementAndGet()
                    MJLogger.d("ad_condition", "AdImage error:${count.get()}")
                    if (count.get() == 0) {
                        adViewVisibleListener(false, sessionId, e)
                    }
                }
            }
            // The view keeps the callback as its tag, so the view holds a reference to it.
            mAdImage?.tag = adImageCallback
            Picasso.get().load(adCommon?.imageInfo?.imageUrl).into(mAdImage, adImageCallback)
            adLogoView?.let {
                if (!TextUtils.isEmpty(adCommon?.iconInfo?.iconUrl)) {
                    val adlogoCallback = object : Callback {
                        override fun onSuccess() {
                            count.decrementAndGet()
                            MJLogger.d("ad_condition", "AdLogo success:${count.get()}")
                            if (count.get() == 0) {
                                adViewVisibleListener(true)
                            }
                        }

                        override fun onError(e: Exception?) {
                            count.decrementAndGet()
                            MJLogger.d("ad_condition", "AdLogo error:${count.get()}")
                            if (count.get() == 0) {
                                adViewVisibleListener(false, sessionId, e)
                            }
                        }
                    }
                    it.tag = adlogoCallback
                    Picasso.get().load(adCommon?.iconInfo?.iconUrl).into(it, adlogoCallback)
                }
            }
        }
    }

    override fun setOnTouchListener(touchListener: View.OnTouchListener?) {
        // A null listener leaves the views' existing touch listeners in place.
        touchListener?.let {
            mAdImage?.setOnTouchListener(touchListener)
            adLogoView?.setOnTouchListener(touchListener)
            clickPaddingView?.setOnTouchListener(touchListener)
        }

    }

    /**
     * Clicks on the image, logo or padding view are all passed to the root view's performClick, so
     * the root's click handling runs for any of them.
     */
    override fun onClick(v: View?) {
        mView?.performClick()
    }

    override fun setUpView(view: View?) {
        view?.run {
            mAdImage = findViewById(R.id.iv_ad_img)
            adLogoView = findViewById(R.id.iv_ad_logo)
            clickPaddingView = findViewById(R.id.ad_click_padding)
        }
        // Views missing from the layout stay null and get no click listener.
        mAdImage?.setOnClickListener(this)
        adLogoView?.setOnClickListener(this)
        clickPaddingView?.setOnClickListener(this)
    }

    override fun createView(adCommon: AdCommon?, sessionId: String?): View {
        mView = getView(R.layout.moji_condition_title_ad_style)
        // Binding comes before fillData so that mAdImage and adLogoView are set when the data is
        // filled in.
        setUpView(mView)
        fillData(adCommon, sessionId)
        return mView
    }

    fun adViewVisibleListener(isVisible: Boolean, sessionId: String? = null, exception: Exception? = null) {
        if (isVisible) {
            adViewVisiblelistener?.onAdViewVisible(this)
        } else {
            // The gone reason is the session id, or the exception text only when the session id is
            // null. For example, sessionId "s1" with an error gives "s1" and drops the exception.
            adViewVisiblelistener?.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId ?: exception?.toString())
        }
    }

    override fun fillData(adCommon: AdCommon?, sessionId: String?) {
        super.fillData(adCommon, sessionId)
    }

}

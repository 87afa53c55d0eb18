/*
 * Builds the small rain panel for a map location, choosing between a one-line message view and an
 * expanded pop view with a rain curve. Callers pass each ShortMarkResp to updateData, which fills
 * one of the two views, optionally fades it in, and returns it for display. Taps on the close icon
 * or the prompt text go back through RainViewClickListener as fold or expand requests. The
 * location from setCurrentLatLng is compared with the response location so loading text stays up
 * while a city change is pending.
 */
package com.dradenix.shorttime.shorttimedetail.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mapbox.mapboxsdk.geometry.LatLng
import com.dradenix.http.sfc.forecast.ShortDataResp
import com.dradenix.shorttime.R
import com.dradenix.shorttime.shorttimedetail.weather.ShortMarkResp
import com.dradenix.shorttime.shorttimedetail.weather.ShortRainShowType
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

class RainViewPresenter(val rainViewClickListener: RainViewClickListener?) : View.OnClickListener {

    /**
     * Both views are inflated once with no parent and reused on every update; updateData hands out
     * one of them.
     */
    private val popView: View =
        LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.short_weather_pop_view, null)
    private val noRainView: View =
        LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.short_weather_no_rain, null)
    private var animator: ObjectAnimator? = null
    private var currentView: View = noRainView

    private var currentLatLng: LatLng? = null

    /**
     * When true, a response that arrives before any location is set, or whose location differs
     * from currentLatLng, shows loading text instead of its data.
     */
    var mIsCityChangeShowLoading: Boolean = true


    /**
     * 没有降雨的样式
     */
    private fun showNoRainView() {
        // Setting this exact string is what lets onClick treat a later tap on the text as an
        // expand request.
        noRainView.findViewById<TextView>(R.id.tv_short_msg).setText(R.string.click_see_rain)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_RAINBOXCLOSE_SW)
        noRainView.findViewById<TextView>(R.id.tv_short_msg).setOnClickListener(this)
    }

    fun cancelAnim() {
        animator?.cancel()
    }

    /**
     * Fades the view from transparent to opaque over 1000 ms, cancelling any running fade first;
     * end and cancel both set full opacity, so an interrupted fade never leaves the view half
     * visible.
     */
    fun doAnim(view: View) {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator?.duration = 1000
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 1f
            }

            override fun onAnimationCancel(animation: Animator) {
                view.alpha = 1f
            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animator?.start()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_short_pop_close) {
            rainViewClickListener?.changeType(ShortRainShowType.SHORT_RAIN_FOLD)
        } else if (v?.id == R.id.tv_short_msg) {
            val textView = noRainView.findViewById<TextView>(R.id.tv_short_msg)
            // Taps are ignored while the text holds loading, error or forecast text; only the
            // prompt set by showNoRainView triggers expand.
            if (textView.text == popView.resources.getString(R.string.click_see_rain)) {
                rainViewClickListener?.changeType(ShortRainShowType.SHORT_RAIN_EXPAND)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_RAINBOXCLOSE_CK)
            }
        }
    }

    fun setCurrentLatLng(latLng: LatLng) {
        this.currentLatLng = latLng
    }

    /**
     * Example: showType EXPAND, flag true, currentLatLng equal to the response location, error
     * code 0 and rain 1 gives the pop view; with rain 0 it gives the message view holding the
     * content text.
     */
    fun updateData(shortMarkResp: ShortMarkResp?): View {
        currentView = noRainView
        if (shortMarkResp == null) {
            currentView.alpha = 1f
            showMessage("加载中…")
        } else {
            if (shortMarkResp.showType == ShortRainShowType.SHORT_RAIN_LOADING) {
                showMessage("加载中…")
            } else {
                // With the flag set and no location yet, or a response for another location, the
                // data is held back behind loading text.
                if (mIsCityChangeShowLoading && currentLatLng == null) {
                    showMessage("加载中…")
                } else if (mIsCityChangeShowLoading && currentLatLng != shortMarkResp.latLng) {
                    showMessage("加载中…")
                } else {
                    val radarData = shortMarkResp.radarData
                    // Data is shown only when radar data is present and the error code is 0;
                    // otherwise the server message, or a fallback string when it is empty, is
                    // shown.
                    if (radarData != null && shortMarkResp.error.errorCode == 0) {
                        if (radarData.rain == 1) {
                            // Rain in the folded mode collapses to the tappable prompt instead of
                            // the pop view.
                            if (shortMarkResp.showType != ShortRainShowType.SHORT_RAIN_FOLD) {
                                popView.findViewById<ImageView>(R.id.iv_short_pop_close).setOnClickListener(this)
                                showRainView(shortMarkResp, popView)
                                currentView = popView
                            } else {
                                showNoRainView()
                            }
                        } else {
                            showMessage(buildContent(shortMarkResp, radarData))
                        }
                    } else {
                        var msg = shortMarkResp.error.errorMsg
                        if (TextUtils.isEmpty(msg)) {
                            msg = DeviceTool.getStringById(R.string.not_know_short_weather)
                        }
                        showMessage(msg)
                    }
                }
            }
            // Runs on whichever view was chosen above, so a response with type ANIM fades in the
            // new view; other types stop any fade and show the view fully.
            if (shortMarkResp.showType == ShortRainShowType.SHORT_RAIN_ANIM) {
                doAnim(currentView)
            } else {
                cancelAnim()
                currentView.alpha = 1f
            }
        }
        return currentView
    }

    private fun showMessage(msg: String) {
        noRainView.findViewById<TextView>(R.id.tv_short_msg).text = msg
    }

    /**
     * Shows the curve layout and hides the simple message line inside the pop view.
     */
    private fun showRainView(shortMarkResp: ShortMarkResp?, popView: View) {
        val content = popView.findViewById<TextView>(R.id.tv_short_pop_content)
        val curveView = popView.findViewById<ShortDetailPopView>(R.id.short_detail_curve_view)
        if (shortMarkResp != null && shortMarkResp.radarData != null) {
            content.text = buildContent(shortMarkResp, shortMarkResp.radarData!!)
            curveView.updateView(shortMarkResp.radarData!!)
            popView.findViewById<MapShadowConstraintLayout>(R.id.cl_pop_layout).visibility = View.VISIBLE
            popView.findViewById<TextView>(R.id.simple_message).visibility = View.GONE
            this.popView.findViewById<TextView>(R.id.simple_message).text = popView.resources.getString(R.string.click_see_rain)
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_RAINBOX_SW)
    }

    /**
     * Appends tips directly after content, with no separator, only when it rains; for example,
     * content A and tips B give AB.
     */
    private fun buildContent(shortMarkResp: ShortMarkResp, data: ShortDataResp.RadarData): String {
        var contents = data.content
        if (shortMarkResp.radarData?.rain == 1) {
            if (!TextUtils.isEmpty(data.tips)) {
                contents += data.tips
            }
        }
        return contents
    }


    /**
     * Receives fold requests from the close icon and expand requests from the prompt text.
     */
    interface RainViewClickListener {
        fun changeType(showType: ShortRainShowType)
    }
}

/*
 * Rotates short hot-topic headlines in a ViewFlipper, with each child tagged with its
 * FishingHomeResp.HotDynamic. setData rebuilds the children and flips every five seconds, but only
 * when there are at least two. Tapping the card opens the forum topic for the visible child. Show
 * events are logged for the first item on setData and, while recordChange is true, for each item
 * brought in by a flip.
 */
package com.dradenix.mjfishing.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import kotlinx.android.synthetic.main.view_hot_fishing_dynimic.view.*

class HotFishingDynamicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Reused by createItemView to inflate each headline.
    private val inflater: LayoutInflater = LayoutInflater.from(context);
    // Gates only the per-flip show events; the show event sent from setData is logged regardless
    // of this flag.
    private var recordChange = true

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_hot_fishing_dynimic, this, true)
        initListeners(view)
    }

    private fun initListeners(view: View?) {
        mCardView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns early when Utils.canClick() is false, which drops repeated taps.
                if (!Utils.canClick()) {
                    return
                }
                onItemClick(mFlipperView?.currentView)
            }
        })
        mFlipperView?.apply {
            // The animations are assigned here, before the listener below is attached to the
            // in-animation, so that listener must stay after this block.
            inAnimation = AnimationUtils.loadAnimation(context, moji.com.mjweather.R.anim.homepage_flipper_in)
            outAnimation = AnimationUtils.loadAnimation(context, moji.com.mjweather.R.anim.homepage_flipper_out)
            setFlipInterval(5 * 1000)
        }
        mFlipperView?.inAnimation?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (recordChange) {
                    // Reads the tag of the child the flip just brought in, so the logged id
                    // belongs to the headline now showing.
                    val tag: Any? = mFlipperView?.currentView?.tag
                    if (tag is FishingHomeResp.HotDynamic) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_NOTICE_SW, tag.id.toString())
                    }

                }
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    private fun onItemClick(currentView: View?) {
        val tag: Any? = currentView?.tag
        // A null view, or a child without a HotDynamic tag, does nothing.
        if (tag is FishingHomeResp.HotDynamic) {
            // Opens forum/topic with the headline's id as topic_id, then logs the click with the
            // same id.
            MJRouter.getInstance().build("forum/topic").withString("topic_id", tag.id.toString()).start()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_NOTICE_CK, tag.id.toString())
        }
    }

    fun isRecordChange(isChange: Boolean) {
        this.recordChange = isChange
    }

    fun setData(dynamics: List<FishingHomeResp.HotDynamic>) {
        mFlipperView?.let {
            // Children are rebuilt from scratch on each call, so earlier headlines never linger;
            // an empty list leaves the flipper empty and stopped.
            it.removeAllViews()
            for (dynamic in dynamics) {
                it.addView(createItemView(dynamic))
            }
            // A single item is never flipped, so no in-animation runs and its only show event
            // comes from the call below.
            if (dynamics.size > 1) {
                it.startFlipping()
            } else {
                it.stopFlipping()
            }
        }
        if (dynamics.isNotEmpty()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_NOTICE_SW, dynamics[0].id.toString())
        }
    }

    private fun createItemView(dynamic: FishingHomeResp.HotDynamic): View {
        // Inflated against the flipper so it gets the right layout params, but not attached here;
        // setData adds it.
        val view = inflater.inflate(R.layout.item_hotdynamic_flipper_text, mFlipperView, false)
        view.tag = dynamic
        (view as? TextView)?.text = dynamic.name
        return view
    }

    companion object
}

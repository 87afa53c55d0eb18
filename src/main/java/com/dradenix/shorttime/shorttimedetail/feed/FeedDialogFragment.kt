/*
 * Shows a feedback prompt for the short-term detail screen and logs which choice the user made.
 * Cancel, the shadow, "to feed" and "look" all go through the single onClick. Each branch sends
 * its own click label, then does its action and dismisses. A show event is logged on each resume.
 */
package com.dradenix.shorttime.shorttimedetail.feed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dradenix.base.enums.CALLER
import com.dradenix.router.MJRouter
import com.dradenix.shorttime.R
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import org.greenrobot.eventbus.EventBus

class FeedDialogFragment : DialogFragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FeedDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // `theme` returns the style that onCreate set with setStyle.
        return FeedDialog(activity!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.feed_dialog_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.mTvFeedCancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTvFeedLook).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTvToFeed).setOnClickListener(this)

        requireView().findViewById<View>(R.id.mShadowView).setOnClickListener(this)

    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to a paused dialog logs another show.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_FEEDBACKBOX_SW)
    }

    override fun onClick(v: View?) {
        // Returns early when Utils.canClick() is false, and no event or action runs.
        if (!Utils.canClick()) {
            return
        }
        // Each branch compares v with a view looked up by id in the current root, so a click from
        // any other view matches no branch.
        when (v) {
            view?.findViewById<TextView>(R.id.mTvFeedCancel), view?.findViewById<View>(R.id.mShadowView) -> {
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_FEEDBACKBOX_CK, "3")
                dismiss()
            }
            view?.findViewById<TextView>(R.id.mTvToFeed) -> {
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_FEEDBACKBOX_CK, "1")
                // Opens the weather-correction route and passes CALLER.SHORT.name as "from" so the
                // target knows the caller.
                MJRouter.getInstance()
                    .build("correct/weatherCorrect")
                    .withString("from", CALLER.SHORT.name)
                    .start()
                EventManager.getInstance().notifEvent(EVENT_TAG.SHORT_SHOWER_FEEDBACK_CLICK)
                dismiss()
            }
            view?.findViewById<TextView>(R.id.mTvFeedLook) -> {
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_FEEDBACKBOX_CK, "2")
                // Hands off to subscribers of ShowFeedEvent on the default EventBus, then closes
                // this dialog.
                EventBus.getDefault().post(ShowFeedEvent())
                dismiss()
            }
        }
    }
}

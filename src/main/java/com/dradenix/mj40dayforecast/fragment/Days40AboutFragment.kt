/*
 * Shows the 40-day forecast introduction screen. It inflates a static layout. When its text view
 * is tapped, it logs a statistics event and opens an explanatory dialog. One dialog reference is
 * replaced on each open and dismissed when the view is destroyed, so the dialog does not outlive
 * the fragment's view.
 */
package com.dradenix.mj40dayforecast.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradenix.base.MJFragment
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.mj40dayforecast.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import kotlinx.android.synthetic.main.fragment_40days_about.*

class Days40AboutFragment : MJFragment() {
    // Holds the dialog currently shown, or null before the first tap.
    private var dialog: MJDialog<*>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_40days_about, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTextView.setOnClickListener {
            if(Utils.canClick()){
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_40DAYFORECAST_INTRODUCTION_CK)
                showDialog()
            }

        }
    }


    private fun showDialog() {
        // Returns without showing anything when the fragment has no activity, since the builder
        // needs one.
        val activity = activity?:return
        // Dismisses any earlier dialog before the reference is replaced; otherwise the older one
        // would stay on screen with nothing left to dismiss it.
        dialog?.dismiss()
        dialog = MJDialogDefaultControl.Builder(activity)
            .title(R.string.days40_about_dialog_title)
            .content(R.string.days40_about_dialog_content)
            .positiveText(R.string.days40_about_dialog_positive)
            .onPositive { dialog, _ -> dialog.dismiss() }
            .build()
        dialog?.show()
    }
}

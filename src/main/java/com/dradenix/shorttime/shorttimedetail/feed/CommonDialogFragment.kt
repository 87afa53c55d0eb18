/*
 * Shows a two-button confirm dialog whose title, body and button labels come from the arguments
 * bundle under the companion's keys. The button actions are lambdas passed to the constructor, and
 * each receives the fragment so it can dismiss it. A tap on the outer frame always dismisses
 * without running either action.
 */
package com.dradenix.shorttime.shorttimedetail.feed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dradenix.mjcore.R

/**
 * Both callbacks default to just dismissing, so a caller only supplies the ones it needs.
 */
class CommonDialogFragment(var whiteButtonClick: (CommonDialogFragment) -> Unit = { it.dismiss() }, var yellowButtonClick: (CommonDialogFragment) -> Unit = { it.dismiss() }) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RecordDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no attached activity when the dialog is built.
        return RecordDialog(activity!!, R.style.RecordDialogS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives null, and the TextView shows no text.
        requireView().findViewById<TextView>(R.id.mTvCommonDialogTitle).text = arguments?.getString(COMMON_DIALOG_TITLE)
        requireView().findViewById<TextView>(R.id.mTvCommonDialogContent).text = arguments?.getString(COMMON_DIALOG_CONTENT)
        requireView().findViewById<TextView>(R.id.mTvYellowBtn).text = arguments?.getString(COMMON_DIALOG_YELLOW_BUTTON)
        requireView().findViewById<TextView>(R.id.mTvWhiteBtn).text = arguments?.getString(COMMON_DIALOG_WHITE_BUTTON)

        // Taps on the outer frame close the dialog and skip both callbacks.
        requireView().findViewById<FrameLayout>(R.id.mFlDialog).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.mTvWhiteBtn).setOnClickListener {
            // Ignores taps that arrive once the fragment is paused or hidden, such as a second tap
            // while the dialog is closing.
            if (isResumed && isVisible)
                whiteButtonClick.invoke(this)
        }
        requireView().findViewById<TextView>(R.id.mTvYellowBtn).setOnClickListener {
            if (isResumed && isVisible)
                yellowButtonClick.invoke(this)
        }
    }

    companion object {
        /**
         * Keys for the arguments bundle, each read back as a String in onViewCreated.
         */
        const val COMMON_DIALOG_TITLE = "COMMON_DIALOG_TITLE"
        const val COMMON_DIALOG_CONTENT = "COMMON_DIALOG_CONTENT"
        const val COMMON_DIALOG_WHITE_BUTTON = "COMMON_DIALOG_WHITE_BUTTON"
        const val COMMON_DIALOG_YELLOW_BUTTON = "COMMON_DIALOG_YELLOW_BUTTON"
    }

}

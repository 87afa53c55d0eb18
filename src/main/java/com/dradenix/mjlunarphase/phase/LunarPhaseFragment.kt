/*
 * Shows the moon for the picked instant. It observes the date picker's DatePickerData and passes
 * each pick to the activity-scoped LunarPhaseViewModel, whose PhaseData it then shows as text. The
 * moon image and its LunarPhaseBlurView shadow are scaled and redrawn only while the picker is
 * idle. The scrolling flag holds that state, fed through getDatePickerStopObserver, and a stopped
 * scroll redraws from the last PhaseData.
 */
package com.dradenix.mjlunarphase.phase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.mjlunarphase.R
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData

/**
 * The moon of the picked instant: its drawn phase and its figures. The texts follow every pick;
 * the drawn shadow is redrawn once the date picker stops scrolling.
 */
class LunarPhaseFragment : Fragment(), Observer<DatePickerData> {

    private lateinit var viewModel: LunarPhaseViewModel
    /**
     * True while the date picker moves. New PhaseData then updates only the texts.
     */
    private var scrolling = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lunar_phase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to the activity, so it outlives this fragment's view, and other
        // callers in the same activity get the same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(LunarPhaseViewModel::class.java)
        // Tied to the view's lifecycle, so no updates reach a destroyed view.
        viewModel.mPhaseData.observe(viewLifecycleOwner, Observer { show(view, it) })
    }

    override fun onChanged(data: DatePickerData?) {
        // A pick can arrive before onViewCreated has set the view model. Such picks are dropped
        // rather than queued.
        if (data != null && ::viewModel.isInitialized) {
            viewModel.loadPhase(data)
        }
    }

    /** Takes the date picker's scrolling state; the phase drawing waits until it stops. */
    fun getDatePickerStopObserver(): Observer<Boolean> = Observer { isScrolling ->
        scrolling = isScrolling == true
        // Nothing is drawn before the first PhaseData, or while the fragment has no view.
        val data = viewModel.mPhaseData.value
        val root = view
        if (!scrolling && data != null && root != null) {
            drawPhase(root, data)
        }
    }

    private fun show(root: View, data: PhaseData) {
        root.findViewById<TextView>(R.id.phase_text).text = data.moonPhaseText
        root.findViewById<TextView>(R.id.phase_percentage).text = data.phasePercentage
        root.findViewById<TextView>(R.id.phase_distance).text = data.moonDistance
        root.findViewById<TextView>(R.id.phase_azimuth).text = data.moonAzimuth
        root.findViewById<TextView>(R.id.phase_rise).text = data.moonRiseText + data.moonRiseOffset
        root.findViewById<TextView>(R.id.phase_set).text = data.moonSetText + data.moonSetOffset
        root.findViewById<TextView>(R.id.phase_future_full).text = data.moonFutureFull
        root.findViewById<TextView>(R.id.phase_future_new).text = data.moonFutureNew
        // During a scroll, the texts change but the moon picture keeps its last phase until the
        // observer sees the scroll stop.
        if (!scrolling) {
            drawPhase(root, data)
        }
    }

    private fun drawPhase(root: View, data: PhaseData) {
        val image = root.findViewById<ImageView>(R.id.phase_image_view)
        val blur = root.findViewById<LunarPhaseBlurView>(R.id.phase_image_blur)
        val scale = data.scale.toFloat()
        for (v in listOf(image, blur)) {
            v.scaleX = scale
            v.scaleY = scale
        }
        // A radius ratio of 0.5 makes the shadow circle as wide as the blur view. Both views get
        // the same scale above, so the shadow stays over the image.
        blur.updateData(0.5f, data.phaseAngle.toFloat())
    }
}

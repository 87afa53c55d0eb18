/*
 * Shows a bottom "plus" panel dialog with a grid of entry items, animating the panel in when the
 * view is created and out before dismissal. onViewCreated builds the items: a photo entry first,
 * then up to seven remote entries from the operation event for the current city's main plus-panel
 * region, or local fallback entries when there are none. Tapping an item opens its page and
 * dismisses at once, while the cancel, close-icon and shadow views play the exit animation and
 * post a delayed dismissal on a main-thread handler. The dismissing flag stops the exit animation
 * from running twice, including when the dialog emits mDismissData.
 */
package com.dradenix.mjpluspanel

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.camera.PhotoFragmentActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.mjpluspanel.data.IPlusPanelItem
import com.dradenix.mjpluspanel.data.LocalPlusPanelItem
import com.dradenix.mjpluspanel.data.RemotePlusPanelItem
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import kotlin.math.min

class PlusPanelDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set when the exit animation starts and never reset, so any later animateDismiss call returns
     * early.
     */
    private var dismissing = false
    /**
     * Distance the cancel row slides down on exit; it is also added to itemOffset for the grid
     * items' slide.
     */
    private val cancelOffset =
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x156).toFloat()

    /**
     * Cubic Bezier easing shared by the enter animations and most of the exit animations.
     */
    private val pathInterpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
    /**
     * Tension 2.1; used only for the cancel view's exit slide.
     */
    private val overshootInterpolator = OvershootInterpolator(2.1f)
    private val itemOffset =
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x112).toFloat()
    private val panelOffset =
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x296).toFloat()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * dismissAllowingStateLoss lets the posted dismissal run even after the host's state has been
     * saved; onDestroyView removes this runnable if it is still pending.
     */
    private val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    companion object

    /**
     * Passed to the adapter as a function reference; the item opens its own page, then the dialog
     * closes with no exit animation.
     */
    private fun onItemClick(item: IPlusPanelItem, position: Int) {
        item.openPage()
        dismissAllowingStateLoss()
    }

    /**
     * Only starts animations and does not dismiss; callers post dismissRunnable themselves.
     */
    private fun animateDismiss() {
        if (dismissing) {
            return
        }
        dismissing = true
        requireView().findViewById<View>(R.id.mCancelView).animate().translationY(cancelOffset)
            .setStartDelay(20)
            .setDuration(300)
            .setInterpolator(overshootInterpolator)
            .start()
        val gridView = requireView().findViewById<RecyclerView>(R.id.mGridView)
        // Only the grid children currently attached are animated.
        val childCount = gridView.childCount
        for (i in 0 until childCount) {
            val itemView = gridView.getChildAt(i)
            val offY = cancelOffset + itemOffset
            val textView = itemView.findViewById<View>(R.id.mTextView)
            val iconView = itemView.findViewById<View>(R.id.mIconView)
            textView.animate().translationY(offY)
                .setDuration(300)
                .setInterpolator(pathInterpolator)
                .start()
            iconView.animate().translationY(offY)
                .setStartDelay(20L + (4 - i % 4) * 20)
                .setDuration(300)
                .setInterpolator(pathInterpolator)
                .start()
        }
        // The panel and shadow start at 120 ms and last 300 ms, so they finish at 420 ms, the
        // delay used by onClick.
        requireView().findViewById<View>(R.id.mPanelView).animate().translationY(panelOffset)
            .setStartDelay(120)
            .setInterpolator(pathInterpolator).setDuration(300)
            .start()
        requireView().findViewById<View>(R.id.mShadowView).animate().alpha(0f)
            .setStartDelay(120)
            .setInterpolator(pathInterpolator)
            .setDuration(300)
            .start()
    }

    private fun openCamera() {
        // Allows multiple selection of up to nine photos, without the gallery.
        val galleryOptions = GalleryOptions.Builder()
            .setSingle(false)
            .setLimit(9)
            .useGallery(false)
            .create()
        // All crop aspect and output values are 0.
        val cropOptions = CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0)
            .setOutputY(0).create()
        PhotoFragmentActivity.takePhoto(
            this,
            DeviceTool.getStringById(R.string.please_select),
            galleryOptions,
            cropOptions,
            0,
            0
        )
    }

    override fun onClick(v: View?) {
        // Utils.canClick gates rapid repeat taps before any branch runs.
        if (!Utils.canClick()) {
            return
        }
        // Matches by view identity, looking each target up again from the root view.
        when (v) {
            requireView().findViewById<View>(R.id.mCancelView) -> {
                animateDismiss()
                // 420 ms = 120 ms start delay + 300 ms duration of the panel and shadow exit.
                handler.postDelayed(dismissRunnable, 420)
            }
            requireView().findViewById<View>(R.id.mCancelIconView) -> {
                // Only the close icon reports an entrance click ("4"); the other cancel targets
                // report nothing.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ENTRANCE_CK, "4")
                animateDismiss()
                handler.postDelayed(dismissRunnable, 420)
            }
            requireView().findViewById<View>(R.id.mShadowView) -> {
                animateDismiss()
                handler.postDelayed(dismissRunnable, 420)
            }
            // The panel has its own listener, so a tap on it is consumed here and does nothing.
            requireView().findViewById<View>(R.id.mPanelView) -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, since onCreateDialog reads theme.
        setStyle(STYLE_NO_TITLE, R.style.PlusPanelDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // onViewCreated later casts dialog to PlusPanelDialog, so this must keep returning that
        // type.
        return PlusPanelDialog(activity!!, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.plus_panel_dialog_fragment, container, false)
    }

    /**
     * Clears mDelayDismiss on the dialog and drops any pending dismissRunnable so it cannot fire
     * after the view is gone.
     */
    override fun onDestroyView() {
        (dialog as? PlusPanelDialog)?.mDelayDismiss = false
        handler.removeCallbacks(dismissRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.mCancelIconView)
            .setImageDrawable(
                MJStateDrawable(
                    R.drawable.plus_panel_close_icon,
                    0
                )
            )
        requireView().findViewById<View>(R.id.mCancelView).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mCancelIconView).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mShadowView).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mPanelView).setOnClickListener(this)

        // Falls back to city id 0 when there is no current area.
        val cityId = MJAreaManager.getCurrentArea()?.cityId ?: 0
        val pos = OperationEventPosition(
            cityId,
            OperationEventPage.P_WEATHER_MAIN,
            OperationEventRegion.R_MAIN_PLUS_PANEL
        )
        // May be null, which leads to the local fallback below.
        val ol = OperationEventManager.getInstance().getEventByPosition(pos)

        val list = ArrayList<IPlusPanelItem>()

        // The photo entry is always first, so the list is never empty.
        list.add(createTakePhotoItem())

        val remoteItemList = ol?.entrance_res_list
        if (remoteItemList.isNullOrEmpty()) {
            appendLocalItems(list, cityId)
        } else {
            // Seven remote entries plus the photo entry give at most eight items, two rows of
            // four.
            list.addAll(remoteItemList.take(7).map {
                RemotePlusPanelItem(
                    it.entrance_id,
                    it.entrance_name,
                    it.picture_path,
                    it.link_type,
                    it.link_sub_type,
                    it.link_param
                )
            })
        }

        // For example, photo plus near-moment is 2 items and gives 2 columns; since the list is
        // never empty, the span count is at least 1.
        val columns = min(4, list.size)

        requireView().findViewById<RecyclerView>(R.id.mGridView).apply {
            this.adapter = PlusPanelAdapter(columns, list, ::onItemClick)
            this.layoutManager = GridLayoutManager(view.context, columns)
        }

        requireView().findViewById<View>(R.id.mPanelView).apply {
            // Starts at the same offset the exit animation returns it to, then slides up into
            // place.
            this.translationY = panelOffset
            this.animate().translationY(0f)
                .setDuration(300)
                .setInterpolator(pathInterpolator)
                .start()
        }
        requireView().findViewById<View>(R.id.mShadowView).apply {
            this.alpha = 0f
            this.animate().alpha(1f)
                .setDuration(300)
                .setInterpolator(pathInterpolator)
                .start()
        }
        requireView().findViewById<View>(R.id.mCancelView).apply {
            // Starts 60 dp down and rises after 250 ms, once the panel is mostly in.
            translationY = DeviceTool.dp2px(60F).toFloat()
            animate().translationY(0F)
                .setStartDelay(250)
                .setDuration(300)
                .setInterpolator(pathInterpolator)
                .start()
        }
        (dialog as PlusPanelDialog).mDismissData.observe(this, Observer {
            // When the dialog signals through mDismissData, only the exit animation is played
            // here; no dismissal is posted.
            animateDismiss()
        })
    }

    private fun createTakePhotoItem(): IPlusPanelItem {
        return LocalPlusPanelItem(
            DeviceTool.getStringById(R.string.plus_panel_item_photo),
            R.drawable.plus_panel_icon_sky_watcher,
            {
                // Opens the camera and then logs entrance click "0".
                openCamera()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ENTRANCE_CK, "0")
            }
        )
    }

    /**
     * Adds the near-moment entry unconditionally and the feedback entry conditionally, after the
     * photo entry already in list.
     */
    private fun appendLocalItems(list: ArrayList<IPlusPanelItem>, cityId: Int) {
        list.add(
            LocalPlusPanelItem(
                DeviceTool.getStringById(R.string.plus_panel_item_near_moment),
                R.drawable.plus_panel_icon_live_view,
                {
                    MJRouter.getInstance().build("newlive/nearLive").start()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ENTRANCE_CK, "1")
                }
            )
        )
        // The feedback entry is only offered when the current city is the located one
        if (MJAreaManager.getLocationArea()?.cityId == cityId) {
            list.add(
                LocalPlusPanelItem(
                    DeviceTool.getStringById(R.string.plus_panel_item_feedback),
                    R.drawable.plus_panel_icon_feedback,
                    {
                        // Opens weather correction with from set to "8", then logs entrance click
                        // "2".
                        MJRouter.getInstance().build("correct/weatherCorrect").withString("from", "8").start()
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ENTRANCE_CK, "2")
                    }
                )
            )
        }
    }
}

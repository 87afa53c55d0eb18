/*
 * Shows a moon-phase calendar with a month ViewPager and a horizontally snapping year list that
 * are kept in step, plus a share action in the title bar. Month pages are counted so that position
 * / 12 picks the year: selecting a month scrolls the year list to position / 12 + 1, and snapping
 * or tapping a year moves the month pager to 12 * (year - 1) plus the current month-within-year.
 * Location and time zone come from intent extras and go to MonthAdapter. Sharing captures the
 * content view, adds a QR code on an IO coroutine, and then reports the result to the share
 * manager on the main thread.
 */
package com.dradenix.mjlunarphase.calender

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dradenix.base.MJActivity
import com.dradenix.mjlunarphase.R
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.toast.PatchedToast
import com.planit.ephemeris.LatLng
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_calender.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Router(
    path = "phase/calender"
)
class PhaseCalenderActivity : MJActivity() {
    /**
     * Created lazily, on the first share, with this activity as its context.
     */
    private val shareManager by lazy {
        MJThirdShareManager(this, null)
    }
    /**
     * True only while a month button changes the page, so onPageSelected can tag the event "0" for
     * button taps and "1" for any other change.
     */
    var clickChangeMonth = false;
    /**
     * Lets the first page selection, expected from the initial setCurrentItem in initView, sync
     * the year list without logging an event.
     */
    var firstPageSelected = true;
    companion object {
        /**
         * Intent extra keys read in initView; LAT and LNG default to 0.0 when they are absent.
         */
        const val LAT = "lat";
        const val LNG = "lng";
        const val TIME_ZONE = "time_zone";
        const val TAG ="PhaseCalenderActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calender)
        initTitleBar()
        initView()
    }

    private fun initTitleBar() {
        titleBar.setOnClickBackListener(object :MJTitleBar.OnClickBack{
            override fun onClick(v: View?) {
                if (Utils.canClick()) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        })
        titleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_white){
            override fun performAction(view: View?) {
                if(Utils.canClick()) {
                   doShare()
                }
            }
        })
    }

    private fun doShare() {
        val shareContentConfig = buildShareContent()
        if (shareContentConfig != null) {
            shareManager.doShare(ShareFromType.MoonPhase, shareContentConfig, true)
        }else{
            PatchedToast.makeText(this, R.string.share_data_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the config right away while the image file is still being written in the background.
     * The share manager learns whether the file is ready through prepareSuccess. The file name
     * includes the current milliseconds, so each share writes a new file.
     */
    private fun buildShareContent(): ShareContentConfig {
        val shareImgPath = getShareImagePath() + "phase_calendar" + System.currentTimeMillis() + ".png"
        // Hides the back and right-side title bar views so they are left out of the capture, and
        // finally restores them even if the capture throws.
        val bitmap = try {
            titleBar.hideBackView()
            titleBar.hideRightLayout()
            ShareImageManager.loadBitmapFromView(contentView as View, contentView.width, contentView.height, true)
        } finally {
            titleBar.showBackView()
            titleBar.showRightLayout()
        }
        // The QR job runs in the ViewModel's scope, so it is cancelled when that ViewModel is
        // cleared.
        val viewModel = ViewModelProviders.of(this).get(CalenderViewModel::class.java)
        viewModel.viewModelScope.launch (Dispatchers.IO) {
            // Any Throwable from the QR step becomes false, so prepareSuccess is still reached on
            // failure.
            val ret = try {
                ShareImageManager.addQR2Share(ShareImageControl(bitmap, BackgroundColorStyle.BLACK, shareImgPath));
            } catch (e: Throwable) {
                false
            }

            withContext(Dispatchers.Main) {
                shareManager.prepareSuccess(ret)
            }
        }


        return ShareContentConfig.Builder(DeviceTool.getStringById(R.string.phase_share_title), "")
            .localImagePath(shareImgPath)
            .shareUrl("https://share.example/app_download/download.html")
            .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
            .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
            .putShareType(ShareChannelType.WB, ShareContentType.PIC)
            .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
            .removeShareType(ShareChannelType.MESSAGE)
            .build()
    }

    private fun getShareImagePath(): String {
        return FilePathUtil.getDirShare();
    }

    private fun initView() {
        val latitu = intent.getDoubleExtra(LAT ,0.0);
        val longitu = intent.getDoubleExtra(LNG ,0.0);
        // This cast throws if the TIME_ZONE extra is missing or null.
        val timeZone = intent.getSerializableExtra(TIME_ZONE) as TimeZone
        // Observed with this lifecycle. Null values are skipped, so the null posted in onDestroy
        // does not reset the background.
        BitmapHoder.sBitmapLiveData.observe(this, Observer {
            if (it != null) {
                findViewById<View>(android.R.id.content).background = BitmapDrawable(it)
            }
        })
        vp_month.adapter = MonthAdapter(LatLng(latitu, longitu), this, timeZone)
        val viewModel = ViewModelProviders.of(this).get(CalenderViewModel::class.java)
        // Index of the month page that holds the current moment in timeZone, used as the starting
        // page.
        val myMonthNum = viewModel.getMonthIndex(timeZone,System.currentTimeMillis())
        // Horizontal offset passed to the year scrolling and to YearAdapter. For example, at 1080
        // px width and density 3 (64 dp = 192 px), it is (1080 - 192) / 2 = 444.
        val offset = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(64f))/2
        // month pager
        vp_month.addOnPageChangeListener(object :  ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                MJLogger.d(TAG,"onPageSelected $position")
                // Year-list position for this month page. For example, page 25 gives 25 / 12 + 1 =
                // 3.
                val i = position/12 + 1
                val linearLayoutManager = vp_year.layoutManager as LinearLayoutManager
                linearLayoutManager.scrollToPositionWithOffset(i, offset)
                // The year list is synced first, so the return only skips the event.
                if (firstPageSelected) {
                    firstPageSelected = false;
                    return;
                }
                if (clickChangeMonth) {
                    EventManager.getInstance()
                        .notifEvent(
                            EVENT_TAG2.MAIN_MOON_CALENDAR_OTHERMONTH_CK,
                            "0"
                        )
                } else {
                    EventManager.getInstance()
                        .notifEvent(
                            EVENT_TAG2.MAIN_MOON_CALENDAR_OTHERMONTH_CK,
                            "1"
                        )
                }
                clickChangeMonth = false
            }
        })
        // year list
        vp_year.setLayoutManager(CenterZoomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        // Makes the year list settle on one item. The scroll listener below reports the snapped
        // position once scrolling goes idle.
        val linearSnapHelper = LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(vp_year)
        // Tapping a year item goes through the same scrollToYear path as snapping.
        vp_year.adapter = YearAdapter(offset, vp_year, object :YearAdapter.onYearItemChangeLisener{
            override fun onPositionChange(position: Int) {
                scrollToYear(position);
            }
        })
        val onScrollListener = SnapOnScrollListener(linearSnapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : OnSnapPositionChangeListener{
            override fun onSnapPositionChange(position: Int) {
                scrollToYear(position)
            }
        })
        vp_year.addOnScrollListener(onScrollListener)
        // Set after the listeners are attached, so this first selection syncs the year list and
        // uses up firstPageSelected.
        vp_month.setCurrentItem(myMonthNum)
        btn_month_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Relies on ViewPager calling onPageSelected inside the currentItem assignment.
                // The flag is cleared right after, so only that selection is tagged "0".
                clickChangeMonth = true
                vp_month.currentItem = vp_month.currentItem -1
                clickChangeMonth = false
            }
        })
        // Same as the left button, but moves one month forward.
        btn_month_left_right.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                clickChangeMonth = true
                vp_month.currentItem = vp_month.currentItem +1
                clickChangeMonth = false
            }
        })
    }

    /**
     * Reverses the onPageSelected mapping and keeps the month within the year. For example, with
     * page 27 (27 % 12 = 3) and year position 2, it jumps to 12 * 1 + 3 = 15, and 15 / 12 + 1
     * gives back 2. The jump fires onPageSelected, which scrolls the year list to the same
     * position and logs a "1" month event.
     */
    private fun scrollToYear(position: Int) {
        MJLogger.d(TAG, "onSnapPositionChange $position")
        EventManager.getInstance()
            .notifEvent(
                EVENT_TAG2.MAIN_MOON_CALENDAR_YEAR_SD
            )
        val offset1 = vp_month.currentItem % 12
        vp_month.setCurrentItem(12 * (position - 1) + offset1, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared holder so a later observer does not get this screen's bitmap.
        BitmapHoder.sBitmapLiveData.postValue(null)
    }
}

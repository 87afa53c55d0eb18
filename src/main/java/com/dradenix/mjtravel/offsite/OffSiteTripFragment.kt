/*
 * Lets the user pick a start and an end city, asks the activity-scoped CityTravelViewModel for a
 * comparison of the two, and shows the result in two sub-views. Each city is held twice, in a
 * Select view and a Part1 view, with the name in the text and the city id as an Int in the tag,
 * and requests read the ids back from those tags. Click handlers set cityPickerTarget before
 * opening the area picker, and onActivityResult reads it to decide which side the picked city
 * fills. Results arrive through onChanged, which closes the loading dialog and, for a long enough
 * trip, fills both sub-views with the same OffSiteTravelAll.
 */
package com.dradenix.mjtravel.offsite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJFragment
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.mjtravel.CityTravelMainActivity
import com.dradenix.mjtravel.CityTravelViewModel
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.OffSiteTravelAll
import com.dradenix.mpc.travel.vo.pb.TravelBag
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.TextUtil
import com.dradenix.tool.ToastTool
import com.dradenix.viewcontrol.MJViewControl
import com.garvenia.area.AddAreaActivity

import kotlinx.android.synthetic.main.fragment_offsite_trip_content.*
import kotlinx.android.synthetic.main.fragment_offsite_trip_content.view.*
import kotlinx.android.synthetic.main.offsite_part1_select_city.*

import java.util.ArrayList

/**
 * 异地出行
 */
class OffSiteTripFragment : MJFragment(), Observer<TravelBag.Travel?> {
    /**
     * 选择出发地和目的地类型，1、3：出发地，2、4：目的地
     */
    private var cityPickerTarget = 0

    /**
     * Built on first use with context!!, so first access must happen while the fragment is
     * attached, as in onCreateView.
     */
    private val viewPart2PKCity: OffSitePart2PKCity by lazy {
        OffSitePart2PKCity(context!!)
    }

    private val viewPart3Vehicle: OffSitePart3Vehicle by lazy {
        OffSitePart3Vehicle(context!!)
    }

    /**
     * Filled in onCreateView and walked in onDestroy so each sub-view gets its onDestroy call.
     */
    private val controls = ArrayList<MJViewControl<*>>()

    /**
     * Scoped to the host activity, so the ViewModel and its LiveData are shared with the activity;
     * it is null if the fragment has no activity when first read.
     */
    private val viewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(CityTravelViewModel::class.java) }
    }

    /**
     * 加载中对话框
     */
    private val mLoadingDialog: MJDialog<MJDialogDefaultControl.Builder> by lazy {
        // Shown when a compare or swap request starts and dismissed in onChanged; it cannot be
        // closed by touching outside.
        MJDialogLoadingControl.Builder(context!!)
                .canceledOnTouchOutside(false)
                .build()
    }

    /**
     * A location entry triggers an asynchronous locate that fills the view later; a city with id
     * above 0 is written at once. If neither holds, the view keeps its old text and tag.
     */
    private fun updateCityView(view: TextView, info: AreaInfo) {
        if (info.isLocation) {
            //当前位置定位
            locateCity(view)
        } else if (info.cityId > 0) {
            //常用城市
            view.text = info.cityName

            view.tag = info.cityId

            if (cityPickerTarget == 2 || cityPickerTarget == 4) {
                tvSelectEndCity?.setTextColor(DeviceTool.getColorById(R.color.setting_titiebar_color))
            } else if (cityPickerTarget == 1 || cityPickerTarget == 3) {
                tvSelectStartCity?.setTextColor(DeviceTool.getColorById(R.color.setting_titiebar_color))
            }
        }
    }

    /**
     * Half of the screen width left after 134dp is taken away; for example a 1080px screen at
     * density 3 gives (1080 - 402) / 2 = 339px.
     */
    private fun getCityMaxWidth(): Int {
        return (DeviceTool.getScreenWidth() - DeviceTool.dp2px(134f)) / 2
    }

    /**
     * 显示成功加载之后的页面
     */
    private fun showContentView2() {
        // Also clears the background that the first automatic load set on the status layout.
        offsiteStatusLayout.showContentView()
        offsiteStatusLayout.setBackgroundResource(R.color.transparent)
    }

    private fun openAddArea() {
        val activity: Activity? = activity
        val addAreaIntent = Intent(activity, AddAreaActivity::class.java)
        // The request code 17 is checked again in onActivityResult to pick out this result.
        addAreaIntent.putExtra("request_from", 17)
        startActivityForResult(addAreaIntent, 17)
        activity?.overridePendingTransition(com.garvenia.area.R.anim.open_activity_bottom_in, com.garvenia.area.R.anim.anim_empty_instead)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null Intent are checked here; a picked city is read from
        // the "area_info" extra.
        if (requestCode == 17 && data != null) {
            val areaInfo = data.getParcelableExtra<AreaInfo>("area_info")
            if (areaInfo != null) {
                // A new city hides the earlier result and shows the compare prompt again until
                // fresh data arrives in onChanged.
                fragment1Container.visibility = View.GONE
                compareWeather.visibility = View.VISIBLE

                // Targets 2 and 4 fill the end city and 1 and 3 the start city; both the Select
                // and Part1 views are updated so later reads agree.
                if (cityPickerTarget == 2 || cityPickerTarget == 4) {
                    updateCityView(tvSelectEndCity, areaInfo)
                    updateCityView(tvPart1EndCity, areaInfo)
                    tvSelectEndCity.setTextColor(DeviceTool.getColorById(R.color.setting_titiebar_color))
                } else if (cityPickerTarget == 1 || cityPickerTarget == 3) {
                    updateCityView(tvSelectStartCity, areaInfo)
                    updateCityView(tvPart1StartCity, areaInfo)
                    tvSelectStartCity.setTextColor(DeviceTool.getColorById(R.color.setting_titiebar_color))
                }
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The returned view gives access to the synthetic fragment1Container before it is attached
        // to any parent.
        val view = inflater.inflate(R.layout.fragment_offsite_trip_content, null)

        // Inflated against container only to get layout params, whose height is then fixed to the
        // card dimension before it is added.
        val part1 = inflater.inflate(R.layout.offsite_part1_select_city, container, false)
        val lp = part1.layoutParams
        lp.height = DeviceTool.getDeminVal(R.dimen.travel_content_top_height_card).toInt()
        part1.layoutParams = lp
        view.fragment1Container.addView(part1)
        view.fragment1Container.addView(viewPart2PKCity.createView())
        view.fragment1Container.addView(viewPart3Vehicle.createView())
        // The order of addView above sets the on-screen order: city picker, then city comparison,
        // then vehicles.
        controls.add(viewPart2PKCity)
        controls.add(viewPart3Vehicle)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so every sub-view releases its own resources when the
        // fragment is destroyed.
        for (control in controls) {
            control.onDestroy()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val params = imageOffSiteBackground.layoutParams as RelativeLayout.LayoutParams
        // A negative top margin of status bar height plus 48dp moves the background image up by
        // that amount.
        params.topMargin = -(CityTravelMainActivity.mStatusBarHeight + DeviceTool.dp2px(48f))
        imageOffSiteBackground.layoutParams = params
        //计算城市的最大宽度
        tvPart1StartCity.maxWidth = getCityMaxWidth()
        tvPart1EndCity.maxWidth = getCityMaxWidth()
        // Observed with this fragment as lifecycle owner, so onChanged only runs while the
        // fragment is active.
        viewModel?.offsiteLiveDate?.observe(this, this)

        // All click listeners below, and the first automatic request, are set up only when a
        // current area exists.
        val pair = MJAreaManager.getCurrentArea()
        if (pair != null) {

            // When the current area is the located one it becomes the start city and the end city
            // shows its prompt text in the secondary colour.
            if (pair.isLocation) {
                setCityText(tvSelectStartCity, pair)
                setCityText(tvPart1StartCity, pair)
                tvSelectEndCity.text = DeviceTool.getStringById(R.string.end_city_text)
                tvSelectEndCity.setTextColor(DeviceTool.getColorById(R.color.setting_color_second))
            } else {
                // Otherwise the located area, if any, is the start and the current area is the
                // end; with no located area the current area becomes the end and the start shows
                // its prompt.
                val locationInfo = MJAreaManager.getLocationArea()
                if (locationInfo != null) {
                    setCityText(tvSelectStartCity, locationInfo)
                    setCityText(tvPart1StartCity, locationInfo)
                    setCityText(tvSelectEndCity, pair)
                    setCityText(tvPart1EndCity, pair)
                } else {
                    setCityText(tvSelectEndCity, pair)
                    setCityText(tvPart1EndCity, pair)
                    tvSelectStartCity.text = DeviceTool.getStringById(R.string.start_city_text)
                    tvSelectStartCity.setTextColor(DeviceTool.getColorById(R.color.setting_color_second))
                }
            }

            ivExchangeCity.setOnClickListener {
                // Swaps the start and end cities, id in the tag and name in the text. The Select
                // and Part1 views are updated together so later requests and result data read the
                // same pair. A tag is null while its city is not chosen, so data is requested
                // only when both tags hold a city id.
                val tmpId = tvPart1EndCity.tag
                val tmpName = tvPart1EndCity.text.toString()
                tvPart1EndCity.tag = tvPart1StartCity.tag
                tvSelectEndCity.tag = tvPart1StartCity.tag
                tvPart1EndCity.text = tvPart1StartCity.text
                tvSelectEndCity.text = tvPart1StartCity.text

                tvPart1StartCity.tag = tmpId
                tvSelectStartCity.tag = tmpId

                tvPart1StartCity.text = tmpName
                tvSelectStartCity.text = tmpName
                if (tvPart1StartCity.tag != null && tvPart1EndCity.tag != null) {
                    // Both tags are known to be non-null here and hold the Int ids written by
                    // setCityText or the locate callback.
                    viewModel?.requestOffsiteData(
                            tvPart1StartCity.tag as Int,
                            tvPart1EndCity.tag as Int,
                            tvPart1StartCity.text.toString(),
                            tvPart1EndCity.text.toString())

                    mLoadingDialog.show()
                }
            }

            tvSelectStartCity.setOnClickListener {
                //选择城市
                cityPickerTarget = 1
                openAddArea()
            }

            tvSelectEndCity.setOnClickListener {
                //选择城市
                cityPickerTarget = 2
                openAddArea()
            }

            startCityLayout.setOnClickListener {
                cityPickerTarget = 3
                openAddArea()
            }

            endCityLayout.setOnClickListener {
                cityPickerTarget = 4
                openAddArea()
            }

            tvStartCompare.setOnClickListener {
                // Each failed check shows its own toast and stops the click without sending a
                // request.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_network)
                    return@setOnClickListener
                }
                // A side counts as unchosen if it still shows its prompt text or has no id in its
                // tag.
                if (tvSelectStartCity.text.toString() == DeviceTool.getStringById(R.string.start_city_text)
                        || tvSelectStartCity.tag == null) {
                    ToastTool.showToast(R.string.please_choose_start_city)
                    return@setOnClickListener
                }
                if (tvSelectEndCity.text.toString() == DeviceTool.getStringById(R.string.end_city_text)
                        || tvSelectEndCity.tag == null) {
                    ToastTool.showToast(R.string.please_choose_end_city)
                    return@setOnClickListener
                }

                // Start and end are compared by displayed name, not by id.
                if (tvSelectStartCity.text.toString() == tvSelectEndCity.text.toString()) {
                    ToastTool.showToast(R.string.start_end_same)
                    return@setOnClickListener
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_network)
                    return@setOnClickListener
                }
                // Marks this as a user request so onChanged shows the too-short distance toast.
                autoCompare = false
                viewModel?.requestOffsiteData(
                        tvSelectStartCity.tag as Int,
                        tvSelectEndCity.tag as Int,
                        tvSelectStartCity.text.toString(),
                        tvSelectEndCity.text.toString())
                mLoadingDialog.show()
            }
            // First automatic load: runs only when both cities already have ids, and uses the
            // status layout's loading view instead of the dialog. autoCompare stays true, so a
            // too-short result stays silent.
            if (DeviceTool.isConnected() && tvSelectStartCity.tag != null && tvSelectEndCity.tag != null) {
                //如果是第一次进入需要马上刷新一下数据
                viewModel?.requestOffsiteData(
                        tvSelectStartCity.tag as Int,
                        tvSelectEndCity.tag as Int,
                        tvSelectStartCity.text.toString(),
                        tvSelectEndCity.text.toString())
                offsiteStatusLayout.showLoadingView()
                offsiteStatusLayout.setBackgroundResource(R.color.city_travel_background)
            }
        }
    }

    /**
     * 如果是自动请求的话，隐藏toast信息
     */
    private var autoCompare = true

    /**
     * Stores the id as the tag, which later code casts back with as Int.
     */
    private fun setCityText(v: TextView, areaInfo: AreaInfo) {
        v.text = areaInfo.cityName
        v.tag = areaInfo.cityId
    }

    /**
     * The dialog is closed and the content shown before any check, so every result, good or bad,
     * ends the loading state.
     */
    override fun onChanged(t: TravelBag.Travel?) {
        mLoadingDialog.dismiss()
        showContentView2()


        // A missing payload always shows the server error toast, whether or not the request was
        // automatic.
        if (t == null || t.crossIndex == null) {
            ToastTool.showToast(R.string.offsite_server_error)
            return
        } else {
            val crossIndex = t.crossIndex

            // A distance below 100 leaves the previous views as they are; the toast shows only
            // after a user-started compare.
            if (crossIndex.distance < 100) {
                if (!autoCompare) ToastTool.showToast(R.string.distance_too_short)
                return
            }
            fragment1Container.visibility = View.VISIBLE
            compareWeather.visibility = View.GONE

            // City names and ids come from the Part1 views as they are when the result arrives.
            val data = OffSiteTravelAll(crossIndex, tvPart1StartCity.text.toString(),
                    tvPart1StartCity.tag as Int, tvPart1EndCity.text.toString(), tvPart1EndCity.tag as Int)

            viewPart2PKCity.fillData(data)
            viewPart3Vehicle.fillData(data)
        }
    }

    /**
     * The callback writes into the given view and sets the highlight colour on the Select view
     * picked by cityPickerTarget.
     */
    private fun locateCity(b: TextView) {
        MJLocationManager().startLocation(context, MJLocationSource.MOJI_LOCATION, object : MJLocationListener {
            override fun onLocateError(location: MJLocation?) {
                ToastTool.showToast(R.string.add_location_retry)
            }

            override fun onLocateSuccess(location: MJLocation?) {
                if (location != null) {
                    // The text joins a fixed prefix with the located city and district, and the
                    // tag takes the located city id.
                    b.text = TextUtil.concat("定位城市", location.city, location.district).toString()
                    b.tag = location.mjCityID
                    if (cityPickerTarget == 2 || cityPickerTarget == 4) {
                        tvSelectEndCity?.setTextColor(DeviceTool.getColorById(R.color.setting_titiebar_color))
                    } else if (cityPickerTarget == 1 || cityPickerTarget == 3) {
                        tvSelectStartCity?.setTextColor(DeviceTool.getColorById(R.color.setting_titiebar_color))
                    }
                } else {
                    // A success callback with a null location is handled like a failure and shows
                    // the retry toast.
                    onLocateError(location)
                }
            }

            override fun onOtherDataReady(location: MJLocation) {

            }
        })
    }
}

/*
 * Shows one travel tip card with the travel distance and the weather in the last and current
 * cities. newInstance packs the travel type, the tip bean and the source into the arguments
 * bundle, and onCreate unpacks them into fields. The source then drives onCreateView and
 * onViewCreated: it picks the regular or large layout and drawables, the pronoun in the title, and
 * whether the distance counts up or appears at once. tipBean is dereferenced with !! in
 * onViewCreated, so it must arrive through the arguments before the view is built.
 */
package com.dradenix.mjweather.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.base.MJFragment
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R

class TipsOneItemFragment : MJFragment() {

    /**
     * onViewCreated draws the plane only for TYPE_PLANE, and any other value is drawn as a train.
     */
    private var travelType = 1//1-plane 2-train
    private var tipBean: ShareTipBean? = null
    /**
     * If no arguments are set, this default keeps the main-page layout and animation.
     */
    private var fromSource = VALUE_FROM_MAIN

    companion object {

        const val TYPE_PLANE = 1 //航班类型
        const val TYPE_TRAIN = 2 //火车类型

        const val VALUE_FROM_MAIN = 0 //从Main页面传入的参数
        const val VALUE_FROM_SHARE = 1

        /**
         * @param type 通勤类型 1: 航班 2: 火车
         * @param from 来源 0: 主页面 1: 分享弹框
         */
        fun newInstance(
            type: Int,
            shareTipBean: ShareTipBean,
            from: Int = VALUE_FROM_MAIN
        ): TipsOneItemFragment {
            // The keys written here must match the ones read in onCreate. Because the values live
            // in arguments rather than only in fields, the system keeps them when it recreates the
            // fragment.
            return TipsOneItemFragment().apply {
                // 把传进来的值保存到arguments里边
                val args = Bundle().apply {
                    putInt("param1", type)
                    putSerializable("param2", shareTipBean)
                    putInt("from", from)
                }
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            travelType = it.getInt("param1", 1)
            // A missing "param2" makes this non-null cast throw, so each instance has to be built
            // through newInstance.
            tipBean = it.getSerializable("param2") as ShareTipBean
            // getInt falls back to 0, which equals VALUE_FROM_MAIN.
            fromSource = it.getInt("from")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only VALUE_FROM_MAIN gets the regular layout, and any other source gets the large one.
        // Both layouts must contain every view ID that onViewCreated looks up.
        return inflater.inflate(
            if (fromSource == VALUE_FROM_MAIN)
                R.layout.dialog_city_tips_common_content
            else R.layout.dialog_city_tips_common_content_large,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivDifferentCityVehicle = view.findViewById<ImageView>(R.id.ivDifferentCityVehicle)
        val ivIconVertical = view.findViewById<ImageView>(R.id.ivIconVertical)
        val tvTravelWayTitle = view.findViewById<TextView>(R.id.tvTravelWayTitle)
        val tvTravelWayDistance = view.findViewById<RiseNumberTextView>(R.id.tvTravelWayDistance)
        val tvLastLocationCity = view.findViewById<TextView>(R.id.tvLastLocationCity)
        val tvLastCityWeather = view.findViewById<TextView>(R.id.tvLastCityWeather)
        val ivLastCityWeather = view.findViewById<ImageView>(R.id.ivLastCityWeather)

        val tvCurrentLocationCity = view.findViewById<TextView>(R.id.tvCurrentLocationCity)
        val tvCurrentCityWeather = view.findViewById<TextView>(R.id.tvCurrentCityWeather)
        val ivCurrentCityWeather = view.findViewById<ImageView>(R.id.ivCurrentCityWeather)

        //区分我和你的称呼
        val manOrYou = if (fromSource == VALUE_FROM_SHARE) {
            DeviceTool.getStringById(R.string.different_city_tips_way_prefix_me)
        } else {
            DeviceTool.getStringById(R.string.different_city_tips_way_prefix_you)
        }

        if (travelType == TYPE_PLANE) {
            ivDifferentCityVehicle.setImageResource(
                if (fromSource == VALUE_FROM_MAIN)
                    R.drawable.different_city_tips_plane
                else R.drawable.different_city_tips_large_plane  //从分享出来的图片需要展示大图
            )
            ivIconVertical.setImageResource(R.drawable.icon_plane)
            tvTravelWayTitle.text = DeviceTool.getStringById(R.string.different_city_tips_way_plane, manOrYou)

        } else {
            ivDifferentCityVehicle.setImageResource(
                if (fromSource == VALUE_FROM_MAIN)
                    R.drawable.different_city_tips_train
                else R.drawable.different_city_tips_large_train
            )
            ivIconVertical.setImageResource(R.drawable.icon_train)
            tvTravelWayTitle.text = DeviceTool.getStringById(R.string.different_city_tips_way_train, manOrYou)
        }

        // This sets the target value of the counter. With a distance of 350, for example, the
        // counter is set to 350.0f.
        tvTravelWayDistance.withNumber(tipBean!!.distance.toFloat())

        // A duration of 0 makes the shared card show the final distance at once, while the main
        // page counts up over a duration of 1000.
        if (VALUE_FROM_SHARE == fromSource) {//从分享打开的，直接显示效果
            tvTravelWayDistance.setDuration(0)
        } else {//主页面
            tvTravelWayDistance.setDuration(1000)
        }

        // start comes after withNumber and setDuration so it uses both values.
        tvTravelWayDistance.start()

        // The "last" fields fill the left city block and the "cur" fields fill the right one. Each
        // icon field must be a drawable resource ID.
        tvLastLocationCity.text = tipBean!!.mLastCityName
        tvLastCityWeather.text = tipBean!!.mLastWeatherTemp
        ivLastCityWeather.setImageResource(tipBean!!.mLastWeatherIcon)

        tvCurrentLocationCity.text = tipBean!!.mCurCityName
        tvCurrentCityWeather.text = tipBean!!.mCurWeatherTemp
        ivCurrentCityWeather.setImageResource(tipBean!!.mCurWeatherIcon)

    }

}

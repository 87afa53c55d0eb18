/*
 * Shows the area's city name and a change-city entry. The first tap asks StarCitysPresenter for
 * the city list. getCitysSuccess caches it in citys and has the presenter show the picker, so
 * later taps open the picker straight from the cache. A city picked there comes back through
 * changeCity and goes on to the listener set with setOnChangeListener. onCreatedView must run
 * before onBindViewData or changeCityTitle, because both write to the lateinit cityView.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dradenix.areamanagement.db.LocalCityDBHelper
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean
import com.dradenix.mjstargaze.R
import com.dradenix.mjstargaze.presenter.StarCitysPresenter
import com.dradenix.tool.ToastTool
import com.dradenix.viewcontrol.MJViewControl

/**
 * The head of the star gazing page: the city's name and the change-city entry, which loads the
 * cities once and then shows the province and city picker.
 */
class StarHeadViewControl(context: Context) : MJViewControl<AreaInfo>(context), StarCitysPresenter.MainCallback {

    interface OnChangeCityListener {
        fun changeCity(city: LocalCityDBHelper.CityInfo)
    }

    private var listener: OnChangeCityListener? = null
    private val presenter = StarCitysPresenter(this)
    /**
     * Null until a load succeeds. A failed load leaves it null, so the next tap requests the list
     * again.
     */
    private var citys: LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>>? = null
    private lateinit var cityView: TextView

    fun setOnChangeListener(listener: OnChangeCityListener) {
        this.listener = listener
    }

    override fun getResLayoutId(): Int = R.layout.view_star_head

    override fun onCreatedView(view: View) {
        cityView = view.findViewById(R.id.tvStarCity)
        view.findViewById<View>(R.id.tvStarChangeCity).setOnClickListener {
            // Read once into a local so the null check and the call after it see the same value.
            val loaded = citys
            if (loaded == null) {
                presenter.getCitys()
            } else {
                presenter.showChooseDialog(context, loaded)
            }
        }
    }

    override fun onBindViewData(data: AreaInfo) {
        cityView.text = data.cityName
    }

    fun setTitle(areaInfo: AreaInfo) {
        fillData(areaInfo)
    }

    /**
     * A null city leaves the title as it stands.
     */
    fun changeCityTitle(city: LocalCityDBHelper.CityInfo?) {
        if (city != null) {
            cityView.text = city.cityName
        }
    }

    override fun getCitysSuccess(info: LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>>) {
        citys = info
        presenter.showChooseDialog(context, info)
    }

    /**
     * The cache stays empty here, so the user can retry by tapping again.
     */
    override fun getCitysFail() {
        ToastTool.showToast(R.string.network_exception)
    }

    /**
     * Dropped when no listener has been set.
     */
    override fun changeCity(info: LocalCityDBHelper.CityInfo) {
        listener?.changeCity(info)
    }
}

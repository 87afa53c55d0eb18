/*
 * Shows a three-level picker of province, city and area lists, all backed by a CityPickerViewModel
 * that is shared through the activity. onViewCreated sets up the lists and observes the view
 * model's province data, which fills all three lists and scrolls them to their default positions.
 * Only after that does it call loadData. Tapping a province refills the city list and empties the
 * area list, and tapping a city fills the area list. Tapping an area publishes the city and the
 * area to the view model as a SelectedArea. The remembered names stop a repeated tap on the same
 * item from reloading the lower lists.
 */
package com.dradenix.mjcitypicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJFragment
import com.dradenix.mjcitypicker.adapter.CityPickerAdapter
import com.dradenix.mjcitypicker.data.Area
import com.dradenix.mjcitypicker.data.City
import com.dradenix.mjcitypicker.data.PickerData
import com.dradenix.mjcitypicker.data.Province
import com.dradenix.mjcitypicker.data.SelectedArea
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import kotlin.math.max

class CityPickerFragment : MJFragment() {
    /**
     * Set in onViewCreated before the scroll reporters are attached, so the reporters can read
     * callType from it.
     */
    var mViewModel: CityPickerViewModel? = null
    /**
     * Set only by onCitySelected, and onAreaSelected needs it to be non-null before it publishes
     * anything.
     */
    private var selectedCity: City? = null

    private val mProvinceAdapter by lazy {
        CityPickerAdapter<Province> {
            onProvinceSelected(it)
        }
    }

    private val mCityAdapter by lazy {
        CityPickerAdapter<City> {
            onCitySelected(it)
        }
    }

    private val mAreaAdapter by lazy {
        CityPickerAdapter<Area> {
            onAreaSelected(it)
        }
    }

    /**
     * Remembered names that onProvinceSelected and onCitySelected compare against, so they skip a
     * reload when the same item is tapped again.
     */
    private var selectedProvinceName = ""
    private var selectedCityName = ""


    // Reports the list type once a scroll of that list settles
    private fun RecyclerView.addScrollReporter(position: Int) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val callType = mViewModel?.callType?.value

                    // Events are sent only when the view model's callType equals PROVINCE_TYPE.
                    // The value sent is this list's type, so scrolling the city list sends "2".
                    if (callType != null && PROVINCE_TYPE == callType) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_LOCATIONSWITCH_SD, position.toString())
                    }
                }
            }
        })
    }

    private fun scrollToPosition(view: RecyclerView, position: Int) {
        // Posting delays the scroll until the view's message queue runs it, rather than running it
        // inside the observer call. max(0, …) turns a negative position such as -1 into 0, which
        // is the top of the list.
        view.post {
            view.scrollToPosition(max(0, position))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.city_picker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { activity ->

            requireView().findViewById<RecyclerView>(R.id.mProvinceListView).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.mCityListView).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.mCountyListView).layoutManager = LinearLayoutManager(activity)

            requireView().findViewById<RecyclerView>(R.id.mProvinceListView).adapter = mProvinceAdapter
            requireView().findViewById<RecyclerView>(R.id.mCityListView).adapter = mCityAdapter
            requireView().findViewById<RecyclerView>(R.id.mCountyListView).adapter = mAreaAdapter

            requireView().findViewById<RecyclerView>(R.id.mProvinceListView).itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.mCityListView).itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.mCountyListView).itemAnimator = null


            // The view model is scoped to the activity, so onAreaSelected gets this same instance,
            // and so does anything else in that activity.
            val model = ViewModelProviders.of(activity).get(CityPickerViewModel::class.java)

            // Observes with the fragment as the lifecycle owner. A null value is ignored, and each
            // non-null value resets all three adapters.
            model.mProvinceListData.observe(this, Observer<PickerData?> { data ->

                data ?: return@Observer

                mProvinceAdapter.setupData(data.provinces, data.defaultProvincePosition)
                mCityAdapter.setupData(data.selectedProvince.cities, data.defaultCityPosition)
                mAreaAdapter.setupData(data.selectedCity.areas, data.defaultAreaPosition, notify = false)

                scrollToPosition(requireView().findViewById<RecyclerView>(R.id.mProvinceListView), data.defaultProvincePosition)
                scrollToPosition(requireView().findViewById<RecyclerView>(R.id.mCityListView), data.defaultCityPosition)
                scrollToPosition(requireView().findViewById<RecyclerView>(R.id.mCountyListView), data.defaultAreaPosition)

            })

            model.loadData()


            mViewModel = model

            requireView().findViewById<RecyclerView>(R.id.mProvinceListView).addScrollReporter(PROVINCE_TYPE)
            requireView().findViewById<RecyclerView>(R.id.mCityListView).addScrollReporter(CITY_TYPE)
            requireView().findViewById<RecyclerView>(R.id.mCountyListView).addScrollReporter(COUNTY_TYPE)

        }

    }

    private fun onProvinceSelected(province: Province) {
        if (selectedProvinceName != province.name) {
            // A province change empties the area list and resets the city selection to -1, because
            // areas from the old city would no longer match.
            mCityAdapter.setupData(province.cities, -1)
            mAreaAdapter.setupData(null, -1)

            selectedProvinceName = province.name
            // Clearing the city name makes the next city tap count as a change, even when the new
            // city has the same name as the previous one.
            selectedCityName = ""
        }
    }

    private fun onCitySelected(city: City) {
        if (selectedCityName != city.name) {
            selectedCity = city
            mAreaAdapter.setupData(city.areas, -1)

            selectedCityName = city.name
        }
    }


    private fun onAreaSelected(area: Area) {
        activity?.let { activity ->

            selectedCity?.let { city ->

                val model = ViewModelProviders.of(activity).get(CityPickerViewModel::class.java)

                // Assigning value requires the main thread, which is where adapter click callbacks
                // run.
                model.mAreaSelectedData.value = SelectedArea(city, area)
            }

        }

    }


    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {

        /**
         * List-type codes: they are passed to addScrollReporter and compared against the view
         * model's callType.
         */
        const val PROVINCE_TYPE = 1
        const val CITY_TYPE = 2
        const val COUNTY_TYPE = 3

    }
}

/*
 * Shows one rape flower spot through a view model. onCreate reads the spot id and registers
 * observers for the detail and the subscription state. Only after that does it ask the view model
 * to load. A bad reply only replaces the state text, while a good one fills the title, name,
 * address and state.
 */
package com.dradenix.rapeflowers.detail

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import moji.com.mjweather.R
import moji.com.mjweatherservicebase.detail.RapeFlowersDetailViewModel

/** One rape flower spot (extra spot_id): its name, place, bloom state and the user's subscription. */
@Router(path = "rflowers/detail")
class RapeFlowersDetailActivity : MJActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rflowers_detail)
        // A missing extra gives 0, which is passed to loadDetailData unchanged.
        val spotId = intent.getLongExtra("spot_id", 0)
        val viewModel = ViewModelProviders.of(this).get(RapeFlowersDetailViewModel::class.java)
        viewModel.mDetailLiveData.observe(this, Observer { data ->
            val detail = data?.result
            // Four cases count as failure: no data, an unsuccessful reply, no result, or a result
            // whose OK() is false. In each case the title, name and address keep whatever they
            // showed before.
            if (data == null || !data.success || detail == null || !detail.OK()) {
                findViewById<TextView>(R.id.rflowersDetailState).setText(R.string.rflowers_detail_failed)
                return@Observer
            }
            findViewById<MJTitleBar>(R.id.rflowersDetailTitle).setTitleText(detail.spot_name)
            findViewById<TextView>(R.id.rflowersDetailName).text = detail.spot_name
            findViewById<TextView>(R.id.rflowersDetailAddress).text = detail.address
            findViewById<TextView>(R.id.rflowersDetailState).text = detail.state
        })
        // Only exactly true shows subscribed; false and null both show not subscribed.
        viewModel.mSubStatusLiveData.observe(this, Observer { subscribed ->
            findViewById<TextView>(R.id.rflowersDetailSub).setText(
                if (subscribed == true) R.string.rflowers_detail_subscribed else R.string.rflowers_detail_not_subscribed)
        })
        viewModel.loadDetailData(spotId)
    }
}

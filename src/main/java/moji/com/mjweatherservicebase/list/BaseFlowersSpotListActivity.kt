/*
 * Shows a list of flower spots, either nearby recommendations or the spots of one area. Subclasses
 * supply the title, the page-show event, the view model class and the adapter. onCreate reads the
 * area from the intent, registers this activity as the observer of the view model's LiveData,
 * attaches the adapter to the RecyclerView and then starts the first request. Results arrive in
 * onChanged, which chooses the error, empty or content view. A VIP change seen on resume resets
 * the adapter and reloads.
 */
package moji.com.mjweatherservicebase.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import kotlinx.android.synthetic.main.activity_rflowers_spot.*
import moji.com.mjweatherservicebase.R

abstract class BaseFlowersSpotListActivity : MJActivity(), Observer<RFlowersSpot> {
    private var isNearby: Boolean = true//是否是附近推荐景点
    private var areaId: Long = -1L
    private var areaName: String? = ""
    private var isVip: Boolean = false
    /**
     * -11111.0 is kept when the intent has no coordinate and is passed unchanged to setCityInfo.
     */
    private var areaLat: Double = -11111.0
    private var areaLon: Double = -11111.0

    /**
     * Created on first use through ViewModelProviders, so it is scoped to this activity; its class
     * comes from the subclass.
     */
    private val mViewModel: BaseFlowersSpotListViewModel by lazy {
        ViewModelProviders.of(this).get(getSpotListViewModelClass())
    }

    private val mAdapter: BaseFlowersSpotListAdapter by lazy {
        getSpotListAdapter(this)
    }

    private val mPrefer: ProcessPrefer by lazy {
        ProcessPrefer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rflowers_spot)
        if (intent != null) {
            isNearby = intent.getBooleanExtra("area_nearby", true)
            areaId = intent.getLongExtra("area_id", -1L)
            areaName = intent.getStringExtra("area_name")
            areaLat = intent.getDoubleExtra("area_lat", -11111.0)
            areaLon = intent.getDoubleExtra("area_lon", -11111.0)
        }
        //title
        mTitle.setTitleText(getFlowersTitle(areaName, isNearby))
        eventPageShow(isNearby)

        // Because the activity is its own observer, every posted RFlowersSpot goes to onChanged
        // while the activity is started.
        mViewModel.mLiveData.observe(this, this)
        mRecyclerView.addOnScrollListener(mAdapter.onScrollListener)
        mRecyclerView.adapter = mAdapter
        mAdapter.setLabelView(mLabelView)
        mAdapter.setIsNearby(isNearby)
        if (!isNearby) {
            mLabelView.visibility = View.GONE
        }
        // The cached flag lets onResume detect a VIP change and reload.
        isVip = mPrefer.isVip
        mViewModel.setVipState(isVip)
        mViewModel.setCityInfo(areaLat, areaLon)

        requestData()
    }

    private fun requestData() {
        // When offline, nothing is requested; the retry callback reruns requestData, which checks
        // the connection again.
        if (!DeviceTool.isConnected()) {
            mStatusView.showNetworkUnaviable(View.OnClickListener {
                requestData()
            })
            return
        }
        // The adapter is reset with the current VIP state before the request; requestMore passes
        // false as the last argument where this call passes true.
        mAdapter.reset(isVip)
        mStatusView.showLoadingView()
        mViewModel.request(isNearby, areaId, true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The local isVip shadows the field, so the cached value stays old and the following
        // onResume still sees a change and reloads.
        if (requestCode == 85) {
            val isVip = mPrefer.isVip
            mViewModel.setVipState(isVip)
        }
    }

    override fun onResume() {
        super.onResume()
        val isVip = mPrefer.isVip
        if (this.isVip != isVip) {
            this.isVip = isVip
            mViewModel.setVipState(this.isVip)
            requestData()
        }
    }

    /**
     * 加载更多
     */
    fun requestMore(inner: Boolean) {
        MJLogger.d("RFlowersSpotActivity", "requestMore: $inner")
        // Unlike requestData, this skips the connection check, the adapter reset and the loading
        // view.
        mViewModel.request(isNearby, areaId, inner, false)
    }

    override fun onChanged(t: RFlowersSpot?) {
        // A null value and a failure are handled alike: the server error view, with a retry that
        // starts over through requestData.
        if (t == null || t.isFailure) {
            mStatusView.showServerErrorView(View.OnClickListener {
                requestData()
            })
            return
        }
        // Empty results show the empty view; otherwise the whole result goes to the adapter's
        // update.
        if (t.isEmpty) {
            mStatusView.showEmptyView()
        } else {
            mStatusView.showContentView()
            mAdapter.update(t)
        }
    }

    abstract fun eventPageShow(mIsNearby: Boolean)

    abstract fun getFlowersTitle(areaName: String?, mIsNearby: Boolean): String

    abstract fun getSpotListViewModelClass(): Class<out BaseFlowersSpotListViewModel>

    /**
     * Called once, lazily, with this activity; onCreate registers the returned adapter's scroll
     * listener.
     */
    abstract fun getSpotListAdapter(mContext: BaseFlowersSpotListActivity): BaseFlowersSpotListAdapter
}

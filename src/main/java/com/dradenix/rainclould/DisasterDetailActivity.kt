/*
 * Shows the detail of one disaster, identified by the id in the launch intent, as a list. onCreate
 * sets up the title bar and list, then gets the ViewModel and observes its result before sending
 * the first request. The observer turns each result into a content, empty or error view. The
 * loading flag blocks a new request until the observer has received an answer.
 */
package com.dradenix.rainclould

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradenix.base.MJActivity
import com.dradenix.http.rainclould.entity.DisasterDetailResult
import com.dradenix.rainclould.model.DisasterDetailModel
import com.dradenix.tool.DeviceTool
import kotlinx.android.synthetic.main.activity_disaster_detail.*

class DisasterDetailActivity : MJActivity() {
    private var model: DisasterDetailModel? = null
    private var loading: Boolean = false
    private var disasterId: Long = 0
    private val mAdapter by lazy { DisasterDetailAdapter(this) }

    private val retryListener = View.OnClickListener { loadData() }
    // A null result means the request failed, and the retry view shown depends on connectivity; a
    // result without a briefMsg shows the empty view.
    private val resultObserver = Observer<DisasterDetailResult> { result ->
        loading = false
        if (result != null) {
            if (result.briefMsg == null) {
                statusLayout.showEmptyView()
            } else {
                statusLayout.showContentView()
                mAdapter.setData(result)
                mAdapter.notifyDataSetChanged()
            }
        } else {
            if (!DeviceTool.isConnected()) {
                statusLayout.showNetworkUnaviable(retryListener)
            } else {
                statusLayout.showServerErrorView(retryListener)
            }
        }
    }

    private fun initData() {
        // Falls back to id 0 when the intent carries no extra.
        disasterId = intent.getLongExtra(KEY_ID, 0)
        model = ViewModelProviders.of(this).get(DisasterDetailModel::class.java)
        model!!.disasterDetailData.observe(this, resultObserver)
    }

    private fun initView() {
        mjTitleBar.background = DeviceTool.getDrawableByID(R.drawable.d_2a292e)
        mjTitleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2a292e))
        mjTitleBar.setBackIconResource(R.drawable.title_back_white)
        mjTitleBar.setTitleText(DeviceTool.getStringById(R.string.disaster_detail))
        rvDisaster.layoutManager = LinearLayoutManager(this)
        rvDisaster.adapter = mAdapter
    }

    private fun loadData() {
        // When offline, no request is made and loading stays false, so the retry button can try
        // again.
        if (loading) return
        if (!DeviceTool.isConnected()) {
            statusLayout.showNetworkUnaviable(retryListener)
            return
        }
        statusLayout.showLoadingView()
        loading = true
        model!!.requestDisasterDetail(disasterId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disaster_detail)
        initView()
        // initData must run before loadData, because loadData dereferences the model that initData
        // creates.
        initData()
        loadData()
    }

    companion object {
        const val KEY_ID = "key_id"
    }
}

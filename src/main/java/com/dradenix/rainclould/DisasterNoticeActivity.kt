/*
 * Loads and shows the detail of one disaster notice, whose id arrives as the KEY_ID intent extra
 * and defaults to 0. onCreate sets up the list, then obtains DisasterNoticeModel and observes its
 * disasterNoticeDetailData, then requests the data. The order matters because loadData needs the
 * model that initData creates. A loading flag, set in loadData and cleared by the observer, keeps
 * requests from overlapping. The status layout switches between loading, content, empty, offline
 * and server-error views.
 */
package com.dradenix.rainclould

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dradenix.base.MJActivity
import com.dradenix.http.rainclould.entity.DisasterNoticeResult
import com.dradenix.rainclould.model.DisasterNoticeModel
import com.dradenix.router.annotation.Router
import com.dradenix.tool.DeviceTool

import kotlinx.android.synthetic.main.activity_disaster_detail.*

@Router(path = "raincloud/disaster_notice")
class DisasterNoticeActivity : MJActivity() {

    companion object {
        const val KEY_ID: String = "notice_id"
    }

    private var model: DisasterNoticeModel? = null

    private val adapter: DisasteNoticeAdapter by lazy { DisasteNoticeAdapter(this) }

    private var loading: Boolean = false

    private var noticeId: Long = 0

    // A null result counts as a failed request. With no connection the offline view is shown,
    // otherwise the server-error view, and both offer a retry. A result whose data is null shows
    // the empty view.
    private val resultObserver = Observer<DisasterNoticeResult> { result ->
        loading = false
        if (result != null) {
            if (result.data == null) {
                statusLayout.showEmptyView()
            } else {
                statusLayout.showContentView()
                adapter.setData(result)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (!DeviceTool.isConnected()) {
                statusLayout.showNetworkUnaviable(retryClickListener)
            } else {
                statusLayout.showServerErrorView(retryClickListener)
            }
        }
    }

    private val retryClickListener = View.OnClickListener { loadData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disaster_detail)
        initView()
        initData()
        loadData()
    }

    private fun initData() {
        noticeId = intent.getLongExtra(KEY_ID, 0)
        model = ViewModelProviders.of(this).get(DisasterNoticeModel::class.java)
        model!!.disasterNoticeDetailData.observe(this, resultObserver)
    }

    private fun initView() {
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2a292e))
        mjTitleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2a292e))
        mjTitleBar.setBackIconResource(R.drawable.title_back_white)
        mjTitleBar.setTitleText(DeviceTool.getStringById(R.string.disaster_detail))
        rvDisaster.layoutManager = LinearLayoutManager(this)
        rvDisaster.adapter = adapter
    }

    // Returns early while a request is pending. When offline it shows the offline view without
    // setting loading, so the retry button can call it again.
    private fun loadData() {
        if (loading) {
            return
        }

        if (!DeviceTool.isConnected()) {
            statusLayout.showNetworkUnaviable(retryClickListener)
            return
        }

        statusLayout.showLoadingView()
        loading = true
        model!!.requestDisasterDetail(noticeId)
    }
}

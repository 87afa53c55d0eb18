/*
 * Lists the sakura spots of one area, read from the area extra and empty when that is absent, a
 * page at a time. load(0) shows the loading view and replaces the whole list. Later pages are
 * asked for when the list is scrolled to its end or the failed footer is tapped, and they are
 * appended to the same list the adapter reads. Each page-0 load raises loadToken, so any answer to
 * an earlier request is dropped. A membership change starts over from page 0.
 */
package com.dradenix.sakura

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.base.event.VipUserLoginEvent
import com.dradenix.http.sakura.SakuraVipSearchRequest
import com.dradenix.http.sakura.entity.SakuraListContentInfo
import com.dradenix.http.sakura.entity.SakuraSpotListInfo
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.sakura.adapter.SakuraListAdapter
import com.dradenix.sakura.detail.SakuraDetailActivity
import com.dradenix.titlebar.MJTitleBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The sakura spots of an area (extra area, empty for all), page after page as the list ends; a
 * change of membership loads the list again.
 */
class SakuraListActivity : MJActivity(), SakuraListAdapter.SakuraListClickListener {

    /**
     * The adapter reads this list directly. It is changed only in onSuccess, and each change is
     * followed by notifyDataSetChanged.
     */
    private val spots = ArrayList<SakuraListContentInfo>()
    private val adapter by lazy { SakuraListAdapter(spots, true, true) }
    private lateinit var statusLayout: MJMultipleStatusLayout
    private var area = ""
    private var page = 0
    private var hasMore = false
    /**
     * Raised by each page-0 load; a callback whose captured token differs returns at once.
     * Example: page 2 is in flight with token 1, a membership change makes the token 2, so the
     * page-2 answer is ignored.
     */
    private var loadToken = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sakura_list)
        area = intent.getStringExtra("area") ?: ""
        findViewById<MJTitleBar>(R.id.sakura_list_title).setTitleText(R.string.sakura_main_title)
        statusLayout = findViewById(R.id.sakura_list_status)
        val recyclerView = findViewById<RecyclerView>(R.id.sakura_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener(this)
        adapter.setOnLoadMoreClickListener(object : SakuraListAdapter.SakuraLoadMoreClickListener {
            override fun onLoadMoreClick() {
                load(page + 1)
            }
        })
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom. hasMore is cleared before loading
                // so that further scroll events cannot start the same page again; it comes back
                // only with a successful page.
                if (hasMore && !rv.canScrollVertically(1)) {
                    hasMore = false
                    adapter.refreshFooter(1)
                    load(page + 1)
                }
            }
        })
        load(0)
    }

    override fun useEventBus(): Boolean = true

    private fun load(page: Int) {
        if (page == 0) {
            loadToken++
            statusLayout.showLoadingView()
        }
        val token = loadToken
        SakuraVipSearchRequest(area, 0, 0, page).execute(object : MJHttpCallback<SakuraSpotListInfo>() {
            override fun onSuccess(result: SakuraSpotListInfo?) {
                if (token != loadToken) {
                    return
                }
                if (result == null || !result.OK()) {
                    onFailed(null)
                    return
                }
                // page is kept only on success, so after a failed page the footer tap asks for
                // that same page again.
                this@SakuraListActivity.page = page
                if (page == 0) {
                    spots.clear()
                }
                result.spot_list?.let { spots.addAll(it) }
                // More pages need both a cursor and a non-empty page. Footer status 3 then offers
                // more, and 4 marks the end.
                hasMore = !result.page_cursor.isNullOrEmpty() && !result.spot_list.isNullOrEmpty()
                adapter.setStatus(if (hasMore) 3 else 4)
                adapter.notifyDataSetChanged()
                if (spots.isEmpty()) {
                    statusLayout.showEmptyView()
                } else {
                    statusLayout.showContentView()
                }
            }

            override fun onFailed(e: MJException?) {
                if (token != loadToken) {
                    return
                }
                if (page == 0) {
                    // A failed first page replaces the list with the error view. A failed later
                    // page keeps the rows and sets the footer to 2; only a tap retries it, since
                    // hasMore stays false.
                    statusLayout.showServerErrorView { load(0) }
                } else {
                    adapter.refreshFooter(2)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVIPStatusChange(event: VipUserLoginEvent) {
        load(0)
    }

    override fun onClick(info: SakuraListContentInfo?) {
        if (info != null) {
            SakuraDetailActivity.startSakuraDetailActivity(info.spot_id, info.spot_type, this)
        }
    }
}

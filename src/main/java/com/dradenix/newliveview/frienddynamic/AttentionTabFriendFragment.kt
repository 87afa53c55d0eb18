/*
 * Shows a paged, pull-to-refresh list of friends' dynamics in a RecyclerView, with a status layout
 * for the loading, empty and error screens. init builds the adapters and view models and must run
 * before initView, which attaches loadMoreAdapter to the list. Every load goes through
 * DynamicViewModel.loadDynamicListData with the saved pageCursor, and each result comes back
 * through dynamicListObserver, which clears or appends items or switches the footer or status
 * view. Praise requests go through FriendDynamicViewModel, and EventBus events keep the praise and
 * comment counts of listed items in step.
 */
package com.dradenix.newliveview.frienddynamic

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snsforum.entity.FriendDynamicListResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.newliveview.attention.module.DynamicViewModel
import com.dradenix.newliveview.base.BaseFragment
import com.dradenix.newliveview.base.LoadMoreAdapter
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.newliveview.frienddynamic.data.AddCommentEvent
import com.dradenix.newliveview.frienddynamic.data.AddPraiseData
import com.dradenix.newliveview.frienddynamic.data.DeleteCommentEvent
import com.dradenix.newliveview.frienddynamic.data.FriendDynamicPraiseEvent
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import kotlinx.android.synthetic.main.fragment_attention_tab_friend.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AttentionTabFriendFragment : BaseFragment() {
    private var dynamicAdapter: AttentionDynamicAdapter? = null
    private var loadMoreAdapter: LoadMoreAdapter? = null
    private var dynamicViewModel: DynamicViewModel? = null
    private var friendDynamicViewModel: FriendDynamicViewModel? = null
    private var statusLayout: MJMultipleStatusLayout? = null
    /**
     * Cursor for the next page; it starts empty, changes only on a non-empty successful result,
     * and is sent with every load, refreshes included.
     */
    private var pageCursor = ""
    /**
     * Keeps the scroll listener from starting a second page load while one is pending; set just
     * before loadData(false) and cleared by the next result of any kind.
     */
    private var isLoadingMore = false

    override fun init() {
        // The praise callback forwards the click to FriendDynamicViewModel with 0 as its last
        // argument; the outcome arrives in addPraiseObserver.
        dynamicAdapter = AttentionDynamicAdapter(activity!!, { l, view, friendDynamic ->
            friendDynamicViewModel!!.addPraise(l, view, friendDynamic, 0)
        })

        // The RecyclerView shows loadMoreAdapter rather than dynamicAdapter, so every
        // notifyDataSetChanged in this class goes through it.
        loadMoreAdapter = LoadMoreAdapter(activity!!, dynamicAdapter)

        dynamicViewModel = ViewModelProviders.of(this).get(DynamicViewModel::class.java)
        friendDynamicViewModel = ViewModelProviders.of(this).get(FriendDynamicViewModel::class.java)

        dynamicViewModel!!.dynamicListData.observe(this, dynamicListObserver)
        friendDynamicViewModel!!.addPraiseData.observe(this, addPraiseObserver)

        // Registration here and unregistration in onDestroy let the @Subscribe methods receive
        // events for the fragment's whole life.
        EventBus.getDefault().register(this)
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = inflater!!.inflate(R.layout.fragment_attention_tab_friend, container, false)

        view.recyclerView.layoutManager = LinearLayoutManager(activity)
        view.recyclerView.adapter = loadMoreAdapter
        view.recyclerView.addOnScrollListener(scrollListener)

        statusLayout = view.statusLayout

        return view
    }

    fun loadData(refresh: Boolean) {
        // With items already shown only the footer shows loading (status 1); with none the full
        // loading view covers the list. The !! throws if dynamicAdapter is still null.
        if (dynamicAdapter?.itemCount!! > 0) {
            loadMoreAdapter?.refreshFooterStatus(1)
        } else {
            statusLayout?.showLoadingView()
        }
        dynamicViewModel!!.loadDynamicListData(refresh, pageCursor)
    }

    override fun loadDataFirst() {
        loadData(true)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_FRIENDS_SW)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row so each lays out again under the new configuration.
        loadMoreAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun onPullToRefresh() {
        loadData(true)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lastPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                // The next page loads only when scrolling stops with the last adapter position
                // visible, more pages remain and no load is pending; with 21 adapter items,
                // position 20 must be visible.
                if (lastPosition >= loadMoreAdapter!!.itemCount - 1 && loadMoreAdapter!!.hasMore() && !isLoadingMore) {
                    isLoadingMore = true
                    loadData(false)
                }
            }
        }
    }

    private val dynamicListObserver = object : Observer<FriendDynamicListResult> {
        override fun onChanged(result: FriendDynamicListResult?) {
            // Cleared first, so a failed page load also lets a later scroll retry.
            isLoadingMore = false
            if (result?.refresh == true) {
                // A refresh clears the old items before success is checked, so a failed refresh
                // leaves the list empty and falls through to the full error view.
                dynamicAdapter!!.clearData()
            }
            if (result?.success == true) {
                statusLayout?.showContentView()
                if (result.dynamic_list != null && result.dynamic_list.isNotEmpty()) {
                    pageCursor = result.page_cursor
                    dynamicAdapter!!.addData(result.dynamic_list, result.refresh)
                    loadMoreAdapter!!.setHasMore(result.has_more)
                    loadMoreAdapter!!.notifyDataSetChanged()
                } else {
                    // An empty page after existing items sets footer status 4; with no items at
                    // all the empty-state view is shown.
                    if (dynamicAdapter?.itemCount!! > 0) {
                        loadMoreAdapter!!.refreshFooterStatus(4)
                    } else {
                        statusLayout?.showStatusView(R.drawable.view_icon_empty,
                                R.string.very_pity, R.string.your_friends_no_dynamic)
                    }
                }
            } else if (dynamicAdapter?.itemCount!! > 0) {
                // A failure while items are shown only changes the footer: status 2 when
                // connected, 5 when offline. With no items the full server-error or no-network
                // view appears, and both retry as a refresh.
                if (DeviceTool.isConnected()) {
                    loadMoreAdapter!!.refreshFooterStatus(2)
                } else {
                    loadMoreAdapter!!.refreshFooterStatus(5)
                }
            } else if (DeviceTool.isConnected()) {
                statusLayout?.showServerErrorView(retryListener)
            } else {
                statusLayout?.showNetworkUnaviable(retryListener)
            }
        }
    }

    private val addPraiseObserver: Observer<AddPraiseData?> = object : Observer<AddPraiseData?> {
        override fun onChanged(data: AddPraiseData?) {
            // Asserts a non-null value; a null emission throws here.
            data!!
            if (data.success && data.view != null && data.friendDynamic != null) {
                // The item's praise_num is raised by one before it is formatted, so the praise
                // view shows the new count, and the item is then marked as praised.
                data.view?.findViewById<WaterFallPraiseView>(R.id.mPraiseView)
                        ?.setPraiseNum(GlobalUtils.getPraiseNumberText(++data.friendDynamic!!.praise_num))
                data.friendDynamic!!.is_praised = true
                data.view?.findViewById<WaterFallPraiseView>(R.id.mPraiseView)?.praise()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_FRIENDSPRAISE_CK)
            } else {
                // Any failure, including a success that lacks a view or item, shows the message as
                // a toast.
                ToastTool.showToast(data.message)
            }
        }
    }

    /**
     * Each retry reloads as a refresh.
     */
    private var retryListener = View.OnClickListener {
        loadData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun praiseSuccess(event: FriendDynamicPraiseEvent) {
        // Only the first listed item with this id is marked praised and counted up; an id not in
        // the list changes nothing.
        val dynamicId = event.dynamicId
        for (item in dynamicAdapter?.getData()!!) {
            if (item.id == dynamicId) {
                item.is_praised = true
                item.praise_num++
                loadMoreAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addCommentSuccess(event: AddCommentEvent) {
        val dynamicId = event.dynamicId
        for (item in dynamicAdapter?.getData()!!) {
            if (item.id == dynamicId) {
                // Raises the first matching item's comment count by one per event.
                item.comment_num++
                loadMoreAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteCommentSuccess(event: DeleteCommentEvent) {
        val dynamicId = event.dynamicId
        for (item in dynamicAdapter?.getData()!!) {
            if (item.id == dynamicId) {
                // Lowers the matching item's comment count by one per event, with no lower bound
                // applied.
                item.comment_num--
                loadMoreAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }

}

/*
 * Shows the pictures of one tab in a two-column staggered grid, filled page by page from
 * SkyWatchersPictureListRequest; newInstance puts the tab id into the fragment's arguments. The
 * first load runs from onCreateView as a refresh. Later pages load when scrolling stops at the
 * bottom while hasMore is true, and each one sends the pageCursor from the reply before it. The
 * loading flag lets only one request run at a time. Tapping a picture turns every loaded picture
 * into a ThumbPictureItem and opens PictureDetailActivity at the tapped position.
 */
package com.dradenix.skywatchers.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.http.skywatchers.SkyWatchersPictureListRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersPictureListResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.newliveview.R
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.skywatchers.home.adapter.SkyWatchersPictureAdapter

/**
 * The pictures of one sky watchers' tab in two staggered columns, a page more when the list is
 * scrolled to its end; a picture opens the picture detail over the pictures loaded.
 */
class SkyWatchersPictureFragment : Fragment() {
    /**
     * Stays 0 when the arguments carry no tab id.
     */
    private var tabId = 0L
    /**
     * Cursor from the last reply, sent with the next page request; a refresh sends null instead.
     */
    private var pageCursor: String? = null
    private var loading = false
    /**
     * Starts true so the first scroll to the end can load; each reply then sets it from has_more,
     * and a null reply or field makes it false.
     */
    private var hasMore = true
    private lateinit var adapter: SkyWatchersPictureAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tabId = arguments?.getLong(KEY_TAB_ID) ?: 0L
        val recyclerView = inflater.inflate(R.layout.fragment_sky_watchers_picture, container, false) as RecyclerView
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = SkyWatchersPictureAdapter(requireContext()) { _, position -> openPicture(position) }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false only when the list cannot move further down, so
                // its end is showing; the check waits until scrolling has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1) && hasMore) {
                    loadPictures(false)
                }
            }
        })
        loadPictures(true)
        return recyclerView
    }

    /**
     * With refresh true the request asks for the first page (0, no cursor); with false it asks for
     * the next one (1, the saved cursor). A call made while a request is pending is dropped, not
     * queued.
     */
    private fun loadPictures(refresh: Boolean) {
        if (loading) {
            return
        }
        loading = true
        SkyWatchersPictureListRequest(tabId, if (refresh) 0 else 1, PAGE_LENGTH, if (refresh) null else pageCursor)
                .execute(object : MJSimpleCallback<SkyWatchersPictureListResult>() {
                    override fun onSuccess(result: SkyWatchersPictureListResult?) {
                        // loading is reset before the isAdded check, so a reply that arrives after
                        // the fragment is detached does not block later loads.
                        loading = false
                        if (!isAdded) {
                            return
                        }
                        // A refresh replaces the list, and a next page is appended to it.
                        if (refresh) {
                            adapter.clear()
                        }
                        pageCursor = result?.page_cursor
                        hasMore = result?.has_more ?: false
                        adapter.addData(result?.picture_list ?: emptyList(), hasMore)
                        adapter.notifyDataSetChanged()
                    }

                    override fun onFailed(code: Int, desc: String) {
                        loading = false
                        if (isAdded) {
                            // 2 is the footer's failed state. hasMore is left unchanged, so the
                            // next scroll to the end tries the same page again.
                            adapter.refreshFooterStatus(2)
                        }
                    }
                })
    }

    private fun openPicture(position: Int) {
        val items = ArrayList<ThumbPictureItem>()
        for (picture in adapter.getData()) {
            items.add(ThumbPictureItem().apply {
                id = picture.id
                url = picture.path
                width = picture.width
                height = picture.height
            })
        }
        val intent = Intent(activity, PictureDetailActivity::class.java)
        intent.putParcelableArrayListExtra(PictureDetailActivity.EXTRA_DATA_THUMB_PICTURE_LIST, items)
        intent.putExtra(PictureDetailActivity.EXTRA_DATA_TARGET_POSITION, position)
        startActivity(intent)
    }

    companion object {
        private const val KEY_TAB_ID = "tab_id"
        /**
         * Number of pictures asked for in each request.
         */
        private const val PAGE_LENGTH = 20

        fun newInstance(tabId: Long): SkyWatchersPictureFragment {
            return SkyWatchersPictureFragment().apply {
                arguments = Bundle().apply { putLong(KEY_TAB_ID, tabId) }
            }
        }
    }
}

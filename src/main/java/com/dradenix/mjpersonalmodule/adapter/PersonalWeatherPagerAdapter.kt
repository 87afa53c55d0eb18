/*
 * Pages through a list of grid pages, each page a WeatherIndexRecyclerView with a 4-column
 * vertical grid whose PersonalWeatherGridAdapter shows that page's items. instantiateItem builds a
 * page, fills it and tracks it as a PageItem; destroyItem detaches it and stops tracking it.
 * replaceData swaps the page data, then pushes the new item lists into every tracked page, because
 * getItemPosition keeps pages whose position is still valid instead of rebuilding them. All pages
 * share one RecycledViewPool, so card holders move between pages.
 */
package com.dradenix.mjpersonalmodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.dradenix.mjpersonalmodule.data.PersonalWeatherPageItem
import com.dradenix.mjpersonalmodule.view.WeatherIndexRecyclerView

/**
 * @Desc:page adapter
 *
 */

class PersonalWeatherPagerAdapter(private val context: Context)
    : PagerAdapter() {

    /**
     * Shared by every page's grid; keeps up to 16 spare holders of the grid's view type.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool
    private val pageData: MutableList<PersonalWeatherPageItem>
    private val inflater: LayoutInflater
    /**
     * Pages currently instantiated; replaceData uses this list to reach their live grids.
     */
    private val pageItems: MutableList<PageItem>

    init {
        recycledViewPool = RecyclerView.RecycledViewPool()
        recycledViewPool.setMaxRecycledViews(PersonalWeatherGridAdapter.VIEW_TYPE_INDEX, 16)
        inflater = LayoutInflater.from(context)
        pageItems = ArrayList()

        pageData = ArrayList()
    }

    private fun createRecyclerView(): RecyclerView {
        val recyclerView = WeatherIndexRecyclerView(context)
        recyclerView.setRecycledViewPool(recycledViewPool)
        recyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        recyclerView.adapter = PersonalWeatherGridAdapter(inflater)
        // Clears focus from a holder before it goes to the shared pool, so the view does not bring
        // focus into another page.
        recyclerView.setRecyclerListener { holder ->
            if (holder.itemView.hasFocus()) {
                holder.itemView.clearFocus()
            }
        }
        return recyclerView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val pageItem = `object` as? PageItem
        pageItem?.let {
            if (pageItem.view.hasFocus()) {
                pageItem.view.clearFocus()
            }
            // The page is untracked before its view is removed, so replaceData no longer updates a
            // detached grid.
            pageItems.remove(pageItem)
            container.removeView(pageItem.view)
        }
    }


    override fun getCount(): Int {
        return pageData.size
    }

    /**
     * A page keeps its original position while it still fits. When 3 pages shrink to 2, the page
     * at position 2 gets POSITION_NONE and the pager drops it.
     */
    override fun getItemPosition(`object`: Any): Int {
        val pageItem = `object` as? PageItem
        return if (pageItem != null) {
            if (pageItem.position >= pageData.size) {
                PagerAdapter.POSITION_NONE
            } else {
                pageItem.position
            }
        } else {
            PagerAdapter.POSITION_NONE
        }
    }


    /**
     * A page's view matches only its own PageItem; any other object gives false.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        val pageItem = `object` as? PageItem
        pageItem?.let {
            return pageItem.view == view
        } ?: return false
    }

    fun replaceData(list: List<PersonalWeatherPageItem>) {
        pageData.clear()
        pageData.addAll(list)

        notifyDataSetChanged()
        for (item in pageItems) {
            // getOrNull skips any tracked page whose position is now past the end of the new list.
            val data = pageData.getOrNull(item.position)
            if (data != null) {
                val recyclerView = item.view
                // The cast holds because createRecyclerView always installs this adapter type.
                val gridAdapter = recyclerView.adapter as PersonalWeatherGridAdapter
                gridAdapter.replaceData(data.list)
            }
        }

    }

    /**
     * Requires position < pageData.size. The returned PageItem is the key object the pager later
     * passes to isViewFromObject, getItemPosition and destroyItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): PageItem {
        val view = createRecyclerView()
        val adapter = view.adapter as PersonalWeatherGridAdapter
        adapter.replaceData(pageData[position].list)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val pageItem = PageItem(view, position)
        pageItems.add(pageItem)
        return pageItem
    }

    /**
     * The position is fixed at creation and never updated. getItemPosition and replaceData both
     * rely on it.
     */
    class PageItem(val view: RecyclerView, val position: Int)

}

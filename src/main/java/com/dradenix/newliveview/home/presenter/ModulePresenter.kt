/*
 * Splits a flat list of home-page modules into pages of five and shows them as a swipeable
 * ViewPager inside one RecyclerView item, with a page indicator underneath. setData fills mList,
 * and bindHolder binds the ModuleViewHolder, which installs a new HomeModulePagerAdapter that
 * reads mList whenever a page is created. Each page is a horizontal row of five ImageTextVerView
 * cells. Tapping a non-ad cell updates red-point data, posts a NewLiveModuleEvent, jumps to the
 * module's H5 url or native target, and logs a click event.
 */
package com.dradenix.newliveview.home.presenter

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dradenix.badge.NewLiveModuleEvent
import com.dradenix.badge.RedPointData
import com.dradenix.base.MJPresenter
import com.dradenix.emotion.CityIndexControlView
import com.dradenix.http.snsforum.entity.HomePageInfoV8
import com.dradenix.mjad.common.control.CommonAdControl
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.newliveview.home.view.ImageTextVerView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

import kotlinx.android.synthetic.main.rv_item_home_module.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Module模块
 */
class ModulePresenter(context: Context) : AbsHomePresenter<MJPresenter.ICallback>(context, null) {
    /**
     * Pages of modules; each inner list holds one to five modules, and only the last page can hold
     * fewer than five.
     */
    private val mList by lazy {
        ArrayList<List<HomePageInfoV8.Module>>()
    }
    /**
     * Ad controls looked up by a cell's index within a page (0 to 4), so one entry applies to that
     * cell slot on every page.
     */
    private var mAdIconMap: SparseArray<CommonAdControl>? = null

    /**
     * Shared by all non-ad cells; the module comes from the view tag set in instantiateItem. The
     * click log records the url when is_h5 is 1 and native_param otherwise.
     */
    private val moduleClickListener = View.OnClickListener {
        val module = it.tag as HomePageInfoV8.Module
        RedPointData.getInstance().updateModuleRedPointList(module.id)
        EventBus.getDefault().post(NewLiveModuleEvent(module.id))
        GlobalUtils.clearRedPointMessage(1, module.id)
        GlobalUtils.jumpAuto(mContext, module.is_h5 == 1, module.native_param, module.url)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_MODULES_CK,
                if (module.is_h5 == 1) {
                    module.url
                } else {
                    module.native_param
                })
    }

    companion object;

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ModuleViewHolder =
            ModuleViewHolder(inflater.inflate(R.layout.rv_item_home_module, parent, false))

    /**
     * completeBind runs only while needBind() reports true, after which mIsBind is set. The holder
     * itself is rebound on every call.
     */
    override fun bindHolder(_holder: RecyclerView.ViewHolder) {
        if (needBind()) {
            completeBind()
            mIsBind = true
        }
        (_holder as ModuleViewHolder).bind()
    }

    /**
     * Chunks by index: with 12 modules, indices 0-4, 5-9 and 10-11 form pages of 5, 5 and 2. Index
     * 0 always creates a list first, so the !! never sees null. Empty data leaves mList empty.
     */
    fun setData(data: List<HomePageInfoV8.Module>) {
        mList.clear()
        var moduleList: ArrayList<HomePageInfoV8.Module>? = null
        var moduleIndex = 0
        val size = data.size
        while (moduleIndex < size) {
            if (moduleIndex % 5 == 0) {
                moduleList = ArrayList<HomePageInfoV8.Module>()
            }
            moduleList!!.add(data[moduleIndex])
            if (moduleIndex % 5 == 4 || moduleIndex == size - 1) {
                mList.add(moduleList)
            }
            ++moduleIndex
        }
    }

    /**
     * Same paging as the other overload, but also replaces the ad map. Passing null drops any
     * earlier map.
     */
    fun setData(data: List<HomePageInfoV8.Module>, mAdIconMap: SparseArray<CommonAdControl>?) {
        mList.clear()
        var moduleList: ArrayList<HomePageInfoV8.Module>? = null
        var moduleIndex = 0
        val size = data.size
        while (moduleIndex < size) {
            if (moduleIndex % 5 == 0) {
                moduleList = ArrayList<HomePageInfoV8.Module>()
            }
            moduleList!!.add(data[moduleIndex])
            if (moduleIndex % 5 == 4 || moduleIndex == size - 1) {
                mList.add(moduleList)
            }
            ++moduleIndex
        }
        this.mAdIconMap = mAdIconMap
    }

    inner class ModuleViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs once per holder. Each page change re-marks the indicator at the new position and
         * logs a swipe event.
         */
        init {
            itemView.pagerIndicatorView.setIndicatorIcon(R.drawable.liveview_incator_gray_2, R.drawable.liveview_incator_blue)
            itemView.pagerIndicatorView.setInterval(DeviceTool.dp2px(4f))
            itemView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    itemView.pagerIndicatorView.bindScrollIndexView(itemView.pagerIndicatorView.getCount(), position)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_MODULES_SD)
                }
            })
        }

        /**
         * A new adapter on each bind makes the ViewPager pick up the current mList. The indicator
         * is shown only when there is more than one page.
         */
        fun bind() {
            itemView.pagerIndicatorView.bindScrollIndexView(mList.size, 0)
            val pagerAdapter = HomeModulePagerAdapter()
            itemView.viewPager.adapter = pagerAdapter
            pagerAdapter.notifyDataSetChanged()
            if (mList.size > 1) {
                itemView.pagerIndicatorView.visibility = View.VISIBLE
                itemView.pagerIndicatorView.bindScrollIndexView(itemView.pagerIndicatorView.getCount(), 0)
            } else {
                itemView.pagerIndicatorView.visibility = View.GONE
            }
        }

    }

    inner class HomeModulePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return mList.size
        }

        /**
         * The page's LinearLayout is itself the key returned by instantiateItem, which is what
         * lets destroyItem remove it directly.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Always builds five cells, each weighted 1 and sized to a fifth of the screen width.
         * Empty slots are made INVISIBLE rather than GONE, so a short last page keeps the same
         * cell spacing.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val modules = mList[position]
            var i = 0
            while (i < 5) {
                val imageTextVerView = ImageTextVerView(mContext)
                imageTextVerView.setWidth(DeviceTool.getScreenWidth() / 5)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.weight = 1F
                layoutParams.gravity = Gravity.BOTTOM
                imageTextVerView.layoutParams = layoutParams
                linearLayout.addView(imageTextVerView)
                if (modules.size > i) {
                    val module = modules[i]
                    // An ad cell with a matching control is refreshed with that control and gets
                    // no tag, click listener or show event here. An ad without a control falls
                    // through to the normal module path.
                    if (module.isAd && mAdIconMap != null && mAdIconMap!![i] != null) {
                        imageTextVerView.refresh(module, mAdIconMap!![i])
                    } else {
                        imageTextVerView.refresh(module)
                        imageTextVerView.tag = module
                        imageTextVerView.setOnClickListener(moduleClickListener)
                        // Logged every time the page is instantiated, so swiping back to a page
                        // logs its modules again.
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_MODULES_SW, module.native_param)

                    }
                } else {
                    imageTextVerView.visibility = View.INVISIBLE
                }
                ++i
            }
            // Adding the page to the container is required before returning it. destroyItem later
            // removes this same view.
            container.addView(linearLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return linearLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}

/*
 * Wraps an auto-scrolling ViewPager and a page indicator into a banner. Callers set an adapter,
 * which also applies the scroll interval, then pass the banner list to notifyData. notifyData
 * parks the pager at a large position so it can be swiped both ways, and the page listener maps
 * pager positions back to list indices for the indicator. Touch dispatch decides for each gesture
 * whether a drag is horizontal enough to stop the parent from intercepting. It stores that result
 * in a flag that the SwipeRefreshLayout reads through canStartRefresh.
 */
package com.dradenix.newliveview.base.view.bannerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dradenix.emotion.CityIndexControlView
import com.dradenix.http.snsforum.entity.IBanner
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.view.transform.GalleryTransformer
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tool.DeviceTool
import com.dradenix.viewpager.AutoScrollViewPager

class LiveHomeBannerView : FrameLayout, SwipeRefreshLayout.SwipeRefreshController {

    companion object{
        /**
         * Interval handed to the pager in setAdapter; it lives in the companion, so all instances
         * share it.
         */
        private var autoScrollInterval = 4000
    }

    private var mViewPager: AutoScrollViewPager? = null
    private var mIndicatorView: CityIndexControlView? = null
    private var mList: List<IBanner>? = null
    private var mDownX: Int = 0
    private var mDownY: Int = 0
    /**
     * Set true once dispatchTouchEvent judges a drag horizontal, and cleared on up or cancel;
     * canStartRefresh returns it.
     */
    internal var mSwipeRefreshLayoutEnable: Boolean = false
    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            if (mList==null|| mList!!.isEmpty()) return
            val sourceCount = mList!!.size
            // Pager positions are offset by one from list indices: with 3 banners, position 4999
            // gives 4998 % 3 = 0.
            val position = (position - 1) % sourceCount
            mIndicatorView?.bindScrollIndexView(sourceCount, position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    constructor(context: Context) : super(context, null) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_live_home_banner, this)
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        mViewPager = findViewById(R.id.pager) as AutoScrollViewPager
        mViewPager!!.offscreenPageLimit = 3
        mIndicatorView = findViewById(R.id.view_index) as CityIndexControlView
        mIndicatorView!!.setIndicatorIcon(R.drawable.liveview_incator_gray, R.drawable.liveview_incator_white)
        mIndicatorView!!.setInterval(DeviceTool.dp2px(4f))
        mViewPager!!.addOnPageChangeListener(mOnPageChangeListener)
        mViewPager!!.setPageTransformer(true, GalleryTransformer())
    }

    override fun canStartRefresh(): Boolean {
        return mSwipeRefreshLayoutEnable
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x.toInt()
                mDownY = ev.y.toInt()
                // Claims the gesture on down, so the parent cannot take it before the drag
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                mSwipeRefreshLayoutEnable = false
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val disX = Math.abs(moveX - mDownX).toDouble()
                val disY = Math.abs(moveY - mDownY).toDouble()
                // A drag counts as horizontal when dx exceeds a fifth of dy: dx 10 and dy 40 give
                // 10 > 8, so the banner keeps the gesture, while dx 5 and dy 40 hand it back to
                // the parent.
                if (disX > disY * 0.2) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    mSwipeRefreshLayoutEnable = true
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun addOnPageChangeListener(onPageChangeListener: ViewPager.OnPageChangeListener?) {
        if (mViewPager != null && onPageChangeListener != null) {
            mViewPager!!.addOnPageChangeListener(onPageChangeListener)
        }
    }

    fun notifyData(data: List<IBanner>?) {
        if (data==null) return
        this.mList = data
        val sourceCount = mList!!.size
        if (sourceCount > 0) {
            // Starts at a large position that maps to index 0: with 3 banners, 5000 - 2 + 1 =
            // 4999, and (4999 - 1) % 3 = 0.
            mViewPager!!.currentItem = (5000 - 5000 % sourceCount + 1)
            mIndicatorView?.let {
                // The indicator is updated only while it is visible; once hidden for a single
                // banner, later calls leave it hidden.
                if (it.visibility == View.VISIBLE) {
                    if (sourceCount > 1) {
                        mIndicatorView?.visibility = View.VISIBLE
                        mIndicatorView?.bindScrollIndexView(sourceCount, 0)
                    } else {
                        mIndicatorView?.visibility = View.GONE
                    }
                }
            }
        }
    }

    fun setAdapter(adapter: PagerAdapter){
        mViewPager!!.setInterval(autoScrollInterval)
        mViewPager!!.adapter = adapter
    }

    fun startAutoScroll(){
         if(mList!=null) {
             // None or a single banner does not auto-scroll, and the list must already have been
             // set through notifyData.
             if (mList!!.size > 1) {
                 mViewPager?.startAutoScroll()
             }
         }
    }

    fun stopAutoScroll(){
        mViewPager?.stopAutoScroll()
    }

}

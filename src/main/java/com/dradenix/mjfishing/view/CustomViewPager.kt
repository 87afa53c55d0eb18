package com.dradenix.mjfishing.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A pager as tall as its current page: each page's view is kept by position
 * (setObjectForPosition) and resetHeight(position) measures that page again.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val pageViews = HashMap<Int, View>()
    private var currentPage = 0

    fun setObjectForPosition(view: View, position: Int) {
        pageViews[position] = view
    }

    fun resetHeight(position: Int) {
        currentPage = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The pager makes its pages while it measures, so the current page is measured after that.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val page = pageViews[currentPage] ?: return
        page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY))
    }
}

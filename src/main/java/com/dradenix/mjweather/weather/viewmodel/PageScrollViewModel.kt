/*
 * Publishes page-scroll snapshots through a LiveData that is created lazily on first access.
 * setPageScrollDate posts a new PageScrollData when no value exists yet or when any of the four
 * fields differs, so observers are not notified again for identical scroll events. Updates use
 * setValue, so calls must come from the main thread.
 */
package com.dradenix.mjweather.weather.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PageScrollViewModel : ViewModel() {

    private val pageScrollLazy = lazy { MutableLiveData<PageScrollData>() }

    val pageScrollLiveData: MutableLiveData<PageScrollData>
        get() = pageScrollLazy.value

    fun setPageScrollDate(leftIndex: Int, rightIndex: Int, scrollState: PageScrollState, scrollx: Int) {
        if (pageScrollLiveData.value == null) {
            pageScrollLiveData.value = PageScrollData(leftIndex, rightIndex, scrollState, scrollx)
            return
        } else {
            // Skip the update when nothing has changed
            if (leftIndex == pageScrollLiveData.value!!.leftIndex
                && scrollState == pageScrollLiveData.value!!.scrollState
                && scrollx == pageScrollLiveData.value!!.scrollx
                && rightIndex == pageScrollLiveData.value!!.rightIndex
            ) {
                return
            }
            // A new object is posted instead of changing the stored one, so the next call compares
            // against the values last published.
            pageScrollLiveData.value = PageScrollData(leftIndex, rightIndex, scrollState, scrollx)
        }
    }
}

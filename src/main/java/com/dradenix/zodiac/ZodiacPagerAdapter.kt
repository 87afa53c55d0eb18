package com.dradenix.zodiac

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.fragment.ZodiacFragment

/** The sign's pages: today, tomorrow and the coming week (dataDate 1, 2, 3). */
class ZodiacPagerAdapter(fm: FragmentManager, zodiacId: Int) : FragmentPagerAdapter(fm) {

    private val pages = List(PAGES) { ZodiacFragment.newInstance(zodiacId, it + 1) }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = PAGES

    /** Shows data on its page; the other pages load the same sign again. */
    fun updateDate(position: Int, data: ZodiacResp) {
        pages.forEachIndexed { index, page ->
            if (index == position) {
                page.setTodayData(data)
            } else {
                page.loadZodiac(data.constellation.id)
            }
        }
    }

    /** The page's content as a picture, for sharing; null before it is laid out. */
    fun getCurSlot(position: Int): Bitmap? = pages[position].getShareBitmap()

    companion object {
        const val PAGES = 3
    }
}

/*
 * One page of a sign's reading. The dataDate argument picks the adapter: 3 gets Zodiac7Adapter,
 * anything else gets ZodiacAdapter. Data arrives through setTodayData or loadZodiac and is pushed
 * into that adapter by bind(). If data comes before the view exists, it is stored and bound in
 * onCreateView; if it comes after, it is bound at once.
 */
package com.dradenix.zodiac.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.zodiac.ZodiacRequest
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.share.ShareImageManager
import com.dradenix.zodiac.R
import com.dradenix.zodiac.adapter.Zodiac7Adapter
import com.dradenix.zodiac.adapter.ZodiacAdapter

/**
 * One page of a sign's reading: the day's fortunes (dataDate 1 today, 2 tomorrow) or the coming
 * week's curves (3). Today's page is handed the data the activity loaded; the others load their own.
 */
class ZodiacFragment : Fragment() {

    private var data: ZodiacResp? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Read from the arguments on every access; when there are no arguments, it falls back to 1
     * (today).
     */
    private val dataDate: Int get() = arguments?.getInt(DATA_DATE) ?: 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_zodiac, container, false)
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = if (dataDate == WEEK) Zodiac7Adapter(this) else ZodiacAdapter(this)
        recyclerView = list
        // Stored data is bound now. With no data, today's page waits for setTodayData, while the
        // other pages request their own.
        val loaded = data
        if (loaded != null) {
            bind(loaded)
        } else if (dataDate != TODAY) {
            // Uses sign 0 when no arguments are present.
            loadZodiac(arguments?.getInt(ZODIAC_ID) ?: 0)
        }
        return view
    }

    /**
     * Stores the response first, so a view created later binds it; binds now only when the list
     * exists.
     */
    fun setTodayData(resp: ZodiacResp) {
        data = resp
        if (recyclerView != null) {
            bind(resp)
        }
    }

    fun loadZodiac(zodiacId: Int) {
        // Recording the id keeps the arguments in step, so a later onCreateView reloads the same
        // sign; nothing is recorded when there are no arguments.
        arguments?.putInt(ZODIAC_ID, zodiacId)
        ZodiacRequest(zodiacId, dataDate).execute(object : MJBaseHttpCallback<ZodiacResp>() {
            override fun onSuccess(result: ZodiacResp?) {
                // A null or unsuccessful response is dropped, and the page keeps what it showed
                // before.
                if (result != null && result.isSuccess) {
                    setTodayData(result)
                }
            }

            override fun onFailed(e: MJException?) {}
        })
    }

    fun getShareBitmap(): Bitmap? {
        val list = recyclerView ?: return null
        // Before layout the size is 0, so null is returned instead of drawing an empty picture.
        if (list.width == 0 || list.height == 0) {
            return null
        }
        return ShareImageManager.loadBitmapFromView(list, list.width, list.height, true)
    }

    private fun bind(resp: ZodiacResp) {
        // Does nothing when there is no list or the adapter is of another type. The week adapter
        // gets the trends and the source, with empty defaults for either when it is missing.
        when (val adapter = recyclerView?.adapter) {
            is ZodiacAdapter -> adapter.updateData(resp)
            is Zodiac7Adapter -> adapter.updateData(resp.trends ?: emptyList(), resp.source ?: "")
        }
    }

    companion object {
        private const val ZODIAC_ID = "zodiac_id"
        private const val DATA_DATE = "data_date"
        private const val TODAY = 1
        private const val WEEK = 3

        /**
         * Both values go into the arguments, so they survive the fragment being recreated.
         */
        fun newInstance(zodiacId: Int, dataDate: Int): ZodiacFragment {
            val fragment = ZodiacFragment()
            fragment.arguments = Bundle().apply {
                putInt(ZODIAC_ID, zodiacId)
                putInt(DATA_DATE, dataDate)
            }
            return fragment
        }
    }
}

/*
 * Drives the signed-out panel of the attention tab. init binds the login and "more" buttons and
 * attaches the adapter to the list. After that, setData, showEmptyView, showLoading and the two
 * error methods switch one status layout between its states. A login click goes to the callback
 * and is logged as a statistics event, and a "more" click opens RankActivity with an int extra.
 * init must run before the others, because until then rootView is null and the status methods do
 * nothing.
 */
package com.dradenix.newliveview.attention.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.ExpertPerson
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.newliveview.attention.adapter.InterestAdapter
import com.dradenix.newliveview.rank.ui.RankActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class AttentionLogoutPresenter(private val context: Context, callback: AttentionLogoutPresenterCallback) : MJPresenter<AttentionLogoutPresenter.AttentionLogoutPresenterCallback>(callback),
    View.OnClickListener {
    /**
     * Built on first access. If setData runs before init, the adapter still holds the list, and
     * init later attaches that same adapter.
     */
    private val adapter: InterestAdapter by lazy {
        InterestAdapter(context)
    }

    /**
     * Set only by init. onClick looks up its buttons here to tell which one was clicked, and the
     * status methods find the status layout through it.
     */
    private var rootView: View? = null

    interface AttentionLogoutPresenterCallback : MJPresenter.ICallback {
        fun login()
    }

    fun init(view: View) {
        rootView = view
        view.findViewById<TextView>(R.id.btnLogin).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvMore).setOnClickListener(this)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Matches the clicked view by identity against the views found under rootView. Listeners are
     * only set in init, so rootView is already assigned when a click arrives.
     */
    override fun onClick(view: View) {
        when (view) {
            rootView!!.findViewById<TextView>(R.id.btnLogin) -> {
                mCallback?.login()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_LOGIN_CK)
            }
            rootView!!.findViewById<TextView>(R.id.tvMore) -> {
                val intent = Intent(context, RankActivity::class.java)
                // The 3 is only an initial capacity; the bundle carries a single int extra.
                val bundle = Bundle(3)
                bundle.putInt("key_position", 1)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        }
    }

    fun setData(list: List<ExpertPerson>) {
        // Switches the status layout to its content view, then hands the list to the adapter;
        // notifyDataSetChanged redraws every row because no finer change is reported.
        rootView?.findViewById<MJMultipleStatusLayout>(R.id.statusLayout)?.showContentView()
        adapter.setData(list)
        adapter.notifyDataSetChanged()
    }

    fun showEmptyView() {
        rootView?.findViewById<MJMultipleStatusLayout>(R.id.statusLayout)?.showEmptyView()
    }

    fun showLoading() {
        rootView?.findViewById<MJMultipleStatusLayout>(R.id.statusLayout)?.showLoadingView()
    }

    /**
     * The listener is given to the status layout as its retry action; the fragment passes one that
     * shows loading and requests the list again.
     */
    fun showNetErrorView(listener: View.OnClickListener) {
        rootView?.findViewById<MJMultipleStatusLayout>(R.id.statusLayout)?.showNetworkUnaviable(listener)
    }

    fun showServerErrorView(listener: View.OnClickListener) {
        rootView?.findViewById<MJMultipleStatusLayout>(R.id.statusLayout)?.showServerErrorView(listener)
    }
}

/*
 * Shows a home-feed row of expert profiles in a horizontal list and keeps each profile's follow
 * state in step with AttentionEvents. The presenter registers with EventBus on construction and
 * unregisters in onDestroy, so onDestroy must run to end the subscription. createHolder caches a
 * single ExpertPersonViewHolder, which lets the event handler rebind that same holder after
 * changing an item in mData. setData only replaces the list; the adapter sees the change when bind
 * runs, either from bindHolder while needBind() allows or from a matching event.
 */
package com.dradenix.newliveview.home.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.ExpertPerson
import com.dradenix.newliveview.R
import com.dradenix.newliveview.home.adapter.ExpertPersonItemDecoration
import com.dradenix.newliveview.home.adapter.HomeExpertPersonAdapter
import com.dradenix.newliveview.rank.AttentionEvent
import com.dradenix.newliveview.rank.ui.RankActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExpertPersonPresenter(context: Context) : AbsHomePresenter<MJPresenter.ICallback?>(context,null) {
    private val mDataLazy: Lazy<ArrayList<ExpertPerson>> = lazy { arrayListOf() }
    private val mData: ArrayList<ExpertPerson> by mDataLazy
    /**
     * Holds the only holder this presenter creates. It stays null until createHolder first runs,
     * so events that arrive before that update mData without rebinding.
     */
    private var viewHolder: ExpertPersonViewHolder? = null

    init {
        EventBus.getDefault().register(this)
    }

    override  fun bindHolder(_holder: RecyclerView.ViewHolder) {
        if (needBind()) {
            (_holder as ExpertPersonViewHolder).bind()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_TALENT_SW)
            completeBind()
            mIsBind = true
        }
    }


    /**
     * Every call after the first returns the cached holder, so the inflater and parent passed to
     * later calls go unused.
     */
    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        if(viewHolder == null){
            val view = inflater.inflate(R.layout.rv_item_home_expert_person, parent, false)
            viewHolder = ExpertPersonViewHolder(view)
        }

        return viewHolder!!
    }

    override fun onDestroy(){
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAttentionEvent(event: AttentionEvent) {
        // Events with from == 1 are skipped; for any other event the loop looks for the first
        // profile whose sns_id matches the event id.
        if(event.from == 1) return
        mData.forEach {
            if(it.sns_id == event.id){
                it.is_concern = event.isAttentioned
               viewHolder?.bind()
                // Returns from refreshAttentionEvent itself because forEach is inline: only the
                // first match is updated and rebound, and when nothing matches there is no rebind.
                return
            }
        }
    }

    fun setData(data:List<ExpertPerson>){
        mData.clear()
        mData.addAll(data)
    }

    inner class ExpertPersonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val expertPersonAdapterLazy = lazy {
            HomeExpertPersonAdapter(mContext, 0)
        }

        private val expertPersonAdapter by expertPersonAdapterLazy
        init {
            itemView.run {
                findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ExpertPersonItemDecoration())
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.recyclerView).adapter = expertPersonAdapter
                // Logs a slide event each time the horizontal list's scroll state returns to idle.
                findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_TALENT_SD)
                        }
                    }
                })
            }
            itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener{
                val intent = Intent(mContext, RankActivity::class.java)
                val bundle = Bundle(3)
                bundle.putInt("key_position",1)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_TALENTMORE_CK)
            }
        }

        /**
         * Hands the shared mData list to the adapter and redraws every item; this runs on the
         * first permitted bind and after each matched AttentionEvent.
         */
        fun bind(){
            expertPersonAdapter.setData(mData)
            expertPersonAdapter.notifyDataSetChanged()
        }
    }

    companion object
}

/*
 * Supplies the static title row of the kinsfolk home list. It inflates a fixed layout and binds
 * nothing, so the feed list named as its data type never changes what the row shows.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild

class HomeFeedTitlePresenter(context: Context) :
    AbsKinsfolkHomePresenter<MJPresenter.ICallback, List<MojiParentChild.ParentChild.Feeds.Feed>>(context, null) {

    /**
     * Each call inflates a new row with attachToRoot false, which leaves attaching the row to the
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FeedTitleViewHolder(mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_feed_title, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
    }

    inner class FeedTitleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows a home-feed message card. setData stores avatar entries, a nickname and a message type,
 * and bind writes them into the views, choosing the caption from the type. bindHolder binds only
 * while needBind() allows, logs an exposure event, then calls completeBind and sets mIsBind. A tap
 * opens the message detail route with a type_praise value mapped from the type when logged in, and
 * starts login otherwise.
 */
package com.dradenix.newliveview.home.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.newliveview.R
import com.dradenix.newliveview.home.view.HomeMessageFaceLayoutView
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import java.util.ArrayList

class DiscoverMessagePresenter(context: Context) : AbsHomePresenter<MJPresenter.ICallback?>(context, null) {
    /**
     * Reused across setData calls: it is cleared and refilled in place, and bind reads it, so the
     * face layout shows whatever it holds at bind time.
     */
    private  val mData:ArrayList<String> by lazy { ArrayList<String>() }
    private var nick:String? = ""
    private var msgType:Int = 0
    override fun bindHolder(_holder: RecyclerView.ViewHolder) {
        if (needBind()) {
            (_holder as DiscoverMessageViewHolder).bind()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_NEWS_SW)
            completeBind()
            mIsBind = true
        }
    }

    override  fun createHolder(inflater: LayoutInflater, parent: ViewGroup): DiscoverMessageViewHolder {
        val view = inflater.inflate(R.layout.rv_item_home_message, parent, false)
        return DiscoverMessageViewHolder(view)
    }

    /**
     * A null list leaves everything unchanged, including nick and msgType; a non-null list
     * replaces mData and updates both. The new values reach the views only on the next bind.
     */
    fun setData(list:List<String>? , message:String?,msgType:Int){
        list?.let {
            mData.clear()
            mData.addAll(it)
            this.nick = message
            this.msgType = msgType
        }

    }

    inner class DiscoverMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                if (AccountProvider.getInstance().isLogin) {
                    var bundle = Bundle(3)
                    bundle.putString("key_from","from_live_view_discover_tab");
                    bundle.putInt("OwnerMessageTypes",3)
                    // The default 2 covers every type other than comment and like; e.g. msgType 1
                    // sends type_praise 1, msgType 2 sends 0, and msgType 0 sends 2.
                    var type:Int =2
                    when(msgType){
                        TYPE_COMMENT-> {
                            type = 1
                        }
                        TYPE_ZAN-> {
                            type = 0
                        }
                    }
                    bundle.putInt("type_praise",type)
                    MJRouter.getInstance().build("message/msgDetail")
                            .withBundle(bundle)
                            .start()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_NEWS_CK)
                } else {
                    // mContext is cast to Activity, so this presenter must be built with an
                    // Activity context or this tap throws ClassCastException.
                    AccountProvider.getInstance()
                            .loginForResultWithSource(mContext as Activity, 0, 12)
                }

            }
        }

        fun bind(){
            itemView.findViewById<TextView>(R.id.tvNick).text = nick
            itemView.findViewById<HomeMessageFaceLayoutView>(R.id.faceLayout).refreshData(mData, 5)
            // Same split as the click handler: comment, like, and any other value falls through to
            // the third caption.
            itemView.findViewById<TextView>(R.id.tvMessage).text = when(msgType){
                TYPE_COMMENT -> {
                    "等人评论了你"
                }
                TYPE_ZAN ->{
                    "等人赞了你"
                }
                else -> {
                    "等人提到了你"
                }
            }

        }
    }

    companion object {
        private const val TYPE_COMMENT = 1
        private const val TYPE_ZAN = 2

    }
}

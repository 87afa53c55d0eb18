/*
 * Shows a grid of share channels and runs a share when one is tapped. initData must be called
 * first: it stores the click event tag, listener and source type, builds the channel list, and
 * attaches the grid adapter. A tap records statistics, checks the network, and then calls doShare.
 * doShare builds an MJThirdShareManager whose callbacks pass results to the listener and log the
 * outcome. After that, the listener's onPrepareShareData runs, and prepareSuccess hands its result
 * to that manager.
 */
package com.dradenix.share.pane

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView

import com.dradenix.share.ChannelShareHandler
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.R
import com.dradenix.share.StatusManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.listener.ShareListenerImpl
import com.dradenix.share.view.SharePlatform
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.IEVENT_TAG
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger

import java.util.ArrayList

import org.json.JSONObject

class PaneShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var adapter: PaneShareAdapter? = null
    private lateinit var channelClickKey: IEVENT_TAG
    private lateinit var shareMutual: OnPaneShareMutual
    /**
     * Replaced on every doShare call, so prepareSuccess always reaches the most recent manager.
     */
    private var shareManager: MJThirdShareManager? = null

    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_pane_share, this, true)

    /**
     * Read only when doShare builds a manager, so setting a new handler does not affect a share
     * that is already running.
     */
    @JvmField
    var mChannelShareHandler: ChannelShareHandler? = null

    fun setMChannelShareHandler(handler: ChannelShareHandler?) {
        mChannelShareHandler = handler
    }
    /**
     * Like channelClickKey and shareMutual, this is assigned only in initData. Calling doShare
     * before initData fails when this lateinit field is read.
     */
    private lateinit var fromType: ShareFromType
    /**
     * The extra statistics properties are sent only when the listener supplies them.
     */
    private fun notifyChannelClick(channel: String, statPro: JSONObject?) {
        if (statPro == null) {
            EventManager.getInstance().notifEvent(channelClickKey, channel)
        } else {
            EventManager.getInstance().notifEvent(channelClickKey, channel, statPro)
        }
    }

    fun doShare(activity: Activity, shareType: ShareChannelType, shareData: ShareContentConfig) {
        shareManager = MJThirdShareManager(activity, object : ShareListenerImpl() {
            override fun onSuccess(type: ShareChannelType?) {
                super.onSuccess(type)
                shareMutual.onSuccess()
                // Outcome event values: "1" for success, and "2" for both cancel and error.
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_HOME_SHAREALERT_ST, "1")
            }

            override fun getStatCustomPro(shareState: Int, channelType: ShareChannelType?): JSONObject? {
                // The numeric share state is passed to the listener as a decimal string, so state
                // 3 becomes "3".
                return shareMutual.getStatBackupPro(Integer.toString(shareState))
            }

            override fun onCancel(type: ShareChannelType?) {
                super.onCancel(type)
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_HOME_SHAREALERT_ST, "2")
            }

            override fun onError(type: ShareChannelType?) {
                super.onError(type)
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_HOME_SHAREALERT_ST, "2")
            }
        }, mChannelShareHandler)
        shareManager?.doShare(fromType, shareType, shareData, true, true)
    }

    fun initData(
        activity: Activity,
        data: ShareContentConfig, listener: OnPaneShareMutual,
        channelClickKey: IEVENT_TAG,
        shareFromType: ShareFromType
    ) {
        val statusManager = StatusManager()
        val shareTypes = ArrayList<SharePlatform.ShareType>()
        this.channelClickKey = channelClickKey
        this.shareMutual = listener
        this.fromType = shareFromType
        // Channels are added in a fixed order: timeline, save image, friend, QQ, then Weibo. This
        // order is also the grid order and the index that clicks look up. Each app channel is
        // added only when StatusManager reports that app as available.
        if (statusManager.shareInstalledCheck(ShareChannelType.WX_TIMELINE, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_wxgroup
            shareType.name = DeviceTool.getStringById(R.string.weixin_friends_circle)
            shareType.type = ShareChannelType.WX_TIMELINE
            shareTypes.add(shareType)
        }

        // Save image depends on the content config offering it, not on any installed app.
        if (data.mShareType != null && data.mShareType.containsKey(ShareChannelType.SAVE_IMAGE)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_save_image
            shareType.name = DeviceTool.getStringById(R.string.share_save_image)
            shareType.type = ShareChannelType.SAVE_IMAGE
            shareTypes.add(shareType)
        }

        if (statusManager.shareInstalledCheck(ShareChannelType.WX_FRIEND, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_wxfriend
            shareType.name = DeviceTool.getStringById(R.string.pane_wx)
            shareType.type = ShareChannelType.WX_FRIEND
            shareTypes.add(shareType)
        }
        if (statusManager.shareInstalledCheck(ShareChannelType.QQ, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_qq
            shareType.name = DeviceTool.getStringById(R.string.share_platform3)
            shareType.type = ShareChannelType.QQ
            shareTypes.add(shareType)
        }
        if (statusManager.shareInstalledCheck(ShareChannelType.WB, activity)) {
            val shareType = SharePlatform.ShareType()
            shareType.image = R.drawable.share_sina
            shareType.name = DeviceTool.getStringById(R.string.pane_wb)
            shareType.type = ShareChannelType.WB
            shareTypes.add(shareType)
        }
        // With no channels, the empty text is shown and the grid is hidden. Otherwise the grid
        // gets one column per channel, so three channels fill a single row of three.
        if (shareTypes.isEmpty()) {
            view.findViewById<TextView>(R.id.share_empty).visibility = View.VISIBLE
            findViewById<GridView>(R.id.mGridView).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.share_empty).visibility = View.GONE
            findViewById<GridView>(R.id.mGridView).numColumns = shareTypes.size
        }
        adapter = PaneShareAdapter(shareTypes, View.OnClickListener {
            // Repeated taps inside the 1000 ms window checked by Utils.canClick are dropped before
            // any event is sent.
            if (!Utils.canClick(1000)) {
                return@OnClickListener
            }
            // Relies on the adapter tagging each item view with its position under capture_type.
            // The cast fails if that tag is missing or is not an Int.
            val tag = it.getTag(R.id.capture_type)
            val clickPosition = tag as Int
            val shareType: SharePlatform.ShareType = shareTypes[clickPosition]
            val shareResult: Int
            val statPro = shareMutual.getStatPro()
            // Click codes: 2 for timeline, 3 for friend, 4 for QQ, 5 for Weibo. Any other channel,
            // such as save image, gets 1 and sends no channel-click event.
            shareResult = when (shareType.type) {
                ShareChannelType.WX_TIMELINE -> {
                    notifyChannelClick("pengyouquan", statPro)
                    2
                }
                ShareChannelType.WX_FRIEND -> {
                    notifyChannelClick("weixin", statPro)
                    3
                }
                ShareChannelType.QQ -> {
                    notifyChannelClick("QQ", statPro)
                    4
                }
                ShareChannelType.WB -> {
                    notifyChannelClick("weibo", statPro)
                    5
                }
                else -> {
                    MJLogger.i("PaneShare", "no proper channel")
                    1
                }
            }
            EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_HOME_SHAREALERT_CK, shareResult.toString())
            // The click events above are already sent when the device is offline. Only the share
            // is skipped, with a toast shown instead.
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(R.string.network_exception)
                return@OnClickListener
            }
            // doShare runs before onPrepareShareData, so the manager already exists when the
            // listener reports back through prepareSuccess.
            doShare(activity, shareType.type, data)
            listener.onPrepareShareData()
        })
        view.findViewById<GridView>(R.id.mGridView).adapter = adapter
    }

    /**
     * Does nothing if no share has been started yet.
     */
    fun prepareSuccess(success: Boolean) {
        shareManager?.prepareSuccess(success)
    }
}

/*
 * Shows the home-page offer to remove ads, with two priced choices: buy ad removal or open a
 * membership. onCreate inflates the layout, init sizes the two cards, and loadData fetches the
 * prices while switching the status layout between loading, error, empty and content. The
 * ad-removal button routes by account state to a dialog or to the purchase page. Logged-out users
 * go to login first, and the same routing resumes in onActivityResult. The page finishes when a
 * BuyCloseAdSuccessEvent arrives over EventBus.
 */
package com.dradenix.newmember.closeadvert

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.http.member.AdFreeHomeRequest
import com.dradenix.http.member.entity.AdFreeHomeResult
import com.dradenix.member.R
import com.dradenix.newmember.MemberUtils
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

import kotlinx.android.synthetic.main.activity_close_ad.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description 首页关闭广告
 *
 */
@Router(path = "member/closeAdHome")
class CloseAdActivity : MJActivity(), View.OnClickListener {

    /**
     * 通过付费点击进入登录的请求码
     */
    private var loginRequestCode = 100

    /**
     * 点击重试
     */
    private var retryClickListener: View.OnClickListener = object : View.OnClickListener {
        // Retry re-runs the whole load, including the connectivity check, from both the offline
        // view and the server-error view.
        override fun onClick(v: View?) {
            loadData()
        }
    }


    /**
     * 跳转到关闭广告购买页面
     */
    private fun startCloseAdPay() {
        startActivity(Intent(this@CloseAdActivity, CloseAdPayActivity::class.java))
    }

    /**
     * 跳转到购买成功页面
     */
    private fun startPaySuccess() {
        startActivity(Intent(this@CloseAdActivity, CloseAdPaySuccessActivity::class.java))
    }

    /**
     * 开通会员
     */
    private fun openMemberOrder() {
        MemberUtils.startMemberOrderActivity(this@CloseAdActivity, 34)
    }

    /**
     * 已经开通无广告弹出框
     */
    private fun showAlreadyNoAdDialog() {
        val alreadyNoAd = DeviceTool.getStringById(R.string.newmember_already_by_no_ad)
        // startPaySuccess is tied to dismissal rather than to the positive button, so any way of
        // closing the dialog that dismisses it leads on to the success page.
        MJDialogDefaultControl.Builder(this)
            .content(alreadyNoAd)
            .negativeText(DeviceTool.getStringById(R.string.cancel))
            .canceledOnTouchOutside(true)
            .positiveText(DeviceTool.getStringById(R.string.button_yes))
            .dismissCallback(object : MJDialogDefaultControl.OnDismissCallback {
                override fun onDismiss(dialog: MJDialog<*>) {
                    startPaySuccess()
                }
            })
            .show()
    }

    /**
     * 已经开通会员弹出框
     */
    private fun showAlreadyMemberDialog() {
        val alreadyMemberNoAD = DeviceTool.getStringById(R.string.newmember_already_member_no_ad)
        // Unlike the ad-free dialog, this one sets no dismiss callback, so closing it leaves the
        // user on this page.
        MJDialogDefaultControl.Builder(this)
            .content(alreadyMemberNoAD)
            .negativeText(DeviceTool.getStringById(R.string.cancel))
            .canceledOnTouchOutside(true)
            .positiveText(DeviceTool.getStringById(R.string.button_yes))
            .show()
    }

    fun init() {
        //移动端规范该界面的视觉稿高度为215x，宽度为345x，等比高度=（当前设备宽度x*215/345）
        val h = DeviceTool.getScreenWidth() * 215f / 345
        findViewById<FrameLayout>(R.id.vOpenNoAd).let {
            val lp = it.layoutParams
            // Example: a 1080-pixel-wide screen gives h of about 673.04, which toInt truncates to
            // 673; both cards get that height.
            lp.height = h.toInt()
            // Reassigning layoutParams, not just editing the height, makes the view request a new
            // layout.
            it.layoutParams = lp
        }
        findViewById<FrameLayout>(R.id.vOpenMember).let {
            val lp = it.layoutParams
            lp.height = h.toInt()
            it.layoutParams = lp
        }
        findViewById<TextView>(R.id.btnCloseAd).setOnClickListener(this)
        findViewById<TextView>(R.id.btnOpenMember).setOnClickListener(this)
    }

    fun loadData() {
        if (!DeviceTool.isConnected()) {
            // Without a connection the request is never sent.
            viewStatusLayout.showNetworkUnaviable(retryClickListener)
            return
        }

        viewStatusLayout.showLoadingView()
        AdFreeHomeRequest().execute(object : MJHttpCallback<AdFreeHomeResult>() {
            override fun onFailed(e: MJException?) {
                // Only codes 1001 and 198 get the network view; a null exception or any other code
                // shows the server-error view.
                if (e != null && (e.code == 1001 || e.code == 198)) {
                    viewStatusLayout.showNetworkUnaviable(retryClickListener)
                } else {
                    viewStatusLayout.showServerErrorView(retryClickListener)
                }
            }

            override fun onSuccess(res: AdFreeHomeResult?) {
                // The content view is shown first, so a null or not-OK result swaps it straight to
                // the empty view.
                viewStatusLayout.showContentView()
                if (res == null || !res.OK()) {
                    viewStatusLayout.showEmptyView()
                    return
                }
                // Both prices are formatted by MemberUtils and placed into the button label
                // strings, replacing the layout's text.
                val adFreePriceStr = MemberUtils.priceToDecimalString(res.adver_free_price)
                val memberPriceStr = MemberUtils.priceToDecimalString(res.member_price)
                findViewById<TextView>(R.id.btnCloseAd).text =
                    DeviceTool.getStringById(R.string.newmember_open_no_ad, adFreePriceStr)
                findViewById<TextView>(R.id.btnOpenMember).text =
                    DeviceTool.getStringById(R.string.newmember_open_member, memberPriceStr)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login started from onClick is handled; if the user is still logged out on
        // return, nothing happens.
        if (requestCode == loginRequestCode) {
            //此处根据登录后信息查询后 判断下个页面跳转
            if (AccountProvider.getInstance().isLogin) {
                // Same order as onClick: ad-free status wins over VIP, and only users with neither
                // go to the purchase page.
                if (AccountProvider.getInstance().isFreeAd) {
                    //此情况是付费为不显示广告
                    showAlreadyNoAdDialog()
                } else if (AccountProvider.getInstance().isVip) {
                    //此情况判断为是会员但广告开关为显示广告
                    showAlreadyMemberDialog()
                } else {
                    //跳转开启关闭广告功能入口
                    startCloseAdPay()
                }
            }
        }
    }


    override fun useEventBus(): Boolean {
        // Opting in to EventBus here lets onBuyCloseAdSuccess receive events.
        return true
    }

    /**
     * Closes this offer page on the main thread once a purchase success event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuyCloseAdSuccess(buyCloseAdSuccessEvent: BuyCloseAdSuccessEvent) {
        finish()
    }

    override fun onClick(v: View?) {
        //关闭广告方法
        if (v == findViewById<TextView>(R.id.btnCloseAd)) {
            if (AccountProvider.getInstance().isLogin) {
                if (AccountProvider.getInstance().isFreeAd) {
                    //此情况是付费为不显示广告
                    showAlreadyNoAdDialog()
                } else if (AccountProvider.getInstance().isVip) {
                    //此情况判断为是会员但广告开关为显示广告
                    showAlreadyMemberDialog()
                } else {
                    //跳转开启关闭广告功能入口
                    startCloseAdPay()
                }
            } else {
                // Logged-out users are sent to login with loginRequestCode, and the routing
                // resumes in onActivityResult.
                AccountProvider.getInstance().openLoginActivityForResult(this, loginRequestCode)
            }
            // Statistics value 0 marks an ad-removal click, and 1 marks a membership click.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FREEADHOME_PAGE_CK, "0")
        } else if (v == findViewById<TextView>(R.id.btnOpenMember)) {
            //跳转到开通会员页面
            openMemberOrder()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FREEADHOME_PAGE_CK, "1")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_ad)
        // setContentView must run before init and loadData, which both look up views from this
        // layout.
        init()
        loadData()
    }


}

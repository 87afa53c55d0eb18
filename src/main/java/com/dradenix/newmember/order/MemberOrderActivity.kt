/*
 * Lets the user buy the membership product. onCreate wires up the payment choice and the pay
 * button, then loads the product, whose price info is kept in price. pay() starts a sign-in when
 * needed, and otherwise starts a payment through MJPayManage with this activity as the listener. A
 * paid order posts BuyMemberSuccessEvent and closes the page; a failed or cancelled one only shows
 * a toast. A sign-in event loads the product again.
 */
package com.dradenix.newmember.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.http.member.MemberHomeRequest
import com.dradenix.http.member.entity.MemberHomeResult
import com.dradenix.member.R
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newmember.MemberUtils
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent
import com.dradenix.pay.MJPayListener
import com.dradenix.pay.MJPayManage
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.ToastTool
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Buying the membership (member/order, extra "source" names where the user came from): the member
 * product with its price, WeChat or Alipay, and the pay button. Paying needs a signed-in user; a
 * paid order tells the member pages through BuyMemberSuccessEvent.
 */
@Router(path = "member/order")
class MemberOrderActivity : MJActivity(), MJPayListener {
    /**
     * Stays null until a load returns price info, and pay() does nothing while it is null.
     */
    private var price: MemberHomeResult.HomeMemberPrice? = null
    private var wxPay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_order)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.open_vip)
        findViewById<View>(R.id.viewPayWx).setOnClickListener { choose(true) }
        findViewById<View>(R.id.pay_ali_layout).setOnClickListener { choose(false) }
        findViewById<View>(R.id.pay_btn).setOnClickListener { pay() }
        // This sets the check icons to match the default of wxPay being true.
        choose(true)
        load()
    }

    private fun load() {
        val status = findViewById<MJMultipleStatusLayout>(R.id.statusLayout)
        status.showLoadingView()
        // The status layout shows loading first. It then ends on content, on the empty view when
        // no price info came back, or on the error view with the server's description.
        MemberHomeRequest().execute(object : MJSimpleCallback<MemberHomeResult>() {
            override fun onSuccess(result: MemberHomeResult) {
                val info = result.member_price_info
                // An answer without price info leaves any price kept from an earlier load in
                // place.
                if (info == null) {
                    status.showEmptyView()
                    return
                }
                price = info
                findViewById<TextView>(R.id.tv_title).text = info.goods_name
                findViewById<TextView>(R.id.tv_desc).text = info.activity_desc
                findViewById<TextView>(R.id.tv_total_price).text =
                    MemberUtils.buildProductPriceString(info.cycle_type, info.cycle_value, info.sell_price)
                status.showContentView()
            }

            override fun onFailed(code: Int, desc: String) {
                status.showErrorView(desc)
            }
        })
    }

    /** The user signed in to pay: the product is read again for the account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: BusEventCommon.LoginSuccessEvent) {
        // The product is only read again here; the user taps pay once more to start paying.
        load()
    }

    private fun choose(wx: Boolean) {
        wxPay = wx
        findViewById<ImageView>(R.id.pay_wx_check).setImageResource(if (wx) R.drawable.member_pay_selected else R.drawable.member_pay_unselected)
        findViewById<ImageView>(R.id.pay_ali_check).setImageResource(if (wx) R.drawable.member_pay_unselected else R.drawable.member_pay_selected)
    }

    private fun pay() {
        // A tap before the product has loaded is ignored.
        val info = price ?: return
        if (!AccountProvider.getInstance().isLogin) {
            // A user who is not signed in is sent to sign in, with this page's source extra, or 0
            // when it is missing; no payment starts.
            AccountProvider.getInstance().loginWithSource(this, intent.getIntExtra(MemberUtils.KEY_SOURCE, 0))
            return
        }
        // sell_price is divided by 100.0, so 1800 is passed as 18.0. goods_id is passed as both
        // string ids, and the payment type is 0 for WeChat and 1 for Alipay.
        MJPayManage(this, this).doMJPaySign("member", info.sell_price / 100.0, info.goods_id.toString(),
            info.goods_id.toString(), if (wxPay) 0 else 1, "", "")
    }

    override fun onSuccess(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        // The event is posted before finish(), so member pages that are listening refresh while
        // this page closes.
        EventBus.getDefault().post(BuyMemberSuccessEvent())
        ToastTool.showToast(R.string.member_pay_success)
        finish()
    }

    override fun onFailed(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        ToastTool.showToast(R.string.newmember_no_ad_pay_fail)
    }

    override fun onCancel(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        // A cancel shows the same toast as a failure and keeps the page open, so the user can pay
        // again.
        ToastTool.showToast(R.string.newmember_no_ad_pay_fail)
    }

    override fun onJsPayCallback(type: Int, resultStatus: String?, memo: String?, result: String?, code: Int) {
    }
}

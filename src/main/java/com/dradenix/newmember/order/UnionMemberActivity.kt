/*
 * Runs the purchase screen for a bundled membership. It reads a bus code, title and source from
 * the launching intent, asks the presenter for prices, and fills the header, privilege image and a
 * horizontal price list from the result. The activity is the callback for both the price adapter
 * and the presenter. Picking a price updates the total label. The pay button checks login and a
 * bound phone before creating an order, and a created order goes back to the presenter for payment
 * on the chosen channel. Statistics events carry busCode and dataSource at page show, buy click
 * and payment result.
 */
package com.dradenix.newmember.order

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.http.member.entity.MemberUnionOrder
import com.dradenix.http.member.entity.MemberUnionResult
import com.dradenix.member.R
import com.dradenix.newmember.MemberUtils
import com.dradenix.newmember.order.adapter.UnionMemberPriceAdapter
import com.dradenix.newmember.order.presenter.UnionMemberOrderPresenter
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils

import kotlinx.android.synthetic.main.activity_union_member.*

@Router(path = "member/union_member")
class UnionMemberActivity : MJActivity(), View.OnClickListener, UnionMemberPriceAdapter.UnionPriceCallBack, UnionMemberOrderPresenter.OrderPayPresenterCallBack {

    companion object {
        const val EXTRA_DATA_BUSCODE = "extra_data_buscode"
        const val EXTRA_DATA_TITLE = "extra_data_title"
        const val EXTRA_DATA_SOURCE = "extra_data_source"
    }
    // Built when the activity is constructed, with this activity as its callback; its results
    // arrive through the OrderPayPresenterCallBack overrides below.
    private val orderPresenter = UnionMemberOrderPresenter(this)
    // True selects the viewPayWx channel and false the pay_ali_layout one; the same flag goes to
    // createOrder and later payMoney.
    private var isWxPaySelected = true
    private var busCode : String = ""
    private var pageTitle : String = ""
    // Source code from the intent, default 0, sent with every statistics event on this screen.
    private var dataSource = 0

    private val priceAdapter = UnionMemberPriceAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_union_member)
        // Order matters: initArgs fills busCode and pageTitle before initEvent sets the title and
        // initData loads prices, and initView attaches the adapter before any price result can
        // arrive.
        initArgs()
        initView()
        initEvent()
        initData()
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_UNIONBUY_PAGE_SW, busCode, dataSource)
    }

    private fun initArgs() {
        // A missing intent or extra leaves empty strings and a source of 0, so prices are then
        // requested with an empty bus code.
        busCode = intent?.getStringExtra(EXTRA_DATA_BUSCODE) ?: ""
        pageTitle = intent?.getStringExtra(EXTRA_DATA_TITLE) ?: ""
        dataSource = intent?.getIntExtra(EXTRA_DATA_SOURCE, 0) ?: 0
    }

    private fun initData() {
        // The first channel is always the default when the screen opens.
        isWxPaySelected = true
        pay_wx_check.setImageResource(R.drawable.member_pay_selected)
        pay_ali_check.setImageResource(R.drawable.member_pay_unselected)
        loadData()
    }

    private fun initEvent() {
        title_bar.setTitleText(pageTitle)
        // Retry re-enters loadData, so the loading view shows again before the new request.
        statusLayout.setOnRetryClickListener {
            loadData()
        }
        viewPayWx.setOnClickListener(this)
        pay_ali_layout.setOnClickListener(this)
        pay_btn.setOnClickListener(this)
    }

    private fun initView() {
        recycler_view.layoutManager = (LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        recycler_view.adapter = (priceAdapter)
    }

    private fun loadData() {
        statusLayout.showLoadingView()
        orderPresenter.loadPrices(busCode)
    }

    // Chooses the view by connectivity: connected means a server-side failure and shows the error
    // view, otherwise the no-network view.
    override fun onPricesLoadFailed() {
        if (DeviceTool.isConnected()) {
            statusLayout.showErrorView()
        } else {
            statusLayout.showNoNetworkView()
        }
    }

    override fun onPricesLoadSuccess(result: MemberUnionResult) {
        val defaultRes = ImageUtils.getDefaultDrawableRes()
        ImageUtils.loadImage(null, result.pay_info.icon, iv_other_logo, defaultRes)
        tv_title.text = result.pay_info.payName
        tv_desc.text = result.pay_info.desc
        tv_privilege_title.text = result.pay_info.privilege_title
        ImageUtils.loadImage(null, result.pay_info.privilege_pic, iv_privilege_pic, result.pay_info.width, result.pay_info.height, defaultRes)
        // With a null or empty goods list the total label keeps its earlier text, while the
        // adapter still receives the list.
        if (result.goods_info_list != null && result.goods_info_list.isNotEmpty()) {
            updateTotalPrice(result.goods_info_list[0])
        }
        priceAdapter.refreshData(result.goods_info_list)
        priceAdapter.notifyDataSetChanged()
        statusLayout.showContentView()
    }

    private fun updateTotalPrice(info: MemberUnionResult.GoodsInfo) {
        tv_total_price.text = "立即开通￥" + MemberUtils.priceToDecimalString(info.realPrice)
    }

    override fun onClick(view: View) {
        // Taps rejected by Utils.canClick are dropped entirely, channel switches included.
        if (!Utils.canClick()) {
            return
        }
        if (view == viewPayWx) {
            isWxPaySelected = true
            pay_wx_check.setImageResource(R.drawable.member_pay_selected)
            pay_ali_check.setImageResource(R.drawable.member_pay_unselected)
        } else if (view == pay_ali_layout) {
            isWxPaySelected = false
            pay_wx_check.setImageResource(R.drawable.member_pay_unselected)
            pay_ali_check.setImageResource(R.drawable.member_pay_selected)
        } else if (view == pay_btn) {
            // Reported with the buy click: 0 means an order was requested, 1 the bind-mobile
            // dialog was shown, 2 login was started.
            val mAuth: Int
            if (AccountProvider.getInstance().isLogin) {
                mAuth = if (AccountProvider.getInstance().bindMobile.isNullOrEmpty()) {
                    orderPresenter.openBindMobileDialog(view.context)
                    1
                } else {
                    orderPresenter.createOrder(busCode, isWxPaySelected, priceAdapter.getCurrentPrice())
                    // The overlay is hidden again only by createOrderSuccess or createOrderFailed.
                    vLoading.visibility = View.VISIBLE
                    0
                }
            } else {
                AccountProvider.getInstance().loginWithSource(view.context, 16)
                mAuth = 2
            }
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_UNIONBUY_BUY_CK, busCode, dataSource, mAuth)
        }
    }

    override fun onPriceChange(data: MemberUnionResult.GoodsInfo) {
        updateTotalPrice(data)
    }

    override fun createOrderSuccess(order: MemberUnionOrder) {
        // Payment uses the current value of isWxPaySelected, not a copy saved when the order was
        // created.
        orderPresenter.payMoney(this, isWxPaySelected, order)
        vLoading.visibility = View.GONE
    }

    override fun createOrderFailed() {
        vLoading.visibility = View.GONE
    }

    // Success refreshes user info after showing the dialog and reports result 1.
    override fun payMoneySuccess() {
        orderPresenter.openSuccessDialog(this)
        orderPresenter.refreshUserInfo()
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_UNIONBUY_BUYRESULT_SW, busCode, dataSource, 1)
    }

    override fun payMoneyFailed() {
        orderPresenter.openFailDialog(this)
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_UNIONBUY_BUYRESULT_SW, busCode, dataSource, 0)
    }

    // Cancelling is treated like a failure: same dialog, result 0.
    override fun payMoneyCancel() {
        orderPresenter.openFailDialog(this)
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_UNIONBUY_BUYRESULT_SW, busCode, dataSource, 0)
    }
}

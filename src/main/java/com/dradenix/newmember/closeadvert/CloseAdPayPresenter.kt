/*
 * Wraps the goods-list request, order creation and payment hand-off for the ad-free screen,
 * reporting each outcome through CloseAdPayPresenterCallback. loadFreeListData and createOrder
 * check connectivity first and report a network failure without sending a request. createOrder
 * also shows a loading dialog and drops calls while an order request is in flight. payMoney
 * registers this presenter as the MJPayListener, so the payment results come back through its
 * onSuccess, onFailed and onCancel.
 */
package com.dradenix.newmember.closeadvert

import android.app.Activity
import android.content.Context

import com.dradenix.base.MJPresenter
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.http.member.AdFreeCreateOrderRequest
import com.dradenix.http.member.AdFreeListRequest
import com.dradenix.http.member.entity.AdFreeCreateOrderResult
import com.dradenix.http.member.entity.AdFreeListResult
import com.dradenix.member.R
import com.dradenix.pay.MJPayListener
import com.dradenix.pay.MJPayManage
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.DeviceTool

class CloseAdPayPresenter(context: Context, callback: CloseAdPayPresenter.CloseAdPayPresenterCallback?) : MJPresenter<CloseAdPayPresenter.CloseAdPayPresenterCallback>(callback), MJPayListener {
    /**
     * Guards createOrder only, and is cleared in both request callbacks so that a later tap can
     * retry.
     */
    private var isLoading = false

    /**
     * The dialog is created on first use with the context passed to the constructor.
     */
    private val loadingViewLazy = lazy { LoadingViewDelegate(context) }

    fun createOrder(good: AdFreeListResult.Good, payType: Int) {
        // Repeated taps while an order request is pending are dropped silently.
        if (isLoading) {
            return
        }

        if (!DeviceTool.isConnected()) {
            isLoading = false
            mCallback.createOrderFailByNetWork()
            return
        }

        // The loading dialog is shown before the request and hidden in both onFailed and
        // onSuccess.
        loadingView.showLoading(DeviceTool.getStringById(R.string.newmember_no_ad_creating_order))
        isLoading = true
        AdFreeCreateOrderRequest(good.id, good.price, payType).execute(object : MJHttpCallback<AdFreeCreateOrderResult?>() {
            override fun onFailed(e: MJException?) {
                isLoading = false
                loadingView.hideLoading()
                mCallback.createOrderFail(e)
            }

            override fun onSuccess(result: AdFreeCreateOrderResult?) {
                isLoading = false
                loadingView.hideLoading()
                mCallback.createOrderSuccess(result)
            }
        })
    }

    /**
     * Unlike createOrder it has no in-flight flag, so each call, including a retry, issues a new
     * request.
     */
    fun loadFreeListData() {
        if (!DeviceTool.isConnected()) {
            mCallback.loadFreeListDataFailByNetWork()
            return
        }

        mCallback.showLoadFreeListDataLoading()
        AdFreeListRequest().execute(object : MJHttpCallback<AdFreeListResult?>() {
            override fun onFailed(e: MJException?) {
                mCallback.loadFreeListDataFail(e)
            }

            override fun onSuccess(result: AdFreeListResult?) {
                mCallback.loadFreeListDataSuccess(result)
            }
        })
    }

    /**
     * A cancel is reported the same way as a failure, passing resultStatus through.
     */
    override fun onCancel(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        mCallback.payMoneyFail(resultStatus)
    }

    override fun onFailed(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        mCallback.payMoneyFail(resultStatus)
    }

    /**
     * The JS payment callback is ignored on this screen.
     */
    override fun onJsPayCallback(type: Int, resultStatus: String?, memo: String?, result: String?, code: Int) {
    }

    override fun onSuccess(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        mCallback.payMoneySuccess()
    }

    /**
     * Builds a new MJPayManage for each payment; false for payWayIsWX gives 1 and true gives 0,
     * and goods_id is turned into a string by concatenation.
     */
    fun payMoney(activity: Activity, payWayIsWX: Boolean, order: AdFreeCreateOrderResult.OrderInfo) {
        val manage = MJPayManage(activity, this)
        manage.doMJPaySign(order.order_no, "" + order.goods_id, order.pay_sign, if (!payWayIsWX) 1 else 0)
    }

    /**
     * Delegates to loadingViewLazy, which is initialized earlier in declaration order, so the
     * delegate is already set when this property is used.
     */
    private val loadingView by loadingViewLazy

    interface CloseAdPayPresenterCallback : MJPresenter.ICallback {

        fun showLoadFreeListDataLoading()
        fun loadFreeListDataSuccess(result: AdFreeListResult?)
        fun loadFreeListDataFail(e: MJException?)
        fun loadFreeListDataFailByNetWork()

        fun createOrderFailByNetWork()
        fun createOrderFail(e: MJException?)
        fun createOrderSuccess(result: AdFreeCreateOrderResult?)

        fun payMoneyFail(result: String?)
        fun payMoneySuccess()
    }
}

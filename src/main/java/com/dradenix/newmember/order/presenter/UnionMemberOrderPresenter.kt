/*
 * Drives the union-membership purchase. loadPrices fetches the goods list, createOrder places an
 * order for the chosen GoodsInfo, and payMoney hands that order's sign data to MJPayManage. Each
 * network and payment result is forwarded to the OrderPayPresenterCallBack. The presenter
 * registers itself as the MJPayListener, so pay outcomes arrive through its onSuccess, onFailed
 * and onCancel overrides. The other methods show the pay result dialogs and a dialog that routes
 * to mobile binding, and refreshUserInfo saves fresh account data and posts BuyMemberSuccessEvent.
 */
package com.dradenix.newmember.order.presenter

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View

import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.AccountUtils
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.http.member.MemberUnionOrderRequest
import com.dradenix.http.member.MemberUnionRequest
import com.dradenix.http.member.entity.MemberUnionOrder
import com.dradenix.http.member.entity.MemberUnionResult
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.http.ugc.bean.account.UserInfoEntity
import com.dradenix.member.R
import com.dradenix.pay.MJPayListener
import com.dradenix.pay.MJPayManage
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.router.MJRouter
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.ToastTool

import org.greenrobot.eventbus.EventBus

class UnionMemberOrderPresenter(val callback: OrderPayPresenterCallBack) : MJPayListener {

    /**
     * Left empty, so JS-side pay results reach no callback.
     */
    override fun onJsPayCallback(type: Int, resultStatus: String?, memo: String?, result: String?, code: Int) {
    }

    fun loadPrices(busCode: String){
        MemberUnionRequest(busCode).execute(object : MJSimpleCallback<MemberUnionResult>() {
            override fun onFailed(code: Int, desc: String) {
                callback.onPricesLoadFailed()
            }

            override fun onSuccess(result: MemberUnionResult) {
                callback.onPricesLoadSuccess(result)
            }
        })
    }

    /**
     * The bound mobile number from AccountProvider is sent along with the goodsId and activityId.
     * On failure the server's desc is shown as a toast before createOrderFailed is called.
     */
    fun createOrder(busCode: String, payWayIsWX: Boolean, price: MemberUnionResult.GoodsInfo) {
        val bindMobile = AccountProvider.getInstance() .bindMobile;

        // The order request encodes WeChat as 1 and Alipay as 0, which is the reverse of the pay
        // type codes in payMoney, so the two mappings must be kept apart.
        val weixinPay = 1
        val alipay = 0
        val payWay = if (payWayIsWX) weixinPay else alipay
        MemberUnionOrderRequest(bindMobile,price.goodsId,price.activityId,payWay,busCode).execute(object : MJSimpleCallback<MemberUnionOrder>() {
            override fun onFailed(code: Int, desc: String) {
                ToastTool.showToast(desc)
                callback.createOrderFailed()
            }

            override fun onSuccess(result: MemberUnionOrder) {
                callback.createOrderSuccess(result)
            }
        })
    }

    public interface OrderPayPresenterCallBack {

        fun onPricesLoadSuccess(result: MemberUnionResult)

        fun onPricesLoadFailed()

        fun createOrderSuccess(order: MemberUnionOrder)

        fun createOrderFailed()

        fun payMoneyCancel();

        fun payMoneySuccess();

        fun payMoneyFailed();
    }


    /**
     * Takes the MemberUnionOrder delivered to createOrderSuccess. A new MJPayManage is built on
     * each call with this presenter as listener, so the result comes back through the overrides
     * below.
     */
    fun payMoney(activity: Activity, payWayIsWX: Boolean, order: MemberUnionOrder) {
        val wxpay = 0
        val alipay = 1
        // Here WeChat is 0 and Alipay is 1, passed as the pay type to doMJPaySign.
        val payType = if (!payWayIsWX) alipay else wxpay
        MJPayManage(activity, this).doMJPaySign(order.order_no, order.goods_id.toString() + "", order.pay_sign, payType)
    }

    /**
     * The three pay overrides drop the type, status and ids and report only which outcome
     * occurred.
     */
    override fun onCancel(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        callback.payMoneyCancel()
    }

    override fun onSuccess(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        callback.payMoneySuccess()
    }

    override fun onFailed(type: Int, resultStatus: String?, good_id: String?, orderid: String?) {
        callback.payMoneyFailed()
    }

    /**
     * Tapping outside the dialog, the close area or the next button dismisses it, and nothing else
     * runs on close.
     */
    fun openFailDialog(context: Context) {
        val customView = View.inflate(context, R.layout.dialog_member_pay_failed, null)
        val dialog = MJDialogCustomControl.Builder(context)
                .customView(customView)
                .needBg(false)
                .canceledOnTouchOutside(true)
                .build()
        customView.findViewById<View>(R.id.rl_close).setOnClickListener {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        customView.findViewById<View>(R.id.btn_next).setOnClickListener {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Unlike the failure dialog, this one uses the transparent theme and does not set
     * canceledOnTouchOutside. Both buttons only dismiss it.
     */
    fun openSuccessDialog(context: Context) {
        val customView = View.inflate(context, R.layout.dialog_member_pay_success, null)

        val dialog = MJDialogCustomControl.Builder(context)
                .customView(customView)
                .setTheme(R.style.MJ_Dialog_Transparent)
                .needBg(false)
                .build()
        customView.findViewById<View>(R.id.rl_close).setOnClickListener {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        customView.findViewById<View>(R.id.btn_next).setOnClickListener {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * The positive button dismisses the dialog and then starts the "login/bindMobile" route. No
     * handler is attached to the negative button.
     */
    fun openBindMobileDialog(context: Context) {
        MJDialogDefaultControl.Builder(context).title(R.string.open_vip)
                .content("\n购买联合会员需要您的手机号，快去绑定吧～\n")
                .negativeText(R.string.crop__cancel)
                .canceledOnTouchOutside(true)
                .positiveText(R.string.goto_bind)
                .onPositive { dialog, which ->
                    dialog.dismiss()
                    MJRouter.getInstance().build("login/bindMobile").start()
                }
                .show()
    }

    fun refreshUserInfo() {
        // Requests the current user's info with the accessToken from ProcessPrefer.
        val getInfoRequest = GetInfoRequest(1, "", ProcessPrefer().accessToken)
        getInfoRequest.execute(object : MJSimpleCallback<UserInfoEntity>() {
            @Throws(PackageManager.NameNotFoundException::class)
            override fun onConvertNotUI(entity: UserInfoEntity?) {
                super.onConvertNotUI(entity)
                entity?.let {
                    val userInfo = AccountUtils.warpUserInfoForDB(it)
                    UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo)
                }
            }

            override fun onSuccess(result: UserInfoEntity?) {
                // Posted on every successful response, even when the result is null.
                EventBus.getDefault().post(BuyMemberSuccessEvent())
            }

            override fun onFailed(code: Int, desc: String) {

            }

        })
    }

}

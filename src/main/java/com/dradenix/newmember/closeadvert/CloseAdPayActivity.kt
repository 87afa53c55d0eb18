/*
 * Shows a purchase screen for one ad-free good and drives its payment through CloseAdPayPresenter.
 * onCreate wires the click listeners, builds the presenter with the anonymous callback below, and
 * asks it to load the goods list. The first good becomes selectedGood and its price is shown; load
 * failures switch the status layout to a retry view. Tapping pay creates an order whose pay type
 * comes from which check image is selected. A returned order goes back to the presenter for
 * payment, and a successful payment refreshes the stored user info before opening the success
 * screen.
 */
package com.dradenix.newmember.closeadvert

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dradenix.account.data.AccountUtils
import com.dradenix.account.data.UserInfo
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.base.MJActivity
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.http.member.entity.AdFreeCreateOrderResult
import com.dradenix.http.member.entity.AdFreeListResult
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.http.ugc.bean.account.UserInfoEntity
import com.dradenix.member.R
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newmember.MemberUtils
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.task.MJAsyncTask

import org.greenrobot.eventbus.EventBus

class CloseAdPayActivity : MJActivity(), View.OnClickListener {

    /**
     * Created in onCreate; presenterCallback and retryListener dereference it with !!, so they
     * must only fire after onCreate has run.
     */
    private var presenter: CloseAdPayPresenter? = null
    /**
     * Stays null until the goods list loads, and btnPay taps are ignored while it is null.
     */
    private var selectedGood: AdFreeListResult.Good? = null
    /**
     * Receives every presenter outcome and turns it into toasts, status-layout changes or the next
     * step of the purchase.
     */
    private val presenterCallback: CloseAdPayPresenter.CloseAdPayPresenterCallback = object : CloseAdPayPresenter.CloseAdPayPresenterCallback {
        override fun createOrderFail(e: MJException?) {
            // Codes 1001 and 198 get the network-failure toast; any other exception shows its own
            // message if non-empty, else the generic server-error text.
            if (e?.code == 1001 || e?.code == 198) {
                ToastTool.showToast(R.string.network_connect_fail)
            } else if (e != null && !TextUtils.isEmpty(e.message)) {
                ToastTool.showToast(e.message)
            } else {
                ToastTool.showToast(R.string.server_error)
            }
        }

        override fun createOrderFailByNetWork() {
            ToastTool.showToast(R.string.network_connect_fail)
        }

        override fun createOrderSuccess(result: AdFreeCreateOrderResult?) {
            // The pay way is read from ivCheckWx's selected flag when the order arrives, not when
            // pay was tapped.
            if (result?.OK() == true && result.order_info != null) {
                presenter!!.payMoney(this@CloseAdPayActivity, findViewById<ImageView>(R.id.ivCheckWx).isSelected, result.order_info)
            } else {
                ToastTool.showToast(R.string.server_error)
            }
        }

        override fun loadFreeListDataFail(e: MJException?) {
            // The same two codes choose the network view; any other error shows the server-error
            // view, and both offer retryListener.
            if (e?.code == 1001 || e?.code == 198) {
                findViewById<MJMultipleStatusLayout>(R.id.view_status).showNetworkUnaviable(retryListener)
            } else {
                findViewById<MJMultipleStatusLayout>(R.id.view_status).showServerErrorView(retryListener)
            }
        }

        override fun loadFreeListDataFailByNetWork() {
            findViewById<MJMultipleStatusLayout>(R.id.view_status).showNetworkUnaviable(retryListener)
        }

        override fun loadFreeListDataSuccess(result: AdFreeListResult?) {
            // A null, failed or empty list is shown as a server error; otherwise only the first
            // good is used, e.g. with three goods the price of goods_list[0] is displayed.
            if (result?.OK() == true && result.goods_list != null && result.goods_list.size > 0) {
                findViewById<MJMultipleStatusLayout>(R.id.view_status).visibility = View.GONE
                selectedGood = result.goods_list[0]
                val priceText: String = MemberUtils.priceToDecimalString(selectedGood!!.price)
                findViewById<TextView>(R.id.tvPrice).text = DeviceTool.getStringById(R.string.newmember_no_ad_detail_price, priceText)
            } else {
                findViewById<MJMultipleStatusLayout>(R.id.view_status).showServerErrorView(retryListener)
            }
        }

        override fun payMoneyFail(result: String?) {
            ToastTool.showToast(R.string.newmember_no_ad_pay_fail)
        }

        override fun payMoneySuccess() {
            goToPaySuccess()
        }

        override fun showLoadFreeListDataLoading() {
            findViewById<MJMultipleStatusLayout>(R.id.view_status).showLoadingView()
        }
    }

    /**
     * Declared after presenterCallback but only invoked from the status views, by which time it is
     * initialized.
     */
    private val retryListener: View.OnClickListener = View.OnClickListener { presenter!!.loadFreeListData() }


    private var loadingView: LoadingViewDelegate? = null

    /**
     * Logs the success event, shows a loading dialog, refreshes user info on an IO thread, then
     * opens the success screen.
     */
    private fun goToPaySuccess() {
        loadingView = LoadingViewDelegate(this@CloseAdPayActivity)

        loadingView!!.showLoading(DeviceTool.getStringById(R.string.loading))

        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FREEAD_SUCCESS_ST)

        object :MJAsyncTask<Void,Void,UserInfo>(ThreadPriority.NORMAL){
            override fun doInBackground(vararg params: Void?): UserInfo? {
                // Runs synchronously here because doInBackground is already off the main thread.
                var request = GetInfoRequest(1, "", ProcessPrefer().accessToken)
                var result: UserInfoEntity? = request.executeSync()
                // Returning null only skips the database save; onPostExecute still opens the
                // success screen.
                if (result == null) return null
                var userInfo: UserInfo = AccountUtils.warpUserInfoForDB(result)

                // The refreshed user info is written to the local database before the task
                // finishes.
                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo)
                return userInfo
            }

            override fun onPostExecute(param: UserInfo?) {
                super.onPostExecute(param)
                // Safe to dereference because goToPaySuccess assigned loadingView before starting
                // the task.
                loadingView!!.hideLoading()

                //完成会员购买操作
                var intent = Intent(this@CloseAdPayActivity, CloseAdPaySuccessActivity::class.java)
                startActivity(intent)
                // The event is posted after the success screen starts, and finish then removes the
                // pay screen.
                EventBus.getDefault().post(BuyCloseAdSuccessEvent())
                finish()
            }
        }.execute(ThreadType.IO_THREAD)

    }

    /**
     * Preselects ivCheckWx so that a pay type of 0 is the default until the other row is tapped.
     */
    fun init() {
        findViewById<ImageView>(R.id.ivCheckWx).isSelected = true
        findViewById<RelativeLayout>(R.id.viewPayWx).setOnClickListener(this@CloseAdPayActivity)
        findViewById<RelativeLayout>(R.id.viewPayAli).setOnClickListener(this@CloseAdPayActivity)
        findViewById<TextView>(R.id.btnPay).setOnClickListener(this@CloseAdPayActivity)
    }

    /**
     * The two pay rows act as radio buttons: tapping the row already selected returns early, and
     * the other row swaps both flags and images.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<RelativeLayout>(R.id.viewPayWx)) {
            if (findViewById<ImageView>(R.id.ivCheckWx).isSelected) {
                return
            } else {
                findViewById<ImageView>(R.id.ivCheckWx).isSelected = true
                findViewById<ImageView>(R.id.ivCheckWx).setImageResource(R.drawable.member_no_ad_pay_selected)
                findViewById<ImageView>(R.id.ivCheckAli).isSelected = false
                findViewById<ImageView>(R.id.ivCheckAli).setImageResource(R.drawable.member_no_ad_pay_normal)
            }
        } else if (v == findViewById<RelativeLayout>(R.id.viewPayAli)) {
            if (findViewById<ImageView>(R.id.ivCheckAli).isSelected) {
                return
            } else {
                findViewById<ImageView>(R.id.ivCheckAli).isSelected = true
                findViewById<ImageView>(R.id.ivCheckAli).setImageResource(R.drawable.member_no_ad_pay_selected)
                findViewById<ImageView>(R.id.ivCheckWx).isSelected = false
                findViewById<ImageView>(R.id.ivCheckWx).setImageResource(R.drawable.member_no_ad_pay_normal)
            }
        } else if (v == findViewById<TextView>(R.id.btnPay)) {
            // Before the list loads the tap is ignored, and because this return comes first no
            // click event is logged either.
            if (selectedGood == null) {
                return
            } else {
                if (findViewById<ImageView>(R.id.ivCheckWx).isSelected) {
                    // Pay type 0 when ivCheckWx is selected, 1 otherwise; payMoney later uses the
                    // same mapping.
                    presenter!!.createOrder(selectedGood!!, 0)
                } else {
                    presenter!!.createOrder(selectedGood!!, 1)
                }
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FREEADPAY_PAY_CK)
        }
    }


    /**
     * setContentView must precede init because init looks up views, and the presenter must exist
     * before loadFreeListData is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_ad_pay)
        init()
        presenter = CloseAdPayPresenter(this, presenterCallback)
        presenter!!.loadFreeListData()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FREEADPAY_PAGE_SW, "1")
    }
}

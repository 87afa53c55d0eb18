/*
 * Drives the credit home screen. Launch extras are read into fields: whether to scroll to a task,
 * which task number, and the entry source. CreditHomeViewModel is then asked to load, and its
 * three LiveData streams are rendered: page status swaps views in mStatusView and sets the title
 * style, loading-dialog status shows or hides a modal, and upgrade data opens a dialog. Reloads
 * after login or after a CreditChange bus event pass through a throttled subject, so bursts
 * collapse into one refresh. In onCreate, observers and the subscription exist before the first
 * load, and everything is torn down in onDestroy.
 */
package com.dradenix.credit

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.bus.Bus
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.data.UiStatus
import com.dradenix.credit.dialog.MJLoginGiftDetailDialog
import com.dradenix.credit.event.CreditChange
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.credit.viewmodel.CreditHomeTitleViewModel
import com.dradenix.credit.viewmodel.CreditHomeViewModel
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_credit_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 砝码首页activity
 */
@Router(path = "credit/home")
class CreditHomeActivity : MJActivity() {

    /**
     * Intent extra keys and values read by handleIntent, from the launching intent or from
     * onNewIntent.
     */
    companion object {
        /**
         * 要跳转到的任务type
         *
         * @see CreditTaskListType
         */
        @Deprecated("只使用taskNum从数据中查")
        const val KEY_TASK_TYPE = "task_type"

        /**
         * 要跳转到的任务编号
         */
        const val KEY_TASK_NUM = "task_num"

        /**
         * 是否需要跳转到任务列表
         *
         * true : 跳转
         * false : 不跳转
         */
        const val KEY_NEED_SCROLL_TASK = "need_scroll_task"

        /**
         * true : 直接跳转登录页
         * false : 进首页
         */
        const val KEY_JUMP_LOGIN = "jump_login"

        /**
         * 前置入口
         */
        const val KEY_FROM = "key_from"

        /**
         * 来自登录礼包入口
         */
        const val KEY_FROM_LOGIN_GIFT = 100
    }

    /**
     * 是否跳转到任务列表
     */
    private var needScrollTask = false

    /**
     * 要跳转到的任务id
     */
    private var taskNum: Int = 0
    /**
     * 前置入口
     */
    private var fromSource = 0

    /**
     * Lazy, so the activity-scoped ViewModel is first fetched in initViews, after setContentView;
     * ViewModelProviders keeps the same instance across configuration changes.
     */
    private val mViewModel: CreditHomeViewModel by lazy {
        ViewModelProviders.of(this).get(CreditHomeViewModel::class.java)
    }

    private val mTitleViewModel: CreditHomeTitleViewModel by lazy {
        ViewModelProviders.of(this).get(CreditHomeTitleViewModel::class.java)
    }

    /** 加载动画弹窗 */
    private val mLoadingDialog: MJDialog<MJDialogDefaultControl.Builder> by lazy {
        MJDialogLoadingControl.Builder(this)
                .canceledOnTouchOutside(false)
                .build()
    }

    /**
     * Holds the refresh-subject subscription so onDestroy can cancel it.
     */
    private val disposables = CompositeDisposable()

    /**
     * A PublishSubject delivers only to current subscribers, so emissions before initViews
     * subscribes would be dropped.
     */
    private val mRefreshSubject: PublishSubject<Unit> by lazy { PublishSubject.create<Unit>() }

    /**
     * One lazily built listener is shared by the retry button and the no-network view.
     */
    private val mRetryListener: View.OnClickListener by lazy { View.OnClickListener { retry() } }

    private val mLoginClickListener: View.OnClickListener by lazy { View.OnClickListener { launchLogin() } }

    private fun initViews() {
        mViewModel.mUiStatus.observe(this, nonNullObserver { updateStatusView(it) })
        mViewModel.mLoadingDialogStatus.observe(this, nonNullObserver { updateLoadingDialogStatus(it) })
        mViewModel.mUpgradeDialogData.observe(this, nonNullObserver { showUpgradeDialog(it) })
        mStatusView.setOnRetryClickListener(mRetryListener)
        // throttleLast passes only the last emission in each 500 ms window. For example, events at
        // 0, 100 and 300 ms yield a single refreshData near 500 ms. The empty error handler
        // swallows stream errors.
        disposables.add(mRefreshSubject.throttleLast(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mViewModel.refreshData() }, { }))
    }

    private fun launchLogin() {
        // Request code 111 is the one onActivityResult checks before refreshing.
        AccountProvider.getInstance().loginForResultWithSource(this, 111, 19)
    }

    private fun showLoginGiftDialog() {
        // fromSource is never cleared here, so every SUCCESS status re-runs this check while the
        // value stays at KEY_FROM_LOGIN_GIFT.
        if (fromSource == KEY_FROM_LOGIN_GIFT) {
            val dialog = MJLoginGiftDetailDialog(this)
            dialog.setOnBtnCallback(object : MJLoginGiftDetailDialog.OnBtnCallback {
                override fun onAction1Click() {
                    // Moves the task list to the achievement type at position 0.
                    mViewModel.updateTaskPosition(CreditTaskListType.ACHIEVEMENT.typeValue, 0)
                }
            })
            dialog.show()
        }
    }

    /**
     * 滚动到指定任务或任务列表
     */
    private fun scrollToTask() {
        // Uses taskNum as read by handleIntent, which defaults to 0.
        if (needScrollTask) {
            mViewModel.updateTaskPosition(taskNum)
        }
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent clears the scroll target but leaves fromSource unchanged.
        if (intent == null) {
            needScrollTask = false
            taskNum = 0
            return
        }
        // Login is started only if the extra asks for it and no user is logged in; the remaining
        // extras are still read afterwards.
        if (intent.getBooleanExtra(KEY_JUMP_LOGIN, false) && !AccountProvider.getInstance().isLogin) {
            AccountProvider.getInstance().loginForResultWithSource(this, 111, 19)
        }
        needScrollTask = intent.getBooleanExtra(KEY_NEED_SCROLL_TASK, false)
        intent.getIntExtra(KEY_TASK_TYPE, CreditTaskListType.DAILY.typeValue)
        taskNum = intent.getIntExtra(KEY_TASK_NUM, 0)
        fromSource = intent.getIntExtra(KEY_FROM, 0)
    }

    private fun updateStatusView(status: UiStatus) {
        when (status) {
            UiStatus.LOADING -> {
                mTitleViewModel.showWhiteStyle()
                mStatusView.showLoadingView()
            }
            UiStatus.SUCCESS -> {
                // Content is revealed after a 500 ms delay. The view first scrolls to the top,
                // then the gift dialog and title style are applied, and the task scroll runs last,
                // after content is visible. Other statuses use the white title style; only SUCCESS
                // uses the transparent one.
                mStatusView.postDelayed({
                    mContentScrollView.scrollTo(0, 0)
                    mStatusView.showContentView()
                    showLoginGiftDialog()
                    mTitleViewModel.showTransparentStyle()
                    scrollToTask()
                }, 500L)
            }
            UiStatus.EMPTY -> {
                mTitleViewModel.showWhiteStyle()
                mStatusView.showEmptyView()
            }
            UiStatus.ERROR -> {
                mTitleViewModel.showWhiteStyle()
                mStatusView.showErrorView()
            }
            UiStatus.NO_NETWORK -> {
                mTitleViewModel.showWhiteStyle()
                mStatusView.showNoNetworkView(mRetryListener)
            }
            UiStatus.NEED_LOGIN -> {
                mTitleViewModel.showWhiteStyle()
                // The login button reuses launchLogin, so its result also arrives in
                // onActivityResult.
                mStatusView.showStatusView(R.drawable.view_icon_empty,
                        DeviceTool.getStringById(R.string.credit_no_login_tips),
                        null,
                        DeviceTool.getStringById(R.string.credit_no_login_button),
                        mLoginClickListener)
            }
        }
    }

    private fun initData() {
        // Fields must be set before refreshData, because the SUCCESS handler reads them.
        handleIntent(intent)
        mViewModel.refreshData()
    }

    private fun retry() {
        mViewModel.refreshData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload is gated on the current login state from AccountProvider, not on resultCode.
        if (requestCode == 111) {
            if (AccountProvider.getInstance().isLogin) {
                mRefreshSubject.onNext(Unit)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_home)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_MOQIHOME_PAGE_SW)
        initViews()
        initData()
        // Registration happens after the first load is requested; CreditChange events then feed
        // the same throttled refresh.
        Bus.getInstance().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreditChanged(event: CreditChange) {
        // Routed through the subject rather than calling refreshData directly, so rapid changes
        // are merged.
        mRefreshSubject.onNext(Unit)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unRegister(this)
        // Disposing stops any pending throttled refresh from reaching the ViewModel after
        // destruction.
        disposables.dispose()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The fields are updated but no reload is triggered, so the new values apply on the next
        // SUCCESS status.
        handleIntent(intent)
    }

    /**
     * 更新加载弹窗状态
     */
    private fun updateLoadingDialogStatus(status: UiStatus) {
        // Only ERROR shows the failure toast; every status other than LOADING, including SUCCESS,
        // dismisses the dialog.
        when (status) {
            UiStatus.LOADING -> {
                mLoadingDialog.show()
            }
            UiStatus.ERROR -> {
                ToastTool.showToast(R.string.credit_task_tip_receive_failed)
                mLoadingDialog.dismiss()
            }
            else -> {
                mLoadingDialog.dismiss()
            }
        }
    }

    /**
     * 升级结果提示
     */
    private fun showUpgradeDialog(resp: CreditReceiveTaskRewardResp) {
        // Passes the reward response to CreditDialogActivity, which shows the dialog.
        CreditDialogActivity.showUpgradeDialog(this, resp)
    }
}

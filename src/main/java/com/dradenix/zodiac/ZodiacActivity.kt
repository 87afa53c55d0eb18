/*
 * Shows one zodiac sign's data in a paged view and lets the user switch signs, set their own sign,
 * or share a screenshot of it. onCreate picks the starting id from the "zodiac_id" extra, else the
 * user's stored sign, else ConstellationEntity.getZodiacPos(). It then observes ZodiacViewModel,
 * whose responses all arrive in onChanged. The viewInitialized flag sends the first response to
 * initView and every later response down the switch path. Sign changes go through one reused
 * ZodiacSelectFragment: its state and selectId, read in the dismiss listener, decide whether to
 * just switch or also save the sign to the account. The companion mZodiacId holds the current sign
 * for the whole process.
 */
package com.dradenix.zodiac

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.base.MJActivity
import com.dradenix.base.event.PersonalChangeEvent
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomFancyControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.http.ugc.account.SetUserInfoRequest
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.router.annotation.Router
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.BitmapTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.ImageTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.MJSceneManager
import com.dradenix.zodiac.entity.ConstellationEntity
import com.dradenix.zodiac.entity.ZodiacChangeEvent
import com.dradenix.zodiac.entity.ZodiacViewModel
import com.dradenix.zodiac.fragment.ZodiacFragment
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_zodiac.*

import org.greenrobot.eventbus.EventBus

@Router(path = "zodiac/main")
class ZodiacActivity : MJActivity(), View.OnClickListener, Observer<ZodiacResp> {
    /**
     * Built in onCreate and reused for every switch or save; touching it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoadingDialog: MJDialog<*>
    /**
     * One instance serves both modes: callers set state (1 = set own sign, 2 = switch only) before
     * show, and the dismiss listener in initView reads state and selectId back.
     */
    private val mSelectDialog: ZodiacSelectFragment by lazy { ZodiacSelectFragment() }
    /**
     * The adapter receives mZodiacId's value at first access, which happens inside initView's
     * mViewPager.post, not at construction.
     */
    private val mAdapter: ZodiacPagerAdapter by lazy { ZodiacPagerAdapter(supportFragmentManager, mZodiacId) }
    private val mResource: Resources by lazy { AppDelegate.getAppContext().resources }
    private val mPrefer: DefaultPrefer by lazy { DefaultPrefer() }
    /**
     * Scoped to this activity, so the same ViewModel and its LiveData survive configuration
     * changes.
     */
    private val mViewModel: ZodiacViewModel by lazy { ViewModelProviders.of(this)[ZodiacViewModel::class.java] }
    private val mAccount: AccountProvider by lazy { AccountProvider.getInstance() }
    /**
     * Kept so onDestroy can dispose the share pipeline and stop its result from reaching a
     * destroyed activity.
     */
    private var mShareDisposable: Disposable? = null

    private var viewInitialized = false
    /**
     * Parses as (id ?: -1) >= 0, so a missing user or constellation counts as not set. It is
     * evaluated once, when the activity object is constructed.
     */
    private var hasZodiacSet = mAccount.getCurrentUserInfo()?.constel?.id ?: -1 >= 0
    /**
     * Once cleared by bindConstellation, it stays false for this activity, so the English name is
     * not shown again after a later switch.
     */
    private var showEnName = true
    /**
     * Reset in each onResume so that onStop reports time since the latest resume, not since
     * creation.
     */
    private var resumeTime = System.currentTimeMillis()
    private var mPreviewPath = FilePathUtil.getDirShare() + "zodiac_b.png"// 预览图路径
    private var mTransparentPath = FilePathUtil.getDirShare() + "zodiac_t.png"// 透明图路径

    companion object {
        /**
         * Also used as the fragment tag each time mSelectDialog is shown.
         */
        const val TAG = "ZodiacActivity"
        /**
         * Passed to the login screen in showLoginNoticeDialog and matched in onActivityResult.
         */
        const val REQUEST_CODE_OPEN_CAMERA_LOGIN = 102
        /**
         * 当前星座Id
         */
        var mZodiacId = 10

        /**
         * @param context
         * @param zodiac 显示哪个星座
         */
        fun start(context: Context, zodiac: Int) {
            // The "zodiac_id" extra is read back in onCreate, where -1 is treated as "not given".
            val intent = Intent(context, ZodiacActivity::class.java)
            intent.putExtra("zodiac_id", zodiac)
            // Required so start works from a non-activity Context, such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the login screen opened from showLoginNoticeDialog returns, whatever
        // resultCode it gives.
        if (requestCode == REQUEST_CODE_OPEN_CAMERA_LOGIN) {
            val currentUserInfo = mAccount.getCurrentUserInfo()
            if (currentUserInfo != null
                    && currentUserInfo.constel != null) {
                // The event value is "0" when the returned user has a constellation and "1"
                // otherwise.
                EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_LOGIN_CLICK, "0")
                val id = currentUserInfo.constel.id
                //相等不请求数据
                if (id >= 0 && id != mZodiacId) {
                    mZodiacSetView.visibility = View.GONE
                    // selectId is set first because onChanged copies mSelectDialog.selectId into
                    // mZodiacId once the response succeeds.
                    mSelectDialog.selectId = id
                    requestConstellation(id)
                } else {
                    mSelectDialog.apply {
                        state = 1
                        show(supportFragmentManager, TAG)
                    }
                }
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_LOGIN_CLICK, "1")
            }
        }
    }

    override fun onClick(v: View?) {
        // When Utils.canClick() returns false the click is dropped entirely.
        if (!Utils.canClick()) return
        when (v?.id) {
            R.id.mZodiacSetView -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_SETTINGS_CLICK)
                val accountProvider = AccountProvider.getInstance()
                // Setting one's own sign needs an account, so logged-out users get the login
                // prompt instead of the picker.
                if (!accountProvider.isLogin()) {
                    showLoginNoticeDialog()
                } else {
                    mSelectDialog.apply {
                        state = 1
                        show(supportFragmentManager, TAG)
                    }
                }
            }
            // Switching only changes what is displayed and does not check login.
            R.id.mSwitchView -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_CHANGE_CLICK)
                mSelectDialog.apply {
                    state = 2
                    show(supportFragmentManager, TAG)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zodiac)
        // Shown during sign switches and saves; onChanged and requestConstellation dismiss it.
        mLoadingDialog = MJDialogLoadingControl.Builder(this).loadingMsg("加载中...").build()
        // Loads the blurred scene image asynchronously. The placeholder callback paints the window
        // a flat color while loading; on success the image goes onto mRootView and the window
        // background is cleared.
        Picasso.get().load(MJSceneManager.getInstance().getBlurPath())
                .into(object : ImageTool.EmptyTarget() {
                    override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: Picasso.LoadedFrom) {
                        DeviceTool.setBackgroundDrawable(mRootView, BitmapDrawable(mResource, bitmap))
                        window?.setBackgroundDrawable(null)
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                        // 0xFF2F4157
                        window?.setBackgroundDrawable(ColorDrawable(-13680297))
                    }
                })
        // Order of precedence: explicit extra, then the user's stored sign (only if hasZodiacSet),
        // then ConstellationEntity.getZodiacPos(). The result is written to the shared companion
        // field.
        mZodiacId = if (intent != null && intent.getIntExtra("zodiac_id", -1) != -1) {
            intent.getIntExtra("zodiac_id", -1)
        } else {
            if (hasZodiacSet) {
                mAccount.getCurrentUserInfo().constel.id
            } else {
                ConstellationEntity.getZodiacPos()
            }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_SHOW, mZodiacId.toString())
        // Every response, whether from loadData or requestConstellation, arrives in onChanged
        // while this activity is at least started.
        mViewModel.data.observe(this, this)
        // dataDate 1 is the first pager page; requestConstellation maps page index i to dataDate i
        // + 1.
        loadData(mZodiacId, 1)
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Reported on every stop, so one visit with several pause/resume cycles produces several
        // durations.
        EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_STAY_TIME, (System.currentTimeMillis() - resumeTime).toString())
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so a pending share result does not touch views or start
        // an activity afterwards.
        mShareDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * 加载星座数据
     */
    private fun loadData(zodiacId: Int, dataDate: Int) {
        // The retry lambda calls loadData again with the same arguments, so it re-checks
        // connectivity each time.
        if (!DeviceTool.isConnected()) {
            mStatusView.showNetworkUnaviable { loadData(zodiacId, dataDate) }
            return
        }
        mStatusView.showLoadingView()
        mViewModel.requestData(zodiacId, dataDate)
    }

    /**
     * 绑定星座数据
     */
    private fun bindConstellation(data: ZodiacResp) {
        mZodiacCNView.text = data.constellation.name
        mZodiacDate.text = data.constellation.date
        // Posted so that right and left hold laid-out positions. A non-positive difference means
        // the English name ends before the switch button begins and fits. Example: right 300 and
        // left 320 give -20, so the name is shown.
        mZodiacENView.post {
            //如果包含英文名的长度不够了，去掉英文名
            val differLength = mZodiacENView.right - mSwitchView.left
            MJLogger.d(TAG, "updateData: " + mZodiacENView.right + "   " + mSwitchView.left)
            // After one overlap the flag stays false, so a shorter name on a later sign still
            // stays hidden.
            if (showEnName && differLength <= 0) {
                mZodiacENView.visibility = View.VISIBLE
                mZodiacENView.text = data.constellation.en_name
            } else {
                showEnName = false
                mZodiacENView.visibility = View.GONE
            }
        }
        // An empty or null icon URL uses the default drawable directly. Otherwise the same
        // drawable serves as both placeholder and error image.
        if (TextUtils.isEmpty(data.constellation.icon)) {
            mZodiacIcon.setBackgroundResource(R.drawable.zodiac_bg)
        } else {
            Picasso.get().load(data.constellation.icon)
                    .placeholder(R.drawable.zodiac_bg)
                    .error(R.drawable.zodiac_bg)
                    .into(mZodiacIcon)
        }
    }

    override fun onChanged(it: ZodiacResp?) {
        // true only after initView has run, so later responses are treated as sign switches, not
        // first loads.
        if (viewInitialized) {
            //切换星座
            mLoadingDialog.dismiss()
            if (it == null || it.constellation == null || !it.isSuccess) {
                ToastTool.showToast(R.string.zodiac_switch_fail)
            } else {
                bindConstellation(it)
                // mZodiacId changes only after a successful response, taking the picker's
                // selectId; a failed switch keeps the old sign.
                mZodiacId = mSelectDialog.selectId
                // Only the currently visible page receives the new response.
                mAdapter.updateDate(mViewPager.currentItem, it)
            }
        } else {
            //首次加载
            if (it == null || !it.isSuccess) {
                // A null or failed first response gets a retry that reloads the current mZodiacId
                // at dataDate 1.
                mStatusView.showServerErrorView { loadData(mZodiacId, 1) }
            } else {
                // A successful first response with no constellation shows the empty view, and
                // initView is not called.
                if (it.constellation == null) {
                    mStatusView.showEmptyView()
                } else {
                    mStatusView.showContentView()
                    initView(it)
                }
            }
        }
    }

    private fun initView(it: ZodiacResp) {
        // The first tab is reported here because onPageSelected does not fire for the initial
        // page.
        EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_TAB_SHOW, 0.toString())
        addShareAction()
        bindConstellation(it)
        //下拉选择星座界面
        if (hasZodiacSet) {
            // With a sign already set, the setup entry stays hidden and gets no click listener.
            mZodiacSetView.visibility = View.GONE
        } else {
            mZodiacSetView.setOnClickListener(this@ZodiacActivity)
            mZodiacSetView.visibility = View.VISIBLE
        }
        mSwitchView.setOnClickListener(this@ZodiacActivity)
        // 先测量一次indicator
        indicator.measure(0, 0)
        val topHeight = (DeviceTool.getStatusBarHeight()
                + DeviceTool.dp2px(88))
        // 将顶部高度去掉
        mViewPager.setReduceHeight(topHeight + 1)
        // Posted so the adapter is attached after layout. Fragment 0 is seeded with the response
        // already in hand instead of requesting it again.
        mViewPager.post {
            // Keeps up to five pages on each side of the current one alive, so their data is not
            // rebuilt on swipe.
            mViewPager.offscreenPageLimit = 5
            // 初始化viewpager
            mViewPager.adapter = mAdapter
            // 同步indicator和viewpager
            indicator.setViewPager(mViewPager)
            // 刷入第一天的数据
            val item = mAdapter.getItem(0) as ZodiacFragment
            item.setTodayData(it)
        }
        // viewpager滚动监听
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Reports each page index the user lands on, starting from 0.
            override fun onPageSelected(position: Int) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_TAB_SHOW, position.toString())
            }
        })
        // 新的星座被选择监听
        mSelectDialog.setOnDismissListener { dialog ->
            val selectId = mSelectDialog.selectId
            //传回的星座id不合理
            if (selectId < 0) return@setOnDismissListener
            // State 2 only switches the display, and only when the chosen id differs from the
            // current one.
            if (mSelectDialog.state == 2 && selectId != mZodiacId) {
                mLoadingDialog.show()
                requestConstellation(selectId)
            } else if (mSelectDialog.state == 1) {
                // State 1 saves the sign to the server and then the local user table. If the user
                // is not logged in, the dismissal does nothing.
                if (mAccount.isLogin()) {
                    mLoadingDialog.show()
                    // Runs on the io scheduler and emits one Boolean. An exception becomes false
                    // through onErrorReturnItem before the result reaches the main thread.
                    io.reactivex.Observable.create<Boolean> {
                        var result = true
                        val response = SetUserInfoRequest("constel_id", selectId.toString()).executeSync()
                        // result starts true, so this is true only when a response came back and
                        // reported OK.
                        result = result && response != null && response.OK()
                        if (result) {
                            // The local database is updated only after the server accepted the
                            // change, and its return value also decides the outcome.
                            result = result && UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).updateConstelBySnsId(mAccount.getSnsId(), selectId, mSelectDialog.mSelectedName)
                        }
                        it.onNext(result)
                    }.subscribeOn(Schedulers.io())
                            .onErrorReturnItem(false)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // On success the two EventBus posts let other subscribers react to
                                // the new sign.
                                if (it) {
                                    EventBus.getDefault().post(ZodiacChangeEvent(selectId))
                                    EventBus.getDefault().post(PersonalChangeEvent("更新星座"))
                                    mZodiacSetView.visibility = View.GONE
                                    // A different sign keeps the loading dialog open until
                                    // onChanged dismisses it. An unchanged sign dismisses it here.
                                    if (selectId != mZodiacId) {
                                        requestConstellation(selectId)
                                    } else {
                                        mLoadingDialog.dismiss()
                                    }
                                } else {
                                    mLoadingDialog.dismiss()
                                    ToastTool.showToast(DeviceTool.getStringById(R.string.zodiac_set_fail))
                                }
                            }
                }
            }
        }
        // Runs 300 ms after binding, so the login or setup prompts appear over loaded content.
        mViewPager.postDelayed({
            val paddingTime = mPrefer.getZodiacLoginTime()
            val currentTime = System.currentTimeMillis()
            //绑定数据之后再检查是否需要显示登录或者设置的引导界面
            if (!AccountProvider.getInstance().isLogin() && (paddingTime > currentTime || currentTime - paddingTime > 1000 * 60 * 60 * 24 * 15)) {
                showLoginNoticeDialog()
            }
            val setPaddingTime = mPrefer.getZodiacSetTime()
            // Applies only when user info exists but its constellation is null or has a negative
            // id.
            if (mAccount.getCurrentUserInfo() != null
                    && (mAccount.getCurrentUserInfo().constel == null
                    || mAccount.getCurrentUserInfo().constel.id < 0)) {
                if (setPaddingTime > currentTime || currentTime - setPaddingTime > 1000 * 60 * 60 * 24 * 15) {
                    // The time is saved before showing, so the 15-day throttle applies however the
                    // picker is closed.
                    mPrefer.setZodiacSetTime(currentTime)
                    mSelectDialog.show(supportFragmentManager, TAG)
                }
            }
        }, 300)
        // Set synchronously at the end of initView, before the posted and delayed blocks run. Any
        // response that arrives afterwards takes the switch path in onChanged.
        viewInitialized = true
    }

    fun addShareAction() {
        // The action count check keeps a second share icon from being added if initView runs
        // again.
        if (mTitleBar.getActionCount() == 0) {
            mTitleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_white) {
                override fun performAction(view: View?) {
                    prepareShare()
                }
            })
        }
    }

    /**
     * Removes every title bar action, not only the share icon, and only when at least one exists.
     */
    fun removeShareAction() {
        if (mTitleBar.getActionCount() > 0) {
            mTitleBar.removeAllActions()
        }
    }

    fun prepareShare() {
        //生成透明背景图和预览图
        EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_SHARE_CLICK)
        val captureLoadingDialog = MJDialogLoadingControl.Builder(this)
                .loadingMsg((DeviceTool.getStringById(R.string.capture_screen)))
                .needBg(false)
                .build()
        captureLoadingDialog.show()
        // The setup entry's visibility is saved because it may already be GONE; the subscriber
        // restores this value rather than forcing VISIBLE.
        val setViewVisibility = mZodiacSetView.visibility
        // The switch and setup controls are hidden before the caches are rebuilt, so they are left
        // out of the captured header.
        mSwitchView.visibility = View.GONE
        mZodiacSetView.visibility = View.GONE
        // Destroying the cache first forces buildDrawingCache to render the current state, not a
        // stale image.
        mHeaderView.destroyDrawingCache()
        mHeaderView.buildDrawingCache()
        val headerBitmap = mHeaderView.drawingCache
        //---------Indicator--------//
        mIndicatorView.destroyDrawingCache()
        mIndicatorView.buildDrawingCache()
        val indicatorBitmap = mIndicatorView.drawingCache
        //---------ViewPager--------//
        //获取viewpagerbitmap
        val centerBitmap = (mAdapter.getCurSlot(mViewPager.currentItem))
        // Composes the three bitmaps into layout_zodiac_share on the io scheduler and emits true
        // only if both image files were saved.
        mShareDisposable = io.reactivex.Observable.create<Boolean> {
            try {

                // If any capture is null, false is emitted and no file is written.
                if (headerBitmap == null || indicatorBitmap == null || centerBitmap == null) {
                    it.onNext(false)
                } else {
                    //配置view
                    val bitmapView = LayoutInflater.from(this@ZodiacActivity).inflate(R.layout.layout_zodiac_share, null)
                    bitmapView.findViewById<ImageView>(R.id.mImage1).setImageBitmap(headerBitmap)
                    bitmapView.findViewById<ImageView>(R.id.mImage2).setImageBitmap(indicatorBitmap)
                    bitmapView.findViewById<ImageView>(R.id.mImage3).setImageBitmap(centerBitmap)
                    // Measured once. The transparent and background versions below are both
                    // rendered at this measured width and height.
                    bitmapView.measure(0, 0)
                    //保存透明背景图片
                    val result = BitmapTool.saveBitmap(
                            ShareImageManager.loadBitmapFromView(
                                    bitmapView,
                                    bitmapView.measuredWidth,
                                    bitmapView.measuredHeight, false),
                            mTransparentPath)
                    //填充背景
                    DeviceTool.setBackgroundDrawable(
                            bitmapView,
                            BitmapDrawable(mResource, Picasso.get().load(MJSceneManager.getInstance().getBlurPath()).get()))
                    //获取bitmap保存
                    val previewResult = ShareImageManager.loadBitmapFromView(bitmapView, bitmapView.measuredWidth, bitmapView.measuredHeight, false)
                    // The transparent image is saved first, then the blurred scene is set as
                    // background, fetched synchronously with Picasso get on this background
                    // thread, and saved as the preview. Both saves must succeed.
                    it.onNext(result && BitmapTool.saveBitmap(previewResult, mPreviewPath))
                }
            } catch (e: Exception) {
                MJLogger.i(TAG, "prepareShare: ${e.message}")
                // Any exception, including a failed synchronous image load, becomes false, so the
                // subscriber still restores the views and dismisses the dialog.
                it.onNext(false)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Visibility is restored before the outcome is checked, so the screen returns
                    // to normal whether sharing succeeded or failed.
                    mSwitchView.visibility = View.VISIBLE
                    mZodiacSetView.visibility = setViewVisibility
                    captureLoadingDialog.dismiss()
                    if (!it) {
                        ToastTool.showToast(R.string.share_data_failed)
                    } else {
                        // Passes both saved paths plus a config that uses
                        // ZodiacShareActivity.IMG_QR_PATH as the local image and sets picture type
                        // for the WX_FRIEND channel.
                        ZodiacShareActivity.start(
                                this@ZodiacActivity,
                                mPreviewPath,
                                mTransparentPath,
                                ShareContentConfig.Builder(
                                        "${DeviceTool.getStringById(R.string.zodiac_title)}",
                                        "${DeviceTool.getStringById(R.string.mojitalk)}")
                                        .localImagePath(ZodiacShareActivity.IMG_QR_PATH)
                                        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                                        .build())
                    }
                }
    }

    /**
     * 请求指定id的星座信息，并刷新到所有pager及所有header
     */
    private fun requestConstellation(zodiacid: Int) {
        // When offline, no request is made. The loading dialog is closed if open, so the state-1
        // save flow does not leave it hanging.
        if (!DeviceTool.isConnected()) {
            if (mLoadingDialog.isShowing) mLoadingDialog.dismiss()
            ToastTool.showToast(R.string.no_network)
        } else {
            if (!mLoadingDialog.isShowing) mLoadingDialog.show()
            // Requests the visible page's date: page index 2 asks for dataDate 3. onChanged
            // refreshes that same page.
            mViewModel.requestData(zodiacid, mViewPager.currentItem + 1)
        }
    }

    private fun showLoginNoticeDialog() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.CONSTELLATION_LOGIN_SHOW)
        val build = MJDialogCustomFancyControl.Builder(this)
                .contentTitleText(R.string.zodiac_yet_login)
                .contentText(R.string.zodiac_login_desc)
                .picture(R.drawable.zodiac_dialog_top)
                .bottomCancelText(R.string.zodiac_not_login_temp)
                .dialogWidth(240)
                .submitButtonText(R.string.zodiac_login)
                .onPositive(object : MJDialogDefaultControl.SingleButtonCallback {
                    override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                        // The login result returns to onActivityResult through
                        // REQUEST_CODE_OPEN_CAMERA_LOGIN.
                        AccountProvider.getInstance().openLoginActivityForResult(this@ZodiacActivity, REQUEST_CODE_OPEN_CAMERA_LOGIN)
                    }
                })
        // The negative button does nothing itself; the dialog's dismissal triggers the listener
        // below.
        val dialog = build.onNegative(object : MJDialogDefaultControl.SingleButtonCallback {
                    override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                    }
                })
                .build()
        // Every dismissal records the time, which is the start of the 15-day window checked in
        // initView.
        dialog.setOnDismissListener {
            mPrefer.setZodiacLoginTime(System.currentTimeMillis())
        }
        dialog.show()
    }

}

/*
 * Holds a tab screen's state as LiveData streams that a view observes: user profile, header image
 * path, entrance icons, settings badge, scroll position, hidden state and one-shot animation
 * triggers. User info is read from the local SQLite store by the logged-in account's snsId. It is
 * fetched from the server only when forced or missing, then saved and posted. Background work runs
 * in viewModelScope on Dispatchers.IO and publishes with postValue, so it stops when the ViewModel
 * is cleared. Preference and database helpers are created lazily on first use.
 */
package com.dradenix.mjtabme.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.AccountUtils
import com.dradenix.account.data.UserInfo
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.api.APIManager
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.http.ugc.bean.account.UserInfoEntity
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjtabme.data.TabMeEntranceData
import com.dradenix.mjtabme.data.TabMeScrollData
import com.dradenix.mjtabme.prefs.TabMePrefer
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJBaseRequest
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TabMeViewModel : ViewModel() {

    val mUserInfoData = MutableLiveData<UserInfo>()
    val mIcon35Data = MutableLiveData<TabMeEntranceData>()
    val mSettingBadgeData = MutableLiveData<Boolean>()
    val mScrollData = MutableLiveData<TabMeScrollData>()
    val mHeaderData = MutableLiveData<String>()

    /**
     * The Lazy is kept as its own field so the LiveData is only built when mPlaySignAnimData is
     * first read. The delegate below reads through it, and the VIP pair works the same way.
     */
    private val mPlaySignAnimLazy = lazy { MutableLiveData<Unit>() }
    val mPlaySignAnimData: MutableLiveData<Unit> by mPlaySignAnimLazy

    private val mPlayVIPAnimLazy = lazy { MutableLiveData<Unit>() }
    val mPlayVIPAnimData: MutableLiveData<Unit> by mPlayVIPAnimLazy

    val mHiddenChangeData = MutableLiveData<Boolean>()

    private val mTabMePrefer = lazy {
        TabMePrefer()
    }

    private val mProcessPrefer = lazy {
        ProcessPrefer()
    }

    private val mDefaultPrefer = lazy {
        DefaultPrefer()
    }

    private val mUserInfoSQLiteManager = lazy {
        UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext())
    }

    private val processPrefer by mProcessPrefer

    private val userInfoSQLiteManager by mUserInfoSQLiteManager

    /**
     * Returns 0 when no version has been stored. updateSettingsBadge compares the clicked version
     * against this value.
     */
    private fun getProcessVersion(): Int {
        return processPrefer.getInt(ProcessPrefer.KeyConstant.VERSION, 0)
    }

    fun fillUserInfo(userInfo: UserInfo) {
        mUserInfoData.postValue(userInfo)
    }

    fun onHiddenChanged(hide: Boolean) {
        mHiddenChangeData.postValue(hide)
    }

    /**
     * A delay of zero or less skips the wait and posts at once. Any Throwable, including
     * cancellation while waiting, is logged as a warning and not rethrown.
     */
    fun playAvatarVIPAnim(delay: Long = 500) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (delay > 0) {
                    delay(delay)
                }
                mPlayVIPAnimData.postValue(Unit)
            } catch (e: Throwable) {
                MJLogger.w(TM, "Play VIP anim failed.")
            }
        }
    }

    /**
     * Waits a fixed 800 ms before posting, with the same error handling as playAvatarVIPAnim.
     */
    fun playSignAnim() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                delay(800)
                mPlaySignAnimData.postValue(Unit)
            } catch (e: Throwable) {
                MJLogger.w(TM, "Play sign anim failed.")
            }
        }
    }

    @JvmOverloads
    fun refreshUserInfo(forceServer: Boolean = false) {
        val accountProvider = AccountProvider.getInstance()
        // When logged out, null is posted so observers see no profile, and no coroutine is
        // started.
        if (!accountProvider.isLogin) {
            mUserInfoData.postValue(null)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val snsId = AccountProvider.getInstance().snsId
            val userInfoBySnsId = userInfoSQLiteManager.getUserInfoBySnsId(snsId)
            // forceServer true goes to the network even when a local row exists.
            if (forceServer || userInfoBySnsId == null) {
                MJLogger.i(TM, "本地无用户数据 从网络获取")
                val request: MJBaseRequest<String, UserInfoEntity> = GetInfoRequest(
                    1,
                    "",
                    AccountProvider.getInstance().accessToken
                )
                // runCatching turns a failed request into null. In that case nothing is saved or
                // posted, and the previous LiveData value stays.
                val result = kotlin.runCatching { request.executeSync() }
                result.getOrNull()?.run {
                    // A response with a blank sns_id is logged and dropped, leaving the database
                    // and LiveData unchanged.
                    if (sns_id.isNullOrBlank()) {
                        MJLogger.i(TM, "请求用户信息异常，snsId:$snsId")
                    } else {
                        val warpUserInfoForDB = AccountUtils.warpUserInfoForDB(this)
                        // The row is saved before posting, so a later non-forced refresh finds it
                        // locally.
                        userInfoSQLiteManager.saveUserInfo(warpUserInfoForDB)
                        mUserInfoData.postValue(warpUserInfoForDB)
                        MJLogger.i(TM, "保存用户信息成功 $result")
                    }
                }
            } else {
                mUserInfoData.postValue(userInfoBySnsId)
                MJLogger.i(TM, "本地已经有用户数据了")
            }
        }
    }

    fun updateHeaderImageData(
        bean: MeServiceEntity.EntranceRegionResListBean?,
        showDefault: Boolean
    ) {
        // The empty string is posted when showDefault is true, bean is null, the list is empty, or
        // its first entry has no picture_path. For example, showDefault false with a first entry
        // path "a.png" posts "a.png".
        var imagePath = ""
        if (!showDefault && bean != null) {
            bean.entrance_res_list?.firstOrNull()?.let {
                it.picture_path?.let {
                    imagePath = it
                }
            }
        }
        mHeaderData.postValue(imagePath)
    }

    fun updateIcon35Data(list: List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>?) {
        mIcon35Data.postValue(TabMeEntranceData(list))
    }

    fun updatePermissionGuide(bean: MeServiceEntity.EntranceRegionResListBean?) {
        // A null bean and an empty list both turn the guide off.
        if (bean?.entrance_res_list.isNullOrEmpty()) {
            MJLogger.i(TM, "request failed")
            mDefaultPrefer.value.setShowTabmePermissionGuide(false)
        } else {
            MJLogger.i(TM, "request success")
            mDefaultPrefer.value.setShowTabmePermissionGuide(true)
        }
    }

    fun updateSettingsBadge(show: Boolean) {
        val iFloatBallManager = APIManager.getLocal(IFloatBallManager::class.java)
        // The badge is hidden if the icon was clicked under the current process version, if no
        // float ball manager is registered, or if the float ball has shown. Otherwise it follows
        // show.
        if (mTabMePrefer.value.settingIconClickedVersion == getProcessVersion()
            || iFloatBallManager == null || iFloatBallManager.hasFloatBallShown()) {
            mSettingBadgeData.postValue(false)
        } else {
            mSettingBadgeData.postValue(show)
        }
    }

    fun updateSettingsClickedVersion() {
        // Storing the current version hides the badge in later updateSettingsBadge calls until the
        // process version changes.
        mTabMePrefer.value.settingIconClickedVersion = getProcessVersion()
    }

    fun updateTitleBarStyle(scrollY: Int, oldScrollY: Int) {
        TabMeScrollData.scrollY = scrollY
        TabMeScrollData.oldScrollY = oldScrollY
        // The same shared TabMeScrollData object is changed and set again on each call. Using
        // value instead of postValue means this must run on the main thread, and observers are
        // notified synchronously.
        mScrollData.value = TabMeScrollData
    }

    companion object {
        private const val TM = "TabMeUserInfoViewModel"
    }
}

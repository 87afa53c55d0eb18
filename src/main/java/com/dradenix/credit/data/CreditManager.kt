/*
 * Tracks credit tasks and reports the ones the user performs to the server. The task list from the
 * server fills mCreditTasks, which is keyed by task type. opCredit records each triggered type in
 * mUploadTasks, and completeTasks later sends those keys and clears the ones the server confirms.
 * Most cache changes run on MJDispatchers.UI, and requests are switched to Dispatchers.IO.
 * mTipsPrefs stores which types have already shown a toast, so each tip appears once until it is
 * cleared.
 */
package com.dradenix.credit.data

import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.bus.Bus
import com.dradenix.credit.event.CreditChange
import com.dradenix.credit.util.CreditSharedPref
import com.dradenix.credit.util.CreditTipsPref
import com.dradenix.credit.util.CreditToastHelper
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.credit.CreditCompleteTasksRequest
import com.dradenix.http.credit.CreditTaskListRequest
import com.dradenix.http.credit.entity.CreditCompleteTasksResp
import com.dradenix.http.credit.entity.CreditTaskStatus
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.iapi.credit.CreditType
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

object CreditManager {

    private const val TAG = "CreditManager"

    /**
     * Task types waiting to be reported to the server. Each value is the task's inkrity at the
     * time the type was first recorded.
     */
    private val mUploadTasks by lazy { ConcurrentHashMap<Int, Int>() }

    /**
     * Latest task status for each type, keyed by task_num.
     */
    private val mCreditTasks by lazy { ConcurrentHashMap<Int, CreditTaskStatus>() }

    /**
     * Becomes true after a task list request succeeds, and stays true. requestTasks(false) then
     * skips the request.
     */
    private val mHasTaskSuccess by lazy { AtomicBoolean(false) }

    private val mTipsPrefs by lazy { CreditTipsPref() }

    private val mPrefs by lazy { CreditSharedPref() }

    private val mCreditToastHelper by lazy { CreditToastHelper() }

    fun hasTaskSuccess(): Boolean = mHasTaskSuccess.get()

    /**
     * An unknown sign task counts as not done. Any status above 0 counts as done.
     */
    fun isSignTaskDone(): Boolean = mCreditTasks[CreditType.TYPE_SIGN]?.let {
        it.status > 0
    } ?: false

    /**
     * Ignores types that are not cached or that no longer need completing. A recorded type stays
     * in mUploadTasks when the user is logged out or offline, so a later completeTasks call, for
     * example from requestTasks, can still send it.
     */
    fun opCredit(type: Int) {
        GlobalScope.launch(MJDispatchers.UI) {
            MJLogger.i(TAG, "op credit:${type}.")
            val task = mCreditTasks[type] ?: return@launch
            if (!task.needToBeCompleted()) {
                return@launch
            }

            // Keeps the first recorded value, so repeated calls for the same type do not overwrite
            // it.
            if (!mUploadTasks.containsKey(type)) {
                mUploadTasks[type] = task.inkrity
            }

            checkAndShowToast(task)

            // 未登录
            if (!AccountProvider.getInstance().isLogin) {
                return@launch
            }

            // 无网络
            if (!DeviceTool.isConnected()) {
                return@launch
            }

            completeTasks()
        }
    }

    /**
     * A force value of true fetches the list again even after an earlier success.
     */
    fun requestTasks(force: Boolean) {
        GlobalScope.launch(MJDispatchers.UI) {
            if (!force && mHasTaskSuccess.get()) {
                return@launch
            }

            // 无网络
            if (!DeviceTool.isConnected()) {
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                CreditTaskListRequest().responseKSuspending()
            }

            if (response != null && response.OK()) {
                MJLogger.d(TAG, "Request task list success.")
                mHasTaskSuccess.set(true)
                // updateTaskCache queues its own coroutine rather than running inline.
                updateTaskCache(response.list)
                completeTasks()
            } else {
                MJLogger.d(TAG, "Invalid task list response.")
            }
        }
    }

    /**
     * Both checks run on the calling thread, before the IO coroutine starts.
     */
    fun requestUserCredits() {
        // 无网络
        if (!DeviceTool.isConnected()) {
            return
        }

        // 未登录
        if (!AccountProvider.getInstance().isLogin) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            GetInfoRequest(1, "", AccountProvider.getInstance().accessToken).responseKSuspending()?.let {
                updateLocalUserCredits(it.grade, it.star, it.inkrity, it.ink_shell)
            }
        }
    }

    /**
     * Only resets the cached statuses. It does not touch mUploadTasks or the tip flags.
     */
    fun resetTaskStatus() {
        GlobalScope.launch(MJDispatchers.UI) {
            mCreditTasks.forEach {
                it.value.status = 0
            }
        }
    }

    fun resetTipsStatus() {
        mTipsPrefs.clear()
    }

    /**
     * toDays counts whole days since the epoch in UTC. For example, a last value of 129,600,000 ms
     * is day 1 and a current value of 172,800,000 ms is day 2, so the tips are cleared. The tips
     * are not cleared a second time within the same UTC day.
     */
    fun resetTipsStatusWithTimeCheck() {
        val lastMills = mPrefs.getLastRefreshTipStatusTimeMills()
        val lastDays = TimeUnit.MILLISECONDS.toDays(lastMills)
        val currentMills = System.currentTimeMillis()
        val currentDays = TimeUnit.MILLISECONDS.toDays(currentMills)
        if (lastDays == currentDays) {
            return
        }

        mTipsPrefs.clear()
        mPrefs.setLastRefreshTipStatusTimeMills(currentMills)
    }

    /**
     * Returns the current user unchanged when there is no user or when all four values already
     * match, which avoids a database write. Otherwise it changes the object in place and saves it.
     */
    fun updateLocalUserCredits(grade: Int, star: Int, inkrity: Int, inkShell: Int): UserInfo? {
        val userInfo = AccountProvider.getInstance().currentUserInfo
        if (userInfo == null
            || (grade == userInfo.grade && star == userInfo.star
                    && inkrity == userInfo.inkrity && inkShell == userInfo.ink_shell)
        ) {
            return userInfo
        }

        userInfo.grade = grade
        userInfo.star = star
        userInfo.inkrity = inkrity
        userInfo.ink_shell = inkShell
        UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo)
        return userInfo
    }

    fun updateTaskCacheStatus(list: List<CreditTaskStatus>) {
        if (list.isEmpty()) {
            return
        }

        GlobalScope.launch(MJDispatchers.UI) {
            // With an empty cache, the list replaces the cache completely. Otherwise only statuses
            // of types already cached are updated, and types not in the cache are dropped.
            if (mCreditTasks.isEmpty()) {
                // cached data is empty, load from list
                updateTaskCache(list)
            } else {
                list.forEach {
                    mCreditTasks[it.task_num]?.status = it.status
                    // A task that is already complete gets its tip flag set, even when its type is
                    // not cached, so no toast appears for it later.
                    if (!it.needToBeCompleted()) {
                        mTipsPrefs.setHasTipsShown(it.task_num, true)
                    }
                }

                // remove finished tasks
                mUploadTasks.forEach {
                    val type = it.key
                    if (mCreditTasks[type]?.needToBeCompleted() == true) {
                        return@forEach
                    }
                    mUploadTasks.remove(type)
                }
            }
        }
    }

    fun updateUserInfo() {
        if (!AccountProvider.getInstance().isLogin) {
            return
        }

        GetInfoRequest(1, "", AccountProvider.getInstance().accessToken)
            .execute(updateUserInfoCallback())
    }

    private fun updateTaskCache(list: List<CreditTaskStatus>?) {
        GlobalScope.launch(MJDispatchers.UI) {
            // A null list empties the cache but keeps the tip flags. The loop below then removes
            // every pending upload, because no type is cached.
            mCreditTasks.clear()
            list?.let {
                mTipsPrefs.clear()
                it.forEach { task ->
                    mCreditTasks[task.task_num] = task
                    if (!task.needToBeCompleted()) {
                        mTipsPrefs.setHasTipsShown(task.task_num, true)
                    }
                }
            }
            mUploadTasks.forEach {
                val type = it.key
                if (mCreditTasks[type]?.needToBeCompleted() == true) {
                    return@forEach
                }
                mUploadTasks.remove(type)
            }
        }
    }

    private fun checkAndShowToast(task: CreditTaskStatus) {
        val type = task.task_num
        // Toasts are only shown for client tasks, and at most once per type until the tip flags
        // are cleared.
        if (!CreditType.isClientTask(type) || mTipsPrefs.getHasTipsShown(type)) {
            return
        }
        val taskName = task.name
        if (taskName.isNullOrBlank()) {
            return
        }
        // The flag is set before the toast is shown, so a toast that fails is not retried.
        mTipsPrefs.setHasTipsShown(type, true)
        mCreditToastHelper.show(task.name, task.inkrity, task.ink_shell, task.task_num)
    }

    private suspend fun completeTasks() = withContext(MJDispatchers.UI) {
        // The live key set of mUploadTasks, which is serialized as a JSON array of task types.
        val taskList = mUploadTasks.keys
        if (taskList.isEmpty()) {
            return@withContext
        }

        val response = withContext(Dispatchers.IO) {
            // An exception or a failed cast gives null, which is then handled the same way as a
            // rejected response.
            runCatching {
                CreditCompleteTasksRequest(JSONArray(taskList)).executeSync() as CreditCompleteTasksResp
            }.getOrNull()
        }

        if (response == null || !response.OK()) {
            MJLogger.d(TAG, "Complete tasks failed.")
            return@withContext
        }

        response.done_list?.let {
            for (first in it) {
                // Null entries are skipped. Each confirmed type is marked done with status 1 and
                // taken out of the pending uploads.
                val taskNum = first?.toInt() ?: continue
                mCreditTasks[taskNum]?.status = 1
                mUploadTasks.remove(taskNum)
            }
        }

        // Posted after any OK response, even when done_list is null.
        Bus.getInstance().post(CreditChange())
    }

}

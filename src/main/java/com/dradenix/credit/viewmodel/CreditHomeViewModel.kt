package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.data.CreditManager
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.data.UiStatus
import com.dradenix.credit.data.responseKSuspending
import com.dradenix.http.credit.CreditHomeRequest
import com.dradenix.http.credit.CreditReceiveTaskRewardRequest
import com.dradenix.http.credit.CreditTaskListRequest
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp
import com.dradenix.http.credit.entity.CreditTaskListResp
import com.dradenix.tool.DeviceTool
import kotlinx.coroutines.launch

/**
 * The credit home's data, shared by the page and its task lists: the card, the task lists, the
 * page state, and taking a task's reward.
 */
class CreditHomeViewModel : ViewModel() {

    val mUiStatus = MutableLiveData<UiStatus>()
    val mLoadingDialogStatus = MutableLiveData<UiStatus>()
    val mUpgradeDialogData = MutableLiveData<CreditReceiveTaskRewardResp>()
    val mCardData = MutableLiveData<CreditHomeResp>()
    val mTaskListData = MutableLiveData<CreditTaskListResp>()
    /** The task whose reward waits, for the guide bubble. */
    val mGuideTaskNum = MutableLiveData<Int>()
    /** The list and adapter position of a task whose reward was just taken. */
    val mUpdatedTaskPosition = MutableLiveData<Pair<CreditTaskListType, Int>>()
    /** The list and task number to scroll to. */
    val mTaskDisplayPositionData = MutableLiveData<Pair<CreditTaskListType, Int>>()
    val mGuideRemoveData = MutableLiveData<Unit>()

    /** Loads the card and the task lists; a signed-out user is asked to sign in. */
    fun refreshData() {
        if (!AccountProvider.getInstance().isLogin) {
            mUiStatus.value = UiStatus.NEED_LOGIN
            return
        }
        if (!DeviceTool.isConnected()) {
            mUiStatus.value = UiStatus.NO_NETWORK
            return
        }
        mUiStatus.value = UiStatus.LOADING
        viewModelScope.launch {
            val home = CreditHomeRequest().responseKSuspending()
            val tasks = CreditTaskListRequest().responseKSuspending()
            if (home == null || !home.OK() || tasks == null || !tasks.OK()) {
                mUiStatus.value = UiStatus.ERROR
                return@launch
            }
            mCardData.value = home
            mTaskListData.value = tasks
            val all = listOfNotNull(tasks.daily_list, tasks.achievement_list, tasks.stage_list).flatten()
            if (all.isEmpty()) {
                mUiStatus.value = UiStatus.EMPTY
                return@launch
            }
            mUiStatus.value = UiStatus.SUCCESS
            all.firstOrNull { it.status == 1 }?.let { mGuideTaskNum.value = it.task_num }
        }
    }

    /** Scrolls to the task of this number, in whichever list holds it. */
    fun updateTaskPosition(taskNum: Int) {
        val tasks = mTaskListData.value ?: return
        val type = when {
            tasks.daily_list?.any { it.task_num == taskNum } == true -> CreditTaskListType.DAILY
            tasks.achievement_list?.any { it.task_num == taskNum } == true -> CreditTaskListType.ACHIEVEMENT
            tasks.stage_list?.any { it.task_num == taskNum } == true -> CreditTaskListType.STAGE
            else -> return
        }
        mTaskDisplayPositionData.value = Pair(type, taskNum)
    }

    /** Scrolls the list of this type value to the task of this number. */
    fun updateTaskPosition(typeValue: Int, taskNum: Int) {
        val type = CreditTaskListType.fromTypeValue(typeValue) ?: return
        mTaskDisplayPositionData.value = Pair(type, taskNum)
    }

    /** Takes the task's reward; the row at the position shows it taken, a new grade is shown. */
    fun receiveReward(type: CreditTaskListType, task: CreditTaskListResp.CreditTask, position: Int) {
        mLoadingDialogStatus.value = UiStatus.LOADING
        viewModelScope.launch {
            val resp = CreditReceiveTaskRewardRequest(task.task_num).responseKSuspending()
            if (resp == null || !resp.OK()) {
                mLoadingDialogStatus.value = UiStatus.ERROR
                return@launch
            }
            task.status = 2
            mLoadingDialogStatus.value = UiStatus.SUCCESS
            mUpdatedTaskPosition.value = Pair(type, position)
            CreditManager.updateLocalUserCredits(resp.grade, resp.star, resp.inkrity, resp.ink_shell)
            if (resp.upgrade == 1) {
                mUpgradeDialogData.value = resp
            }
        }
    }
}

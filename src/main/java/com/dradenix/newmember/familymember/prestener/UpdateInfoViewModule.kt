package com.dradenix.newmember.familymember.prestener

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.member.MemberUpdateGroupNameRequest
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.requestcore.entity.IResult
import com.dradenix.requestcore.entity.MJBaseRespRc

/**
 * Sends a family group's new name; groupNameData gets the answer, or null when the call fails.
 */
class UpdateInfoViewModule : ViewModel() {
    val groupNameData: MutableLiveData<MJBaseRespRc?> by lazy { MutableLiveData<MJBaseRespRc?>() }

    fun updateGroupName(groupId: Long, groupName: String) {
        MemberUpdateGroupNameRequest(groupId, groupName).execute(object : MJHttpCallback<MJBaseRespRc>() {
            override fun onSuccess(result: MJBaseRespRc) {
                groupNameData.value = result
            }

            // A refused rename still reaches the page, which shows the server's desc.
            override fun onResponseCheckFail(result: IResult) {
                groupNameData.value = result as? MJBaseRespRc
            }

            override fun onFailed(e: MJException?) {
                groupNameData.value = null
            }
        })
    }
}

/*
 * Loads the presents of one gift for a signed-in user and lets the user use one present, reporting
 * all results through LiveData. loadData drives the inherited mUiStatus and fills mData.
 * usePresent wraps its request in mLoadingDialogStatus and ends by posting mUsePresentStatus. On
 * success it edits the Present object held inside mData and posts that same list again. Every
 * update goes through postValue, so the network callbacks may run on any thread.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.data.UiStatus
import com.dradenix.http.credit.GiftDetailRequest
import com.dradenix.http.credit.UsePresentRequest
import com.dradenix.http.credit.entity.GiftDetailResp
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc

class GiftDetailsViewModel : CreditStatusViewModel() {

    /**
     * Holds the list from the last successful loadData; usePresent changes entries of this list in
     * place.
     */
    val mData = MutableLiveData<MutableList<GiftDetailResp.Present>>()
    val mUsePresentStatus = MutableLiveData<Boolean>()
    val mLoadingDialogStatus = MutableLiveData<Boolean>()

    private fun updateUserInfo() {
        GetInfoRequest(1, "", ProcessPrefer().accessToken).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
            override fun onFailed(e: MJException?) {
            }

            override fun onSuccess(r: MJBaseRespRc?) {
            }
        })
    }

    /**
     * Posts LOADING first, then one of four outcomes. A user who is not logged in gets NEED_LOGIN
     * and no request is sent. A non-empty present_list fills mData and posts SUCCESS. A null or
     * empty present_list posts EMPTY and leaves mData unchanged. A missing or not-OK response
     * calls showError with no exception.
     */
    fun loadData(giftId: Long, type: Int) {
        mUiStatus.postValue(UiStatus.LOADING)
        val account = AccountProvider.getInstance()
        if (!account.isLogin) {
            mUiStatus.postValue(UiStatus.NEED_LOGIN)
            return
        }
        GiftDetailRequest(
                giftId,
                type
        ).execute(object : MJBaseHttpCallback<GiftDetailResp>() {
            override fun onFailed(e: MJException?) {
                showError(e)
            }

            override fun onSuccess(r: GiftDetailResp?) {
                if (r != null && r.OK()) {
                    if (!r.present_list.isNullOrEmpty()) {
                        mData.postValue(r.present_list)
                        mUiStatus.postValue(UiStatus.SUCCESS)
                    } else {
                        mUiStatus.postValue(UiStatus.EMPTY)
                    }
                } else {
                    showError()
                }
            }
        })
    }

    /**
     * In every branch the loading dialog is turned off before the result flag is posted; a present
     * of type 1 also starts updateUserInfo.
     */
    fun usePresent(giftId: Long, present: GiftDetailResp.Present, type: Int) {
        mLoadingDialogStatus.postValue(true)
        UsePresentRequest(giftId, present.present_id, type).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
            override fun onFailed(e: MJException?) {
                mLoadingDialogStatus.postValue(false)
                mUsePresentStatus.postValue(false)
            }

            override fun onSuccess(r: MJBaseRespRc?) {
                if (r != null && r.OK()) {
                    if (present.type == 1) {
                        updateUserInfo()
                    }
                    // The present is marked as used (use_status 2) in place. Posting the same list
                    // instance again is what makes observers redraw it, and nothing is posted
                    // again if mData was never filled.
                    present.use_status = 2
                    mData.value?.let {
                        mData.postValue(it)
                    }
                    mLoadingDialogStatus.postValue(false)
                    mUsePresentStatus.postValue(true)
                } else {
                    mLoadingDialogStatus.postValue(false)
                    mUsePresentStatus.postValue(false)
                }
            }
        })
    }
}

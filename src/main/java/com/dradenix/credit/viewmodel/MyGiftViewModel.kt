/*
 * Lists the signed-in user's gifts and lets the user receive one of them, reporting through
 * LiveData. loadData sets the inherited mUiStatus and fills mData. receiveGift shows
 * mLoadingDialogStatus while its request runs and then posts mReceiveGiftStatus. On success it
 * marks the gift inside mData and posts that list again so observers redraw.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.data.UiStatus
import com.dradenix.http.credit.GiftListRequest
import com.dradenix.http.credit.ReceiveGiftRequest
import com.dradenix.http.credit.entity.GiftListResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc

class MyGiftViewModel : CreditStatusViewModel() {
    val mData = MutableLiveData<List<GiftListResp.Gift>>()
    val mReceiveGiftStatus = MutableLiveData<Boolean>()
    val mLoadingDialogStatus = MutableLiveData<Boolean>()

    fun loadData() {
        mUiStatus.postValue(UiStatus.LOADING)
        val account = AccountProvider.getInstance()
        if (!account.isLogin) {
            mUiStatus.postValue(UiStatus.NEED_LOGIN)
            return
        }
        GiftListRequest().execute(object : MJBaseHttpCallback<GiftListResp>() {
            override fun onFailed(e: MJException?) {
                showError(e)
            }

            override fun onSuccess(r: GiftListResp?) {
                if (r != null && r.OK()) {
                    // A null gift_list becomes an empty list and still ends in SUCCESS, so
                    // observers get an empty list rather than an EMPTY status.
                    if (r.gift_list == null) {
                        mData.postValue(listOf())
                    } else {
                        mData.postValue(r.gift_list)
                    }
                    mUiStatus.postValue(UiStatus.SUCCESS)
                } else {
                    showError()
                }
            }
        })
    }

    fun receiveGift(gift: GiftListResp.Gift) {
        mLoadingDialogStatus.postValue(true)
        ReceiveGiftRequest(gift.gift_id).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
            override fun onFailed(e: MJException?) {
                mLoadingDialogStatus.postValue(false)
                mReceiveGiftStatus.postValue(false)
            }

            override fun onSuccess(r: MJBaseRespRc?) {
                if (r != null && r.OK()) {
                    // The gift is changed in place (use_status 1); if mData has never been filled,
                    // only the flags below are posted.
                    gift.use_status = 1
                    mData.value?.let {
                        mData.postValue(it)
                    }
                    mLoadingDialogStatus.postValue(false)
                    mReceiveGiftStatus.postValue(true)
                } else {
                    // A not-OK response looks the same to observers as a failed request: the
                    // dialog is turned off, then false is posted.
                    mLoadingDialogStatus.postValue(false)
                    mReceiveGiftStatus.postValue(false)
                }
            }

        })
    }
}

package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.credit.data.UiStatus
import com.dradenix.requestcore.MJException
import com.dradenix.tool.DeviceTool

/** Base of the credit view models that post one page state. */
open class CreditStatusViewModel : ViewModel() {

    val mUiStatus = MutableLiveData<UiStatus>()

    /** A failed load: NO_NETWORK when the device is offline or the request could not reach the server, else ERROR. */
    fun showError(e: MJException? = null) {
        if (!DeviceTool.isConnected() || e?.code == 1001) {
            mUiStatus.postValue(UiStatus.NO_NETWORK)
        } else {
            mUiStatus.postValue(UiStatus.ERROR)
        }
    }
}

/*
 * Loads the detail for one signature, identified by luckId and name, and publishes it through a
 * single LiveData field. Offline and failed loads both publish null, so observers cannot tell them
 * apart from a successful null result.
 */
package com.dradenix.toolmatrix.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.toolmatrix.SignatureDetailRequest
import com.dradenix.http.toolmatrix.entity.SignatureResult
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.DeviceTool

class SignatureDetailModel(application: Application) : AndroidViewModel(application) {

    private val mSignatureDetailResultLazy = lazy { MutableLiveData<SignatureResult>() }

    val mSignatureDetailResult: MutableLiveData<SignatureResult>
        get() = mSignatureDetailResultLazy.value

    /**
     * Replaced on each loadData call; the earlier request is only dropped from this field, not
     * cancelled here.
     */
    var mSignatureDetailRequest: SignatureDetailRequest? = null

    fun loadData(luckId: Int, name: String) {
        if (!DeviceTool.isConnected()) {
            mSignatureDetailResult.value = null
            return
        }
        mSignatureDetailRequest = SignatureDetailRequest(luckId, name)
        mSignatureDetailRequest!!
            .execute(object : MJBaseHttpCallback<SignatureResult>() {
                override fun onFailed(e: MJException?) {
                    // The exception is ignored; null is the only failure signal.
                    mSignatureDetailResult.value = null
                }

                override fun onSuccess(result: SignatureResult?) {
                    mSignatureDetailResult.value = result
                }
            })
    }
}

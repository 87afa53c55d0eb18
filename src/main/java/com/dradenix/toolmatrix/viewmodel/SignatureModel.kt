/*
 * Loads signature data for one luckId and publishes it through one LiveData field, which is
 * created lazily on first read. Observers receive null when the device is offline or the request
 * fails, and the server result otherwise.
 */
package com.dradenix.toolmatrix.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.toolmatrix.SignatureRequest
import com.dradenix.http.toolmatrix.entity.SignatureResult
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.DeviceTool

class SignatureModel(application: Application) : AndroidViewModel(application) {

    private val mSignatureResultLazy = lazy { MutableLiveData<SignatureResult>() }

    val mSignatureResult: MutableLiveData<SignatureResult>
        get() = mSignatureResultLazy.value

    var mSignatureRequest: SignatureRequest? = null

    fun loadData(luckId: Int) {
        // Checked before a request is built, so offline calls leave mSignatureRequest unchanged.
        if (!DeviceTool.isConnected()) {
            mSignatureResult.value = null
            return
        }
        mSignatureRequest = SignatureRequest(luckId)
        // The !! is needed because a var property cannot be smart-cast after the assignment above.
        mSignatureRequest!!
            .execute(object : MJBaseHttpCallback<SignatureResult>() {
                override fun onFailed(e: MJException?) {
                    mSignatureResult.value = null
                }

                override fun onSuccess(signatureResult: SignatureResult?) {
                    mSignatureResult.value = signatureResult
                }
            })
    }
}

/*
 * Loads photo signature data page by page and exposes it through two LiveData fields: the result
 * and a Boolean that reports whether the last load succeeded. loadData checks connectivity, then
 * sends a request built from size and lastId.
 */
package com.dradenix.toolmatrix.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.toolmatrix.PhotoSignatureRequest
import com.dradenix.http.toolmatrix.entity.PhotoGraphyResult
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.DeviceTool

class PhotoSignatureModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first read, so every read of mPhotoGraphyResult returns the one instance that
     * observers hold.
     */
    private val mPhotoGraphyResultLazy = lazy { MutableLiveData<PhotoGraphyResult>() }

    val mPhotoGraphyResult: MutableLiveData<PhotoGraphyResult>
        get() = mPhotoGraphyResultLazy.value

    private val mRequestLazy = lazy { MutableLiveData<Boolean>() }

    val mRequest: MutableLiveData<Boolean>
        get() = mRequestLazy.value

    var mPhotoSignatureRequest: PhotoSignatureRequest? = null

    fun loadData(size: Int, lastId: Int) {
        if (!DeviceTool.isConnected()) {
            mPhotoGraphyResult.value = null
            mRequest.value = false
            return
        }
        mPhotoSignatureRequest = PhotoSignatureRequest(size, lastId)
        // A var property cannot be smart-cast after assignment, hence the !!.
        mPhotoSignatureRequest!!
            .execute(object : MJBaseHttpCallback<PhotoGraphyResult>() {
                override fun onFailed(e: MJException?) {
                    mRequest.value = false
                    mPhotoGraphyResult.value = null
                }

                override fun onSuccess(result: PhotoGraphyResult?) {
                    // The flag is set first, so result observers already see true here, even when
                    // the result is null.
                    mRequest.value = true
                    mPhotoGraphyResult.value = result
                }
            })
    }
}

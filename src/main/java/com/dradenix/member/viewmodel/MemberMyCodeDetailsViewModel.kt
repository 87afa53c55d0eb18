/*
 * Generates a QR code bitmap from a given text off the main thread and hands the result to
 * observers through two LiveData fields: the image on success, or a Unit signal on any failure.
 */
package com.dradenix.member.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.member.util.QRCodeEncoder
import com.dradenix.tool.log.MJLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 描述：二维码全屏的ViewModel
 */
class MemberMyCodeDetailsViewModel : ViewModel() {
    val mQRCodeImage: MutableLiveData<Bitmap> by lazy { MutableLiveData<Bitmap>() }
    val mErrorStatus: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    /**
     * Runs the encoding on the IO dispatcher and lives only as long as this ViewModel, because
     * onCleared cancels it and stops any encoding still in flight.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun load(text: String) {
        scope.launch {
            runCatching {
                val bitmap = QRCodeEncoder.encodeAsBitmap(text, 154)
                if (bitmap != null) {
                    // postValue is used because this runs on an IO thread; a null bitmap is
                    // reported the same way as a thrown exception.
                    mQRCodeImage.postValue(bitmap)
                } else {
                    mErrorStatus.postValue(Unit)
                }
            }.onFailure {
                mErrorStatus.postValue(Unit)
                MJLogger.e(TAG, "Generate QR code failed, code:$text", it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.coroutineContext.cancel()
    }


    companion object {
        private const val TAG = "MemberMyCodeDetailsViewModel"
    }
}

/*
 * Runs two network calls from a view model and publishes their outcomes through LiveData for
 * observers. Updating child info sends nick, face, sex and birth, then posts an UpdateInfoResult
 * carrying either success or the failure description. Uploading a header image posts a
 * KinsfolkUploadFileData holding the file and the server's full_path, or null on any failure,
 * including a response without that path.
 */
package com.dradenix.mjkinsfolk.model

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dradenix.http.kinsfolk.KinsfolkChildInfoUpdateRequest
import com.dradenix.http.upload.UploadImage
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.requestcore.entity.MJBaseRespRc
import java.io.File

class KinsfolkInfoUpdateModel(application: Application) :
        AndroidViewModel(application) {
    /**
     * Created on first access; observers receive null when an upload fails, so they must
     * null-check the value.
     */
    val uploadFileData by lazy { MutableLiveData<KinsfolkUploadFileData>() }
    val updateInfoData by lazy { MutableLiveData<UpdateInfoResult>() }

    fun updateChildInfo(nick: String, face: String, sex: Int, birth: Long) {
        KinsfolkChildInfoUpdateRequest(nick, face, sex, birth)
                .execute(object : MJSimpleCallback<MJBaseRespRc>() {
                    override fun onFailed(code: Int, desc: String) {
                        updateInfoData.value = UpdateInfoResult().apply {
                            success = false
                            message = desc
                        }
                    }

                    override fun onSuccess(result: MJBaseRespRc) {
                        updateInfoData.value = UpdateInfoResult().apply {
                            success = true
                        }
                    }

                })
    }

    fun uploadHeader(file: File) {
        UploadImage(file, "https://upload.example/snsupload/upload/json/upload")
                .execute(object : MJBaseHttpCallback<String>() {
                    override fun onFailed(e: MJException?) {
                        uploadFileData.value = null
                    }

                    override fun onSuccess(result: String?) {
                        // An unparseable or non-object response becomes null here instead of
                        // throwing, and falls through to the failure branch.
                        val jsonObject = runCatching { JsonParser().parse(result) }.getOrNull() as? JsonObject
                        // A missing or non-primitive full_path yields an empty string.
                        val fullPath = jsonObject?.get("full_path")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                        // An empty path means the upload did not produce a usable image
                        if (!TextUtils.isEmpty(fullPath)) {
                            uploadFileData.value = KinsfolkUploadFileData(file, fullPath)
                        } else {
                            // Reuses the failure callback so that a bad response and a network
                            // error both publish null.
                            onFailed(null)
                        }
                    }
                })
    }
}

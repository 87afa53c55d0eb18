/*
 * Loads the logged-in user's profile information and publishes it through informationLiveData,
 * posting null when there is no login or the request fails, so observers cannot tell those two
 * cases apart.
 */
package com.dradenix.user.homepage.mode

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.snsforum.InformationRequest
import com.dradenix.http.snsforum.entity.InformationResult
import com.dradenix.requestcore.MJSimpleCallback

class InformationLiveViewModel(application: Application) : AndroidViewModel(application) {

    val informationLiveData: MutableLiveData<InformationResult> by lazy {
        MutableLiveData<InformationResult>()
    }

    fun loadInformationData() {
        val login = AccountProvider.getInstance().isLogin
        if (login.not()) {
            // Written with setValue, so this path must run on the main thread; it delivers
            // immediately without any network call.
            informationLiveData.value = null
            return
        }
        val userId: String = AccountProvider.getInstance().snsId
        InformationRequest(userId).execute(object : MJSimpleCallback<InformationResult>() {
            override fun onFailed(code: Int, desc: String) {
                informationLiveData.value = null
            }

            override fun onSuccess(result: InformationResult) {
                informationLiveData.value = result
            }

        })

    }
}

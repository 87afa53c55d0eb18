/*
 * Offers five subscription list requests whose results all land in one shared LiveData. Each
 * request method wraps its typed response in a fresh MemberSubList, fills only the field for that
 * kind, and publishes it. Failures, null responses and non-OK responses publish null. Because
 * every method writes the same LiveData, an observer sees only the latest completed request and
 * must tell them apart by which field is set. No request cancels another, so if two run at once
 * the later callback wins.
 */
package com.dradenix.member.presenter

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.http.msc.subscribe.SubAllergyListRequest
import com.dradenix.http.msc.subscribe.SubRFlowersListRequest
import com.dradenix.http.msc.subscribe.SubRedleafListRequest
import com.dradenix.http.msc.subscribe.SubSakuraListRequest
import com.dradenix.http.msc.subscribe.SubSiriasisListRequest
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

class SubSettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Never replaced after creation, and getData returns this same instance, so observers attached
     * once keep receiving the results of later requests.
     */
    private val dataDelegate by lazy { MutableLiveData<MemberSubList>() }
    fun getData(): MutableLiveData<MemberSubList>{
        return dataDelegate
    }


    fun requestAllergyData(){
        SubAllergyListRequest().execute(object : MJHttpCallback<MemberSubList.CommonRes>(){
            override fun onFailed(e: MJException?) {
                MJLogger.d("SubSettingViewModel","requestLeafData onFailed: ${e?.message}")
                dataDelegate.value = null
            }

            override fun onSuccess(result: MemberSubList.CommonRes?) {
                // Unlike SubListRepository, which passes a null result through the else branch,
                // here a null response and a non-OK response both go to the else branch and
                // publish null.
                if (result != null && result.OK()) {
                    // A new MemberSubList each time means fields set by an earlier request are not
                    // carried over, and only mAllergyRes is filled here.
                    MemberSubList().apply {
                        mAllergyRes = result
                        dataDelegate.value = this
                    }
                }else{
                    dataDelegate.value = null
                }
            }

        })
    }

    fun requestLeafData(){
        SubRedleafListRequest().execute(object : MJHttpCallback<MemberSubList.LeafRes>(){
            override fun onFailed(e: MJException?) {
                MJLogger.d("SubSettingViewModel","requestLeafData onFailed: ${e?.message}")
                dataDelegate.value = null
            }

            override fun onSuccess(result: MemberSubList.LeafRes?) {
                if (result != null && result.OK()) {
                    MemberSubList().apply {
                        mLeafRes = result
                        dataDelegate.value = this
                    }
                }else{
                    dataDelegate.value = null
                }
            }

        })
    }

    fun requestRFlowersData(){
        SubRFlowersListRequest().execute(object : MJHttpCallback<MemberSubList.SpotRes>(){
            override fun onFailed(e: MJException?) {
                MJLogger.d("SubSettingViewModel","requestLeafData onFailed: ${e?.message}")
                dataDelegate.value = null
            }

            override fun onSuccess(result: MemberSubList.SpotRes?) {
                if (result != null && result.OK()) {
                    MemberSubList().apply {
                        // The RFlowers request stores its SpotRes in mRapeRes, so observers must
                        // read that field rather than one named after RFlowers.
                        mRapeRes = result
                        dataDelegate.value = this
                    }
                }else{
                    dataDelegate.value = null
                }
            }

        })
    }

    fun requestSakuraData(){
        SubSakuraListRequest().execute(object : MJHttpCallback<MemberSubList.SpotRes>(){
            override fun onFailed(e: MJException?) {
                MJLogger.d("SubSettingViewModel","requestLeafData onFailed: ${e?.message}")
                dataDelegate.value = null
            }

            override fun onSuccess(result: MemberSubList.SpotRes?) {
                if (result != null && result.OK()) {
                    MemberSubList().apply {
                        // This shares the SpotRes type with requestRFlowersData, and the two are
                        // told apart only by whether mSakuraRes or mRapeRes is set.
                        mSakuraRes = result
                        dataDelegate.value = this
                    }
                }else{
                    dataDelegate.value = null
                }
            }

        })
    }

    fun requestSiriasisData(){
        SubSiriasisListRequest().execute(object : MJHttpCallback<MemberSubList.SiriasisRes>(){
            override fun onFailed(e: MJException?) {
                MJLogger.d("SubSettingViewModel","requestLeafData onFailed: ${e?.message}")
                dataDelegate.value = null
            }

            override fun onSuccess(result: MemberSubList.SiriasisRes?) {
                if (result != null && result.OK()) {
                    MemberSubList().apply {
                        // Same pattern with SiriasisRes in mSiriasisRes; a null published later by
                        // any request replaces this value for every observer.
                        mSiriasisRes = result
                        dataDelegate.value = this
                    }
                }else{
                    dataDelegate.value = null
                }
            }

        })
    }
}

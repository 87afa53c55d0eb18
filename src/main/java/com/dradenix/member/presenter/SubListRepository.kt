/*
 * Fetches the member subscription list with one request and publishes the outcome through a
 * LiveData. The failure callback and a non-OK response both publish null, so after each call to
 * getSubList observers get either a result or null.
 */
package com.dradenix.member.presenter

import androidx.lifecycle.MutableLiveData

import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.http.msc.subscribe.MemberSubListRequest
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

class SubListRepository {

    private val logTag = "SubListRepository"

    /**
     * Created on first access; SubListViewModel hands out this same instance, so its observers
     * receive each result of getSubList.
     */
    val mSubListLiveData: MutableLiveData<MemberSubList> by lazy { MutableLiveData<MemberSubList>() }


    fun getSubList(){
        MemberSubListRequest().execute(object : MJHttpCallback<MemberSubList>(){
            override fun onFailed(e: MJException?) {
                MJLogger.d(logTag,"requestLeafData onFailed: ${e?.message}")
                mSubListLiveData.value = null
            }

            override fun onSuccess(result: MemberSubList?) {
                // A non-OK response becomes null, and a null result falls to the else branch and
                // is published as null too, so observers only get a non-null value for an OK
                // response.
                if (result != null && !result.OK()) {
                    mSubListLiveData.value = null
                }else{
                    mSubListLiveData.value = result
                }
            }

        })
    }

}

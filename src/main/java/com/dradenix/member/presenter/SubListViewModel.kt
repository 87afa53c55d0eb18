/*
 * Hands the UI the repository's LiveData and forwards refresh calls to it. Both lazies resolve to
 * one SubListRepository, so data from requestData arrives in the LiveData returned by getData.
 */
package com.dradenix.member.presenter

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.msc.entity.MemberSubList

class SubListViewModel(application: Application) : AndroidViewModel(application) {

    private val repositoryDelegate by lazy { SubListRepository() }
    private val dataDelegate by lazy { getRepository().mSubListLiveData }

    fun getData(): MutableLiveData<MemberSubList>{
        return dataDelegate
    }

    fun requestData(){
        getRepository().getSubList()
    }

    private fun getRepository(): SubListRepository{
        return repositoryDelegate
    }

}

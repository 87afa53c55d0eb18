package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The credit home's title style: transparent over the loaded card, white otherwise. */
class CreditHomeTitleViewModel : ViewModel() {

    val mTransparent = MutableLiveData<Boolean>()

    fun showWhiteStyle() {
        mTransparent.value = false
    }

    fun showTransparentStyle() {
        mTransparent.value = true
    }
}

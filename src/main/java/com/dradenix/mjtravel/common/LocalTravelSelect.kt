package com.dradenix.mjtravel.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//参数类
@Parcelize
data class LocalTravelSelect(var waySelectList: ArrayList<Int> = arrayListOf(), val indexSelectList: ArrayList<Int> = arrayListOf()) : Parcelable

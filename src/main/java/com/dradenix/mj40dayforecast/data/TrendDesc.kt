package com.dradenix.mj40dayforecast.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 未来40天的一些摘要描述
 * @param type 类型
 * @param desc 描述
 * @param details 详情
 */
@Parcelize
data class TrendDesc(val type: String, val desc: String, val details: String) : Parcelable

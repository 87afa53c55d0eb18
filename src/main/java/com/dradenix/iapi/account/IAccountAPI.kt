package com.dradenix.iapi.account

import android.app.Activity
import com.dradenix.api.IAPI

/** The signed-in user, and the sign-in screen. */
interface IAccountAPI : IAPI {
    val snsId: String
    val isLogin: Boolean
    fun openLoginActivityForResult(context: Activity, requestCode: Int)
}

/*
 * Implements IAccountAPI by forwarding the login-screen launch, snsId and login state to the
 * AccountProvider singleton, which is fetched afresh on each call.
 */
package com.dradenix.account.data.impl

import android.app.Activity

import com.dradenix.account.data.AccountProvider
import com.dradenix.iapi.account.IAccountAPI

class IAccountAPIImpl : IAccountAPI {

    override fun openLoginActivityForResult(context: Activity, requestCode: Int) {
        AccountProvider.getInstance().openLoginActivityForResult(context, requestCode)
    }

    override val snsId: String
        get() = AccountProvider.getInstance().snsId

    override val isLogin: Boolean
        get() = AccountProvider.getInstance().isLogin
}

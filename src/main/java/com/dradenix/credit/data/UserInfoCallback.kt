package com.dradenix.credit.data

import com.dradenix.http.ugc.bean.account.UserInfoEntity
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

/** Takes the grade, stars and credits of a fresh profile into the signed-in user's info. */
fun updateUserInfoCallback(): MJHttpCallback<UserInfoEntity> = object : MJHttpCallback<UserInfoEntity>() {
    override fun onSuccess(result: UserInfoEntity?) {
        result ?: return
        CreditManager.updateLocalUserCredits(result.grade, result.star, result.inkrity, result.ink_shell)
    }

    override fun onFailed(e: MJException?) {
    }
}

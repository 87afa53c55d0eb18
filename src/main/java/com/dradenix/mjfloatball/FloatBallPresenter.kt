package com.dradenix.mjfloatball

import android.app.Activity

/**
 * What the main screen does with the float ball when it comes to the front: shows it when the
 * user turned it on and may draw over other apps, else hides it.
 */
class FloatBallPresenter {
    fun show(context: Activity) {
        if (!FloatBallManager.isSupportedVersion() || context.isFinishing) {
            return
        }
        FloatBallManager.showIfAvailable(true)
    }
}

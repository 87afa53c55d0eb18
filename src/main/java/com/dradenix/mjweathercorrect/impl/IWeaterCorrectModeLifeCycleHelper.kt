package com.dradenix.mjweathercorrect.impl

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.correct.IWeatherCorrectModel

/** The weather correction module's place in the service pool: it answers IWeatherCorrectModel. */
class IWeaterCorrectModeLifeCycleHelper : APILifeCycle {

    override fun onSubCreate() {
        APIManager.register(IWeatherCorrectModel::class.java, IWeatherCorrectModelImpl())
    }

    override fun onSubDestroy() {}
}

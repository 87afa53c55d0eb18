/*
 * Implements ISceneSwitchHelperApi by creating a new SceneSwitchHelper on every call and
 * forwarding restoreScene and saveUserScene to it, keeping no state between calls.
 */
package com.dradenix.sence.scenestore.model.impl

import com.dradenix.iapi.scene.ISceneSwitchHelperApi
import com.dradenix.sence.scenestore.model.SceneSwitchHelper

class ISceneSwitchHelperApiImpl : ISceneSwitchHelperApi {
    override fun restoreScene() {
        SceneSwitchHelper().restoreScene()
    }

    override fun saveUserScene(snsId: String) {
        SceneSwitchHelper().saveUserScene(snsId)
    }
}

/*
 * Implements ILocalSceneApi by forwarding each call unchanged to a LocalSceneDAO built on the
 * application context. The class keeps no state: every call builds a fresh DAO, so nothing is
 * cached between calls, and results and exceptions are the DAO's own.
 */
package com.dradenix.weathersence.theme.impl

import com.dradenix.entity.ChildList
import com.dradenix.iapi.localscene.ILocalSceneApi
import com.dradenix.tool.AppDelegate
import com.dradenix.weathersence.theme.LocalSceneDAO

class ILocalSceneApiImpl : ILocalSceneApi {
    override fun getSceneById(sceneId: String): ChildList? {
       // The application context is used rather than any caller's context, so no activity is held
       // by the DAO.
       return LocalSceneDAO(AppDelegate.getAppContext()).getSceneById(sceneId)
    }

    override fun deleteScene(themeId: String) {
        LocalSceneDAO(AppDelegate.getAppContext()).deleteScene(themeId)
    }

    override fun insert(childListbean: ChildList) {
        LocalSceneDAO(AppDelegate.getAppContext()).insert(childListbean)
    }

    override fun updateLocalScene(childListbean: ChildList) {
        LocalSceneDAO(AppDelegate.getAppContext()).updateLocalScene(childListbean)
    }

    override fun isDownload(themeId: String): Boolean {
        return LocalSceneDAO(AppDelegate.getAppContext()).isDownload(themeId)
    }

    override fun getDownLoadedSceneList(): List<ChildList> {
        return LocalSceneDAO(AppDelegate.getAppContext()).getDownLoadedSceneList()
    }
}

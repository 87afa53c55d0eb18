/*
 * Declares storage of downloaded themes as ChildList records: nullable lookup by scene id, insert,
 * update, delete and download check by theme id, and listing.
 */
package com.dradenix.iapi.localscene

import com.dradenix.api.IAPI
import com.dradenix.entity.ChildList

/** The scene themes downloaded to this device. */
interface ILocalSceneApi : IAPI {
    fun getSceneById(sceneId: String): ChildList?
    fun deleteScene(themeId: String)
    fun insert(childListbean: ChildList)
    fun updateLocalScene(childListbean: ChildList)
    fun isDownload(themeId: String): Boolean
    fun getDownLoadedSceneList(): List<ChildList>
}

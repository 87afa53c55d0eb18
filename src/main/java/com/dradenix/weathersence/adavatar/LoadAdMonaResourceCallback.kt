/*
 * Answers of loading an ad avatar's resources: a local path, or failure.
 */
package com.dradenix.weathersence.adavatar

interface LoadAdMonaResourceCallback {
    fun onLoadSuccess(localPath: String)
    fun onLoadFail()
}

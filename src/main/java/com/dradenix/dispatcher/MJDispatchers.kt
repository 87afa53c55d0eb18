package com.dradenix.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers of the app: UI runs on the main thread.
 */
object MJDispatchers {
    @JvmField
    val UI: CoroutineDispatcher = Dispatchers.Main
}

package com.dradenix.credit.data

import com.dradenix.requestcore.MJBaseRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends the request off the main thread and answers its result, or null when it failed. */
suspend fun <R> MJBaseRequest<*, R>.responseKSuspending(): R? = withContext(Dispatchers.IO) { executeSync() }

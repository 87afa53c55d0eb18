package com.dradenix.mjweather.share

import com.dradenix.api.APIManager
import com.dradenix.iapi.credit.ICreditApi

/**
 * Fetches the credit API that the credit module registered, on first use.
 */
class MCreditApiInitializer : () -> ICreditApi {
    override fun invoke(): ICreditApi = APIManager.getLocal(ICreditApi::class.java)
}

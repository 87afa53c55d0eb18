/*
 * Describes a POST request with a JSON body carrying mp and se, whose response maps to EncData;
 * EncHelper.reFetch runs it synchronously.
 */
package com.dradenix.requestcore.enc

import com.dradenix.requestcore.MJToEntityRequest
import com.dradenix.requestcore.method.MJMethod
import com.dradenix.requestcore.method.POST_JSON

class EncRequest(val mp: String, val se: String) : MJToEntityRequest<EncData>(HOST + PATH) {

    companion object {
        const val HOST = "https://keys.example"
        const val PATH = "/key/get/resource.html"
    }

    override fun method(): MJMethod {
        return POST_JSON()
    }

    /**
     * Runs after the superclass constructor, adding both key values once per instance.
     */
    init {
        this.addKeyValue("mp", mp)
        this.addKeyValue("se", se)
    }
}

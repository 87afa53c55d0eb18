package com.dradenix.mjpersonalmodule.utils

import android.net.Uri

/**
 * The same uri with the query parameter [key] set to [value]: an existing value is replaced in
 * its place, a missing parameter is added at the end.
 */
fun Uri.replaceUriParameter(key: String, value: String?): Uri {
    val builder = buildUpon().clearQuery()
    var found = false
    for (name in queryParameterNames) {
        if (name == key) {
            if (!found) {
                builder.appendQueryParameter(key, value)
                found = true
            }
        } else {
            for (v in getQueryParameters(name)) {
                builder.appendQueryParameter(name, v)
            }
        }
    }
    if (!found) {
        builder.appendQueryParameter(key, value)
    }
    return builder.build()
}

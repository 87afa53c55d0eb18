/*
 * Parcelable payload for a command alert: whether to show it, its display fields and its target
 * url.
 */
package com.dradenix.mjcommand

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommandAlert(val showAlert: Boolean, val image: String?, val content: String?, val buttonText: String?, val buttonColor: List<String>?, val url: String) : Parcelable

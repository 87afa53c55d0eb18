/*
 * Holds an error code and message; RainViewPresenter treats code 0 as success.
 */
package com.dradenix.shorttime.shorttimedetail.weather

data class ShortMarkError(val errorCode: Int, val errorMsg: String)

/*
 * Holds the display style for a credit tag: a background resource, its text and two colour ints.
 */
package com.dradenix.iapi.credit

import androidx.annotation.ColorInt

data class CreditTagStyle(
    val backgroundRes: Int,
    val text: String, //文字
    @ColorInt val textColor: Int, //颜色
    @ColorInt val textShadowColor: Int //影色
)

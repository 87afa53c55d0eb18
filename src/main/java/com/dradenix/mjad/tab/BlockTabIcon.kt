/*
 * Holds a tab's state-list icon, title color selector and title text.
 */
package com.dradenix.mjad.tab

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable

data class BlockTabIcon(var iconDrawable: StateListDrawable, var titleColorSelector: ColorStateList, var title: String)

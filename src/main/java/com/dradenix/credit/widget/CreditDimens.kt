package com.dradenix.credit.widget

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

/** Size of the screen-scaled dimen x<n> (the app's dimens_x table), in pixels. */
fun Int.mX(context: Context): Int {
    val id = context.resources.getIdentifier("x$this", "dimen", context.packageName)
    return if (id == 0) DeviceTool.dp2px(this / 2f) else context.resources.getDimensionPixelSize(id)
}

val Int.mX: Int
    get() = mX(AppDelegate.getAppContext())

val Float.dp: Int
    get() = DeviceTool.dp2px(this)

/** This color resource id as a color value. */
val Int.colorRes: Int
    get() = DeviceTool.getColorById(this)

/** Size of the screen-scaled dimen x<n> used as a text size, in pixels. */
val Int.mSp: Float
    get() = mX.toFloat()

/** This drawable resource id as a drawable. */
val Int.drawableRes: Drawable
    get() = ContextCompat.getDrawable(AppDelegate.getAppContext(), this)!!

/** This string resource id as its text. */
val Int.stringRes: String
    get() = AppDelegate.getAppContext().getString(this)

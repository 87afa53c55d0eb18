/*
 * Abstract data source that WeatherDataView queries per position, passing the item type from
 * getItemType to every other getter. getIconType returns one of the IconType constants, which
 * decides which single icon getter is read. The open getters default to 0 or null, which the view
 * treats as no icon or no value-side drawable.
 */
package com.dradenix.mjuiview.weatherdataview.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef

abstract class WeatherDataViewAdapter {

    /**
     * Defaults to 0, so subclasses with only one kind of item need not override it.
     */
    open fun getItemType(position: Int) : Int{
        return 0
    }

    abstract fun getSize() : Int

    abstract fun getIconType(position: Int, itemType: Int) : Int

    @DrawableRes
    open fun getIconRes(position: Int, itemType: Int) : Int{
        return 0
    }

    open fun getIconBitmap(position: Int, itemType: Int) : Bitmap?{
        return null
    }

    open fun getIconDrawable(position: Int, itemType: Int) : Drawable?{
        return null
    }

    open fun getIconUrl(position: Int, itemType: Int) : String?{
        return null
    }

    abstract fun getName(position: Int, itemType: Int) : String

    abstract fun getValue(position: Int, itemType: Int) : String

    @DrawableRes
    open fun getValueRightDrawable(position: Int, itemType: Int) : Int{
        return 0
    }


    abstract fun onItemClick(position: Int, itemType: Int)

    companion object {


        @IntDef(value = [ICON_TYPE_RES, ICON_TYPE_BITMAP, ICON_TYPE_DRAWABLE, ICON_TYPE_URL])
        @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
        annotation class IconType

        const val ICON_TYPE_RES = 2
        const val ICON_TYPE_BITMAP = 3
        const val ICON_TYPE_DRAWABLE = 4
        const val ICON_TYPE_URL = 5
    }

}

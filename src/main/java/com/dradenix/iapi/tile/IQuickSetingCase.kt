package com.dradenix.iapi.tile

import com.dradenix.api.IAPI

/** The quick-settings tile. */
interface IQuickSetingCase : IAPI {
    /** Reports once a day whether the tile is in use. */
    fun reportEveryDay()
}

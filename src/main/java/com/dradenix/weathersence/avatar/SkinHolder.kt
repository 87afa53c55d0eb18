package com.dradenix.weathersence.avatar

import com.esotericsoftware.spine.Skin
import com.esotericsoftware.spine.attachments.Attachment

/**
 * The skin an avatar wears, with slot attachments put on it; clearSlots takes those back off
 * (restoring what the skin held before), so a skin from the skeleton data is left as it came.
 */
class SkinHolder {
    @JvmField
    var skin: Skin = Skin("holder")

    private class Added(val skin: Skin, val index: Int, val name: String, val before: Attachment?)

    private val added = ArrayList<Added>()

    fun addSlots(slotIndex: Int, name: String, attachment: Attachment) {
        added.add(Added(skin, slotIndex, name, skin.getAttachment(slotIndex, name)))
        skin.setAttachment(slotIndex, name, attachment)
    }

    fun clearSlots() {
        for (i in added.indices.reversed()) {
            val a = added[i]
            if (a.before != null) a.skin.setAttachment(a.index, a.name, a.before) else a.skin.removeAttachment(a.index, a.name)
        }
        added.clear()
    }
}

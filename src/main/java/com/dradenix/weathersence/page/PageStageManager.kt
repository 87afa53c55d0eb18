/*
 * Creates a PageStage per city key on demand and keeps at most 30 in an LRU cache, evicting the
 * least recently used. doOnAllPageStage iterates a snapshot copy, so the action cannot disturb
 * iteration.
 */
package com.dradenix.weathersence.page

import androidx.collection.LruCache

class PageStageManager {
    private val stageCache = LruCache<Int, PageStage>(30)

    fun doOnAllPageStage(action: (index:Int,PageStage) -> Unit) {
        stageCache.snapshot().forEach { (key, value) ->
            action.invoke(key, value)
        }
    }

    fun getPageStage(cityKey: Int): PageStage {
        // A hit also marks the entry most recently used, protecting it from eviction.
        var stage = stageCache.get(cityKey)
        if (stage == null) {
            stage = PageStage(cityKey)
            stageCache.put(cityKey, stage)
        }
        return stage
    }
}

/*
 * Holds one nearby-moments result: nullable pictures and top entry, plus refresh and has-more
 * flags.
 */
package com.dradenix.condition.model

import com.dradenix.http.snsforum.entity.ConditionLiveResult

data class ConditionNearMomentModel(
    val isRefresh:Boolean,
    val pictures:List<ConditionLiveResult.Picture>?,
    val top:ConditionLiveResult.TopBean?,
    val hasMore:Boolean
)

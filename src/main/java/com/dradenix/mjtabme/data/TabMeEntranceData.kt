/*
 * Wraps a nullable list of entrance resource beans from the service.
 */
package com.dradenix.mjtabme.data

import com.dradenix.http.me.MeServiceEntity

data class TabMeEntranceData(val list: List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>?)

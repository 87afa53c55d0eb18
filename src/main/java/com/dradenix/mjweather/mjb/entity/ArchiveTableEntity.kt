/*
 * Mutable holder for the whole mood archive table and its year, month and day summaries, each list
 * null until set.
 */
package com.dradenix.mjweather.mjb.entity

import com.dradenix.mjweather.mjb.http.YearMoodEntity

/**
 * 全局心情档案表
 */
class ArchiveTableEntity {
    var code: Int = 0
    var desc: String = ""
    var tableData: List<YearMoodEntity>? = null
    var moodYears: List<MoodYear>? = null
    var moodMonths: List<MoodMonth>? = null
    var moodDays: List<MoodDay>? = null
}

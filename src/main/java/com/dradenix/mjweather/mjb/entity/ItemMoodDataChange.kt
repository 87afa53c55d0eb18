package com.dradenix.mjweather.mjb.entity

import com.dradenix.mjweather.mjb.http.MoodEntity

/**
 * Immutable record of a change to the mood entry at a list position, tagged with an integer type.
 */
data class ItemMoodDataChange(val position: Int, val moodEntity: MoodEntity, val type: Int)

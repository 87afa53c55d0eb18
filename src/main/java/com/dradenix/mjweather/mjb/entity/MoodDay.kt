/*
 * Pairs an integer date, 0 by default, with a nullable list of mood values.
 */
package com.dradenix.mjweather.mjb.entity

data class MoodDay(var moods : List<Int>?, var date : Int = 0)

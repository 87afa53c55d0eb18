/*
 * Pairs a year label, kept as a string, with an integer size.
 */
package com.dradenix.mjweather.mjb.entity

data class MoodYear(var year : String, var size : Int)

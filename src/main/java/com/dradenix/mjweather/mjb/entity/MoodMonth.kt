/*
 * Pairs a month label, kept as a string, with an integer size.
 */
package com.dradenix.mjweather.mjb.entity

data class MoodMonth(var month : String, var size : Int)

/*
 * Holds result codes for modifying and pulling moods, each -1 until set, plus moodCntWithCheck.
 */
package com.dradenix.mjweather.mjb.entity

class MoodModifyAndPullResult {
    var moodModifyResultCode: Int = -1
    var moodPullResultCode: Int = -1
    var moodCntWithCheck: String = ""
}

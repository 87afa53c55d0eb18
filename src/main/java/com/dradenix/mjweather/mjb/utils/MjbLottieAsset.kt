/*
 * Maps a mood type or a weather condition id to asset paths under mjb/. Each scheme has two
 * methods: one returns an images folder and its twin returns the data.json in that same folder, so
 * callers should pass the same input to both. Mood lookups come in a tab set and a select set, and
 * weather lookups come in a white set and a yellow set. Any input that is not listed falls back to
 * the happy or sun folder instead of failing.
 */
package com.dradenix.mjweather.mjb.utils

object MjbLottieAsset {
    /**
     * The branches must stay in step with getMoodLottieFileName so that a type resolves to one
     * folder in both methods. For example, MoodUtil.MOOD_HAPPY_SAD gives mood_tab_sad in each.
     */
    fun getMoodLottieAsset(type:Int):String{
       return when(type){
            MoodUtil.MOOD_HAPPY_TYPE -> "mjb/mood_tab_happy/images"
            MoodUtil.MOOD_HAPPY_NORMAL -> "mjb/mood_tab_normal/images"
            MoodUtil.MOOD_HAPPY_ANGRY -> "mjb/mood_tab_angry/images"
            MoodUtil.MOOD_HAPPY_SAD -> "mjb/mood_tab_sad/images"
            MoodUtil.MOOD_HAPPY_CRY -> "mjb/mood_tab_cry/images"
            else -> "mjb/mood_tab_happy/images"
        }
    }

    fun getMoodLottieFileName(type:Int):String{
       return when(type){
            MoodUtil.MOOD_HAPPY_TYPE -> "mjb/mood_tab_happy/data.json"
            MoodUtil.MOOD_HAPPY_NORMAL -> "mjb/mood_tab_normal/data.json"
            MoodUtil.MOOD_HAPPY_ANGRY -> "mjb/mood_tab_angry/data.json"
            MoodUtil.MOOD_HAPPY_SAD -> "mjb/mood_tab_sad/data.json"
            MoodUtil.MOOD_HAPPY_CRY -> "mjb/mood_tab_cry/data.json"
            else -> "mjb/mood_tab_happy/data.json"
        }
    }

    /**
     * This has the same five constants and the same happy fallback as the tab lookups; only the
     * folder prefix changes from mood_tab_ to mood_select_.
     */
    fun getMoodRecordLottieAsset(type:Int):String{
       return when(type){
            MoodUtil.MOOD_HAPPY_TYPE -> "mjb/mood_select_happy/images"
            MoodUtil.MOOD_HAPPY_NORMAL -> "mjb/mood_select_normal/images"
            MoodUtil.MOOD_HAPPY_ANGRY -> "mjb/mood_select_angry/images"
            MoodUtil.MOOD_HAPPY_SAD -> "mjb/mood_select_sad/images"
            MoodUtil.MOOD_HAPPY_CRY -> "mjb/mood_select_cry/images"
            else -> "mjb/mood_select_happy/images"
        }
    }

    fun getMoodRecordLottieFileName(type:Int):String{
       return when(type){
            MoodUtil.MOOD_HAPPY_TYPE -> "mjb/mood_select_happy/data.json"
            MoodUtil.MOOD_HAPPY_NORMAL -> "mjb/mood_select_normal/data.json"
            MoodUtil.MOOD_HAPPY_ANGRY -> "mjb/mood_select_angry/data.json"
            MoodUtil.MOOD_HAPPY_SAD -> "mjb/mood_select_sad/data.json"
            MoodUtil.MOOD_HAPPY_CRY -> "mjb/mood_select_cry/data.json"
            else -> "mjb/mood_select_happy/data.json"
        }
    }

    /**
     * The id grouping is repeated in the other three weather methods, so a change to any group has
     * to be copied to all four to keep the images and the data.json in one folder.
     */
    fun getWeatherLottieWhiteAsset(conditionId: Int): String {
        return when (conditionId) {
            0, 5, 21, 30 -> "mjb/weather_white_sun/images"
            1, 31 -> "mjb/weather_white_cloudy/images"
            2 -> "mjb/weather_white_overcast/images"
            3, 6, 7, 8, 9, 10, 11 -> "mjb/weather_white_rain/images"
            13, 14, 15, 16, 17, 34, 205 -> "mjb/weather_white_snow/images"
            18, 20, 29, 32, 35, 36, 45, 46 -> "mjb/weather_white_fog/images"
            4 -> "mjb/weather_white_thunder/images"
            // These ids also land in the rain folder; for example, 204 gives
            // mjb/weather_white_rain/images.
            19, 33, 204 -> "mjb/weather_white_rain/images"
            else -> "mjb/weather_white_sun/images"
        }
    }

    fun getWeatherLottieWhiteFileName(conditionId: Int): String {
        return when (conditionId) {
            0, 5, 21, 30 -> "mjb/weather_white_sun/data.json"
            1, 31 -> "mjb/weather_white_cloudy/data.json"
            2 -> "mjb/weather_white_overcast/data.json"
            3, 6, 7, 8, 9, 10, 11 -> "mjb/weather_white_rain/data.json"
            13, 14, 15, 16, 17, 34, 205 -> "mjb/weather_white_snow/data.json"
            18, 20, 29, 32, 35, 36, 45, 46 -> "mjb/weather_white_fog/data.json"
            4 -> "mjb/weather_white_thunder/data.json"
            19, 33, 204 -> "mjb/weather_white_rain/data.json"
            else -> "mjb/weather_white_sun/data.json"
        }
    }


    /**
     * The id grouping is the same as in the white methods and only the weather_yellow_ prefix
     * differs; for example, 2 gives mjb/weather_yellow_overcast/images.
     */
    fun getWeatherLottieYellowAsset(conditionId: Int): String {
        return when (conditionId) {
            0, 5, 21, 30 -> "mjb/weather_yellow_sun/images"
            1, 31 -> "mjb/weather_yellow_cloudy/images"
            2 -> "mjb/weather_yellow_overcast/images"
            3, 6, 7, 8, 9, 10, 11 -> "mjb/weather_yellow_rain/images"
            13, 14, 15, 16, 17, 34, 205 -> "mjb/weather_yellow_snow/images"
            18, 20, 29, 32, 35, 36, 45, 46 -> "mjb/weather_yellow_fog/images"
            4 -> "mjb/weather_yellow_thunder/images"
            19, 33, 204 -> "mjb/weather_yellow_rain/images"
            else -> "mjb/weather_yellow_sun/images"
        }
    }

    fun getWeatherLottieYellowFileName(conditionId: Int): String {
        return when (conditionId) {
            0, 5, 21, 30 -> "mjb/weather_yellow_sun/data.json"
            1, 31 -> "mjb/weather_yellow_cloudy/data.json"
            2 -> "mjb/weather_yellow_overcast/data.json"
            3, 6, 7, 8, 9, 10, 11 -> "mjb/weather_yellow_rain/data.json"
            13, 14, 15, 16, 17, 34, 205 -> "mjb/weather_yellow_snow/data.json"
            18, 20, 29, 32, 35, 36, 45, 46 -> "mjb/weather_yellow_fog/data.json"
            4 -> "mjb/weather_yellow_thunder/data.json"
            19, 33, 204 -> "mjb/weather_yellow_rain/data.json"
            else -> "mjb/weather_yellow_sun/data.json"
        }
    }
}

/*
 * Maps integer mood types and weather condition ids to display data: label and state strings,
 * drawable and string resource ids for each of the five mood types, and default weather phrases
 * and condition words. Every function is a stateless lookup that compares its argument with the
 * MOOD_HAPPY_* constants or with literal ids. It returns a fallback for anything unmatched, so
 * callers get no exception or null. Mood lookups fall back to the MOOD_HAPPY_TYPE entry, and
 * weather lookups fall back through their else branch.
 */
package com.dradenix.mjweather.mjb.utils

import moji.com.mjweather.R

object MoodUtil {
    /**
     * The values are distinct powers of two, but every lookup below tests equality, so a combined
     * value such as 3 is unmatched and gets the MOOD_HAPPY_TYPE result.
     */
    val MOOD_HAPPY_TYPE = 1;//开心：happy

    val MOOD_HAPPY_NORMAL = 2;//一般：normal

    val MOOD_HAPPY_ANGRY = 4;//生气：angry

    val MOOD_HAPPY_SAD = 8;//悲伤：sad

    val MOOD_HAPPY_CRY = 16;//哭泣：cry


    /**
     * Returns the same word as getMoodStateByType, wrapped in 「」 corner brackets, so keep the
     * cases of both functions in step when adding a type.
     */
    fun getMoodLabelByType(type: Int): String {
        if (type == MOOD_HAPPY_TYPE) {
            return "「开心」";
        } else if (type == MOOD_HAPPY_NORMAL) {
            return "「一般」";
        } else if (type == MOOD_HAPPY_ANGRY) {
            return "「生气」";
        } else if (type == MOOD_HAPPY_SAD) {
            return "「悲伤」";
        } else if (type == MOOD_HAPPY_CRY) {
            return "「哭泣」";
        }
        // Any unmatched type, including 0 or a negative value, is labelled with the
        // MOOD_HAPPY_TYPE text.
        return "「开心」";
    }


    fun getMoodStateByType(moodType: Int): String {
        if (moodType == MOOD_HAPPY_TYPE) {
            return "开心";
        } else if (moodType == MOOD_HAPPY_NORMAL) {
            return "一般";
        } else if (moodType == MOOD_HAPPY_ANGRY) {
            return "生气";
        } else if (moodType == MOOD_HAPPY_SAD) {
            return "悲伤";
        } else if (moodType == MOOD_HAPPY_CRY) {
            return "哭泣";
        }
        return "开心";
    }

    // 根据天气图标 id 返回默认的心情天气描述
    fun getDefaultMoodWeatherDes(conditionId: Int): String {
        // Several ids share a phrase, so the five phrases act as weather groups. An id with no
        // branch, such as 12, takes the else phrase, which is the same one ids 0, 5, 21 and 30
        // get.
        when (conditionId) {
            0, 5 -> return "阳光比心情还要明媚"
            1, 31 -> return "心事像云海慢慢积累"
            2 -> return "心事像云海慢慢积累"
            3 -> return "淅淅沥沥心房好潮湿"
            4 -> return "不知哪位大师在渡劫"
            6, 7, 9, 10, 11 -> return "淅淅沥沥心房好潮湿"
            8 -> return "淅淅沥沥心房好潮湿"
            20 -> return "动荡的雾霭袅袅升起"
            13, 14, 16, 17 -> return "雪是心事静谧的注解"
            15 -> return "雪是心事静谧的注解"
            21 -> return "阳光比心情还要明媚"
            32, 29, 35, 36 -> return "动荡的雾霭袅袅升起"
            33 -> return "淅淅沥沥心房好潮湿"
            18 -> return "动荡的雾霭袅袅升起"
            19 -> return "淅淅沥沥心房好潮湿"
            34 -> return "雪是心事静谧的注解"
            30 -> return "阳光比心情还要明媚"
            204 -> return "淅淅沥沥心房好潮湿"
            205 -> return "雪是心事静谧的注解"
            46 -> return "动荡的雾霭袅袅升起"
            45 -> return "动荡的雾霭袅袅升起"
            else -> return "阳光比心情还要明媚"
        }
    }

    // 根据天气图标 id 返回默认的天气状况文字
    fun getDefaultMoodWeatherCondition(conditionId: Int): String {
        // Works over the same ids as getDefaultMoodWeatherDes, but the grouping differs: id 33
        // yields 阵雨 here and the rain phrase there, while 5 yields 冰雹 here and the sunny phrase
        // there. Ids without a branch, such as 12, return 晴.
        when (conditionId) {
            0 -> return "晴"
            1 -> return "多云"
            2 -> return "阴"
            4 -> return "雷阵雨"
            5 -> return "冰雹"
            6 -> return "雨夹雪"
            7 -> return "小雨"
            8, 11 -> return "雨"
            9 -> return "大雨"
            10 -> return "暴雨"
            13 -> return "阵雪"
            14 -> return "小雪"
            15 -> return "雪"
            16 -> return "大雪"
            17 -> return "暴雪"
            18 -> return "雾"
            19 -> return "冻雨"
            20 -> return "沙尘暴"
            29, 35-> return "浮尘"
            30 -> return "晴"
            31 -> return "多云"
            32 -> return "雾"
            3, 33 -> return "阵雨"
            34 -> return "阵雪"
            36 -> return "沙尘暴"
            204 -> return "雨"
            205 -> return "雪"
            45 -> return "霾"
            46 -> return "霾"
            else -> return "晴"
        }
    }

    /**
     * Returns an R.drawable resource id, not a Drawable, so the caller must resolve it. The five
     * get*ResByType functions share this shape, so a new mood type needs a branch in each of them,
     * or it quietly gets the happy resource.
     */
    fun getMoodIconResByType(moodType: Int): Int {
        if (moodType == MOOD_HAPPY_TYPE) {
            return R.drawable.mjb_color_happy;
        } else if (moodType == MOOD_HAPPY_NORMAL) {
            return R.drawable.mjb_color_normal;
        } else if (moodType == MOOD_HAPPY_ANGRY) {
            return R.drawable.mjb_color_angry;
        } else if (moodType == MOOD_HAPPY_SAD) {
            return R.drawable.mjb_color_sad;
        } else if (moodType == MOOD_HAPPY_CRY) {
            return R.drawable.mjb_color_cry;
        }
        return R.drawable.mjb_color_happy;
    }

    fun getMoodRoundResByType(moodType: Int): Int {
        if (moodType == MOOD_HAPPY_TYPE) {
            return R.drawable.mood_round_happy;
        } else if (moodType == MOOD_HAPPY_NORMAL) {
            return R.drawable.mood_round_normal;
        } else if (moodType == MOOD_HAPPY_ANGRY) {
            return R.drawable.mood_round_angry;
        } else if (moodType == MOOD_HAPPY_SAD) {
            return R.drawable.mood_round_sad;
        } else if (moodType == MOOD_HAPPY_CRY) {
            return R.drawable.mood_round_cry;
        }
        return R.drawable.mood_round_happy;
    }

    /**
     * These are the black variants of the icons from getMoodIconResByType, keyed by the same five
     * types.
     */
    fun getMoodIconBlackResByType(moodType: Int): Int {
        if (moodType == MOOD_HAPPY_TYPE) {
            return R.drawable.mjb_black_happy;
        } else if (moodType == MOOD_HAPPY_NORMAL) {
            return R.drawable.mjb_black_normal;
        } else if (moodType == MOOD_HAPPY_ANGRY) {
            return R.drawable.mjb_black_angry;
        } else if (moodType == MOOD_HAPPY_SAD) {
            return R.drawable.mjb_black_sad;
        } else if (moodType == MOOD_HAPPY_CRY) {
            return R.drawable.mjb_black_cry;
        }
        return R.drawable.mjb_black_happy;
    }

    fun getMoodRoundCornerResByType(moodType: Int): Int {
        if (moodType == MOOD_HAPPY_TYPE) {
            return R.drawable.mood_round_corner_happy;
        } else if (moodType == MOOD_HAPPY_NORMAL) {
            return R.drawable.mood_round_corner_normal;
        } else if (moodType == MOOD_HAPPY_ANGRY) {
            return R.drawable.mood_round_corner_angry;
        } else if (moodType == MOOD_HAPPY_SAD) {
            return R.drawable.mood_round_corner_sad;
        } else if (moodType == MOOD_HAPPY_CRY) {
            return R.drawable.mood_round_corner_cry;
        }
        return R.drawable.mood_round_corner_happy;
    }

    /**
     * Returns an R.string id rather than text, so resolve it through a Context or Resources to get
     * the description.
     */
    fun getMoodDesResByType(moodType: Int): Int {
        if (moodType == MOOD_HAPPY_TYPE) {
            return R.string.mood_happy_des;
        } else if (moodType == MOOD_HAPPY_NORMAL) {
            return R.string.mood_normal_des;
        } else if (moodType == MOOD_HAPPY_ANGRY) {
            return R.string.mood_angry_des;
        } else if (moodType == MOOD_HAPPY_SAD) {
            return R.string.mood_sad_des;
        } else if (moodType == MOOD_HAPPY_CRY) {
            return R.string.mood_cry_des;
        }
        return R.string.mood_happy_des;
    }
}

package com.dradenix.mjsunstroke;

/**
 * Pictures and colours of the sunstroke page: a head for each group of people (0 adults, 1
 * elderly and children, 2 outdoor workers, 3 pets) and a colour for each grade (1 low to 5
 * very high).
 */
public class SunStrokeHelper {

    /** Picture of the forecast, from the last answer. */
    public static String imageUrl;

    private static final int[] HEADS = {R.drawable.sunstroke_head_adult, R.drawable.sunstroke_head_senior,
            R.drawable.sunstroke_head_outdoor, R.drawable.sunstroke_head_pet};
    private static final int[] COLORS = {R.color.sunstroke_grade_1, R.color.sunstroke_grade_2,
            R.color.sunstroke_grade_3, R.color.sunstroke_grade_4, R.color.sunstroke_grade_5};
    private static final int[] BACKGROUNDS = {R.drawable.sunstroke_level_bg_1, R.drawable.sunstroke_level_bg_2,
            R.drawable.sunstroke_level_bg_3, R.drawable.sunstroke_level_bg_4, R.drawable.sunstroke_level_bg_5};
    private static final int[] INDICATORS = {R.drawable.sunstroke_indicator_1, R.drawable.sunstroke_indicator_2,
            R.drawable.sunstroke_indicator_3, R.drawable.sunstroke_indicator_4, R.drawable.sunstroke_indicator_5};

    private SunStrokeHelper() {
    }

    public static int getPeopleHeadIcon(int type) {
        return HEADS[Math.max(0, Math.min(HEADS.length - 1, type))];
    }

    /** Grades outside 1..5 take the nearest one. */
    private static int index(int grade) {
        return Math.max(1, Math.min(5, grade)) - 1;
    }

    public static int getGradeColor(int grade) {
        return COLORS[index(grade)];
    }

    public static int getDrawbleBG(int grade) {
        return BACKGROUNDS[index(grade)];
    }

    public static int getIndicatorDrawble(int grade) {
        return INDICATORS[index(grade)];
    }
}

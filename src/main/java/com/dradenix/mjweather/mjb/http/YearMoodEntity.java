/*
 * One year of mood levels from MoodArchiveResp.tableData. Each Level pairs a timestamp with a
 * value, grouped per month both as fields m1 to m12 and in monthsLevels.
 */
package com.dradenix.mjweather.mjb.http;

import java.util.List;

public class YearMoodEntity {

    /**
     * 年份
     */
    public int year;
    public List<Level> m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12;


    /**
     * 各月数据
     */
    public List<List<Level>> monthsLevels;

    /**
     * 每一天对应的数据
     */
    public static class Level {
        //时间戳
        public long tm;
        /**
         * 等级
         */
        public int value;
    }


}

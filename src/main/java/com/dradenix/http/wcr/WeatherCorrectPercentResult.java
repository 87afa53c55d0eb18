package com.dradenix.http.wcr;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * What others nearby report for the city's current weather (the three leading weathers and their
 * shares), the user's last accepted correction and the user's contribution this quarter.
 */
public class WeatherCorrectPercentResult extends MJBaseRespRc implements Serializable {

    public List<CorrectInfoList> correct_info_list;
    /** The user's last accepted correction: when, where, from which weather to which. */
    public long feedback_time;
    public String location;
    public int from_weather_id;
    public int to_weather_id;
    /** How many people the last correction helped. */
    public int current;
    /** This quarter: people who sent feedback, the user's feedbacks, accepted ones, score. */
    public long total;
    public int feedback_num;
    public int adoptNum;
    public int score;

    public static class CorrectInfoList implements Serializable {
        public int weather_id;
        /** A share such as "45%". */
        public String correct_percent;
    }
}

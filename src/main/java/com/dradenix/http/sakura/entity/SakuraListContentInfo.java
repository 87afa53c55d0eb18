/*
 * Holds one sakura viewing spot from a list response and turns its raw fields into display text.
 * The static mappers convert state codes "1" to "5" into period or day labels. The instance
 * getters compute a display string on the first call and cache it in a private show_ field. A
 * cached value is reused only while it is non-empty, so a getter whose result came out null or
 * empty recomputes on the next call.
 */
package com.dradenix.http.sakura.entity;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class SakuraListContentInfo extends MJBaseRespRc {
    public String spot_address;
    public String distance;
    public List<String> spot_sakura_variety;
    public String spot_pic_url;
    public String spot_type;
    public String spot_state;//1 未开花
    public String spot_next_state;//状态
    public String spot_next_state_time;//日期
    public String spot_name;
    public String spot_search_draft;
    private String show_next_state_time;
    private String show_spot_state;
    private String show_next_spot_state;
    private String show_spot_distance;
    public String spot_id;
    public int data_show_type = 1;

    /**
     * Maps a bloom state code to its period label. Null or empty gives "", and any code outside
     * "1" to "5" falls back to the same label as "1".
     */
    public static String getSpotState(String state) {
        String spotState;
        if (TextUtils.isEmpty(state)) {
            spotState = "";
        } else {

            switch (state) {
                case "1":
                    spotState = "花蕾期";
                    break;
                case "2":
                    spotState = "初开期";
                    break;
                case "3":
                    spotState = "盛开期";
                    break;

                case "4":
                    spotState = "樱花雪";
                    break;
                case "5":
                    spotState = "结束期";
                    break;
                default:
                    spotState = "花蕾期";
                    break;
            }
        }
        return spotState;
    }


    /**
     * Uses the same codes as getSpotState but yields the day-form label. Code "4" returns the same
     * text in both mappers, and unknown codes again fall back to the label for "1".
     */
    public static String getSpotStateTime(String state) {
        String spotStateTime;
        if (TextUtils.isEmpty(state)) {
            spotStateTime = "";
        } else {

            switch (state) {
                case "1":
                    spotStateTime = "花蕾日";
                    break;
                case "2":
                    spotStateTime = "初开日";
                    break;
                case "3":
                    spotStateTime = "盛开日";
                    break;

                case "4":
                    spotStateTime = "樱花雪";
                    break;
                case "5":
                    spotStateTime = "结束日";
                    break;
                default:
                    spotStateTime = "花蕾日";
                    break;
            }
        }
        return spotStateTime;
    }

    public String getDiatance() {
        if (TextUtils.isEmpty(show_spot_distance)) {
            try {
                // Only values containing a decimal point are reformatted to one decimal place, so
                // "12.345" becomes "12.3"; a value like "5" passes through unchanged.
                if (!TextUtils.isEmpty(distance) && distance.contains(".")) {
                    show_spot_distance = new DecimalFormat("#.0").format(Double.parseDouble(distance));
                } else {
                    show_spot_distance = distance;
                }
            } catch (Exception e) {
                MJLogger.e("getDiatance", e);
            }
        }
        return show_spot_distance;
    }

    public String getNextSpotState() {
        if (TextUtils.isEmpty(show_next_spot_state)) {

            // The next state uses the day-form labels, unlike getNowSpotState, which uses the
            // period labels.
            show_next_spot_state = getSpotStateTime(spot_next_state);
        }
        return show_next_spot_state;
    }

    public String getNextStateTime() {
        if (!TextUtils.isEmpty(show_next_state_time)) {
            return show_next_state_time;
        }
        // With no raw time, or after a logged parse failure, the method returns the still-unset
        // cache field.
        if (!TextUtils.isEmpty(spot_next_state_time)) {
            try {
                Date parse = DateFormatTool.parse(spot_next_state_time, "yyyymmdd");
                show_next_state_time = DateFormatTool.format(parse, "mm月dd日");
            } catch (ParseException e) {
                MJLogger.e("SakuraListContentInfo", e);
            }
        }
        return show_next_state_time;
    }


    public String getNowSpotState() {
        if (TextUtils.isEmpty(show_spot_state)) {
            show_spot_state = getSpotState(spot_state);
        }
        return show_spot_state;
    }
}

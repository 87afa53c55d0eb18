/*
 * Turns radar frame time strings and frame values into a display status and the list of frame
 * indexes to show. updateStatus parses the first and last time strings as the start and end times
 * and spreads the frames evenly over that span. It then picks a status from how the span lies
 * against the current time. getVisibleIndexes filters the frames to a time window chosen by that
 * status. The status stays NOT_FILL_DATA until a parse succeeds, and for it and DATA_EMPTY
 * getVisibleIndexes returns null.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.tool.log.MJLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class RadarPresenter {

    /**
     * Null before the first successful parse; getVisibleIndexes relies on these being set for the
     * statuses that read them.
     */
    Date startTime = null;
    Date endTime = null;
    private RADAR_STATUS status = RADAR_STATUS.NOT_FILL_DATA;
    /**
     * Holds one entry per radar value with its estimated time, replaced on each successful update.
     */
    private List<IndexData> mLeftIndexList = new ArrayList<>();

    void updateStatus(String[] timeStrs, int[] listRadarData) {
        // Cleared first so that a failed parse leaves a time null, the block below is skipped and
        // the previous frames and status stay.
        startTime = null;
        endTime = null;
        parseTimeRange(toList(timeStrs));
        parseTimeRange(toList(timeStrs));
        if (startTime != null && endTime != null) {
            mLeftIndexList = buildIndexData(startTime, endTime, listRadarData);
            long current = System.currentTimeMillis();
            long start = startTime.getTime();
            long end = endTime.getTime();
            long interval = end - start;
            // Example: start 10:00, end 13:30. At 11:00 there are 60 min behind and 150 min ahead,
            // so NORMAL. At 12:00 only 90 min remain ahead, but the 3.5 h span gives
            // DATA_ENOUGH_BUT_NOT_MATCH. A 2 h span gives DATA_NOT_ENOUGH, and an end at or before
            // the start gives DATA_EMPTY.
            if ((current - start) >= 60 * 60 * 1000 && (end - current) > 2 * 60 * 60 * 1000) {
                status = RADAR_STATUS.NORMAL;
            } else if (interval >= (3 * 60 * 60 * 1000)) {
                status = RADAR_STATUS.DATA_ENOUGH_BUT_NOT_MATCH;
            } else if (interval > 0) {
                status = RADAR_STATUS.DATA_NOT_ENOUGH;
            } else {
                status = RADAR_STATUS.DATA_EMPTY;
            }

        }
    }

    RADAR_STATUS getStatus() {
        return status;
    }

    public enum RADAR_STATUS {
        NOT_FILL_DATA,      // 未填充数据
        NORMAL,
        DATA_ENOUGH_BUT_NOT_MATCH,  //时间点 >3小时,但最大点 -最小点不匹配
        DATA_NOT_ENOUGH,   // 时间点小于3小时
        DATA_EMPTY         // 无数据
    }

    private List<IndexData> buildIndexData(Date startData, Date endData, int[] listRadarData) {
        List<IndexData> indexDataList = new ArrayList<>(listRadarData.length);

        long start = startData.getTime();
        // Frame i is placed at start + i × span / n. For a 60 min span and 4 values this gives 0,
        // 15, 30 and 45 min, so the last frame falls before the end time.
        double stepTime = ((float)(endData.getTime() - start));
        stepTime = (float) stepTime / (listRadarData.length);
        for (int i = 0; i < listRadarData.length; i++) {
            IndexData indexData = new IndexData(listRadarData[i],(long) (start + stepTime * i), (float)i/(listRadarData.length-1));
            indexDataList.add(indexData);
        }

        return indexDataList;
    }


    @Nullable
    public List<Integer> getVisibleIndexes() {
        List<Integer> visibleIndexes = null;
        long current = System.currentTimeMillis();
        switch (status) {
            case NORMAL:
                // One hour before to two hours after now, matching the NORMAL check.
                visibleIndexes = filterIndexes(current - 60 * 60 * 1000, current + 2 * 60 * 60 * 1000, mLeftIndexList);
                break;
            case DATA_ENOUGH_BUT_NOT_MATCH:
                // The last three hours of data, ending at the parsed end time.
                visibleIndexes = filterIndexes(endTime.getTime() - 3 * 60 * 60 * 1000, endTime.getTime(), mLeftIndexList);
                break;
            case DATA_EMPTY:
                break;
            case DATA_NOT_ENOUGH:
                // The whole parsed span.
                visibleIndexes = filterIndexes(startTime.getTime(), endTime.getTime(), mLeftIndexList);
                break;
        }
        return visibleIndexes;
    }


    /**
     * Both bounds are inclusive; a null list yields an empty result.
     */
    private List<Integer> filterIndexes(long min, long max, List<IndexData> indexDataList) {
        List<Integer> filterIndexes = new ArrayList<>();
        if (indexDataList != null) {
            for (IndexData indexData : indexDataList) {
                if (indexData.time >= min && indexData.time <= max) {
                    filterIndexes.add(indexData.index);
                }
            }
        }
        return filterIndexes;
    }

    private List<String> toList(String[] timeStrs) {
        return Arrays.asList(timeStrs);
    }

    /**
     * Only the first and last strings are read; the strings between them do not affect the range.
     */
    private void parseTimeRange(List<String> timeStrs) {
        String firstStr = timeStrs.get(0);
        String lastStr = timeStrs.get(timeStrs.size() - 1);

        // The part after a dot is added as minutes (value × 60 000 ms). For example "<stamp>.5"
        // becomes the parsed stamp plus five minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        try {
            if (firstStr.contains(".")) {
                String[] start = firstStr.split("\\.");
                if (start.length > 1 && !TextUtils.isEmpty(start[0]) && !TextUtils.isEmpty(start[1])) {
                    startTime = format.parse(start[0]);
                    int second = Integer.parseInt(start[1]);
                    startTime.setTime(startTime.getTime() + second * 60 * 1000L);
                } else {
                    startTime = format.parse(firstStr);
                }


            } else {
                startTime = format.parse(firstStr);
            }

            if (lastStr.contains(".")) {
                String[] end = lastStr.split("\\.");
                if (end.length > 1 && !TextUtils.isEmpty(end[0]) && !TextUtils.isEmpty(end[1])) {
                    endTime = format.parse(end[0]);
                    int second = Integer.parseInt(end[1]);
                    endTime.setTime(endTime.getTime() + second * 60 * 1000L);
                } else {
                    endTime = format.parse(lastStr);
                }
            } else {
                endTime = format.parse(lastStr);
            }
        } catch (ParseException e) {
            MJLogger.e("setTimeStrs", e);
        } catch (NumberFormatException e) {
            MJLogger.e("setTimeStrs", e);
        }
    }

    /**
     * Pairs a frame's position in the input array with its estimated time; the progress argument
     * is accepted but not stored.
     */
    static class IndexData {
        public int index = -1;
        public long time = 0;


        public IndexData(int index, long time, float progress) {
            this.index = index;
            this.time = time;
        }
    }
}

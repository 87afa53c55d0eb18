package com.dradenix.mjad.statistics;

/** Reports clicks on feed items (their url, the entrance they were opened from, video or not). */
public final class StatReportManager {
    private static final StatReportManager INSTANCE = new StatReportManager();

    private StatReportManager() {
    }

    public static StatReportManager getInstance() {
        return INSTANCE;
    }

    public void feedClickStatReport(String url, int entrance, boolean isVideo) {
        AdStatistics.getInstance().recordRate("", "feed_click", entrance + (isVideo ? " video " : " ") + url);
    }
}

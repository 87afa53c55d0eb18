package com.dradenix.mjad.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What the next article-stream ad request of a feed detail page sends: the feed spans the last
 * ads named and the articles the ads stood in for.
 */
public final class AdFeedArticleStreamParamManager {
    private static final AdFeedArticleStreamParamManager INSTANCE = new AdFeedArticleStreamParamManager();
    private final List<FeedInterval> feedIntervals = new ArrayList<>();
    private final List<Long> advertIds = new ArrayList<>();

    private AdFeedArticleStreamParamManager() {
    }

    public static AdFeedArticleStreamParamManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<FeedInterval> getFeedintervals() {
        return new ArrayList<>(feedIntervals);
    }

    public synchronized void addFeedIntervals(List<FeedInterval> intervals) {
        if (intervals != null) {
            feedIntervals.addAll(intervals);
        }
    }

    public synchronized void clearFeedIntervals() {
        feedIntervals.clear();
    }

    public synchronized List<Long> getAvertIDs() {
        return new ArrayList<>(advertIds);
    }

    public synchronized void addAdvertIDs(List<Long> ids) {
        if (ids != null) {
            advertIds.addAll(ids);
        }
    }

    public synchronized void clearAdvertIDs() {
        advertIds.clear();
    }
}

package com.dradenix.mjweather.feed.utils;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels a signed-out user arranged in the channel manager, kept until the user signs in
 * (then the server's list rules). Null while the user has arranged none.
 */
public class ChannelController {

    private static final ChannelController INSTANCE = new ChannelController();

    private List<FeedManagerSubscribeItem> addCacheList;

    public static ChannelController getInstance() {
        return INSTANCE;
    }

    public synchronized List<FeedManagerSubscribeItem> getAddCacheList() {
        return addCacheList == null ? null : new ArrayList<>(addCacheList);
    }

    public synchronized void setAddCacheList(List<FeedManagerSubscribeItem> items) {
        addCacheList = items == null ? null : new ArrayList<>(items);
    }

    public synchronized void clearItems() {
        addCacheList = null;
    }

    /** The cached channels the server still knows (serverList), in the cached order. */
    public List<FeedManagerSubscribeItem> removeServerOfflineItems(List<FeedManagerSubscribeItem> cacheList,
                                                                   List<FeedManagerSubscribeItem> serverList) {
        List<FeedManagerSubscribeItem> kept = new ArrayList<>();
        for (FeedManagerSubscribeItem item : cacheList) {
            for (FeedManagerSubscribeItem server : serverList) {
                if (server.categoryId == item.categoryId) {
                    kept.add(server);
                    break;
                }
            }
        }
        return kept;
    }
}

package com.dradenix.tab.video.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.http.videotab.VideoListRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tab.video.adapter.VideoWatchAdapter;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoStateEvent;

import java.util.ArrayList;

/**
 * The watch pages of a list of videos, one above the other: reaching the trailing page asks the
 * server for the next batch after the cursor; a video played to its end turns to the next page.
 * The watch screen and the video tab both page through their videos with it.
 */
class VideoWatchPager {
    static final int PAGE_LENGTH = 20;

    interface LoadListener {
        void onLoaded(boolean success);
    }

    private final RecyclerViewPager pager;
    private final VideoWatchAdapter adapter;
    private final ArrayList<VideoListResult.VideoItem> items = new ArrayList<>();
    private String pageCursor;
    private boolean hasMore;
    private boolean loading;
    private LoadListener loadListener;

    VideoWatchPager(RecyclerViewPager pager, FragmentManager fm, boolean fromCompet) {
        this.pager = pager;
        pager.setLayoutManager(new LinearLayoutManager(pager.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new VideoWatchAdapter(fm, fromCompet);
        adapter.setData(items);
        pager.setAdapter(adapter);
        pager.addOnPageChangedListener((oldPosition, newPosition) -> {
            if (newPosition >= items.size()) {
                loadMore();
            }
        });
    }

    void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** Shows these videos from the given one; a cursor means the server has more after them. */
    void setData(ArrayList<VideoListResult.VideoItem> videos, String cursor, int position) {
        items.clear();
        if (videos != null) {
            items.addAll(videos);
        }
        pageCursor = cursor;
        hasMore = cursor != null && !cursor.isEmpty();
        adapter.setHasMore(hasMore);
        adapter.notifyDataSetChanged();
        pager.scrollToPosition(Math.max(0, Math.min(position, items.size() - 1)));
    }

    /** Asks the first batch again. */
    void refresh() {
        request(null, true);
    }

    void loadMore() {
        if (hasMore) {
            request(pageCursor, false);
        }
    }

    private void request(String cursor, final boolean first) {
        if (loading) {
            return;
        }
        loading = true;
        new VideoListRequest(cursor, PAGE_LENGTH).execute(new MJSimpleCallback<VideoListResult>() {
            @Override
            protected void onSuccess(VideoListResult result) {
                loading = false;
                if (first) {
                    items.clear();
                }
                if (result.video_list != null) {
                    items.addAll(result.video_list);
                }
                pageCursor = result.page_cursor;
                hasMore = result.has_more && result.video_list != null && !result.video_list.isEmpty();
                adapter.setHasMore(hasMore);
                adapter.notifyDataSetChanged();
                if (loadListener != null) {
                    loadListener.onLoaded(true);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                loading = false;
                if (loadListener != null) {
                    loadListener.onLoaded(false);
                }
            }
        });
    }

    ArrayList<VideoListResult.VideoItem> getItems() {
        return items;
    }

    VideoListResult.VideoItem currentItem() {
        int position = pager.getCurrentPosition();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Keeps the list's count, so a page made again shows it. */
    void onCommentEvent(VideoCommentEvent event) {
        for (VideoListResult.VideoItem item : items) {
            if (item.video_id == event.videoId) {
                item.comment_num = event.commentNumber;
            }
        }
    }

    /** The video in front played to its end: the next page comes up. */
    void onVideoStateEvent(VideoStateEvent event) {
        VideoListResult.VideoItem current = currentItem();
        if (event.state == VideoStateEvent.STATE_COMPLETE && current != null && current.video_id == event.videoId
                && pager.getCurrentPosition() + 1 < adapter.getItemCount()) {
            pager.smoothScrollToPosition(pager.getCurrentPosition() + 1);
        }
    }

    /** Takes out the ad pages, for a user who no longer sees ads. */
    void removeAds() {
        boolean removed = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).video_property < 0) {
                items.remove(i);
                removed = true;
            }
        }
        if (removed) {
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Keeps the loaded videos in one list that the two-column grid adapter shows, and pages through
 * the server with a cursor. onRefresh resets the paging state and asks for the first page, the
 * scroll listener calls loadMore near the end, and each answer appends to the list and sets the
 * footer text. A generation counter lets a refresh drop answers to requests made before it.
 * Praise, comment and login events from EventBus update the items in place or start a refresh.
 */
package com.dradenix.tab.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.videotab.VideoListRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.adapter.RootListAdapter;
import com.dradenix.tab.video.event.VideoCommentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The short videos, two to a row, page after page: reaching the footer asks the next page until
 * the server has no more. A refresh starts again from the first page. A tapped video opens the
 * watch page with the list it belongs to.
 */
public class RootListFragment extends MJFragment {

    /**
     * The page size sent with each request; paging stops on has_more or an empty page, not on a
     * page shorter than this.
     */
    static final int PAGE_LENGTH = 20;

    private RootListAdapter adapter;
    private final ArrayList<VideoListResult.VideoItem> videoItems = new ArrayList<>();
    private String pageCursor;
    private boolean hasMore = true;
    private boolean loading;
    /**
     * Raised by each refresh; a request keeps the value it started with, and its answer is dropped
     * once they no longer match.
     */
    private int requestGeneration;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.mjvideotab_fragment_root_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        adapter = new RootListAdapter(inflater.getContext());
        // Hands over the whole list, the tapped item's index in it and, while more pages remain,
        // the cursor, so the watch screen goes on loading where the grid stopped. indexOf gives -1
        // for an item not in the list, which the watch pager clamps to the first video.
        adapter.setOnItemClickListener((view, videoItem, items) -> {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(VideoWatchActivity.EXTRA_DATA_VIDEO_LIST, items);
            bundle.putInt(VideoWatchActivity.EXTRA_DATA_POSITION, items.indexOf(videoItem));
            bundle.putString(VideoWatchActivity.EXTRA_DATA_PAGECURSOR, hasMore ? pageCursor : null);
            MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start(getActivity());
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                GridLayoutManager manager = (GridLayoutManager) view.getLayoutManager();
                // This runs on every scroll step while the last row is in view, so only loadMore's
                // loading and hasMore checks stop repeat requests.
                if (manager != null && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        // Paired with the unregister in onDestroyView; EventBus throws when an object that is
        // already registered registers again.
        EventBus.getDefault().register(this);
        onRefresh();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** Starts again from the first page. */
    public void onRefresh() {
        requestGeneration++;
        pageCursor = null;
        hasMore = true;
        // Cleared so the new first page is asked for even while an older request is still pending.
        loading = false;
        request(true);
    }

    void loadMore() {
        if (!loading && hasMore) {
            request(false);
        }
    }

    private void request(final boolean first) {
        final int generation = requestGeneration;
        // Stays true until this request's answer arrives, which keeps loadMore from asking for the
        // same cursor twice.
        loading = true;
        new VideoListRequest(first ? null : pageCursor, PAGE_LENGTH).execute(new MJSimpleCallback<VideoListResult>() {
            @Override
            protected void onSuccess(VideoListResult result) {
                // Example: a load-more starts with generation 1 and a refresh makes it 2; when the
                // old answer arrives, 1 differs from 2, so its page is not appended to the fresh
                // list.
                if (generation != requestGeneration) {
                    return;
                }
                loading = false;
                if (first) {
                    videoItems.clear();
                }
                if (result.video_list != null) {
                    videoItems.addAll(result.video_list);
                }
                pageCursor = result.page_cursor;
                // An empty page ends paging even when has_more is true, so the scroll listener
                // cannot keep asking for nothing. For example, has_more true with zero videos
                // gives hasMore false and the no-more footer.
                hasMore = result.has_more && result.video_list != null && !result.video_list.isEmpty();
                adapter.setData(videoItems);
                adapter.notifyDataSetChanged();
                showFooter(hasMore ? R.string.video_list_loading : R.string.video_list_no_more);
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                if (generation != requestGeneration) {
                    return;
                }
                loading = false;
                // The list is handed to the adapter only while it shows nothing. hasMore keeps its
                // value, so scrolling to the end again retries the same cursor.
                if (adapter.getItemCount() == 0) {
                    adapter.setData(videoItems);
                    adapter.notifyDataSetChanged();
                }
                showFooter(R.string.video_list_failed);
            }
        });
    }

    /** The footer row is made when the list lays out, so its text is set after that. */
    private void showFooter(int text) {
        recyclerView.post(() -> adapter.setFooterText(text));
    }

    ArrayList<VideoListResult.VideoItem> getVideoItems() {
        return videoItems;
    }

    @Subscribe
    public void onPraiseEvent(VideoPraiseEvent event) {
        for (VideoListResult.VideoItem item : videoItems) {
            // The is_praise check counts a repeated praise event only once.
            if (item.video_id == event.videoId && !item.is_praise) {
                item.praise_num++;
                item.is_praise = true;
            }
        }
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        for (VideoListResult.VideoItem item : videoItems) {
            if (item.video_id == event.videoId) {
                // The count is set rather than added to, so a repeated event leaves the same
                // number.
                item.comment_num = event.commentNumber;
            }
        }
    }

    /** A signed-in user sees the praise marks of their own account. */
    @Subscribe
    public void onLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        onRefresh();
    }
}

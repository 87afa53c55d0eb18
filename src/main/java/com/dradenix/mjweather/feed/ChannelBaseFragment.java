/*
 * Shows one channel's feeds in a RecyclerView built in code, fetching pages with RecommendRequest
 * and turning each returned base feed into a ZakerFeed kept in mZakerList. onCreateView reads the
 * ids that arguments() stored and lets the subclass build the adapter. It then adds a scroll
 * listener that asks for the next page when the adapter's last item is visible and a page cursor
 * is held. It loads the first page only if the list is still empty. loadFeeds numbers each request
 * so only the newest answer changes state: a first-page answer replaces the list and a next-page
 * answer appends to it. Row clicks in subclasses go through the jump methods, which start a detail
 * or browser activity with the feed as an extra.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradenix.FooterView;
import com.dradenix.base.MJFragment;
import com.dradenix.http.fdsapi.RecommendRequest;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.FeedBrowserActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One feeds channel: a list of the channel's feeds for a city (RecommendRequest), the first page
 * on show and on a tab click, the next page when the list is scrolled to its end. Subclasses make
 * the list's adapter (initRecyclerView) and pass the footer state to it (updateFooterStatus).
 */
public abstract class ChannelBaseFragment extends MJFragment {

    /**
     * Keys under which arguments() stores the channel's ids and from type; onCreateView reads them
     * back with the same keys.
     */
    public static final String ARG_CATEGORY_ID = "channel_category_id";
    public static final String ARG_CITY_ID = "channel_city_id";
    public static final String ARG_FROM_TYPE = "channel_from_type";

    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAdapter;
    /**
     * The lists are final and live as long as the fragment, so an adapter given them by a subclass
     * sees each change in place. Of the three, only mZakerList is filled by this class.
     */
    protected final List<ZakerFeed> mBannerList = new ArrayList<>();
    protected final List<ZakerFeed> mTopList = new ArrayList<>();
    protected final List<ZakerFeed> mZakerList = new ArrayList<>();
    protected int mCategoryId;
    protected int mCityId;
    protected int mFromType;
    /** Whether the list holds an item of the city ("本地"). */
    protected boolean mHasLocalItem;

    private ILoadListener mLoadListener;
    /**
     * The server's cursor for the next page. When it is null or empty there is no next page, and
     * the scroll listener stops asking for one.
     */
    private String mPageCursor;
    /**
     * mLoading blocks a next-page load while another request is in flight. mLoadSeq gives each
     * request a number so that a late answer from an older request can be recognised and dropped.
     */
    private boolean mLoading;
    private int mLoadSeq;

    public interface ILoadListener {
        /** A refresh asked by a tab click finished. */
        void OnLoadFeedTopAd();
    }

    abstract void initRecyclerView();

    abstract void refreshAdapter();

    /** status: the FooterView state (loading, done, no more, failed). */
    abstract void updateFooterStatus(int status);

    /**
     * Builds the Bundle for setArguments. The pager adapter passes the area's city id (0 when no
     * area is set) and its own title mode as the from type.
     */
    public static Bundle arguments(int categoryId, int cityId, int fromType) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        args.putInt(ARG_CITY_ID, cityId);
        args.putInt(ARG_FROM_TYPE, fromType);
        return args;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the ids and the from type stay at 0.
        if (args != null) {
            mCategoryId = args.getInt(ARG_CATEGORY_ID);
            mCityId = args.getInt(ARG_CITY_ID);
            mFromType = args.getInt(ARG_FROM_TYPE);
        }
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after the RecyclerView exists and before the scroll listener is added. The subclass
        // must assign mAdapter here, because the listener calls mAdapter.getItemCount().
        initRecyclerView();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // All four conditions must hold: scrolling has stopped, the layout manager is
                // linear, the last visible position has reached the adapter's last item, and a
                // cursor is held. For example, with 21 items the last visible position must be at
                // least 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1
                        && !TextUtils.isEmpty(mPageCursor)) {
                    loadFeeds(false);
                }
            }
        });
        // When the view is re-created while feeds are still held, no new request is made and the
        // kept list is shown again.
        if (mZakerList.isEmpty()) {
            loadFeeds(true);
        }
        return mRecyclerView;
    }

    public void setOnLoadListener(ILoadListener loadListener) {
        mLoadListener = loadListener;
    }

    /** Loads the first page again and tells the load listener when it is done. */
    public void refreshDataByTabClick() {
        scrollToChannelTop();
        loadFeeds(true);
    }

    public void scrollToChannelTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /** The channel shows no ad of its own, so there is nothing to check. */
    public void checkCurrentAdViews(boolean needStatAds) {
    }

    /**
     * A first-page load always starts, even during another load, and its higher sequence number
     * makes the earlier request's answer ignored. A next-page load is skipped while any load runs.
     * The first page is requested with a null cursor and index 0; a next page uses mPageCursor and
     * index 1.
     */
    private void loadFeeds(final boolean first) {
        if (mLoading && !first) {
            return;
        }
        mLoading = true;
        // For example, a scroll load takes seq 3 and then a tab click takes seq 4. When the seq-3
        // answer arrives, 3 != 4, so it returns early and mLoading stays true until seq 4 answers.
        final int seq = ++mLoadSeq;
        updateFooterStatus(FooterView.LOADING);
        new RecommendRequest(mCategoryId, mCityId, first ? null : mPageCursor, first ? 0 : 1).execute(new MJHttpCallback<ZakerList>() {
            @Override
            protected void onSuccess(ZakerList result) {
                if (seq != mLoadSeq) {
                    return;
                }
                mLoading = false;
                // The list is cleared only here, on success, so during a refresh, and after a
                // failed one, the old feeds stay on screen.
                if (first) {
                    mZakerList.clear();
                    mHasLocalItem = false;
                }
                Gson gson = new Gson();
                if (result.feed_list != null) {
                    for (ZakerBaseFeed base : result.feed_list) {
                        // A JSON round trip copies the base feed's fields into a new ZakerFeed;
                        // fields that only ZakerFeed declares keep their defaults.
                        ZakerFeed feed = gson.fromJson(gson.toJson(base), ZakerFeed.class);
                        if (!TextUtils.isEmpty(feed.feed_expand)) {
                            // feed_expand holds a JSON string, which is parsed into the feedExpand
                            // object.
                            feed.feedExpand = gson.fromJson(feed.feed_expand, FeedExpand.class);
                        }
                        // With |= the flag stays true once any feed is tagged, across appended
                        // pages, until the next first-page load resets it.
                        mHasLocalItem |= "本地".equals(feed.tag_new);
                        mZakerList.add(feed);
                    }
                }
                mPageCursor = result.page_cursor;
                refreshAdapter();
                // With no cursor the footer shows NO_MORE, and the scroll listener also stops
                // loading.
                updateFooterStatus(TextUtils.isEmpty(mPageCursor) ? FooterView.NO_MORE : FooterView.DONE);
                // The listener is told after every successful first-page load, including the one
                // onCreateView starts, and never after a next page.
                if (first && mLoadListener != null) {
                    mLoadListener.OnLoadFeedTopAd();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (seq != mLoadSeq) {
                    return;
                }
                mLoading = false;
                // mPageCursor is left as it was, so scrolling to the end again retries the same
                // page.
                updateFooterStatus(FooterView.FAIL);
            }
        });
    }

    /**
     * Every feed with the matching id gets the new count in place. No adapter refresh is made
     * here, so a visible row shows the change only when it is bound again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(UpdateCommentCountEvent event) {
        for (ZakerFeed feed : mZakerList) {
            if (feed.feed_id == event.feedID) {
                feed.comment_number = event.count;
            }
        }
    }

    /** Opens the feed's article: a partner's (from_type below 4) in ZakerDetailsActivity, any other in the feeds browser. */
    protected void jumpDetail(ZakerFeed feed, boolean fromRecommend) {
        if (feed.from_type < 4) {
            openDetails(ZakerDetailsActivity.class, feed);
        } else {
            openFeedPage(feed, feed.full_feed_url);
        }
    }

    /** Opens the feed's video page. */
    protected void jumpVideoDatail(ZakerFeed feed, boolean fromRecommend) {
        openDetails(VideoDetailsActivity.class, feed);
    }

    private void openDetails(Class<?> page, ZakerFeed feed) {
        // Nothing opens while the fragment has no activity, for example after it was detached.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), page);
        intent.putExtra("feeddetail_feed_id", feed.feed_id);
        intent.putExtra("feeddetail_category_id", mCategoryId);
        intent.putExtra("feeddetail_title", feed.feed_title);
        intent.putExtra("feeddetail_rec_json", feed.rec_json);
        intent.putExtra("feeddetail_feed_url", feed.full_feed_url);
        intent.putExtra("feeddetail_height", feed.video_h);
        intent.putExtra("feeddetail_width", feed.video_w);
        intent.putExtra("feeddetail_feed_item", feed);
        startActivity(intent);
    }

    /** Opens the feed's web address (h5_url) in the app's browser. */
    protected void jumpInsideBrowser(ZakerFeed feed) {
        openFeedPage(feed, feed.h5_url);
    }

    protected void jumpOutsideBrowser(String url) {
        // An empty address, or a fragment with no activity, opens nothing.
        if (TextUtils.isEmpty(url) || getActivity() == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
            // No browser takes the address.
        }
    }

    /**
     * Both jumpDetail (for from_type 4 and above, with full_feed_url) and jumpInsideBrowser (with
     * h5_url) open this page; only the address differs.
     */
    private void openFeedPage(ZakerFeed feed, String url) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), FeedBrowserActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("title", feed.feed_title);
        intent.putExtra("feeddetail_feed_item", feed);
        startActivity(intent);
    }
}

/*
 * Loads the topics one user published by page number, 20 to a page, and collects them in one list
 * that each fill hands over whole. A loading flag keeps to one request at a time, and the next
 * page number advances only when a page brought topics.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.mqn.UserTopicListRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.ArrayList;

/**
 * The topics one user published, a page at a time; each fill hands over all loaded so far.
 */
public class UserTopicPresenter extends MJPresenter<UserTopicPresenter.UserTopicCallBack> {
    private static final int PAGE_SIZE = 20;
    private final ArrayList<TopicList.Topic> list = new ArrayList<>();
    private long snsId;
    /**
     * The page asked for by the next non-first load; page numbers start at 1.
     */
    private int pageIndex = 1;
    private boolean loading;

    public interface UserTopicCallBack extends MJPresenter.ICallback {
        void fillToList(ArrayList<TopicList.Topic> list, boolean isFirstPage);

        void loadDataComplete(boolean isNetError, boolean isFirstPageNull);

        void noMoreData(boolean noMoreData);
    }

    public UserTopicPresenter(UserTopicCallBack callback, long snsId) {
        super(callback);
        this.snsId = snsId;
    }

    public void refreshData(long snsId) {
        this.snsId = snsId;
    }

    public void loadData(final boolean isFirstPage) {
        if (loading) {
            return;
        }
        loading = true;
        // Example: the first page returns 20 topics, so pageIndex becomes 2 with
        // noMoreData(false); page 2 returns 7, so pageIndex becomes 3 with noMoreData(true).
        final int page = isFirstPage ? 1 : pageIndex;
        new UserTopicListRequest(snsId, page, PAGE_SIZE).execute(new MJHttpCallback<TopicList>() {
            @Override
            public void onSuccess(TopicList result) {
                loading = false;
                if (isFirstPage) {
                    list.clear();
                }
                // A null answer or a missing topic_list counts as an empty page, not as a failure.
                int count = result == null || result.topic_list == null ? 0 : result.topic_list.size();
                if (count > 0) {
                    list.addAll(result.topic_list);
                    // An empty page leaves pageIndex unchanged, so a later load asks for the same
                    // page again.
                    pageIndex = page + 1;
                }
                mCallback.fillToList(list, isFirstPage);
                // Any page shorter than 20, an empty one included, is taken as the last.
                mCallback.noMoreData(count < PAGE_SIZE);
                mCallback.loadDataComplete(false, isFirstPage && list.isEmpty());
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // The list and page number stay as they were after a failure.
                mCallback.loadDataComplete(true, false);
            }
        });
    }
}

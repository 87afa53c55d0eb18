/*
 * Keeps a collection in one list that grows a page at a time, and removes chosen items from it
 * first on the server and then locally. loadCollectionList and deleteCollection both report
 * through the callback. The list handed to fillData is the presenter's own list, the same one
 * getCollectionList returns, so the screen sees later changes to it.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.CollectionListRequest;
import com.dradenix.http.snsforum.DeleteCollectionListRequest;
import com.dradenix.http.snsforum.entity.CollectionListResult;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collection: loads it a page at a time and removes chosen pictures from it.
 */
public class CollectionPresenter extends MJPresenter<CollectionPresenter.CollectionListCallback> {
    /**
     * Items asked for per request.
     */
    private static final int PAGE_LENGTH = 20;
    private final ArrayList<CollectionListResult.CollectionItem> collectionList = new ArrayList<>();
    /**
     * The cursor the server returned with the last page; a refresh sends an empty one to start
     * over.
     */
    private String pageCursor;
    private boolean loading;

    public interface CollectionListCallback extends MJPresenter.ICallback {
        /** The collection as loaded so far. */
        void fillData(ArrayList<CollectionListResult.CollectionItem> collectionList);

        void noMoreData(boolean isEnd);

        /** After each load: whether it succeeded. */
        void loadDataComplete(boolean result);

        void removeSelectedPictureSuccess(boolean result);
    }

    public CollectionPresenter(CollectionListCallback callback) {
        super(callback);
    }

    public ArrayList<CollectionListResult.CollectionItem> getCollectionList() {
        return collectionList;
    }

    /** The first page again (refresh), or the next one. */
    public void loadCollectionList(final boolean refresh) {
        // Only one load runs at a time. A call made during a load, refresh or not, is dropped
        // without a callback.
        if (loading) {
            return;
        }
        loading = true;
        new CollectionListRequest(PAGE_LENGTH, refresh ? "" : pageCursor).execute(new MJBaseHttpCallback<CollectionListResult>() {
            @Override
            protected void onSuccess(CollectionListResult result) {
                // Cleared before the check, so a not-OK answer passed on to onFailed also leaves
                // loading free.
                loading = false;
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                if (refresh) {
                    collectionList.clear();
                }
                if (result.collection_list != null) {
                    collectionList.addAll(result.collection_list);
                }
                pageCursor = result.page_cursor;
                // Callbacks run in this order: whether the end is reached, then the data, then
                // success.
                mCallback.noMoreData(!result.has_more);
                mCallback.fillData(collectionList);
                mCallback.loadDataComplete(true);
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                mCallback.loadDataComplete(false);
            }
        });
    }

    public void deleteCollection(final List<CollectionListResult.CollectionItem> selected) {
        // A copy, so changes the caller makes to its selection while the request runs do not
        // change what is removed locally.
        final List<CollectionListResult.CollectionItem> removed = new ArrayList<>(selected);
        List<Long> ids = new ArrayList<>();
        for (CollectionListResult.CollectionItem item : removed) {
            ids.add(item.id);
        }
        new DeleteCollectionListRequest(ids).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                // removeAll matches items by equals. On failure the list is left as it was.
                collectionList.removeAll(removed);
                mCallback.fillData(collectionList);
                mCallback.removeSelectedPictureSuccess(true);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.removeSelectedPictureSuccess(false);
            }
        });
    }
}

/*
 * Supplies the paging request that the shared dynamic-list presenter runs for one user's picture
 * dynamics, 20 to a page; the parent's paging drives the calls and keeps pageCursor.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.UserDynamicListRequest;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.newliveview.dynamic.presenter.DynamicPresenter;

/**
 * One user's picture dynamics on their homepage.
 */
public class UserDynamicPresenter extends DynamicPresenter {
    private static final int PAGE_LENGTH = 20;
    private long snsId;

    public UserDynamicPresenter(DynamicViewCallBack callback, long snsId) {
        super(callback);
        this.snsId = snsId;
    }

    /**
     * Only swaps the user for the next request; nothing is reloaded here.
     */
    public void refreshData(long snsId) {
        this.snsId = snsId;
    }

    @Override
    protected BaseNewLiveRequest<PictureDynamicListResult> getRequest(boolean isFirstPage) {
        // The first page sends an empty cursor so the server starts over; later pages continue
        // from the parent's pageCursor.
        return new UserDynamicListRequest(snsId, PAGE_LENGTH, isFirstPage ? "" : pageCursor);
    }
}

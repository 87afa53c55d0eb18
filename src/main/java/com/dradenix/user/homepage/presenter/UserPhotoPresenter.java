/*
 * Loads one user's pictures grouped by month, 30 to a request, and keeps every loaded month in one
 * list that each fill hands back whole. A loading flag lets only one request run at a time, and
 * the page_cursor of each answer drives the next non-first page. Consecutive entries for the same
 * year and month are merged into one, whether they meet across a page boundary or within a page.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.UserPhotoListRequest;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

import java.util.ArrayList;

/**
 * One user's pictures by month, a page at a time. A later page may go on with the month the last
 * page ended in; its pictures join that month.
 */
public class UserPhotoPresenter extends MJPresenter<UserPhotoPresenter.UserPhotoCallBack> {
    private static final int PAGE_LENGTH = 30;
    /**
     * The same list object goes to the callback and is returned by getList, so holders see later
     * merges and clears.
     */
    private final ArrayList<UserPhotoListResult.PerMonthItem> list = new ArrayList<>();
    private long snsId;
    private String pageCursor;
    /**
     * Set before a request and cleared on every outcome; calls made in the meantime are dropped,
     * not queued.
     */
    private boolean loading;

    public interface UserPhotoCallBack extends MJPresenter.ICallback {
        void fillToList(ArrayList<UserPhotoListResult.PerMonthItem> list, boolean isFirstPage);

        void loadDataComplete(boolean isNetError, boolean isFirstPageNull);

        void noMoreData(boolean noMoreData);
    }

    public UserPhotoPresenter(UserPhotoCallBack callback, long snsId) {
        super(callback);
        this.snsId = snsId;
    }

    public ArrayList<UserPhotoListResult.PerMonthItem> getList() {
        return list;
    }

    /**
     * Only changes the user for the next load; loadData(true) is what replaces the list.
     */
    public void refreshData(long snsId) {
        this.snsId = snsId;
    }

    public void loadData(final boolean isFirstPage) {
        if (loading) {
            return;
        }
        loading = true;
        new UserPhotoListRequest(snsId, PAGE_LENGTH, isFirstPage ? "" : pageCursor).execute(new MJBaseHttpCallback<UserPhotoListResult>() {
            @Override
            protected void onSuccess(UserPhotoListResult result) {
                if (result == null || !result.OK()) {
                    // onFailed also clears loading, which this early return would otherwise leave
                    // set, blocking every later load.
                    onFailed(null);
                    return;
                }
                loading = false;
                if (isFirstPage) {
                    // A first page replaces the list; later pages append to it.
                    list.clear();
                }
                if (result.month_list != null) {
                    for (UserPhotoListResult.PerMonthItem month : result.month_list) {
                        // Example: the list ends with an entry for month 5 and the page opens with
                        // month 5 of the same year, so its pictures go into that entry and no
                        // second month-5 row appears; if either picture list is null the month is
                        // added as its own entry.
                        UserPhotoListResult.PerMonthItem last = list.isEmpty() ? null : list.get(list.size() - 1);
                        if (last != null && last.year.equals(month.year) && last.month.equals(month.month)
                                && last.picture_list != null && month.picture_list != null) {
                            last.picture_list.addAll(month.picture_list);
                        } else {
                            list.add(month);
                        }
                    }
                }
                // Kept for the next loadData(false); a first page ignores it and sends an empty
                // cursor.
                pageCursor = result.page_cursor;
                mCallback.fillToList(list, isFirstPage);
                mCallback.noMoreData(!result.has_more);
                // isFirstPageNull is true only when a first page left the list empty.
                mCallback.loadDataComplete(false, isFirstPage && list.isEmpty());
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // A failed page leaves the list and the cursor as they were.
                mCallback.loadDataComplete(true, false);
            }
        });
    }
}

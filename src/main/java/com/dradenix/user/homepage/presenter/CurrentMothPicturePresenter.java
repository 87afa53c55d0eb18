/*
 * Holds one user's pictures for one month, both fixed at construction, and loads them a page at a
 * time by cursor. loadData, removeSelectedPictures and DeletePictureEvent all change the one
 * picItems list and pass the result on through fill. fill hands the callback a copy to show and
 * the live list to open a tapped picture in. A deletion made here is sent to the server, applied
 * locally on success, and posted on the bus as a DeletePictureListEvent.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.DeletePictureRequest;
import com.dradenix.http.snsforum.UserMonthPictureRequest;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One user's pictures of one month: loads them a page at a time, deletes chosen ones, and drops
 * the ones deleted elsewhere.
 */
public class CurrentMothPicturePresenter extends MJPresenter<CurrentMothPicturePresenter.CurrentMothPictureCallBack> {
    /**
     * Pictures asked for per request.
     */
    private static final int PAGE_LENGTH = 30;
    private final ArrayList<UserPhotoListResult.PicItem> picItems = new ArrayList<>();
    private final String yearMonth;
    private final long snsId;
    private String pageCursor;
    private boolean loading;

    public interface CurrentMothPictureCallBack extends MJPresenter.ICallback {
        /** The pictures to show, and the list a tapped picture is opened in. */
        void fillData(ArrayList<UserPhotoListResult.PicItem> currentList, ArrayList<UserPhotoListResult.PicItem> moreList);

        void noMoreData(boolean result);

        /** After each load: whether it succeeded. */
        void loadDataComplete(boolean result);

        void removeSelectedPictureSuccess(boolean result);
    }

    public CurrentMothPicturePresenter(CurrentMothPictureCallBack callback, String yearMonth, long snsId) {
        super(callback);
        this.yearMonth = yearMonth;
        this.snsId = snsId;
    }

    /** The first page again (refresh), or the next one. */
    public void loadData(final boolean refresh) {
        // Only one load runs at a time; a call made during a load is dropped without a callback.
        if (loading) {
            return;
        }
        loading = true;
        // A refresh sends an empty cursor to start at the first page; later calls send the cursor
        // from the last answer.
        new UserMonthPictureRequest(snsId, yearMonth, PAGE_LENGTH, refresh ? "" : pageCursor).execute(new MJBaseHttpCallback<UserPhotoListResult>() {
            @Override
            protected void onSuccess(UserPhotoListResult result) {
                loading = false;
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                if (refresh) {
                    picItems.clear();
                }
                if (result.month_list != null) {
                    // The answer is grouped by month. All groups are joined in order, and a group
                    // without a list adds nothing.
                    for (UserPhotoListResult.PerMonthItem month : result.month_list) {
                        if (month.picture_list != null) {
                            picItems.addAll(month.picture_list);
                        }
                    }
                }
                pageCursor = result.page_cursor;
                mCallback.noMoreData(!result.has_more);
                fill();
                mCallback.loadDataComplete(true);
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                mCallback.loadDataComplete(false);
            }
        });
    }

    private void fill() {
        // The copy fixes what is shown at this moment, while the second list stays live and later
        // loads and deletions change it.
        mCallback.fillData(new ArrayList<>(picItems), picItems);
    }

    /** Pictures deleted elsewhere (the picture detail) leave this month too. */
    public void DeletePictureEvent(DeletePictureListEvent event) {
        if (event == null || event.delList == null) {
            return;
        }
        boolean changed = false;
        for (DeletePictureListEvent.DelItemEvent del : event.delList) {
            // Every picture whose id matches any deleted id is removed, and the iterator's remove
            // keeps the walk valid. The work grows as the number of deleted ids times the number
            // of pictures.
            for (Iterator<UserPhotoListResult.PicItem> it = picItems.iterator(); it.hasNext(); ) {
                if (it.next().picture_id == del.picId) {
                    it.remove();
                    changed = true;
                }
            }
        }
        // The callback hears nothing when none of the ids were in this month.
        if (changed) {
            fill();
        }
    }

    public void removeSelectedPictures(List<UserPhotoListResult.PicItem> selected) {
        // An empty or null choice shows a hint and sends no request, and no callback runs.
        if (selected == null || selected.isEmpty()) {
            ToastTool.showToast(R.string.select_one_pic);
            return;
        }
        // A copy, so the caller's selection can change while the request runs without changing
        // what is removed.
        final List<UserPhotoListResult.PicItem> removed = new ArrayList<>(selected);
        List<Long> ids = new ArrayList<>();
        for (UserPhotoListResult.PicItem item : removed) {
            ids.add(item.picture_id);
        }
        new DeletePictureRequest(ids).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                // Local removal waits for the server's OK.
                picItems.removeAll(removed);
                mCallback.removeSelectedPictureSuccess(true);
                fill();
                // Each entry carries the id and create time of one removed picture. If this event
                // reaches DeletePictureEvent here, those ids are already gone, so nothing changes
                // and no second fill runs.
                List<DeletePictureListEvent.DelItemEvent> delList = new ArrayList<>();
                for (UserPhotoListResult.PicItem item : removed) {
                    delList.add(new DeletePictureListEvent.DelItemEvent(item.picture_id, item.create_time));
                }
                Bus.getInstance().post(new DeletePictureListEvent(delList));
            }

            @Override
            protected void onFailed(MJException e) {
                // the screen leaves the edit mode either way and shows the pictures kept
                mCallback.removeSelectedPictureSuccess(false);
                fill();
            }
        });
    }
}

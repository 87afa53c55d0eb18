/*
 * Loads pages of picture dynamics, praises dynamics and deletes them, reporting results to
 * DynamicViewCallBack. loadData gets its request from getRequest(isFirstPage), which a subclass
 * may override to build a request from pageCursor; the default returns the callback's request. The
 * loading flag drops a new page load while one is running, and each successful page stores the
 * server's cursor for the next call. Praising and deleting each send one request and report only
 * success to the view, while failures show a network toast.
 */
package com.dradenix.newliveview.dynamic.presenter;

import android.content.Intent;
import android.view.View;

import com.dradenix.base.MJPresenter;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.DeleteDynamicRequest;
import com.dradenix.http.snsforum.DynamicPraiseRequest;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.DynamicCell;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.newliveview.R;

import java.util.ArrayList;

/**
 * A list of picture dynamics a page at a time (the page request comes from getRequest), and
 * praising and deleting them.
 */
public class DynamicPresenter extends MJPresenter<DynamicPresenter.DynamicViewCallBack> {
    /**
     * True from the start of a page request until its reply; a loadData call in between is
     * dropped, not queued.
     */
    private boolean loading;
    /**
     * Cursor from the last successful page; a subclass's getRequest can use it to ask for the
     * following page.
     */
    protected String pageCursor;

    public interface DynamicViewCallBack extends MJPresenter.ICallback {
        void fillDataToList(ArrayList<PictureDynamic> list, boolean isFirstPage);

        void loadDataComplete(boolean isNetError, boolean isFirstPageNull);

        void noMoreData(boolean noMoreData);

        void addPraiseSuccess(DynamicCell cell);

        void deleteDynamicSuccess(DynamicCell cell);

        void addCommentSuccess(long dynamicId, DynamicComment comment);

        void deleteDynamicCommentSuccess(long dynamicId, long deleteCommentId);

        /** The request of the list's pages; null when the presenter makes it itself. */
        BaseNewLiveRequest<PictureDynamicListResult> getRequest();
    }

    public DynamicPresenter(DynamicViewCallBack callback) {
        super(callback);
    }

    /** The request of the first page, or of the one after pageCursor. */
    protected BaseNewLiveRequest<PictureDynamicListResult> getRequest(boolean isFirstPage) {
        return mCallback.getRequest();
    }

    public void loadData(final boolean isFirstPage) {
        BaseNewLiveRequest<PictureDynamicListResult> request = getRequest(isFirstPage);
        // With no request nothing loads and loading stays false.
        if (loading || request == null) {
            return;
        }
        loading = true;
        request.execute(new MJBaseHttpCallback<PictureDynamicListResult>() {
            @Override
            protected void onSuccess(PictureDynamicListResult result) {
                if (result == null || !result.OK()) {
                    // A non-OK reply takes the failure path, which clears loading and reports a
                    // network error.
                    onFailed(null);
                    return;
                }
                loading = false;
                pageCursor = result.page_cursor;
                // A null list becomes an empty one, so fillDataToList always receives a list.
                ArrayList<PictureDynamic> list = result.dynamic_list == null ? new ArrayList<PictureDynamic>() : result.dynamic_list;
                mCallback.fillDataToList(list, isFirstPage);
                mCallback.noMoreData(!result.has_more);
                // The view hears in order: fill, no-more state, complete. isFirstPageNull is true
                // only for an empty first page; an empty later page reports false.
                mCallback.loadDataComplete(false, isFirstPage && list.isEmpty());
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // A failure always reports a network error and never an empty first page.
                mCallback.loadDataComplete(true, false);
            }
        });
    }

    public void addPraise(final DynamicCell cell) {
        final PictureDynamic dynamic = cell.getBindData();
        // A dynamic already praised gets a toast and no request.
        if (dynamic.is_praised) {
            ToastTool.showToast(R.string.already_praised_tip);
            return;
        }
        new DynamicPraiseRequest(dynamic.dynamic_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                mCallback.addPraiseSuccess(cell);
                // After the view updates, the praise is announced with the dynamic's id.
                Bus.getInstance().post(new AddPraiseEvent(dynamic.dynamic_id));
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    public void deleteDynamic(final DynamicCell cell) {
        new DeleteDynamicRequest(cell.getBindData().dynamic_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                // The cell is handed back so the view can remove that row.
                mCallback.deleteDynamicSuccess(cell);
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }
}

/*
 * Loads the paged list of comment notifications and shows them as cells. Each call sends the page
 * cursor and request time saved from the last OK response, appends the returned comments to
 * msgList and rebuilds cells for the whole list. Completion and a more-data flag follow, based on
 * whether the page came back full. A refresh clears the cursor at once, while the list is cleared
 * only when the response is OK. A refresh that arrives during a load is flagged in pendingRefresh
 * and handled through runPendingRefresh when the request ends.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.http.message.MsgCommentRequest;
import com.dradenix.http.message.bean.CommentMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.CommentMsgCell;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 评论信息
 */
public class MsgCommentPresenter extends MsgBasePresenter {
    /**
     * Every comment loaded so far; a failed refresh leaves it untouched.
     */
    private ArrayList<CommentMsgResp.CommentMsg> msgList = new ArrayList<>();
    private boolean loading = false;
    private int pageSize = 10;
    /**
     * Cursor from the last OK response; null asks for the first page.
     */
    private String pageCursor;
    /**
     * Request time from the last OK response, sent back with the next request; starts at 0.
     */
    private long reqTime;

    public MsgCommentPresenter(NewMessageCallBack callback) {
        super(callback);
    }

    public void loadUnReadMessage(final boolean refresh) {
        if (refresh) {
            // Reset happens before the busy check. A refresh that finds a request in flight runs
            // again once that request ends.
            pageCursor = null;
        }
        if (loading) {
            if (refresh) {
                pendingRefresh = true;
            }
            return;
        }
        loading = true;
        // Unlike the cursor, reqTime is not reset by a refresh, so the previous value goes out
        // with it.
        MsgCommentRequest request = new MsgCommentRequest(refresh, pageSize, pageCursor, reqTime);
        request.execute(new MJBaseHttpCallback<CommentMsgResp>() {
            @Override
            protected void onSuccess(CommentMsgResp commentMsgResp) {
                loading = false;
                if (commentMsgResp != null && commentMsgResp.OK()) {
                    // Both reqTime and the cursor advance only on an OK response.
                    reqTime = commentMsgResp.req_time;
                    pageCursor = commentMsgResp.page_cursor;
                    if (refresh) {
                        msgList.clear();
                    }
                    if (commentMsgResp.comment_list != null) {
                        msgList.addAll(commentMsgResp.comment_list);
                    }
                    // Cells are rebuilt for the whole list each time.
                    toCellsAndFill(msgList);
                    mCallback.loadOnComplete(true, refresh);
                    // A page shorter than pageSize, or none at all, tells the view paging has
                    // ended.
                    if (commentMsgResp.comment_list != null && commentMsgResp.comment_list.size() >= pageSize) {
                        mCallback.noMoreData(false);
                    } else {
                        mCallback.noMoreData(true);
                    }
                    runPendingRefresh();
                } else {
                    if (commentMsgResp != null) {
                        ToastTool.showToast(commentMsgResp.getDesc());
                    }
                    // Passes null so the failure path adds no toast of its own after the server's
                    // description.
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (refresh) {
                    // On a failed refresh, the tag "1" is handed to RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("1");
                }
                mCallback.loadOnComplete(false, refresh);
                loading = false;
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ToastTool.showToast(e.getMessage());
                }
                runPendingRefresh();
            }
        });
    }

    /**
     * Each cell gets the callback cast to IMsgDetailCallBack, so the callback passed in must
     * implement both interfaces; a null callback skips the update.
     */
    private void toCellsAndFill(List<CommentMsgResp.CommentMsg> msgList) {
        if (mCallback == null) {
            return;
        }
        ArrayList<Cell> cellList = new ArrayList<>();
        Cell cell;
        for (CommentMsgResp.CommentMsg msg : msgList) {
            cell = new CommentMsgCell(msg, (IMsgDetailCallBack) mCallback);
            cellList.add(cell);
        }
        mCallback.fillMsgToList(cellList);
    }
}

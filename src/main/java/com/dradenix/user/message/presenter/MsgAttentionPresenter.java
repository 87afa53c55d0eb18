/*
 * Loads the paged list of follow notifications and shows them as cells. loadUnReadMessage sends
 * the saved page cursor, adds the returned items to msgList, rebuilds cells for the whole list,
 * then reports completion and whether more pages may exist. A refresh clears the cursor, and the
 * list is cleared once the response is OK. A refresh asked for while busy is flagged in the
 * inherited pendingRefresh and picked up through runPendingRefresh after the current request ends,
 * on success and on failure alike.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.http.message.MsgAttentionRequest;
import com.dradenix.http.message.bean.AttentionMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.AttentionMsgCell;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 关注信息
 */
public class MsgAttentionPresenter extends MsgBasePresenter {
    /**
     * Cursor from the last OK response; null asks for the first page.
     */
    private String pageCursor;
    /**
     * Every item loaded so far; cleared only by a successful refresh, so a failed refresh keeps
     * the old items on screen.
     */
    private ArrayList<AttentionMsgResp.AttentionMsg> msgList = new ArrayList<>();
    private boolean loading = false;
    private int pageSize = 10;

    public MsgAttentionPresenter(NewMessageCallBack callback) {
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
        // The first argument is 0 for a refresh and 1 for a later page.
        MsgAttentionRequest request = new MsgAttentionRequest(refresh ? 0 : 1, pageSize, pageCursor);
        request.execute(new MJBaseHttpCallback<AttentionMsgResp>() {
            @Override
            protected void onSuccess(AttentionMsgResp attentionMsgResp) {
                loading = false;
                if (attentionMsgResp != null && attentionMsgResp.OK()) {
                    // The cursor advances only on an OK response.
                    pageCursor = attentionMsgResp.page_cursor;
                    if (refresh) {
                        msgList.clear();
                    }
                    if (attentionMsgResp.followed_list != null) {
                        msgList.addAll(attentionMsgResp.followed_list);
                    }
                    // Cells are rebuilt for all items, not just the new page.
                    toCellsAndFill(msgList);
                    mCallback.loadOnComplete(true, refresh);
                    // A full page means more may follow; a missing or short list ends paging.
                    if (attentionMsgResp.followed_list != null && attentionMsgResp.followed_list.size() >= pageSize) {
                        mCallback.noMoreData(false);
                    } else {
                        mCallback.noMoreData(true);
                    }
                    runPendingRefresh();
                } else {
                    if (attentionMsgResp != null) {
                        ToastTool.showToast(attentionMsgResp.getDesc());
                    }
                    // Passes null so the failure path shows no second toast after the server's
                    // description.
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (refresh) {
                    // On a failed refresh, the tag "12" is handed to RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("12");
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
     * The callback must also implement IMsgDetailCallBack, since each cell receives it through a
     * cast; a null callback skips the update.
     */
    private void toCellsAndFill(List<AttentionMsgResp.AttentionMsg> msgList) {
        if (mCallback == null) {
            return;
        }
        ArrayList<Cell> cellList = new ArrayList<>();
        Cell cell;
        for (AttentionMsgResp.AttentionMsg msg : msgList) {
            cell = new AttentionMsgCell(msg, (IMsgDetailCallBack) mCallback);
            cellList.add(cell);
        }
        mCallback.fillMsgToList(cellList);
    }
}

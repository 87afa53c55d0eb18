/*
 * Loads the paged list of like notifications and shows them as cells. Each call sends the page
 * cursor and request time kept from the last OK response, appends the returned likes to msgList
 * and rebuilds cells for the whole list. It then reports completion and whether a full page
 * suggests more. A refresh clears the cursor before the busy check, and the list once the response
 * is OK. A refresh requested during a load is flagged in pendingRefresh and handled through
 * runPendingRefresh on both the success and failure paths.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.http.message.MsgPraiseRequest;
import com.dradenix.http.message.bean.PraiseMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.PraiseMsgCell;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 点赞信息
 */
public class MsgPraisePresenter extends MsgBasePresenter {
    /**
     * Cursor from the last OK response; null asks for the first page.
     */
    private String pageCursor;
    /**
     * Request time from the last OK response, sent back with the next request; a refresh does not
     * reset it.
     */
    private long reqTime;
    /**
     * Every like loaded so far; a failed refresh leaves it as it was.
     */
    private ArrayList<PraiseMsgResp.PraiseMsg> msgList = new ArrayList<>();
    private boolean loading = false;
    private int pageSize = 10;

    public MsgPraisePresenter(NewMessageCallBack callback) {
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
        MsgPraiseRequest request = new MsgPraiseRequest(refresh, pageSize, pageCursor, reqTime);
        request.execute(new MJBaseHttpCallback<PraiseMsgResp>() {
            @Override
            protected void onSuccess(PraiseMsgResp praiseMsgResp) {
                loading = false;
                if (praiseMsgResp != null && praiseMsgResp.OK()) {
                    // Cursor and request time advance only on an OK response.
                    reqTime = praiseMsgResp.req_time;
                    pageCursor = praiseMsgResp.page_cursor;
                    if (refresh) {
                        msgList.clear();
                    }
                    if (praiseMsgResp.praise_list != null) {
                        msgList.addAll(praiseMsgResp.praise_list);
                    }
                    // Cells are rebuilt for every item held, not only the new page.
                    toCellsAndFill(msgList);
                    mCallback.loadOnComplete(true, refresh);
                    // Example: 10 items with pageSize 10 keeps paging open, while 9 ends it.
                    if (praiseMsgResp.praise_list != null && praiseMsgResp.praise_list.size() >= pageSize) {
                        mCallback.noMoreData(false);
                    } else {
                        mCallback.noMoreData(true);
                    }
                    runPendingRefresh();
                } else {
                    if (praiseMsgResp != null) {
                        ToastTool.showToast(praiseMsgResp.getDesc());
                    }
                    // Passes null so the failure path does not toast a second time.
                    onFailed(null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (refresh) {
                    // On a failed refresh, the tag "2" is handed to RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("2");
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
     * Each cell receives the callback cast to IMsgDetailCallBack, so the callback must implement
     * that interface too; a null callback skips the update.
     */
    private void toCellsAndFill(List<PraiseMsgResp.PraiseMsg> msgList) {
        if (mCallback == null) {
            return;
        }
        ArrayList<Cell> cellList = new ArrayList<>();
        Cell cell;
        for (PraiseMsgResp.PraiseMsg msg : msgList) {
            cell = new PraiseMsgCell(msg, (IMsgDetailCallBack) mCallback);
            cellList.add(cell);
        }
        mCallback.fillMsgToList(cellList);
    }
}

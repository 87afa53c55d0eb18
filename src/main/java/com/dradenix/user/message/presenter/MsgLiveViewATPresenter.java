/*
 * Loads the paged list of notifications that mention the user and shows them as cells. Each call
 * sends the saved page cursor and request time, appends the returned items to msgList, rebuilds
 * cells for the whole list and reports completion and whether more pages may exist. Failures
 * arrive from MJSimpleCallback as a code and message. A refresh requested during a load is flagged
 * in pendingRefresh, and runPendingRefresh is called once each request ends.
 */
package com.dradenix.user.message.presenter;

import androidx.annotation.NonNull;

import com.dradenix.http.message.MsgLiveViewATRequest;
import com.dradenix.http.message.bean.LiveViewATMsgResp;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.LiveViewATMsgCell;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 动态@我的消息
 */
public class MsgLiveViewATPresenter extends MsgBasePresenter {
    /**
     * Every item loaded so far; cleared only when a refresh gets an OK response.
     */
    private ArrayList<LiveViewATMsgResp.LiveViewATMsg> msgList = new ArrayList<>();
    private boolean loading = false;
    private int pageSize = 10;
    /**
     * Cursor from the last OK response; null asks for the first page.
     */
    private String pageCursor;
    /**
     * Request time from the last OK response, sent with the next request; starts at 0.
     */
    private long reqTime;

    public MsgLiveViewATPresenter(NewMessageCallBack callback) {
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

        MsgLiveViewATRequest request = new MsgLiveViewATRequest(refresh, pageSize, pageCursor, reqTime);
        request.execute(new MJSimpleCallback<LiveViewATMsgResp>() {
            @Override
            protected void onSuccess(LiveViewATMsgResp liveViewATMsgResp) {
                loading = false;
                // A response that is not OK changes no state and sends no completion callback;
                // only the pending-refresh check below runs.
                if (liveViewATMsgResp.OK()) {
                    reqTime = liveViewATMsgResp.req_time;
                    pageCursor = liveViewATMsgResp.page_cursor;
                    if (refresh) {
                        msgList.clear();
                    }
                    if (liveViewATMsgResp.at_list != null) {
                        // A null at_list adds nothing, but the cells are still rebuilt from the
                        // items already held.
                        msgList.addAll(liveViewATMsgResp.at_list);
                    }
                    toCellsAndFill(msgList);
                    mCallback.loadOnComplete(true, refresh);
                    // Paging ends when the page is shorter than pageSize or missing.
                    if (liveViewATMsgResp.at_list != null && liveViewATMsgResp.at_list.size() >= pageSize) {
                        mCallback.noMoreData(false);
                    } else {
                        mCallback.noMoreData(true);
                    }
                }
                runPendingRefresh();
            }

            @Override
            protected void onFailed(int code, @NonNull String message) {
                if (refresh) {
                    // On a failed refresh, the tag "3" is handed to RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("3");
                }
                // The failure message is always shown here, whatever the code.
                ToastTool.showToast(message);
                mCallback.loadOnComplete(false, refresh);
                loading = false;
                runPendingRefresh();
            }
        });
    }

    /**
     * The callback must also implement IMsgDetailCallBack for the cast; a null callback skips the
     * update.
     */
    private void toCellsAndFill(List<LiveViewATMsgResp.LiveViewATMsg> msgList) {
        if (mCallback == null) {
            return;
        }
        ArrayList<Cell> cellList = new ArrayList<>();
        Cell cell;
        for (LiveViewATMsgResp.LiveViewATMsg msg : msgList) {
            cell = new LiveViewATMsgCell(msg, (IMsgDetailCallBack) mCallback);
            cellList.add(cell);
        }
        mCallback.fillMsgToList(cellList);
    }
}

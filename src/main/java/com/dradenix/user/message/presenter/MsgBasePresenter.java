package com.dradenix.user.message.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.newliveview.dynamic.base.Cell;

import java.util.ArrayList;

/**
 * Base of the message list presenters: each loads its pages and hands the screen the rows.
 */
public abstract class MsgBasePresenter extends MJPresenter<MsgBasePresenter.NewMessageCallBack> {
    /** A refresh asked for while a page was loading, run once that load ends. */
    protected boolean pendingRefresh = false;

    public MsgBasePresenter(NewMessageCallBack callback) {
        super(callback);
    }

    /** Loads the first page (refresh) or the next one. */
    public abstract void loadUnReadMessage(boolean refresh);

    protected void runPendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            loadUnReadMessage(true);
        }
    }

    public interface NewMessageCallBack extends MJPresenter.ICallback {
        /** Receives the rows of every page loaded so far. */
        void fillMsgToList(ArrayList<Cell> cellList);

        void loadOnComplete(boolean isSuccess, boolean isRefresh);

        void noMoreData(boolean isNoMore);
    }
}

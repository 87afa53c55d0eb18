package com.dradenix.pulltorefresh;

/**
 * A container that refreshes its content when pulled down.
 */
public interface PullRefresher {

    void setOnRefreshListener(OnContainerRefreshListener refreshListener);

    /** Starts a refresh as if the user had pulled. */
    void doRefresh();

    /** Ends the refresh under way. */
    void onComplete();

    interface OnContainerRefreshListener {
        /** The user asked for a refresh. */
        void onContainerRefresh();

        /** The refresh ended. */
        void onRefreshComplete();
    }
}

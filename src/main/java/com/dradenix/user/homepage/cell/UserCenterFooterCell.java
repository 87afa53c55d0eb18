/*
 * Holds a footer status and an optional no-more text and pushes them to a CommentFooterView. Both
 * setters store the value and also update the view kept from the last bind, so a change shows at
 * once on a bound row. Before the first bind, the values are only stored, and onBindViewHolder
 * applies them.
 */
package com.dradenix.user.homepage.cell;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.newliveview.dynamic.base.Cell;

/**
 * The last row of a homepage tab: loading, no more (with the tab's own words) or failed.
 */
public class UserCenterFooterCell extends Cell<Integer> {
    public static final int ITEM_TYPE = 1001;
    private String noMoreText;
    /**
     * Set only in onBindViewHolder, so it stays null until the row is first bound.
     */
    private CommentFooterView footerView;

    public UserCenterFooterCell(int status) {
        super(status);
    }

    public void setStatus(int status) {
        mData = status;
        if (footerView != null) {
            footerView.refreshStatus(status);
        }
    }

    public void setNoMoreText(String text) {
        noMoreText = text;
        if (footerView != null) {
            footerView.setNoMoreText(text);
            // The status is refreshed again so the current state is redrawn with the new text.
            footerView.refreshStatus(mData);
        }
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentFooterView view = new CommentFooterView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept so that later setStatus or setNoMoreText calls can update the row without a rebind.
        footerView = (CommentFooterView) holder.itemView;
        // A null text leaves the view's own no-more words in place.
        if (noMoreText != null) {
            footerView.setNoMoreText(noMoreText);
        }
        footerView.refreshStatus(mData);
    }
}

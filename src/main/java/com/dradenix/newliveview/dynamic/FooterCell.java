/*
 * Footer row for a CustomRecyclerAdapter whose data is a FooterView status. setStatus stores the
 * status and, once a view has been bound, pushes it straight to that view. onBindViewHolder
 * remembers the bound FooterView and applies the stored status and the optional background.
 */
package com.dradenix.newliveview.dynamic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.Cell;

/**
 * The last row of a list: loading, failed or no more (the FooterView states).
 */
public class FooterCell extends Cell<Integer> {
    /**
     * View type of this cell; it must differ from other cells' types, because the adapter builds
     * views from the first cell with a matching type.
     */
    public static final int ITEM_TYPE = 1000;
    /**
     * 0 means no background was set, and the layout's own background stays.
     */
    private int backgroundRes;
    private FooterView footerView;

    public FooterCell(int status) {
        super(status);
    }

    public void setBackground(int colorRes) {
        backgroundRes = colorRes;
    }

    public void setStatus(int status) {
        mData = status;
        // Before the first bind there is no view; the status waits in mData and is applied at
        // bind.
        if (footerView != null) {
            footerView.refreshStatus(status);
        }
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_piclist_footer, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the most recently bound view is kept, and later setStatus calls go to it.
        footerView = holder.itemView.findViewById(R.id.v_footer);
        if (backgroundRes != 0) {
            holder.itemView.setBackgroundResource(backgroundRes);
        }
        footerView.refreshStatus(mData);
    }
}

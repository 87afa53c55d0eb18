/*
 * Shows a single header row with the number of uploaded pictures, held as the cell's data and
 * formatted into a string resource. setPicNum replaces the number; it appears at the next bind,
 * because nothing here refreshes a row that is already bound.
 */
package com.dradenix.user.homepage.cell;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.user.R;

/**
 * The album's first row: how many pictures the user uploaded.
 */
public class AlbumHeadCell extends Cell<Long> {
    public static final int ITEM_TYPE = 1101;
    private final long snsId;

    public AlbumHeadCell(long picNum, long snsId) {
        super(picNum);
        this.snsId = snsId;
    }

    /**
     * Only the stored value changes, so the adapter must rebind this row before the new count
     * shows.
     */
    public void setPicNum(long picNum) {
        mData = picNum;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_album_head, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_pic_num)).setText(
                holder.itemView.getContext().getString(R.string.user_album_pic_num, mData));
    }
}

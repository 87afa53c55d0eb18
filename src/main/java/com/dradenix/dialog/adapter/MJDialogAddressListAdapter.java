/*
 * Binds city beans to grid cells and keeps the selection inside the beans themselves: a tap marks
 * one bean selected and clears the others, redraws the grid, then reports the bean. The list is
 * held by reference, so these selection flags are written into the caller's list.
 */
package com.dradenix.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.dialog.bean.AddressTagBean;
import com.dradenix.widget.R;

import java.util.List;

/**
 * The grid of cities of the address dialog: a tapped city becomes the only selected one and is
 * handed to the callback.
 */
public class MJDialogAddressListAdapter extends RecyclerView.Adapter<MJDialogAddressListAdapter.Holder> {

    private final Context mContext;
    private final List<AddressTagBean> mItems;
    private final OnItemCallback mCallback;

    public MJDialogAddressListAdapter(Context context, List<AddressTagBean> items, OnItemCallback callback) {
        mContext = context;
        mItems = items;
        mCallback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.mj_dialog_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The listener captures this row's bean, so a tap reports the bean bound to the row most
        // recently.
        final AddressTagBean bean = mItems.get(position);
        holder.name.setText(bean.cityName);
        holder.name.setSelected(bean.isSelect);
        holder.itemView.setOnClickListener(v -> {
            for (AddressTagBean item : mItems) {
                // Compared by identity: of beans equal in content, only the tapped object is
                // selected.
                item.isSelect = item == bean;
            }
            // Every row is rebound, because the cell that was selected before has to lose its
            // state too.
            notifyDataSetChanged();
            if (mCallback != null) {
                mCallback.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mItems == null ? 0 : mItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_city_name);
        }
    }

    public interface OnItemCallback {
        void onItemClick(AddressTagBean addressTagBean);
    }
}

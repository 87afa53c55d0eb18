/*
 * Lists provinces as single text rows and marks the row at the selected index, which starts at 0,
 * so the first province is marked before any tap. A tap marks its row through setSelectAddress and
 * then hands the row's position to the callback. The list is kept as given, not copied.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.AddressListBean;

import java.util.List;

/** The province column of the city picker; the selected province is marked, a tap selects one. */
public class DialogCitySelect1Adapter extends RecyclerView.Adapter<DialogCitySelect1Adapter.Holder> {
    private final Context context;
    private final List<AddressListBean.AddressBean> provinces;
    private final OnItemCallback callback;
    /**
     * An index into provinces, 0 until it is set.
     */
    private int selected;

    public DialogCitySelect1Adapter(Context context, List<AddressListBean.AddressBean> provinces, OnItemCallback callback) {
        this.context = context;
        this.provinces = provinces;
        this.callback = callback;
    }

    public void setSelectAddress(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return provinces == null ? 0 : provinces.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.mj_postcard_item_city_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.nameView.setText(provinces.get(position).parentName);
        holder.nameView.setSelected(position == selected);
        holder.nameView.setOnClickListener(v -> {
            // The mark moves before the callback runs, and the position is read at tap time, so a
            // row that has moved since binding reports where it is now.
            setSelectAddress(holder.getAdapterPosition());
            callback.onItemClick(holder.getAdapterPosition());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;

        Holder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }

    public interface OnItemCallback {
        void onItemClick(int position);
    }
}

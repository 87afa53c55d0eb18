/*
 * Lists the cities of one province as text rows and marks the row at the selected index, where -1
 * marks none. The owner refills it with setChildList when the province changes. A tap only reports
 * the row's position to the callback and does not move the mark, so the owner decides what is
 * picked.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.R;

import java.util.ArrayList;
import java.util.List;

/** The city column of the city picker: the cities of the selected province; a tap picks one. */
public class DialogCitySelect2Adapter extends RecyclerView.Adapter<DialogCitySelect2Adapter.Holder> {
    private final Context context;
    private final OnItemCallback callback;
    private final List<String> cities = new ArrayList<>();
    /**
     * -1 matches no position, so no row is marked.
     */
    private int selected = -1;

    public DialogCitySelect2Adapter(Context context, OnItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setChildList(List<String> list) {
        // The one-argument form clears the mark, since a newly filled list has nothing picked.
        setChildList(list, -1);
    }

    public void setChildList(List<String> list, int selected) {
        // Copied into this adapter's own list; null leaves the column empty.
        cities.clear();
        if (list != null) {
            cities.addAll(list);
        }
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.mj_postcard_item_city_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.nameView.setText(cities.get(position));
        holder.nameView.setSelected(position == selected);
        // The position is read when the row is tapped, not when it is bound.
        holder.nameView.setOnClickListener(v -> callback.onItemClick(holder.getAdapterPosition()));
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

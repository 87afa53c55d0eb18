/*
 * Holds its own copy of the reminders, replaced through updateDate, and shows each one as city,
 * group name and hour. Edit taps go to the CancelSubscribeListener with the reminder. Delete taps
 * also pass the row's current adapter position, a value removeItem accepts and checks.
 */
package com.dradenix.mjsunstroke.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.R;

import java.util.ArrayList;
import java.util.List;

/** The user's sunstroke reminders, each with its edit and delete buttons. */
public class SunstrokeSubscribeAdapter extends RecyclerView.Adapter<SunstrokeSubscribeAdapter.Holder> {

    /**
     * A separate list, so later changes to the list passed in do not show here.
     */
    private final List<SunstrokeSubscribeBean.SubScraibeInfo> items = new ArrayList<>();
    private final CancelSubscribeListener listener;

    public SunstrokeSubscribeAdapter(List<SunstrokeSubscribeBean.SubScraibeInfo> items, CancelSubscribeListener listener) {
        this.listener = listener;
        updateDate(items);
    }

    public void updateDate(List<SunstrokeSubscribeBean.SubScraibeInfo> list) {
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions out of range, including RecyclerView's -1 for no position, are ignored.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sunstroke_subscribe, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SunstrokeSubscribeBean.SubScraibeInfo info = items.get(position);
        String[] groups = holder.itemView.getResources().getStringArray(R.array.sunstroke_groups);
        // A type outside the groups array shows an empty group name.
        String group = info.type >= 0 && info.type < groups.length ? groups[info.type] : "";
        // Formats sunstroke_subscribe_item with the city, the group and the hour, in that order.
        holder.title.setText(holder.itemView.getContext().getString(R.string.sunstroke_subscribe_item,
                info.cityName, group, info.hour));
        holder.edit.setOnClickListener(v -> listener.editSubscribe(info));
        // The position is read at tap time, not at bind time, so it follows rows that have moved
        // since binding.
        holder.delete.setOnClickListener(v -> listener.cancelSubscribe(info, holder.getAdapterPosition()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View edit;
        final View delete;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.subscribe_title);
            edit = view.findViewById(R.id.subscribe_edit);
            delete = view.findViewById(R.id.subscribe_delete);
        }
    }

    public interface CancelSubscribeListener {
        void cancelSubscribe(SunstrokeSubscribeBean.SubScraibeInfo subScraibeInfo, int position);

        void editSubscribe(SunstrokeSubscribeBean.SubScraibeInfo subScraibeInfo);
    }
}

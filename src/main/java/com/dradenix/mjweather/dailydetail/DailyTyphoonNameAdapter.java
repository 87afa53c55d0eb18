/*
 * Shows typhoon names as a list of text items, with one marked as selected in blue text and border
 * and the rest in gray, starting with position 0. Binding colors each item from selectedPosition.
 * A click repaints the previous and the new views directly, without notifying the adapter, records
 * the new position and then tells the optional listener.
 */
package com.dradenix.mjweather.dailydetail;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import moji.com.mjweather.R;

public class DailyTyphoonNameAdapter extends RecyclerView.Adapter<DailyTyphoonNameAdapter.DailyTyphoonNameHolder> {

    public interface OnDailyTyphoonNameAdapter{
        void onItemClick(int position);
    }

    private OnDailyTyphoonNameAdapter itemClickListener;

    public void setOnDailyTyphoonNameAdapter(OnDailyTyphoonNameAdapter itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    private ArrayList<String> typhoonNames;

    public DailyTyphoonNameAdapter(ArrayList<String> strings) {
        // The list is stored by reference, and a null list shows no items.
        typhoonNames = strings;
    }

    private TextView selectedView;
    /**
     * The selection persists across rebinds so that a scrolled-back item gets its colors back;
     * selectedView caches the view painted blue last so that a click can clear it.
     */
    private int selectedPosition = 0;

    @Override
    public int getItemCount() {
        return typhoonNames == null ? 0 : typhoonNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DailyTyphoonNameHolder holder, int position) {
        holder.nameView.setText(typhoonNames.get(position));

        if (position == selectedPosition) {
            selectedView = holder.nameView;
            selectedView.setTextColor(Color.parseColor("#4C91E8"));
            holder.nameView.setBackgroundResource(R.drawable.bg_border_corner_4dp_4c91e8);
        } else {
            holder.nameView.setTextColor(Color.parseColor("#333333"));
            holder.nameView.setBackgroundResource(R.drawable.bg_border_corner_4dp_999999);
        }


        // Holders are reused, so each bind replaces the click handler, which uses the position
        // captured at bind time.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setTextColor(Color.parseColor("#333333"));
                    selectedView.setBackgroundResource(R.drawable.bg_border_corner_4dp_999999);
                }

                holder.nameView.setTextColor(Color.parseColor("#4C91E8"));
                holder.nameView.setBackgroundResource(R.drawable.bg_border_corner_4dp_4c91e8);

                selectedView = holder.nameView;
                selectedPosition = position;

                // The listener is optional, and it hears the position only after the colors and
                // the selection have changed.
                if (itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }

            }
        });
    }

    @Override
    @NonNull
    public DailyTyphoonNameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new DailyTyphoonNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_typhoon_name, parent, false));
    }

    class DailyTyphoonNameHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public DailyTyphoonNameHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_typhoon_name);
        }
    }
}

/*
 * Binds a list of constellation entities into RecyclerView rows, each showing an icon, a name and
 * a date range, and passes a tap on a row to one registered listener along with that row's entity.
 * The listener may be set or replaced at any time, because each click reads the field only when it
 * fires.
 */
package com.dradenix.zodiac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.zodiac.R;
import com.dradenix.zodiac.entity.ConstellationEntity;

import java.util.List;

public class ConstellationAddAdapter extends RecyclerView.Adapter<ConstellationAddAdapter.ConstellationViewHolder> {

    /**
     * Held by reference as passed in; the row count does not follow its size.
     */
    private List<ConstellationEntity> entities;
    private LayoutInflater inflater;
    private ItemOnClickListener listener;

    public ConstellationAddAdapter(Context context, List<ConstellationEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    public void setOnItemClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ConstellationViewHolder holder, int position) {
        // A null entry leaves the recycled row showing whatever it displayed before.
        final ConstellationEntity entity = entities.get(position);

        if (entity == null)
            return;

        holder.iconView.setImageDrawable(new MJStateDrawable(entity.getIconID()));
        holder.nameView.setText(entity.name);
        // The two date fields are joined with a hyphen as they are, with no formatting applied.
        holder.timeView.setText(entity.startDate + "-" + entity.endDate);
        // A new listener is made on each bind and captures the entity at this position, so a
        // recycled row reports the entity it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (listener != null)
                    listener.onClickListener(entity);
            }
        });
    }

    @Override
    public ConstellationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_constellation_add, parent, false);
        return new ConstellationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at twelve, so entities must hold at least twelve items or
        // get(position) in onBindViewHolder throws IndexOutOfBoundsException.
        return 12;
    }

    class ConstellationViewHolder extends RecyclerView.ViewHolder {
        protected ImageView iconView;
        protected TextView nameView;
        protected TextView timeView;
        protected LinearLayout itemLayout;

        /**
         * Looks up the row's child views once, so each bind only sets content.
         */
        public ConstellationViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_constellation_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_constellation_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_constellation_time);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_constellation_item);
            RelativeLayout iconLayout = (RelativeLayout) itemView.findViewById(R.id.rl_constellation_icon);
        }
    }
}

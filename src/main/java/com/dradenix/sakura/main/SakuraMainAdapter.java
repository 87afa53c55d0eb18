/*
 * Shows a list of DataHolder rows, each inflated from the layout of its type and bound by its own
 * root view. setItems replaces the whole list and redraws it. onBindViewHolder casts the row's
 * root to IItemView, so every layout used here must have a root that implements it. The tab type
 * given at construction is passed to each bind.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.sakura.R;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.main.data.MainDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the sakura main page: the banner, the live pictures, the spots and the feedback
 * entry. Each row's view binds its own data.
 */
public class SakuraMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types double as view types, so the type set on each DataHolder picks the layout.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SPOT = 1;
    public static final int TYPE_FEEDBACK = 2;

    /** A row view of the main page. */
    public interface IItemView {
        void bind(DataHolder holder, MainDataSource.SAKURA_TAB_TYPE tabtype);
    }

    /** One row: its type, its text and, for a spot row, the spot. */
    public static class DataHolder {
        public final int type;
        public final CharSequence text;
        public final SakuraListContentInfo spot;

        public DataHolder(int type, CharSequence text, SakuraListContentInfo spot) {
            this.type = type;
            this.text = text;
            this.spot = spot;
        }
    }

    /** A row that shows its holder's text; a spot row opens the spot. */
    public static class TextItemView extends AppCompatTextView implements IItemView {
        public TextItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void bind(final DataHolder holder, MainDataSource.SAKURA_TAB_TYPE tabtype) {
            setText(holder.text);
            if (holder.spot == null) {
                // Rows are recycled, so a row without a spot must drop any click listener a spot
                // row left on it.
                setOnClickListener(null);
                return;
            }
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spot's own id and type go to the detail screen, which opens nothing for
                    // an id that is not a number.
                    SakuraDetailActivity.startSakuraDetailActivity(holder.spot.spot_id, holder.spot.spot_type, v.getContext());
                }
            });
        }
    }

    private final List<DataHolder> items = new ArrayList<>();
    private final MainDataSource.SAKURA_TAB_TYPE tabType;

    public SakuraMainAdapter(MainDataSource.SAKURA_TAB_TYPE tabType) {
        this.tabType = tabType;
    }

    public void setItems(List<DataHolder> list) {
        // The rows are copied into the adapter's own list. Later changes to the caller's list do
        // not change what is shown until the next setItems.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_FEEDBACK) {
            layout = R.layout.item_sakura_main_feedback;
        } else if (viewType == TYPE_SPOT) {
            layout = R.layout.item_sakura_main_spot;
        } else {
            layout = R.layout.item_sakura_main_text;
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IItemView) holder.itemView).bind(items.get(position), tabType);
    }
}

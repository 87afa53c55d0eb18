/*
 * Shows POI search results in a RecyclerView. Each row shows the item's title and snippet, plus a
 * check icon only when the entry's is_select flag is set. The list is held by reference and
 * replaced whole through updateData, which redraws every row. onBindViewHolder passes the whole
 * list and the position to the holder. A row tap forwards that same list and position to the
 * listener given to setResultClickListener.
 */
package com.dradenix.mjsnowmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjsnowmodule.R;
import com.dradenix.mjsnowmodule.bean.PoiSearchResultBean;

import java.util.List;

public class PoiSearchResultAdapter extends RecyclerView.Adapter<PoiSearchResultAdapter.PoiSearchResultViewHolder> {
    /**
     * Held by reference, not copied, and may be null; a null list makes the adapter report zero
     * rows.
     */
    private List<PoiSearchResultBean> results;

    private PoiResultClickListener resultClickListener;

    public PoiSearchResultAdapter(List<PoiSearchResultBean> results) {
        this.results = results;
    }


    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    public void setResultClickListener(PoiResultClickListener resultClickListener) {
        this.resultClickListener = resultClickListener;
    }

    /**
     * Swaps in the new list and forces a full rebind of all rows; passing null empties the view
     * because getItemCount then returns 0.
     */
    public void updateData(List<PoiSearchResultBean> beans) {
        this.results = beans;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PoiSearchResultViewHolder holder, int position) {
        // Skips any position at or beyond the current list size instead of reading past the end.
        if (position < results.size()) {
            holder.bind(results, position);
        }
    }

    @Override
    public PoiSearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new PoiSearchResultViewHolder(view);
    }

    /**
     * Receives the full backing list and the tapped index rather than a single item, so the
     * receiver can read or change any entry, for example the is_select flags.
     */
    public interface PoiResultClickListener {
        void onItemClick(List<PoiSearchResultBean> data, int position);
    }


    class PoiSearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView snippetView;
        private final ImageView chooseIcon;
        private final RelativeLayout itemLayout;

        PoiSearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_result_title);
            snippetView = itemView.findViewById(R.id.tv_result_snippet);
            chooseIcon = itemView.findViewById(R.id.iv_search_result_choose);
            itemLayout = itemView.findViewById(R.id.rl_result_layout);
        }

        /**
         * Fills the row from datas at position; for a null entry the recycled view keeps its
         * earlier text and icon, but the click handler is still installed.
         */
        private void bind(final List<PoiSearchResultBean> datas, final int position) {
            PoiSearchResultBean item = datas.get(position);
            if (null != item) {
                titleView.setText(item.poiItem.getTitle());
                snippetView.setText(item.poiItem.getSnippet());

                // GONE rather than INVISIBLE, so an unselected row reserves no space for the icon.
                if (item.is_select) {
                    chooseIcon.setVisibility(View.VISIBLE);
                } else {
                    chooseIcon.setVisibility(View.GONE);
                }

            }
            // A new listener is installed on every bind and captures this bind's list and
            // position, so a recycled row reports the entry it currently shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resultClickListener.onItemClick(datas, position);
                }
            });
        }
    }
}

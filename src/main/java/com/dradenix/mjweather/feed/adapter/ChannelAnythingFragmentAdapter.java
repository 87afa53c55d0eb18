/*
 * Lists feeds as plain TextViews built in code, followed by one FooterView row, over the caller's
 * list without copying it. Position feedItems.size() is always the footer, so the count is size +
 * 1 and an empty list shows only the footer. A click fills in the item's from type if it has none
 * and starts ArticleDetailsActivity with the item as a Parcelable.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.mjweather.feed.details.AbsDetailsActivity;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/** A channel's feeds by title, then the footer; a feed opens in the article detail. */
public class ChannelAnythingFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FEED = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * This is the caller's own list; a change to it shows only after the caller notifies the
     * adapter.
     */
    private final List<FeedItem> feedItems;
    private final int fromType;
    /**
     * The footer shows the loading state until refreshFooterStatus is called.
     */
    private int footerStatus = FooterView.LOADING;

    public ChannelAnythingFragmentAdapter(List<FeedItem> feedItems, int fromType) {
        this.feedItems = feedItems;
        this.fromType = fromType;
    }

    /** The footer's status as FooterView has them: 1 loading, 4 no more, 5 network failed. */
    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // The footer is always the last position, so only that row is bound again.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return feedItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 feeds, positions 0 to 2 are feeds and position 3 is the footer.
        return position == feedItems.size() ? TYPE_FOOTER : TYPE_FEED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = new FooterView(parent.getContext());
        } else {
            TextView title = new TextView(parent.getContext());
            // 14dp converted to pixels is used on all four sides.
            int padding = DeviceTool.dp2px(14);
            title.setPadding(padding, padding, padding, padding);
            title.setTextSize(16);
            view = title;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass is made.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((FooterView) holder.itemView).refreshStatus(footerStatus);
            return;
        }
        final FeedItem item = feedItems.get(position);
        ((TextView) holder.itemView).setText(item.feed_title);
        // The listener is set again on every bind, replacing the one a reused view held, so it
        // always refers to the current item.
        holder.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            // A from_type of 0 is replaced by the adapter's fromType. The value is written into
            // the item itself, so it stays after the click.
            item.from_type = item.from_type == 0 ? fromType : item.from_type;
            Intent intent = new Intent(context, ArticleDetailsActivity.class);
            // FeedItem must be Parcelable for this cast, or the click throws ClassCastException.
            intent.putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_ITEM_PARCELABLE, (android.os.Parcelable) item);
            intent.putExtra(AbsDetailsActivity.FEEDDETAIL_TITLE, item.feed_title);
            intent.putExtra(AbsDetailsActivity.FEEDDETAIL_REC_JSON, item.rec_json);
            intent.putExtra(AbsDetailsActivity.FEEDDETAIL_FROM_TYPE, item.from_type);
            context.startActivity(intent);
        });
    }
}

/*
 * Keeps its own copy of the article list plus a map of comment counts keyed by feed id, and shows
 * each article as a plain TextView with its title and, if known, its count. Counts arrive only
 * through UpdateCommentCountEvent on the main thread, and only while the adapter is attached to a
 * RecyclerView and registered with EventBus. A tap opens ArticleDetailsActivity with the tapped
 * FeedItem as a Parcelable extra.
 */
package com.dradenix.mjweather.feed.subject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.mjweather.feed.details.AbsDetailsActivity;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The articles related to a subject, by title with their comment counts; a count changed on an
 * article's detail (UpdateCommentCountEvent) shows here. Registers with EventBus while attached
 * to a list.
 */
public class SubjectRelativeArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The entries are copied in, so later changes to the caller's list do not reach this adapter
     * until setArticles is called again.
     */
    private final List<FeedItem> articles = new ArrayList<>();
    /**
     * Filled only from events, so an article shows no count until an event for its feed id
     * arrives. Entries stay when the article list is replaced.
     */
    private final Map<Long, Integer> commentCounts = new HashMap<>();

    public void setArticles(List<FeedItem> list) {
        articles.clear();
        // null clears the list instead of failing.
        if (list != null) {
            articles.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(UpdateCommentCountEvent event) {
        for (int i = 0; i < articles.size(); i++) {
            // Every row with the matching id is rebound, so an article listed twice updates in
            // both places. Events for feeds not in the list store nothing.
            if (articles.get(i).feed_id == event.feedID) {
                commentCounts.put(event.feedID, event.count);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus throws when an already registered object registers again, so attaching to a
        // second list must not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        int padding = DeviceTool.dp2px(14);
        title.setPadding(padding, padding, padding, padding);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FeedItem item = articles.get(position);
        // No count yet shows the title alone. A title "Rain" with count 12 shows "Rain  12", with
        // two spaces between them.
        Integer count = commentCounts.get(item.feed_id);
        ((TextView) holder.itemView).setText(count == null ? item.feed_title : item.feed_title + "  " + count);
        // The listener is set again on every bind, so a recycled row opens the article it now
        // shows.
        holder.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, ArticleDetailsActivity.class);
            // The cast makes the item the Parcelable extra that the detail screen reads under
            // FEEDDETAIL_FEED_ITEM_PARCELABLE.
            intent.putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_ITEM_PARCELABLE, (android.os.Parcelable) item);
            context.startActivity(intent);
        });
    }
}

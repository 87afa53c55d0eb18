/*
 * Lays three caller-owned lists out as one sequence: banner feeds, then top feeds, then channel
 * feeds, then a footer row. feedAt and getItemViewType map a position in the same order, so the
 * view type a click reports tells which list the feed came from. Every feed row uses the same
 * layout and the same binding; only the footer differs. Its state is kept in footerStatus and
 * pushed by refreshFooterStatus. Clicks go to the one listener, which is read at click time.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

/**
 * The article channel's list: the banner and top feeds first, then the channel's feeds, each with
 * its title (read ones dimmed), picture, source, tag and comment count, and a footer for the
 * loading state.
 */
public class ChannelZakerFragmentListAdapter extends BaseZakerListAdapter {

    private final LayoutInflater inflater;
    /**
     * These are references to the caller's lists, not copies; the caller must notify the adapter
     * after changing them.
     */
    private final List<ZakerFeed> bannerList;
    private final List<ZakerFeed> topList;
    private final List<ZakerFeed> zakerList;
    private final int fromType;
    /**
     * The footer starts in the DONE state.
     */
    private int footerStatus = FooterView.DONE;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        /** actionType: the row kind (TYPE_BANNER, TYPE_TOP or TYPE_NORMAL_1_2). */
        void onClick(ZakerFeed zakerFeed, int position, int actionType);
    }

    public ChannelZakerFragmentListAdapter(Context context, List<ZakerFeed> bannerList, List<ZakerFeed> topList,
                                           List<ZakerFeed> zakerList, int fromType) {
        inflater = LayoutInflater.from(context);
        this.bannerList = bannerList;
        this.topList = topList;
        this.zakerList = zakerList;
        this.fromType = fromType;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // The footer is the last row. For example, with 2 banner, 1 top and 5 channel feeds it is
        // at position 8.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int feedCount() {
        return bannerList.size() + topList.size() + zakerList.size();
    }

    /**
     * Subtracts each earlier list's size in turn. With 2 banner and 1 top feed: position 1 gives
     * bannerList[1], 2 gives topList[0], and 5 gives zakerList[2]. Passing the footer's position
     * would throw, but bind returns early for the footer.
     */
    private ZakerFeed feedAt(int position) {
        if (position < bannerList.size()) {
            return bannerList.get(position);
        }
        position -= bannerList.size();
        if (position < topList.size()) {
            return topList.get(position);
        }
        return zakerList.get(position - topList.size());
    }

    @Override
    public int getItemCount() {
        // The footer follows the feeds; an empty channel shows only the footer.
        return feedCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so with all lists empty position 0 is the footer.
        if (position == feedCount()) {
            return TYPE_FOOTER_LOADING;
        }
        if (position < bannerList.size()) {
            return TYPE_BANNER;
        }
        // With the same 2 banner and 1 top feed, position 2 is TYPE_TOP and positions 3 and on are
        // TYPE_NORMAL_1_2.
        return position < bannerList.size() + topList.size() ? TYPE_TOP : TYPE_NORMAL_1_2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every non-footer type inflates the same layout, so banner and top rows look like normal
        // rows here.
        if (viewType == TYPE_FOOTER_LOADING) {
            return new FooterHolder(inflater.inflate(R.layout.item_feedlist_footer, parent, false));
        }
        return new FeedHolder(inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides the footer case.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).footerView.refreshStatus(footerStatus);
            return;
        }
        final ZakerFeed feed = feedAt(position);
        final int type = getItemViewType(position);
        // Final copies so the click listener reports the row's values from the time it was bound.
        final int index = position;
        FeedHolder feedHolder = (FeedHolder) holder;
        feedHolder.title.setText(feed.feed_title);
        // Alpha is set in both cases because holders are reused; otherwise a dimmed row could
        // carry its alpha over to an unread feed.
        feedHolder.title.setAlpha(feed.clicked ? 0.5f : 1f);
        feedHolder.source.setText(feed.source);
        // The time view shows tag_new in red and is hidden when there is no tag.
        feedHolder.time.setVisibility(TextUtils.isEmpty(feed.tag_new) ? View.GONE : View.VISIBLE);
        feedHolder.time.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
        feedHolder.time.setText(feed.tag_new);
        feedHolder.commentNum.setVisibility(feed.comment_number == 0 ? View.GONE : View.VISIBLE);
        // The count is formatted by calculateNumberResult and then followed by the comment suffix
        // string. The text is set even when the view is hidden for a count of 0.
        feedHolder.commentNum.setText(GlobalUtils.calculateNumberResult(feed.comment_number) + DeviceTool.getStringById(R.string.feed_comment_num));
        // With no images the picture is hidden, so the row shows text only.
        feedHolder.pic.setVisibility(feed.image_list.isEmpty() ? View.GONE : View.VISIBLE);
        // image_list must not be null, because isEmpty is called on it.
        if (!feed.image_list.isEmpty()) {
            // Only the first image is loaded, with the default image as placeholder.
            ImageUtils.loadImage(holder.itemView.getContext(), feed.image_list.get(0).full_image_url, feedHolder.pic, R.drawable.zaker_default_image);
        }
        feedHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set after binding still takes effect, since the field is read when
                // the click happens.
                if (itemClickListener != null) {
                    itemClickListener.onClick(feed, index, type);
                }
            }
        });
    }

    private static class FeedHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;
        final TextView time;
        final TextView commentNum;
        final ImageView pic;

        /**
         * The layout must contain all five ids; a missing one leaves the field null.
         */
        FeedHolder(View view) {
            super(view);
            title = view.findViewById(R.id.zaker_list_title);
            source = view.findViewById(R.id.zaker_list_source);
            time = view.findViewById(R.id.zaker_list_time);
            commentNum = view.findViewById(R.id.tv_comment_num);
            pic = view.findViewById(R.id.zaker_list_pic1);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        final FooterView footerView;

        FooterHolder(View view) {
            super(view);
            // The footer layout must hold a FooterView under v_footer.
            footerView = view.findViewById(R.id.v_footer);
        }
    }
}

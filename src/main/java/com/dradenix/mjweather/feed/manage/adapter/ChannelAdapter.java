/*
 * Maps two caller-owned lists, mMyItems and mOtherItems, onto one flat range of positions: an
 * optional header, the my-title, my items, the other-title, then the other items. myStart and
 * otherStart compute the offsets that every lookup and click uses. Taps mutate the lists in place
 * and then refresh everything, while drag steps reach the lists through onItemMove, which
 * ChannelItemDragHelperCallback calls. mChanged records whether anything was added, dropped or
 * moved since the last finish.
 */
package com.dradenix.mjweather.feed.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;

import java.util.Collections;
import java.util.List;

import moji.com.mjweather.R;

/**
 * The feeds channels page: an optional header, "my channels" with an edit/finish button, the
 * subscribed channels (view type 1), "more channels", and the other channels (view type 3). Out
 * of edit mode a subscribed channel opens; in edit mode a subscribed channel is dropped to the
 * others, another channel is added to mine, and mine can be dragged into order. Finishing tells
 * whether anything changed.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these values, and ChannelItemDragHelperCallback compares against
     * TYPE_MY so that only subscribed rows can be dragged.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_MY_TITLE = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_OTHER_TITLE = 5;

    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnFinishClickListener {
        void onClick(boolean isChanged);
    }

    private final Context mContext;
    private final ItemTouchHelper mHelper;
    /**
     * The lists are stored as the references passed in, so every add, drop or swap made here shows
     * in the caller's lists too.
     */
    private final List<FeedManagerSubscribeItem> mMyItems;
    private final List<FeedManagerSubscribeItem> mOtherItems;
    private View mHeaderView;
    private boolean mEditing;
    /**
     * Set by any add, drop or move, and reported and reset when editing finishes.
     */
    private boolean mChanged;
    private boolean mIsLogin;
    private OnMyChannelItemClickListener mMyChannelItemClickListener;
    private OnFinishClickListener mFinishClickListener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<FeedManagerSubscribeItem> myItems,
                          List<FeedManagerSubscribeItem> otherItems) {
        mContext = context;
        mHelper = helper;
        mMyItems = myItems;
        mOtherItems = otherItems;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // A new or removed header shifts every position by one, so everything is rebound.
        notifyDataSetChanged();
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mMyChannelItemClickListener = listener;
    }

    public void setOnFinishClickListener(OnFinishClickListener listener) {
        mFinishClickListener = listener;
    }

    private int headerCount() {
        return mHeaderView != null ? 1 : 0;
    }

    /** Where the subscribed channels start. */
    private int myStart() {
        // The my-title follows the header. With a header, the title is at 1 and the first
        // subscribed channel at 2; without one, at 0 and 1.
        return headerCount() + 1;
    }

    /** Where the other channels start. */
    private int otherStart() {
        // Adds one for the other-title row. With a header and 3 subscribed channels: mine take
        // 2..4, the other-title is at 5, and the others start at 6.
        return myStart() + mMyItems.size() + 1;
    }

    @Override
    public int getItemCount() {
        // Continuing that example with 4 other channels: 6 + 4 = 10 rows.
        return otherStart() + mOtherItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position == headerCount()) {
            return TYPE_MY_TITLE;
        }
        // When mMyItems is empty, otherStart() - 1 equals myStart(), so no TYPE_MY position exists
        // and the two title rows are adjacent.
        if (position < otherStart() - 1) {
            return TYPE_MY;
        }
        if (position == otherStart() - 1) {
            return TYPE_OTHER_TITLE;
        }
        return TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // There is only one header position, so the single header view is used as it is rather
            // than inflated.
            view = mHeaderView;
        } else if (viewType == TYPE_MY || viewType == TYPE_OTHER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_manage, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_manage_title, parent, false);
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        View view = holder.itemView;
        if (type == TYPE_MY_TITLE || type == TYPE_OTHER_TITLE) {
            ((TextView) view.findViewById(R.id.tv_channel_title)).setText(
                    type == TYPE_MY_TITLE ? R.string.channel_my : R.string.channel_more);
            TextView edit = view.findViewById(R.id.tv_channel_edit);
            // Only the my-title shows the edit button. Its text follows mEditing on each bind,
            // which is why toggleEdit rebinds every row.
            edit.setVisibility(type == TYPE_MY_TITLE ? View.VISIBLE : View.GONE);
            edit.setText(mEditing ? R.string.channel_finish : R.string.channel_edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEdit();
                }
            });
            return;
        }
        if (type == TYPE_MY) {
            FeedManagerSubscribeItem item = mMyItems.get(position - myStart());
            ((TextView) view.findViewById(R.id.tv_channel_name)).setText(item.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because rows shift through moves and
                    // drops without being rebound, so the position captured at bind time can be
                    // stale.
                    int index = holder.getAdapterPosition() - myStart();
                    if (mEditing) {
                        // In edit mode a tap drops the channel to the front of the other channels.
                        mOtherItems.add(0, mMyItems.remove(index));
                        mChanged = true;
                        notifyDataSetChanged();
                    } else if (mMyChannelItemClickListener != null) {
                        mMyChannelItemClickListener.onItemClick(v, index);
                    }
                }
            });
            // A long press first turns on edit mode if it is off, then starts the drag. Returning
            // true consumes the press, so the click listener does not also fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mEditing) {
                        toggleEdit();
                    }
                    mHelper.startDrag(holder);
                    return true;
                }
            });
        } else if (type == TYPE_OTHER) {
            FeedManagerSubscribeItem item = mOtherItems.get(position - otherStart());
            ((TextView) view.findViewById(R.id.tv_channel_name)).setText(item.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition() - otherStart();
                    // There is no mEditing check here, so a tap on another channel appends it to
                    // the end of mine in either mode.
                    mMyItems.add(mOtherItems.remove(index));
                    mChanged = true;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /** Moves a subscribed channel from one adapter position to another. */
    public void onItemMove(int from, int to) {
        int fromIndex = from - myStart();
        int toIndex = to - myStart();
        // Refuses any step where either end is outside the subscribed range, such as a title or
        // another channel. For example, with myStart 2 and 3 items, a move to 5 gives toIndex 3
        // and is rejected.
        if (fromIndex < 0 || toIndex < 0 || fromIndex >= mMyItems.size() || toIndex >= mMyItems.size()) {
            return;
        }
        // Swaps the two entries and reports the move, so RecyclerView animates it without
        // rebinding. This is why clicks re-read their position.
        Collections.swap(mMyItems, fromIndex, toIndex);
        mChanged = true;
        notifyItemMoved(from, to);
    }

    private void toggleEdit() {
        mEditing = !mEditing;
        // Only leaving edit mode reports to the listener, passing whether anything changed;
        // entering it reports nothing. The flag is reset so the next session starts clean.
        if (!mEditing && mFinishClickListener != null) {
            mFinishClickListener.onClick(mChanged);
            mChanged = false;
        }
        // Rebinds everything so the edit button's text follows the new mode.
        notifyDataSetChanged();
    }
}

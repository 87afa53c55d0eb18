/*
 * Adapter for a user ranking whose rows mix two classes: UserRank rows, which have a follow
 * button, and RankNew rows. The view type comes from each row's class, and the same class test
 * picks the cast when binding. UserRankItemView rows report to this adapter directly. For
 * NewPersonRankItemView rows, face clicks are routed to onItemClick. When the event bus delivers a
 * follow change, only UserRank rows are updated.
 */
package com.dradenix.newliveview.rank.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.RankNew;
import com.dradenix.http.snsforum.entity.UserRankResult.UserRank;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.rank.view.NewPersonRankItemView;
import com.dradenix.newliveview.rank.view.UserRankItemView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a user ranking: a UserRank row (contribution, follow button) or a RankNew row
 * (a newcomer and the contribution made). A row or face opens the user's page.
 */
public class UserRankAdapter extends AbsRecyclerAdapter implements UserRankItemView.OnUserRankItemListener {

    /**
     * View types. Any row that is not a RankNew counts as TYPE_USER.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_NEW = 1;

    /**
     * Typed Object because it holds both UserRank and RankNew rows.
     */
    private final List<Object> list = new ArrayList<>();

    public UserRankAdapter(Context context) {
        super(context);
    }

    /** Rows are UserRank or RankNew items. */
    public void setData(List<?> data, boolean append) {
        // Same rule as elsewhere: append false replaces the rows, a null list adds nothing, and
        // the list is always fully redrawn.
        if (!append) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // setData must be given only UserRank or RankNew items. Any other item is typed TYPE_USER,
        // and the UserRank cast in onBindViewHolder then fails.
        return list.get(position) instanceof RankNew ? TYPE_NEW : TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup itemView;
        if (viewType == TYPE_NEW) {
            NewPersonRankItemView view = new NewPersonRankItemView(mContext);
            // On newcomer rows a tap on the row does nothing. A tap on the face opens that user's
            // page.
            view.setCustomClickListener(new NewPersonRankItemView.CustomClickListener() {
                @Override
                public void onItemClick() {
                }

                @Override
                public void onFaceClick(Context context, long snsId) {
                    // The qualifier is required. The anonymous class declares its own
                    // onItemClick(), which hides the outer method of that name, so an unqualified
                    // call would not compile.
                    UserRankAdapter.this.onItemClick(snsId);
                }
            });
            itemView = view;
        } else {
            UserRankItemView view = new UserRankItemView(mContext);
            view.setOnUserHandlerListener(this);
            itemView = view;
        }
        // The layout params are set once for both view kinds, so every row fills the width.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = list.get(position);
        // This uses the same class test as getItemViewType, so the view cast always matches the
        // holder that was created for the type.
        if (item instanceof RankNew) {
            ((NewPersonRankItemView) holder.itemView).refreshData((RankNew) item);
        } else {
            ((UserRankItemView) holder.itemView).refreshData((UserRank) item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        // Only UserRank rows carry a follow state. RankNew rows are passed over.
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof UserRank) {
                UserRank rank = (UserRank) item;
                if (rank.sns_id == event.id && rank.is_concern != event.isAttentioned) {
                    rank.is_concern = event.isAttentioned;
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Both row kinds end here: user rows through their listener, newcomer rows through the face
     * click.
     */
    @Override
    public void onItemClick(long snsId) {
        AccountProvider.getInstance().openUserCenterActivity(mContext, snsId);
    }

    @Override
    public void onAttentionClick(AttentionButton attentionButton, UserRank rank) {
        // The order is network first, then login, matching the picture ranking. The row's state is
        // not changed here.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work);
            return;
        }
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(mContext);
            return;
        }
        if (rank.is_concern) {
            attentionButton.cancelAttention(rank);
        } else {
            attentionButton.addAttention(rank);
        }
    }
}

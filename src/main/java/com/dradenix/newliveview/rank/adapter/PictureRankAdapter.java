/*
 * Adapter for the rows of a picture ranking. It holds the Rank list, builds one
 * PictureRankItemView per row and acts as the click listener of every row. setData replaces or
 * appends rows. refreshAttentionEvent runs on the main thread when the event bus delivers a follow
 * change, and redraws the rows it affects. Clicks lead to the user's page, to the follow button
 * (after a network check and a login check) or to PictureDetailActivity.
 */
package com.dradenix.newliveview.rank.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.ExpertPerson;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.rank.view.PictureRankItemView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The photographers of a picture ranking, one PictureRankItemView each: face opens the user's
 * page, the button follows or unfollows, a picture opens the picture detail.
 */
public class PictureRankAdapter extends AbsRecyclerAdapter implements PictureRankItemView.CustomClickListener {

    /**
     * The rows in display order. setData copies the given entries into this list rather than
     * keeping the caller's list.
     */
    private final List<Rank> list = new ArrayList<>();

    public PictureRankAdapter(Context context) {
        super(context);
    }

    /**
     * With append false the old rows are dropped first. So setData(null, false) empties the list,
     * and setData(null, true) leaves it unchanged but still redraws.
     */
    public void setData(List<Rank> data, boolean append) {
        if (!append) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        // The whole list is redrawn because a replace can change any row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PictureRankItemView itemView = new PictureRankItemView(mContext);
        // The view is built in code with no parent, so it needs RecyclerView layout params to fill
        // the width and wrap its height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener, this adapter, serves every row. The callbacks receive the row's Rank, so
        // no position lookup is needed.
        itemView.setCustomClickListener(this);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PictureRankItemView itemView = (PictureRankItemView) holder.itemView;
        itemView.refreshData(list.get(position));
        // Every row except the last shows a gap below it. With 3 rows, positions 0 and 1 show the
        // gap and position 2 does not.
        itemView.showSpace(position != list.size() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        // Every row is checked, not just the first match, so a user listed more than once is
        // updated everywhere.
        for (int i = 0; i < list.size(); i++) {
            Rank rank = list.get(i);
            // Rows whose follow state already matches the event are skipped, so a repeated event
            // causes no redraw.
            if (rank.sns_id == event.id && rank.is_concern != event.isAttentioned) {
                rank.is_concern = event.isAttentioned;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onFaceClick(Rank rank) {
        AccountProvider.getInstance().openUserCenterActivity(mContext, rank.sns_id);
    }

    /**
     * Expert faces open the same user page, keyed by the person's sns_id.
     */
    @Override
    public void onFaceClick(ExpertPerson person) {
        AccountProvider.getInstance().openUserCenterActivity(mContext, person.sns_id);
    }

    @Override
    public void onAttentionClick(AttentionButton attentionButton, Rank rank) {
        // The network check comes before the login check. When offline, the user only sees a toast
        // and the login screen does not open.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work);
            return;
        }
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(mContext);
            return;
        }
        // The button's action depends on the row's current state. This method does not change
        // rank.is_concern itself; refreshAttentionEvent does.
        if (rank.is_concern) {
            attentionButton.cancelAttention(rank);
        } else {
            attentionButton.addAttention(rank);
        }
    }

    /**
     * Follow clicks on an ExpertPerson do nothing in this adapter.
     */
    @Override
    public void onAttentionClick(AttentionButton attentionButton, ExpertPerson person) {
    }

    @Override
    public void onPictureClick(int index, ArrayList<ThumbPictureItem> thumbList) {
        // The detail screen receives the row's full thumb list plus the index of the tapped
        // picture.
        Intent intent = new Intent(mContext, PictureDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbList);
        bundle.putInt("extra_data_target_position", index);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}

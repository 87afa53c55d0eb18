/*
 * Shows the goods set through setData in a horizontal strip under a fixed title. The Holder makes
 * one MemberStoreProductAdapter and one click listener when the row is created. The listener reads
 * the link from the tapped view's id_tag and opens it as an H5 page through EventJumpTool. Each
 * bind hands the current goods to addData.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MemberStoreProductAdapter;
import com.dradenix.share.EventJumpTool;

import java.util.List;

/** Row of the featured goods, side by side; a tap opens the goods page. */
public class HomeMemberStorePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberGoods>> {

    public HomeMemberStorePresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        ((Holder) holder).bind();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final MemberStoreProductAdapter adapter;

        Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            RecyclerView list = itemView.findViewById(R.id.rv_list);
            // Horizontal and not reversed, so the goods run left to right in list order.
            list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            adapter = new MemberStoreProductAdapter(mContext);
            // The cast needs the adapter to store a String or null under R.id.id_tag on each item
            // view; any other type throws here. The sub type is always 1.
            adapter.setOnClickListener(v -> EventJumpTool.processJump(EventJumpTool.TYPE_H5, 1, (String) v.getTag(R.id.id_tag)));
            list.setAdapter(adapter);
        }

        void bind() {
            titleView.setText(R.string.newmember_member_store);
            // Null data adds nothing, but the adapter is still notified, so the strip redraws
            // whatever it already holds.
            if (mData != null) {
                adapter.addData(mData);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

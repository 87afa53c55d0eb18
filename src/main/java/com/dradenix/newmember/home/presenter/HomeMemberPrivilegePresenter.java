/*
 * Flattens the right types set through setData into one list of rights and shows them in a
 * four-column grid under a fixed title. Each Holder builds its own MemberPrivilegeAdapter once,
 * passing the page source. Each bind replaces the adapter's data with a freshly built list. A tap
 * hands the right's link type, sub type and param to EventJumpTool.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MemberPrivilegeAdapter;
import com.dradenix.share.EventJumpTool;

import java.util.ArrayList;
import java.util.List;

/** Row of the member rights: every right of every type in a grid; a tap follows the right's link. */
public class HomeMemberPrivilegePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<RightType>> {

    public HomeMemberPrivilegePresenter(Context context, MJPresenter.ICallback callback, int source) {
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

    /**
     * An inner class, so it reads the presenter's mContext, mSource and mData at bind time.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final MemberPrivilegeAdapter adapter;

        Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            RecyclerView list = itemView.findViewById(R.id.rv_list);
            // Four columns, so nine rights make two full rows and one right alone on a third.
            list.setLayoutManager(new GridLayoutManager(mContext, 4));
            adapter = new MemberPrivilegeAdapter(mContext, mSource);
            adapter.setOnItemClickListener(bean -> EventJumpTool.processJump(bean.link_type, bean.link_sub_type, bean.link_param));
            list.setAdapter(adapter);
        }

        void bind() {
            titleView.setText(R.string.newmember_member_privilege);
            // A new list is built on every bind, so rights from an earlier bind are not kept. Null
            // types and null right lists are skipped, so types holding 3, null and 2 rights give 5
            // rights.
            List<RightType.Right> rights = new ArrayList<>();
            if (mData != null) {
                for (RightType type : mData) {
                    if (type != null && type.right_list != null) {
                        rights.addAll(type.right_list);
                    }
                }
            }
            adapter.refreshData(rights);
            // Redraws the whole grid, because the new list may differ from the old one in any
            // position.
            adapter.notifyDataSetChanged();
        }
    }
}

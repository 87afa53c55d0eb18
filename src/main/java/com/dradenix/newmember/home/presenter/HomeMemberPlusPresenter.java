/*
 * Renders the member plus row of the member home list: a horizontally scrolling RecyclerView whose
 * MemberPlusAdapter receives the presenter's mData on each bind. A scroll listener tracks the
 * direction of the latest scroll step and logs it each time scrolling comes to rest.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.UnionMemberBeen;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MemberPlusAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class HomeMemberPlusPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<UnionMemberBeen>> {
    public HomeMemberPlusPresenter(Context context, int source) {
        // No callback is passed, so this presenter reports nothing back through one.
        super(context, null, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        HomeMemberPlusHolder holderView = (HomeMemberPlusHolder) holder;
        holderView.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeMemberPlusHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_member_plus, null));
    }

    private class HomeMemberPlusHolder extends RecyclerView.ViewHolder {
        private RecyclerView unionList;
        private MemberPlusAdapter unionAdapter;

        public HomeMemberPlusHolder(@NonNull View itemView) {
            super(itemView);
            unionList = itemView.findViewById(R.id.rv_union_layout);
            unionList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            unionAdapter = new MemberPlusAdapter();
            unionList.setAdapter(unionAdapter);
            unionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Direction of the most recent onScrolled step, sent as the event value: "1" when
                // dx was negative, "0" otherwise, starting at "0".
                private String scrollPosition = "0";

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Logs once per stop rather than per frame; a scroll whose last step had
                    // negative dx is reported as "1".
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_PLUSITEM_SD, scrollPosition);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dx < 0) {
                        scrollPosition = "1";
                    } else {
                        scrollPosition = "0";
                    }
                }
            });
        }

        public void bindData() {
            // The raw List cast passes mData through unchecked; notifyDataSetChanged then redraws
            // the whole row, since it carries no per-item changes.
            unionAdapter.refreshData((List) mData);
            unionAdapter.notifyDataSetChanged();
        }
    }
}

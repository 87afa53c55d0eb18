/*
 * Binds a single MemberRecommend into a LinesHolder. The recommendation's title becomes the row
 * title and its desc becomes the one tappable line, whose listener passes the link fields to
 * EventJumpTool.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberRecommend;
import com.dradenix.member.R;
import com.dradenix.share.EventJumpTool;

/** The belt row: one recommendation across the list, titled by it; a tap follows its link. */
public class MemberBeltInfoPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberRecommend> {

    public MemberBeltInfoPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LinesHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        LinesHolder lines = (LinesHolder) holder;
        MemberRecommend belt = mData;
        // With no data the title is blank and no line is added. start still clears any line left
        // from an earlier bind, so a recycled holder shows nothing old.
        lines.start(belt == null ? "" : belt.title);
        if (belt != null) {
            // The lambda captures belt, the data at bind time, so a later setData does not change
            // where an existing line jumps.
            lines.add(belt.desc, v -> EventJumpTool.processJump(belt.link_type, belt.link_sub_type, belt.link_param));
        }
    }
}

/*
 * Builds the home list's recommendations item: a lines holder headed by the recommendations title,
 * with one line per MemberRecommend. Tapping a line hands that recommendation's link type, sub
 * type and parameter to EventJumpTool.processJump.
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

import java.util.List;

/** Row of the recommendations, one line each; a tap follows the recommendation's link. */
public class MemberRecommendPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberRecommend>> {

    public MemberRecommendPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflated view is not attached to parent (false), because RecyclerView attaches
        // holder views itself.
        return new LinesHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        LinesHolder lines = (LinesHolder) holder;
        lines.start(mContext.getString(R.string.newmember_recommend));
        // With no data the item shows only its heading.
        if (mData != null) {
            for (MemberRecommend recommend : mData) {
                // Each listener captures its own recommend, so a tap jumps with the link of the
                // line that was tapped.
                lines.add(recommend.title, v -> EventJumpTool.processJump(recommend.link_type, recommend.link_sub_type, recommend.link_param));
            }
        }
    }
}

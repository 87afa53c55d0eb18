package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.member.R;
import com.dradenix.share.EventJumpTool;

import java.util.List;

/** Row of the member's own functions, in the member's order; a tap follows the function's link. */
public class MemberMyFunctionPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberFunction>> {

    public MemberMyFunctionPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    /** The member reordered the functions elsewhere: the new order shows at the next bind. */
    public void onMyFunctionMove(List<MemberFunction> functionList) {
        setData(functionList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LinesHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        LinesHolder lines = (LinesHolder) holder;
        lines.start(mContext.getString(R.string.newmember_my_function));
        if (mData != null) {
            for (MemberFunction function : mData) {
                lines.add(function.title, v -> EventJumpTool.processJump(function.link_type, function.link_sub_type, function.link_param));
            }
        }
    }
}

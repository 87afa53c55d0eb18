/*
 * Fills a LinesHolder with a fixed title and one tappable line per held right, and rebuilds the
 * lines on every bind. Each line's listener captures its own MyPrivilege and passes that right's
 * link type, sub type and param to EventJumpTool.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.member.R;
import com.dradenix.share.EventJumpTool;

import java.util.List;

/** Row of the rights the member holds, one line each; a tap follows the right's link. */
public class HomeMyPrivilegePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MyPrivilege>> {

    public HomeMyPrivilegePresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LinesHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        LinesHolder lines = (LinesHolder) holder;
        // start clears the old lines first, so rebinding a recycled holder does not add a second
        // set. Null data leaves only the title.
        lines.start(mContext.getString(R.string.newmember_my_privilege));
        if (mData != null) {
            for (MyPrivilege privilege : mData) {
                lines.add(privilege.title, v -> EventJumpTool.processJump(privilege.link_type, privilege.link_sub_type, privilege.link_param));
            }
        }
    }
}

/*
 * Binds a suggested user into a row of the friends' dynamics list and turns taps into navigation
 * or a follow request. fillData draws the face, the nick and the follow state from the bean.
 * onClick reads the bean back from the item view's tag, not from a field, so it acts only while
 * that tag holds a UserBean and returns quietly when it is null. The tapped view is told apart by
 * identity: the face opens the user's homepage, and the button follows the user.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

/**
 * Row for a user offered to follow: face, nick and the follow button.
 */
public class UserHolder extends BaseViewHolder<UserBean> {
    private RoundCornerImageView mFace;
    private TextView mOwner;
    private TextView mAddAttention;

    public UserHolder(View itemView, ForumDynamicFragment fragment) {
        super(itemView);
        // Kept in the inherited mFragment field, which the base class's helpers used in onClick
        // can reach.
        mFragment = fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        mFace = (RoundCornerImageView) itemView.findViewById(R.id.riv_item_face);
        mOwner = (TextView) itemView.findViewById(R.id.tv_owner);
        mAddAttention = (TextView) itemView.findViewById(R.id.tv_add_attention);
        // Both views report to this holder's onClick, which compares the clicked view against
        // these fields.
        mFace.setOnClickListener(this);
        mAddAttention.setOnClickListener(this);
    }

    @Override
    public void fillData(UserBean data) {
        super.fillData(data);
        // A null or empty face URL shows the default face at once, with no Picasso request
        // started.
        if (!TextUtils.isEmpty(data.face)) {
            Picasso.get().load(data.face).placeholder(R.drawable.default_user_face_female).fit()
                    .centerCrop().into(mFace);
        } else {
            mFace.setImageResource(R.drawable.default_user_face_female);
        }
        // A missing nick falls back to a fixed default name, so the row never shows blank.
        mOwner.setText(TextUtils.isEmpty(data.nick) ? "墨友" : data.nick);
        if (data.is_following) {
            mAddAttention.setBackgroundResource(R.drawable.rectangle_white);
            mAddAttention.setText(R.string.added_attention);
            mAddAttention.setTextColor(DeviceTool.getColorById(R.color.liveview_recomend_text_color_50));
        } else {
            mAddAttention.setBackgroundResource(R.drawable.rectangle_blue);
            mAddAttention.setText("+ 关注");
            mAddAttention.setTextColor(DeviceTool.getColorById(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        UserBean data = (UserBean) itemView.getTag();
        if (data == null) {
            return;
        }
        if (v == mFace) {
            gotoHomePageActivity(data.snsId);
        } else if (v == mAddAttention && !data.is_following) {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "2");
            doAddAttention(data.snsId, data.is_following);
        }
    }
}

/*
 * Fills the user tab page with two AttentionFragment lists for the user in mSnsId. Position 0
 * gives the users followed and any other position gives the fans; the tab titles come from a
 * string-array resource.
 */
package com.dradenix.user.homepage;

import androidx.fragment.app.Fragment;

import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.AttentionFragment;

/**
 * The users one user follows (tab 0) and their fans (tab 1).
 */
@Router(path = "user/myFriend")
public class MyFriendActivity extends AbsUserActivity {

    @Override
    protected String[] getTabTitles() {
        return DeviceTool.getStringArray(R.array.user_friend_tab);
    }

    @Override
    protected Fragment createPage(int position) {
        return AttentionFragment.newInstance(mSnsId, position == 0 ? AttentionFragment.TYPE_FOLLOWS : AttentionFragment.TYPE_FANS);
    }
}

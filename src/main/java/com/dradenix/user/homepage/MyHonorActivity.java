package com.dradenix.user.homepage;

import androidx.fragment.app.Fragment;

import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.UserHonorPictureFragment;

/**
 * One user's honours: the pictures that became hot (tab 0) and the ones that won praise (tab 1).
 */
@Router(path = "user/myHonor")
public class MyHonorActivity extends AbsUserActivity {

    @Override
    protected String[] getTabTitles() {
        return DeviceTool.getStringArray(R.array.user_honor_tab);
    }

    @Override
    protected Fragment createPage(int position) {
        return UserHonorPictureFragment.newInstance(mSnsId, position == 0 ? UserHonorPictureFragment.TYPE_HOT : UserHonorPictureFragment.TYPE_PRAISED);
    }
}

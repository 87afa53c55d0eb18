/*
 * Lists the topics a user has published, one UserTopicCell per topic. UserTopicPresenter loads the
 * pages and calls back fillToList, noMoreData and loadDataComplete. Each non-empty page replaces
 * the adapter's rows and adds a footer.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.UserTopicCell;
import com.dradenix.user.homepage.presenter.UserTopicPresenter;

import java.util.ArrayList;

public class UserTopicFragment extends UserCenterBaseFragment<UserTopicPresenter> implements UserTopicPresenter.UserTopicCallBack {

    public static UserTopicFragment newInstance(long mSnsId) {
        UserTopicFragment fragment = new UserTopicFragment();
        Bundle args = new Bundle();
        args.putLong("user_sns_id", mSnsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fillToList(ArrayList<TopicList.Topic> list, boolean isFirstPage) {
        // A null or empty page leaves the current rows in place, even on a first page.
        if (list == null || list.size() == 0) {
            return;
        }
        // Clears and refills the adapter with this page's topics only, whatever the value of
        // isFirstPage.
        mAdapter.clear();
        for (TopicList.Topic topic : list) {
            UserTopicCell cell = new UserTopicCell(topic, getActivity());
            mAdapter.add(cell);
        }
        addFooterCell(list.size() > 0);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_user_center_child;
    }

    @Override
    public void initData(boolean isFirstPage) {
        // Without a presenter, the load request is dropped.
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadData(isFirstPage);
    }

    @Override
    public void loadDataComplete(boolean isNetError, boolean isFirstPageNull) {
        showErrorViewOrEmptyView(isNetError, isFirstPageNull, R.drawable.view_icon_empty,
                DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_publish_topic));
    }

    @Override
    public void noMoreData(boolean noMoreData) {
        refreshFooterStatus(noMoreData);
    }

    /**
     * Switches to another user and reloads from the first page. This requires a presenter to be
     * set.
     */
    public void refreshData(long mSnsId) {
        this.mSnsId = mSnsId;
        mPresenter.refreshData(mSnsId);
        mPresenter.loadData(true);
    }

    @Override
    public UserTopicPresenter getPresenter() {
        return new UserTopicPresenter(this, mSnsId);
    }


}

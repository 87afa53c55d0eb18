package com.dradenix.newliveview.search.ui;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The people page of the live view's search: users whose names match the key, each with a follow
 * button. Signing in searches the key again, as the follow states change with the account.
 */
public class SearchFriendFragment extends BaseSearchFragment {
    private SearchFriendAdapter adapter;

    @Override
    protected void init() {
        adapter = new SearchFriendAdapter(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public AbsRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadDataFirst() {
    }

    @Override
    protected void showTipView() {
        if (mStatusLayout != null) {
            mStatusLayout.showEmptyView(R.string.search_no_result);
        }
    }

    @Override
    void search(String words) {
        mKey = words;
        adapter.clear();
        showEmptyView(R.drawable.view_icon_empty_no_city);
        saveSearchKey(words);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        if (!isEmpty && mKey != null) {
            search(mKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

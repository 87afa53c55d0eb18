/*
 * Hosts an AttentionTabFriendFragment in a FrameLayout it builds itself, and refreshes that list
 * when events arrive. It registers on EventBus in onCreate and unregisters in onDestroy, so it
 * hears events for its whole life, even while its view is gone. Every handler calls reload, which
 * refreshes the child only while the child has a view.
 */
package com.dradenix.newliveview.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.frienddynamic.AttentionTabFriendFragment;
import com.dradenix.newliveview.rank.AttentionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dynamics of the users one follows (the friends' dynamic list); a praise, a comment, a changed
 * dynamic, a follow or a sign-in elsewhere loads the list again.
 */
public class LiveViewDynamicFragment extends Fragment {
    /**
     * Child list fragment; null until onViewCreated.
     */
    private AttentionTabFriendFragment mList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The fixed id lets the child fragment manager find the restored list in this container
        // again.
        root.setId(R.id.live_view_dynamic_list);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is re-created, the child manager has already restored the list into
        // this container, so it is reused instead of a second one being added.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.live_view_dynamic_list);
        if (shown instanceof AttentionTabFriendFragment) {
            mList = (AttentionTabFriendFragment) shown;
        } else {
            mList = new AttentionTabFriendFragment();
            // commitNow attaches the child before this method returns rather than at some later
            // point.
            getChildFragmentManager().beginTransaction().add(R.id.live_view_dynamic_list, mList).commitNow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void reload() {
        // Events can come before the view is made or after it is destroyed; then mList is null or
        // has no view and nothing is refreshed.
        if (mList != null && mList.getView() != null) {
            mList.onPullToRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCommentEvent(EventDynamicComment event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPraiseEvent(AddPraiseEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDynamicEvent(EventDynamicData event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        reload();
    }
}

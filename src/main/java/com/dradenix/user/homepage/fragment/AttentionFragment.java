/*
 * Shows the users one user follows, or that user's fans, in a list that grows a page at a time.
 * onCreateView reads the arguments, wires the list and the retry button, and asks for page 1. The
 * scroll listener asks for later pages through the same load method. load keeps the shared state
 * in step: loading lets only one request run at a time, pageIndex names the next page, and hasMore
 * stops paging once the server says the end is reached. A sign-in reloads from page 1 once the
 * view exists.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.ugc.UserFriendListRequest;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.http.ugc.bean.UserFriendListResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.AddFriendAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The users one user follows, or their fans, a page more each time the list reaches its end. A
 * sign-in reloads it, as the follow buttons depend on who reads.
 */
public class AttentionFragment extends MJFragment {
    /**
     * Values of the type argument, sent unchanged with the friend-list request.
     */
    public static final int TYPE_FOLLOWS = 1;
    public static final int TYPE_FANS = 2;
    private final ArrayList<SearchUserResultItem> users = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    private AddFriendAdapter adapter;
    private long snsId;
    private int type;
    /**
     * The next page to ask for. After each good load it becomes that page plus one, so after pages
     * 1 and 2 it is 3.
     */
    private int pageIndex = 1;
    private boolean loading;
    private boolean hasMore = true;

    public static AttentionFragment newInstance(long snsId, int type) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle args = new Bundle();
        args.putLong("user_sns_id", snsId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        snsId = getArguments().getLong("user_sns_id");
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_user_friend_list, container, false);
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        ListView listView = (ListView) view.findViewById(R.id.user_listview);
        adapter = new AddFriendAdapter(getActivity(), users);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires on every scroll step, so load's loading flag keeps this to one
                // request. The users check stops a next-page request while the list is still
                // empty, since 0 + 0 >= 0 would hold. Example: first visible 15, 5 visible, 20 in
                // all gives 20 >= 20, so the next page is asked for.
                if (!users.isEmpty() && hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(false);
                }
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        load(true);
        return view;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // statusLayout is set only in onCreateView, so before the view exists there is nothing to
        // reload into and load would touch a null layout.
        if (statusLayout != null) {
            load(true);
        }
    }

    private void load(final boolean refresh) {
        // A call made while a request runs is dropped, and a refresh is dropped too.
        if (loading) {
            return;
        }
        loading = true;
        if (refresh) {
            statusLayout.showLoadingView();
        }
        // A refresh asks for page 1 whatever pageIndex holds.
        final int page = refresh ? 1 : pageIndex;
        new UserFriendListRequest(snsId, type, page).execute(new MJBaseHttpCallback<UserFriendListResp>() {
            @Override
            protected void onSuccess(UserFriendListResp result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                loading = false;
                if (refresh) {
                    // Old rows are removed only once the new first page has arrived, so a failed
                    // refresh keeps them.
                    users.clear();
                }
                if (result.user_list != null) {
                    users.addAll(result.user_list);
                }
                pageIndex = page + 1;
                hasMore = result.has_more;
                adapter.notifyDataSetChanged();
                if (users.isEmpty()) {
                    statusLayout.showEmptyView();
                } else {
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // With no rows, the error view offers a retry. With rows, a failed refresh only
                // takes down the loading view. A failed later page leaves both the view and
                // pageIndex as they were, so the next scroll asks for the same page again.
                if (users.isEmpty() && statusLayout != null) {
                    statusLayout.showServerErrorView();
                } else if (refresh && statusLayout != null) {
                    statusLayout.showContentView();
                }
            }
        });
    }
}

/*
 * A ranking page that lists users. The newcomers' type fetches RankNew rows and every other type
 * fetches UserRank rows, both paged through the base class's onPage and onPageFailed. Rows go to a
 * UserRankAdapter, which tells the two row kinds apart. A login reloads the page because follow
 * states depend on the account.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.RankNewRequest;
import com.dradenix.http.snsforum.UserRankRequest;
import com.dradenix.http.snsforum.entity.RankNewResult;
import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.newliveview.rank.adapter.UserRankAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * A user ranking: the contribution ranking, or the newcomers' ranking (RankActivity's types).
 */
public class UserRankFragment extends RankListFragment {

    /**
     * Set in createAdapter during the base class's initView. showRows uses it afterwards.
     */
    private UserRankAdapter adapter;

    public static UserRankFragment newInstance(int rankType) {
        UserRankFragment fragment = new UserRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RANK_TYPE, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new UserRankAdapter(getContext());
        return adapter;
    }

    @Override
    protected void request(int pageNo, final boolean refresh) {
        // Only TYPE_NEW_PERSON uses the newcomer request. Any other type, the contribution ranking
        // as RankActivity routes it, uses UserRankRequest.
        if (rankType == RankActivity.TYPE_NEW_PERSON) {
            new RankNewRequest(pageNo, PAGE_LENGTH).execute(new MJHttpCallback<RankNewResult>() {
                @Override
                protected void onSuccess(RankNewResult result) {
                    // Each callback captures refresh so that its page either replaces the rows or
                    // is appended.
                    onPage(result.rank_list, result.has_more, refresh);
                }

                @Override
                protected void onFailed(MJException e) {
                    onPageFailed(refresh);
                }
            });
        } else {
            // Both branches report back through onPage and onPageFailed in the same way, so the
            // paging state is shared.
            new UserRankRequest(pageNo, PAGE_LENGTH).execute(new MJHttpCallback<UserRankResult>() {
                @Override
                protected void onSuccess(UserRankResult result) {
                    onPage(result.rank_list, result.has_more, refresh);
                }

                @Override
                protected void onFailed(MJException e) {
                    onPageFailed(refresh);
                }
            });
        }
    }

    @Override
    protected void showRows(List<?> rows, boolean refresh) {
        // append is the inverse of refresh, which matches setData's flag.
        adapter.setData(rows, !refresh);
    }

    /** Follow states are the signed-in user's: the ranking is fetched again for them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Reloads only when isFirstLoad holds. refresh returns early if the view has not been
        // built.
        if (isFirstLoad) {
            refresh();
        }
    }
}

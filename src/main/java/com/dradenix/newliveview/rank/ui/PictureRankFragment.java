/*
 * A ranking page that lists photographers with their pictures. request chooses the popular, talent
 * or city manager call from rankType, then passes each answer's rank_list and has_more back to the
 * base class's onPage, or calls onPageFailed. showRows forwards rows to the PictureRankAdapter. A
 * login reloads the page, because follow states depend on who is signed in.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.RankCityManagerRequest;
import com.dradenix.http.snsforum.RankPopularRequest;
import com.dradenix.http.snsforum.RankTalentRequest;
import com.dradenix.http.snsforum.entity.RankPopularResult;
import com.dradenix.newliveview.rank.adapter.PictureRankAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * A picture ranking: the popular, talent or city manager photographers (RankActivity's types),
 * each with their pictures.
 */
public class PictureRankFragment extends RankListFragment {

    /**
     * Set in createAdapter, which the base class calls while building the view. showRows relies on
     * it being set by then.
     */
    private PictureRankAdapter adapter;

    public static PictureRankFragment newInstance(int rankType) {
        PictureRankFragment fragment = new PictureRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RANK_TYPE, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new PictureRankAdapter(getContext());
        return adapter;
    }

    @Override
    protected void request(int pageNo, final boolean refresh) {
        BaseNewLiveRequest<RankPopularResult> request;
        // City manager and talent have their own requests. Any other type, including TYPE_POPULAR,
        // falls back to the popular request.
        if (rankType == RankActivity.TYPE_CITY_MANAGER) {
            request = new RankCityManagerRequest(pageNo, PAGE_LENGTH);
        } else if (rankType == RankActivity.TYPE_TALENT) {
            request = new RankTalentRequest(pageNo, PAGE_LENGTH);
        } else {
            request = new RankPopularRequest(pageNo, PAGE_LENGTH);
        }
        request.execute(new MJHttpCallback<RankPopularResult>() {
            @Override
            protected void onSuccess(RankPopularResult result) {
                // refresh is captured by the callback, so onPage knows whether this page replaces
                // the list or is appended to it.
                onPage(result.rank_list, result.has_more, refresh);
            }

            @Override
            protected void onFailed(MJException e) {
                onPageFailed(refresh);
            }
        });
    }

    @Override
    protected void showRows(List<?> rows, boolean refresh) {
        // The raw cast lets the List<?> pass to setData. append is the inverse of refresh.
        adapter.setData((List) rows, !refresh);
    }

    /** Follow states are the signed-in user's: the ranking is fetched again for them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Reloads only when isFirstLoad holds. refresh also returns early while the page's view
        // does not exist.
        if (isFirstLoad) {
            refresh();
        }
    }
}

/*
 * Base of each rank page. It keeps the paging state, and subclasses supply the adapter, the
 * request and the row display. initView creates the adapter and registers it on the bus.
 * loadDataFirst calls refresh, which requests page 1. Scrolling to the end calls loadMore for page
 * pageNo+1. The subclass answers with onPage or onPageFailed, which clear loading, advance or
 * reset pageNo and choose the content, empty or error view.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.bus.Bus;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;

import java.util.List;

/**
 * One page of the rank screen: a list of one ranking, fetched page by page (page_no from 1) as
 * the user scrolls to its end. The kind of ranking comes in the arguments under KEY_RANK_TYPE.
 */
public abstract class RankListFragment extends BaseFragment {

    public static final String KEY_RANK_TYPE = "rank_type";
    /**
     * The page size sent with every request.
     */
    protected static final int PAGE_LENGTH = 20;

    protected int rankType;
    private RecyclerView recyclerView;
    private boolean hasMore;
    private RecyclerView.Adapter listAdapter;
    /**
     * The last page loaded successfully. It advances only in onPage, so a failed loadMore retries
     * the same page.
     */
    private int pageNo = 1;
    /**
     * True from a request until its answer arrives. It stops onScrolled, which fires repeatedly,
     * from starting overlapping loads.
     */
    private boolean loading;

    /** The adapter of the rows; it is registered on the bus while the page's view lives. */
    protected abstract RecyclerView.Adapter createAdapter();

    /** Fetches page pageNo and answers with onPage or onPageFailed. */
    protected abstract void request(int pageNo, boolean refresh);

    /** Shows the rows of a page: replaces the list on refresh, else appends. */
    protected abstract void showRows(List<?> rows, boolean refresh);

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void init() {
        Bundle arguments = getArguments();
        // Without arguments the type is 0, the popular ranking.
        rankType = arguments == null ? 0 : arguments.getInt(KEY_RANK_TYPE);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_rank_list, container, false);
        mStatusLayout = view.findViewById(R.id.status_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = createAdapter();
        // Registering the adapter lets its @Subscribe methods, such as the follow-state sync,
        // receive events. It is unregistered in onDestroyView.
        Bus.getInstance().register(listAdapter);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once the list is at its end. Loading more also
                // requires that the last answer reported more pages and that no request is
                // pending.
                if (!loading && hasMore && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // The retry button starts again from page 1.
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is unregistered here, mirroring its registration in initView, so a destroyed
        // view's adapter no longer gets events.
        Bus.getInstance().unRegister(listAdapter);
    }

    @Override
    protected void loadDataFirst() {
        refresh();
    }

    protected void refresh() {
        // mStatusLayout is null until initView runs. A refresh requested earlier, for example by a
        // login event, is dropped.
        if (mStatusLayout == null) {
            return;
        }
        mStatusLayout.showLoadingView();
        // loading is also set on refresh, so scrolling cannot start a load-more while page 1 is
        // pending.
        loading = true;
        request(1, true);
    }

    private void loadMore() {
        loading = true;
        // Example: after pages 1 and 2 have loaded, pageNo is 2, so this requests 3. pageNo
        // becomes 3 only when onPage succeeds.
        request(pageNo + 1, false);
    }

    protected void onPage(List<?> rows, boolean hasMore, boolean refresh) {
        // loading is cleared before the view check, so an answer that arrives after the view is
        // gone cannot leave it stuck at true.
        loading = false;
        if (mStatusLayout == null) {
            return;
        }
        // A refresh resets pageNo to 1, and a load-more advances it by one, for example from 2 to
        // 3.
        if (refresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        showRows(rows, refresh);
        this.hasMore = hasMore;
        // The check uses the adapter's total rows, not this page's rows. An appended empty page
        // keeps the content view if earlier rows exist.
        if (listAdapter.getItemCount() == 0) {
            mStatusLayout.showEmptyView();
        } else {
            mStatusLayout.showContentView();
        }
    }

    protected void onPageFailed(boolean refresh) {
        loading = false;
        if (mStatusLayout == null) {
            return;
        }
        // A failed load-more changes no view. hasMore is unchanged and loading is now false, so
        // scrolling again retries the same page.
        if (refresh) {
            mStatusLayout.showServerErrorView();
        }
    }
}

package com.dradenix.newliveview.search.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A search page of the live view: a status layout over a list. The search box of SearchActivity
 * hands each key to searchKey; an empty key shows the page's tip and drops answers still on their
 * way (isEmpty).
 */
public abstract class BaseSearchFragment extends BaseFragment {
    /** The latest key searched. */
    protected String mKey;
    /** True while a search request is in flight. */
    protected boolean isRefreshing;
    /** True while the search box is empty. */
    protected boolean isEmpty = true;
    /** The keys searched this session, the latest last. */
    protected final List<String> mSearchKeys = new ArrayList<>();

    public abstract AbsRecyclerAdapter getAdapter();

    protected abstract void showTipView();

    abstract void search(String words);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        mStatusLayout = view.findViewById(R.id.status_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(getAdapter());
        showTipView();
        return view;
    }

    /** Searches words, or shows the tip when they are empty. */
    public void searchKey(String words) {
        if (TextUtils.isEmpty(words)) {
            isEmpty = true;
            mKey = null;
            showTipView();
            return;
        }
        isEmpty = false;
        search(words);
    }

    protected void saveSearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mSearchKeys.remove(key);
        mSearchKeys.add(key);
    }

    protected void showEmptyView(int iconRes) {
        if (mStatusLayout != null) {
            mStatusLayout.showStatusView(iconRes, getString(R.string.search_no_result), "");
        }
    }

    protected void showErrorView() {
        if (mStatusLayout != null) {
            mStatusLayout.showErrorView(R.string.server_error);
        }
    }
}

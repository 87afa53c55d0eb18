package com.dradenix.newliveview.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

/**
 * Base of the live-view pages: the view is built by init and initView, and the data is loaded the
 * first time the page is both built and visible to the user (loadDataFirst); isFirstLoad tells
 * afterwards that it was.
 */
public abstract class BaseFragment extends MJFragment {
    /** True once loadDataFirst has run. */
    protected boolean isFirstLoad;
    /** The page's status layout (loading, error, content), for pages that have one. */
    protected MJMultipleStatusLayout mStatusLayout;
    private boolean viewCreated;

    protected abstract void init();

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void loadDataFirst();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init();
        return initView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadWhenShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadWhenShown();
    }

    private void loadWhenShown() {
        if (!isFirstLoad && viewCreated && getUserVisibleHint()) {
            isFirstLoad = true;
            loadDataFirst();
        }
    }
}

package com.dradenix.base.common;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.delegate.IStatusLoad;

/**
 * The states of a page shown in its MJMultipleStatusLayout: the loading view, then the content,
 * or the empty or error view (with the layout's retry button).
 */
public class MultipleStatusLayoutImpl implements IStatusLoad {

    private final MJMultipleStatusLayout mLayout;

    public MultipleStatusLayoutImpl(MJMultipleStatusLayout layout) {
        mLayout = layout;
    }

    @Override
    public void showLoading(String text) {
        mLayout.showLoadingView(text);
    }

    @Override
    public void dismissLoading() {
        if (mLayout.isShowLoading()) {
            mLayout.showContentView();
        }
    }

    @Override
    public void showEmptyView(String text) {
        mLayout.showEmptyView(text);
    }

    @Override
    public void showErrorView(String text) {
        mLayout.showErrorView(text);
    }
}

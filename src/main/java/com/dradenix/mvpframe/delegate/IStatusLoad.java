package com.dradenix.mvpframe.delegate;

/**
 * Shows the states of a page that loads data: loading, empty, error.
 */
public interface IStatusLoad {
    void showLoading(String text);

    void dismissLoading();

    void showEmptyView(String text);

    void showErrorView(String text);
}

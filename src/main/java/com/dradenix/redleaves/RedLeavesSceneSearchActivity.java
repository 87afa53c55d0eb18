/*
 * Lets the user search red leaves spots by name. Each edit of the search box passes the trimmed
 * text to RedLeavesSceneSearchPresenter, which was given the list view. The activity is that
 * presenter's callback, and its methods switch the status layout between loading, content, error
 * and empty. SubscribeEvent posts on the default EventBus are passed to the presenter from
 * onCreate until onDestroy.
 */
package com.dradenix.redleaves;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.callback.RedLeavesSceneSearchCallback;
import com.dradenix.redleaves.presenter.RedLeavesSceneSearchPresenter;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Searches the red leaves spots by name as the user types. */
public class RedLeavesSceneSearchActivity extends MJActivity implements RedLeavesSceneSearchCallback {
    private MJMultipleStatusLayout statusLayout;
    private RedLeavesSceneSearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in createView rather than here, so the findViewById calls below find
        // the list and the search box only once createView has run.
        presenter = new RedLeavesSceneSearchPresenter(this);
        presenter.initRecyclerView((RecyclerView) findViewById(R.id.red_leaves_list), true, 1);
        ((EditText) findViewById(R.id.red_leaves_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included. Because of the trim, "a " and "a"
                // give the same query, and a box holding only spaces reaches the presenter as an
                // empty string.
                presenter.afterTextChanged(s.toString().trim());
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void createView() {
        // Uses the list layout it shares with the subscribe page, and keeps the status layout that
        // the show and hide callbacks below switch.
        setContentView(R.layout.activity_red_leaves_list);
        ((MJTitleBar) findViewById(R.id.red_leaves_title)).setTitleText(R.string.red_leaves_search);
        statusLayout = findViewById(R.id.red_leaves_status);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        statusLayout.showLoadingView();
    }

    @Override
    public void hideLoading() {
        // Hiding the loading view means showing the content, which is the result list.
        statusLayout.showContentView();
    }

    @Override
    public void showErrorView() {
        statusLayout.showErrorView(getString(R.string.red_leaves_no_data), null, 1);
    }

    @Override
    public void showEmptyView() {
        statusLayout.showEmptyView(R.string.red_leaves_no_data);
    }

    /**
     * Delivered on the main thread, so the presenter can update the list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEvent event) {
        presenter.subscribe(event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Lists the user's subscribed red leaves spots together with recommended ones, through
 * RedLeavesSubscribePresenter, which is set up with the intent's subscribe_type (1 if absent) and
 * is_location (false if absent). The activity serves as the presenter's callback and turns its
 * calls into status layout states. A failed load shows an error view that loads again when tapped.
 * SubscribeEvent posts are passed to the presenter from onCreate until onDestroy.
 */
package com.dradenix.redleaves;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.callback.RedLeavesSubscribeCallback;
import com.dradenix.redleaves.presenter.RedLeavesSubscribePresenter;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The subscribed red leaves spots and those recommended (route redleaves/leavesSubscribe);
 * subscribe_type picks the kind of subscription (1 by default).
 */
public class RedLeavesSubscribeGuideActivity extends MJActivity implements RedLeavesSubscribeCallback {
    private MJMultipleStatusLayout statusLayout;
    private RedLeavesSubscribePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RedLeavesSubscribePresenter(this);
        // The list is found only if createView has already set the layout.
        presenter.initRecyclerView((RecyclerView) findViewById(R.id.red_leaves_list),
                getIntent().getIntExtra("subscribe_type", 1), getIntent().getBooleanExtra("is_location", false));
        // Registered before the first load, so a subscription change posted while data is loading
        // still reaches the presenter.
        EventBus.getDefault().register(this);
        presenter.loadData();
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_red_leaves_list);
        // The shared list layout carries a search box this page does not use, so it is hidden and
        // takes no space.
        findViewById(R.id.red_leaves_search).setVisibility(View.GONE);
        ((MJTitleBar) findViewById(R.id.red_leaves_title)).setTitleText(R.string.red_leaves_my_subscribe);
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
        statusLayout.showContentView();
    }

    @Override
    public void fillData(RLGetSubscribeResult result) {
    }

    @Override
    public void showError() {
        statusLayout.showErrorView(getString(R.string.red_leaves_no_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the same presenter and the type and location chosen in onCreate.
                presenter.loadData();
            }
        }, 1);
    }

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

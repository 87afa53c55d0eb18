/*
 * A screen with two swipeable tabs of friend activity, a live-view feed and a forum feed, under an
 * indicator whose titles come from a string array. A title-bar action opens friend search for
 * signed-in users. onCreate inflates the layout and calls initView before initEvent, because
 * initEvent uses the title bar that initView looks up. It reports a show event on create and, on
 * each pause, the time spent since the last resume.
 */
package com.dradenix.user.frienddynamic;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.dradenix.viewpager.CeilViewPager;

public class FriendDynamicActivity extends MJActivity implements View.OnClickListener {

    /**
     * Created in the constructor so it exists before onCreate; keys 0 and 1 are the tab positions
     * given to the adapter.
     */
    private SparseArray<Fragment> fragments;
    private ViewPager viewPager;
    private FriendDynamicAdapter adapter;
    private MJTitleBar titleBar;

    public FriendDynamicActivity() {
        fragments = new SparseArray<>();
    }

    protected void initEvent() {
        titleBar.setTitleText(R.string.friend_message);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.activity_friend_dynamic_find_friend) {
            @Override
            public void performAction(View view) {
                // A signed-out user goes to login instead, and no add event is reported.
                if(AccountProvider.getInstance().isLogin()){
                    Intent intent = new Intent();
                    intent.setClass(FriendDynamicActivity.this, SearchFriendActivity.class);
                    startActivity(intent);
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_ADD);
                }else{
                    AccountProvider.getInstance().openLoginActivity(FriendDynamicActivity.this);
                }
            }
        });
    }

    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        // The pager in the layout must be a CeilViewPager, since the next line casts it to set a
        // reduced height of the status bar height plus 84 dp.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ((CeilViewPager) viewPager).setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(84.0F));
        IndicatorView mIndicatorView = (IndicatorView) findViewById(R.id.v_indicator);
        String[] titles = DeviceTool.getStringArray(R.array.me_friend_dynamic);
        mIndicatorView.setData(titles);
        mIndicatorView.setViewPager(viewPager);

        fragments.put(0, new LiveViewDynamicFragment());
        fragments.put(1, new ForumDynamicFragment());
        adapter = new FriendDynamicAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    protected String getPageTag() {
        return "friend_news";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_dynamic);
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_SHOW);
        initView();
        initEvent();
    }

    private long resumeTime;

    @Override
    protected void onPause() {
        super.onPause();
        // Milliseconds since the last onResume; resuming at 10000 and pausing at 25000 reports
        // 15000.
        long use = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_DURATION,"",use);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each pause reports only the latest visible stretch.
        resumeTime = System.currentTimeMillis();
    }
}

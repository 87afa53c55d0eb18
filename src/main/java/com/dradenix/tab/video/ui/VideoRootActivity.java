/*
 * Hosts the small-video home screen: a title bar, a pull-to-refresh wrapper and a RootListFragment
 * placed in the content container. A pull forwards the refresh to the fragment and ends the
 * indicator at once. onCreate logs a show event and calls the credit API, and each pause reports
 * the time since the last resume.
 */
package com.dradenix.tab.video.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tab.video.R;
import com.dradenix.titlebar.MJTitleBar;

@Router(path = "video/videoRoot")
public class VideoRootActivity extends MJActivity {
    private long resumeTime;
    private MJTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;

    private RootListFragment listFragment;

    /**
     * The credit API may be absent, in which case nothing is called.
     */
    private void grantCreditOnCreate() {
        ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
        if (creditApi != null) {
            creditApi.opCredit(17);
        }
    }

    private void initEvent() {
        titleBar.setTitleText(R.string.small_video);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (listFragment != null) {
                    listFragment.onRefresh();
                }

                // Ends the refresh indicator right after forwarding, without waiting for the
                // fragment.
                refreshLayout.onComplete();
            }
        });
    }

    private void initView() {
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.v_pull_to_refresh));
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each onCreate places a new fragment, replacing whatever occupies the container.
        listFragment = new RootListFragment();
        ft.replace(R.id.video_root_content, listFragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjvideotab_activity_video_root);
        initView();
        initEvent();

        EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_SHOW);

        grantCreditOnCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A resumeTime of 0 means no resume has been recorded; for example, a resume at 10000 ms
        // and a pause at 25000 ms report 15000.
        long duration = System.currentTimeMillis() - resumeTime;
        //过滤掉无效的时间
        if (resumeTime != 0 && duration != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_DURATION, "", duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}

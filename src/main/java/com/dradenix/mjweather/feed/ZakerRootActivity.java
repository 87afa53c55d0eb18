/*
 * Hosts a feed tab fragment and a video tab fragment in one container and switches between them
 * from a bottom bar. currentFragment is the one shown and alternateFragment the one held aside.
 * Tapping the inactive tab recolours the bar, swaps the two references and commits a transaction
 * that shows one and removes the other; tapping the active tab asks it to refresh its channel.
 * Back presses go to the video player first, resume restores fullscreen for a current player, and
 * pause reports time on screen and releases all videos.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.feed.event.FeedBottomTabVisibleEvent;
import com.dradenix.mjweather.feed.tab.BottomTabFeedFragment;
import com.dradenix.mjweather.feed.tab.BottomTabVideoFragment;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "feed/zakerRoot")
public class ZakerRootActivity extends MJActivity implements View.OnClickListener {

    /**
     * Keys callers can put in the intent extras; initData hands the whole extras bundle to the
     * feed fragment.
     */
    public static final String TARGET_CHANNEL_CATEGORYID = "target_channel_categoryid";
    public static final String TARGET_CHANNEL_CATEGORY_NAME = "target_channel_category_name";


    private FrameLayout zakerContent;
    /**
     * The fragment shown in zakerContent; tab clicks test its type to choose between refreshing
     * and swapping.
     */
    private Fragment currentFragment;
    /**
     * The instance is kept between switches, so the same object is shown again when its tab is
     * chosen; while aside it is removed from the container.
     */
    private Fragment alternateFragment;
    /**
     * Written in onResume and read in onPause to measure how long the screen was visible.
     */
    private long resumeTimeMillis;

    private View bottomTabLayout;
    private TextView feedTabText;
    private ImageView feedTabIcon;
    private TextView videoTabText;
    private ImageView videoTabIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zaker_root);

        // The order matters: initEvent uses the views found by initView, and initData's first
        // commit needs zakerContent.
        initView();
        initEvent();
        initData();

    }

    private void initView() {

        zakerContent = (FrameLayout) findViewById(R.id.zaker_content);
        bottomTabLayout = findViewById(R.id.bottom_tab_layout);

        feedTabText = (TextView) findViewById(R.id.tab_text_feed);
        feedTabIcon = (ImageView) findViewById(R.id.tab_img_feed);
        videoTabText = (TextView) findViewById(R.id.tab_text_video);
        videoTabIcon = (ImageView) findViewById(R.id.tab_img_video);

    }


    private void initEvent() {

        feedTabText.setOnClickListener(this);
        feedTabIcon.setOnClickListener(this);
        videoTabText.setOnClickListener(this);
        videoTabIcon.setOnClickListener(this);

        // The starting bar marks the feed tab active, matching initData, which makes the feed
        // fragment current.
        feedTabText.setTextColor(0xff4294ea);
        videoTabText.setTextColor(0xff727272);
        feedTabIcon.setImageResource(R.drawable.zaker_channel_bottom_feed_pressed);
        videoTabIcon.setImageResource(R.drawable.zaker_channel_bottom_video_normal);



    }

    private void initData() {
        currentFragment = new BottomTabFeedFragment();
        alternateFragment = new BottomTabVideoFragment();


        Intent intent = getIntent();
        // Only the feed fragment gets the extras; the video fragment gets no arguments. Both are
        // set before the first commit adds the fragment.
        if(null != intent){

            Bundle data = intent.getExtras();

            currentFragment.setArguments(data);

        }
        // Both tabs start from the same current area, each passed with 0 as the second argument.
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();

        ((BottomTabFeedFragment) currentFragment).updateCityInfo(areaInfo, 0);
        ((BottomTabVideoFragment) alternateFragment).updateCityInfo(areaInfo, 0);
        commitFragment();
    }

    private void commitFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace empties the container and adds currentFragment. Removing alternateFragment too
        // covers the case where an earlier commit had added it.
        transaction.replace(zakerContent.getId(), currentFragment);
        transaction.remove(alternateFragment);

        // commitAllowingStateLoss lets a switch go through even after state is saved.
        // executePendingTransactions applies it at once, so the new fragment is in place when this
        // method returns.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

    }

    @Override
    public void onBackPressed() {

        try {
            // If the player consumes the back press, the activity stays open; otherwise normal
            // back handling runs. Any exception is logged and the back press is dropped.
            if (handleVideoPlayback(true)) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e("video", e);
        }

    }

    private boolean handleVideoPlayback(boolean isBack) {
        if (isBack) {
            // With isBack true the result is the player's own answer. With false it only restores
            // fullscreen for an existing current player and always returns false.
            return JCVideoPlayer.backPress();
        }
        if (JCVideoPlayerManager.getCurrentJcvd() != null) JCVideoPlayerManager.getCurrentJcvd().startWindowFullscreen();
        return false;
    }


    @Override
    public void onClick(View v) {
        // When Utils.canClick() returns false, the click is ignored entirely.
        if (!Utils.canClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.tab_img_feed:
            case R.id.tab_text_feed:

                // Tapping the active tab refreshes it without a commit. Tapping the other tab
                // swaps the references: going from feed to video makes the video fragment current
                // and puts the feed fragment aside.
                if (currentFragment instanceof BottomTabFeedFragment) {
                    ((BottomTabFeedFragment) currentFragment).refreshCurrentChannel();
                } else {
                    feedTabText.setTextColor(0xff4294ea);
                    videoTabText.setTextColor(0xff727272);
                    feedTabIcon.setImageResource(R.drawable.zaker_channel_bottom_feed_pressed);
                    videoTabIcon.setImageResource(R.drawable.zaker_channel_bottom_video_normal);

                    Fragment temp = currentFragment;
                    currentFragment = alternateFragment;
                    alternateFragment = temp;
                    commitFragment();
                }

                break;
            case R.id.tab_img_video:
            case R.id.tab_text_video:

                if (currentFragment instanceof BottomTabVideoFragment) {
                    ((BottomTabVideoFragment) currentFragment).refreshCurrentChannel();
                } else {
                    feedTabText.setTextColor(0xff727272);
                    videoTabText.setTextColor(0xff4294ea);
                    feedTabIcon.setImageResource(R.drawable.zaker_channel_bottom_feed_normal);
                    videoTabIcon.setImageResource(R.drawable.zaker_channel_bottom_video_pressed);

                    Fragment temp = currentFragment;
                    currentFragment = alternateFragment;
                    alternateFragment = temp;
                    commitFragment();
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Time since the last onResume. For example, resuming at 10000 and pausing at 25000 gives
        // 15000, reported with the label "2".
        long duration = System.currentTimeMillis() - resumeTimeMillis;
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_DURATION, "2", duration);

        // Releasing all videos here stops playback whenever the activity is paused.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The clock restarts on every resume, so each pause reports only the latest visible
        // stretch.
        resumeTimeMillis = System.currentTimeMillis();
        handleVideoPlayback(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFeedBottomVisible(FeedBottomTabVisibleEvent event) {
        // Only a non-null event with isVisible true acts, and it only shows the bar; any other
        // event leaves the bar as it is.
        if (null != event && event.isVisible()) {
            bottomTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getPageTag() {
        return "news_feed";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}

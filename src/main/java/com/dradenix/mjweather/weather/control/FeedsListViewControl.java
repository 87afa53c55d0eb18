/*
 * Hosts two bottom-tab fragments, a BottomTabFeedFragment and a BottomTabVideoFragment, inside one
 * list row, and manages a floating icon ad laid over that row. currentFragment is the one shown
 * and otherFragment the one held back; a tab click swaps the two fields and commitCurrentFragment
 * puts the new current one into feedContentLayout. City updates, scrolling, video stop and
 * top-banner refreshes are passed on to the fragments through instanceof checks. uploadView sizes
 * the row and calls requestFeedIconAd, whose callback stores the result in CommonAdDataManager and
 * passes it to showFeedIconAd. showFeedIconAd adds a FeedAdView to rootLayout, and bindAdView then
 * starts or stops the manager's shared timer task.
 */
package com.dradenix.mjweather.weather.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdFeedSuspendedIconViewCreater;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.CommonAdDataManager;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.feed.tab.BottomTabFeedFragment;
import com.dradenix.mjweather.feed.tab.BottomTabVideoFragment;
import com.dradenix.mjweather.feed.utils.IdGenerator;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import moji.com.mjweather.R;

public class FeedsListViewControl extends MJWhetherViewControl implements View.OnClickListener, IFeedsControl {

    /**
     * Used by commitCurrentFragment for every fragment swap; a destroyed manager makes that method
     * a no-op.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment shown in feedContentLayout; it starts as the feed fragment and trades places
     * with otherFragment on each tab switch.
     */
    private Fragment currentFragment;
    /**
     * The fragment not shown; commitCurrentFragment removes it from the manager, but it keeps its
     * city and can be swapped back in.
     */
    private Fragment otherFragment;
    /**
     * Cast to RelativeLayout wherever the floating ad view is added or removed, so the row
     * layout's root must be a RelativeLayout.
     */
    private View rootLayout;
    private View feedContentLayout;
    private View bottomTabLayout;
    private TextView feedTabText;
    private ImageView feedTabImage;
    private TextView videoTabText;
    private ImageView videoTabImage;

    private AreaInfo areaInfo;

    /**
     * Set only by adjustAdFeedIconUI; chooses the ad's bottom margin, 65 dp when true and 5 dp
     * when false, so the icon clears the bottom tab bar.
     */
    private boolean bottomTabShowing;

    /**
     * Both fragments are created up front, so the instanceof checks elsewhere always find one of
     * the two types in each field.
     */
    public FeedsListViewControl(Context context, AreaInfo cityId, FragmentManager fragmentManager) {
        super(context);
        this.areaInfo = cityId;
        this.fragmentManager = fragmentManager;
        currentFragment = new BottomTabFeedFragment();
        otherFragment = new BottomTabVideoFragment();
    }

    /**
     * Keeps at most one of the two fragments in the manager: the current one replaces whatever the
     * container holds, and the other is removed.
     */
    private void commitCurrentFragment() {
        if (fragmentManager.isDestroyed()) {
            return;
        }
        // The container id is the generated id set in onCreatedView, so this must run after
        // onCreatedView.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(feedContentLayout.getId(), currentFragment);
        fragmentTransaction.remove(otherFragment);
        // commitAllowingStateLoss lets a swap go through even after the activity has saved its
        // state, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the transaction at once, so the stopVideoPlay and banner calls that follow a tab
        // switch reach a fragment that is already attached.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onCreatedView(View v) {
        rootLayout = v;
        feedContentLayout = v.findViewById(R.id.feed_content_layout);
        View view = ((Activity) mContext).getWindow().getDecorView();
        // The layout id from the resource is replaced with one from IdGenerator, and that id is
        // what the fragment transactions and refresh use as the container id.
        int generatedId = IdGenerator.getInstance().generalId(view);
        feedContentLayout.setId(generatedId);
        bottomTabLayout = v.findViewById(R.id.bottom_tab_layout);

        feedTabText = (TextView) v.findViewById(R.id.tab_text_feed);
        feedTabImage = (ImageView) v.findViewById(R.id.tab_img_feed);
        videoTabText = (TextView) v.findViewById(R.id.tab_text_video);
        videoTabImage = (ImageView) v.findViewById(R.id.tab_img_video);
        feedTabText.setOnClickListener(this);
        feedTabImage.setOnClickListener(this);
        videoTabText.setOnClickListener(this);
        videoTabImage.setOnClickListener(this);

        // The first color marks the selected tab and the second the unselected one; the feed tab
        // starts selected, matching the initial currentFragment.
        feedTabText.setTextColor(0xff4294ea);
        videoTabText.setTextColor(0xff727272);
        feedTabImage.setImageResource(R.drawable.zaker_channel_bottom_feed_pressed);
        videoTabImage.setImageResource(R.drawable.zaker_channel_bottom_video_normal);
    }

    @Override
    protected void onBindViewData(Object o) {
    }

    @Override
    public void onBindView(View v) {
        // Without an area nothing is bound and no fragment is ever committed for this row.
        if (null == areaInfo) {
            return;
        }
        updateFragmentsCity(areaInfo);

        // The fragment is committed only once the container is attached to a window. The listener
        // removes itself only after a commit that did not throw, so a failed commit is tried again
        // on the next attach.
        feedContentLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    commitCurrentFragment();
                    v.removeOnAttachStateChangeListener(this);
                } catch (Exception e) {
                    MJLogger.e("FeedsListViewControl", e);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Only shows the tab bar; the ad margin follows bottomTabShowing, which is changed only
     * through adjustAdFeedIconUI.
     */
    public void showBottomTab() {
        bottomTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both fragments get the city, so the hidden one is already up to date when it is swapped in.
     */
    private void updateFragmentsCity(AreaInfo areaInfo) {
        if (currentFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) currentFragment).updateCityInfo(areaInfo, 1);
        } else if (currentFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) currentFragment).updateCityInfo(areaInfo, 1);
        }
        if (otherFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) otherFragment).updateCityInfo(areaInfo, 1);
        } else if (otherFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) otherFragment).updateCityInfo(areaInfo, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that Utils.canClick rejects are dropped before any tab logic runs.
        if (!Utils.canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tab_text_feed:
            case R.id.tab_img_feed:
                // Tapping the tab that is already shown refreshes its channel; only tapping the
                // other tab swaps fragments.
                if (currentFragment instanceof BottomTabFeedFragment) {
                    ((BottomTabFeedFragment) currentFragment).refreshCurrentChannel();
                } else {
                    feedTabText.setTextColor(0xff4294ea);
                    videoTabText.setTextColor(0xff727272);
                    feedTabImage.setImageResource(R.drawable.zaker_channel_bottom_feed_pressed);
                    videoTabImage.setImageResource(R.drawable.zaker_channel_bottom_video_normal);

                    // The fields are swapped before the commit, because commitCurrentFragment
                    // always shows currentFragment and removes otherFragment.
                    Fragment temp = currentFragment;
                    currentFragment = otherFragment;
                    otherFragment = temp;
                    commitCurrentFragment();
                    // 停止视频播放
                    stopVideoPlay(true);
                    // 发送一个点击了资讯或者视频tab的事件
                    MJLogger.v("zdxstaycord", "  feed资讯被点击 发送事件 ");
                    Bus.getInstance().post(new UpdateStayCordEvent());


                    // 刷新信息流广告
                    if (currentFragment != null && currentFragment instanceof BottomTabFeedFragment) {
                        MJLogger.d("zdxFeedTopBanner", "资讯tab广告请求  ontabclick ");
                        ((BottomTabFeedFragment) currentFragment).updateMainFeedTopBanner(false);
                    }
                }

                break;
            case R.id.tab_text_video:
            case R.id.tab_img_video:
                // Mirrors the feed-tab branch with the roles reversed: a tap on the shown video
                // tab refreshes it, and otherwise the colors flip and the fragments swap.
                if (currentFragment instanceof BottomTabVideoFragment) {
                    ((BottomTabVideoFragment) currentFragment).refreshCurrentChannel();
                } else {
                    feedTabText.setTextColor(0xff727272);
                    videoTabText.setTextColor(0xff4294ea);
                    feedTabImage.setImageResource(R.drawable.zaker_channel_bottom_feed_normal);
                    videoTabImage.setImageResource(R.drawable.zaker_channel_bottom_video_pressed);

                    // After the swap, the stopVideoPlay(true) below reaches the newly shown video
                    // fragment and then the now-hidden feed fragment with false.
                    Fragment temp = currentFragment;
                    currentFragment = otherFragment;
                    otherFragment = temp;
                    commitCurrentFragment();
                    stopVideoPlay(true);
                    // 发送一个点击了资讯或者视频tab的事件
                    MJLogger.v("zdxstaycord", "  feed视频tab被点击 发送事件 ");
                    Bus.getInstance().post(new UpdateStayCordEvent());
                    // 刷新信息流广告
                    if (currentFragment != null && currentFragment instanceof BottomTabVideoFragment) {
                        MJLogger.d("zdxFeedTopBanner", "feed视频tab被点击  ontabclick ");
                        ((BottomTabVideoFragment) currentFragment).updateMainFeedTopBanner(false);
                    }
                }

                break;
        }
    }

    /**
     * The stored area is replaced only when the current area has the same cityId. A different
     * current city leaves areaInfo and the fragments unchanged.
     */
    public void refresh() {
        AreaInfo currentCityInfo = MJAreaManager.getCurrentArea();
        if (null != currentCityInfo && null != areaInfo && areaInfo.cityId == currentCityInfo.cityId) {
            areaInfo = currentCityInfo;
            updateFragmentsCity(areaInfo);
        }

        // Fragment.getId() returns the id of the container the fragment was added to, or 0 if it
        // is not added, so a mismatch means the current fragment is not in this row's container
        // and is committed again.
        if (feedContentLayout.getId() != currentFragment.getId()) {
            commitCurrentFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared ad timer so it does not keep running after this control is destroyed.
        CommonAdDataManager.INSTANCE.stopTimerTask();
    }

    @Override
    public void scrollToTop() {
        if (currentFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) currentFragment).scrollToChannelTop();
        } else if (currentFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) currentFragment).scrollToChannelTop();
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_feeds;
    }

    /**
     * The root is sized with AbsListView.LayoutParams, so it is expected to sit in an AbsListView,
     * with its height taken from WeatherSizeHelper. Every call also requests the floating icon ad
     * again.
     */
    public void uploadView() {
        int indexListViewHeight = WeatherSizeHelper.getIndexListViewHeight();
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indexListViewHeight);
        rootLayout.setLayoutParams(mLayoutParams);

        MJLogger.d("cl_test_feed_icon", "uploadView()");
        requestFeedIconAd();
    }

    private void requestFeedIconAd() {
        // 刷新的时候停止计时器
        CommonAdDataManager.INSTANCE.stopTimerTask();

        // Each outcome stores its result in CommonAdDataManager under the floating-icon position
        // and then calls showFeedIconAd. Failure, an empty list or a null first item all store
        // null, which removes the ad view. Only the first list item is ever used.
        final AdCommonRequestCallBack callBack = new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE error_code, String errorMsg) {
                CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value, null);
                showFeedIconAd(null);
                MJLogger.d("cl_test_feed_icon", "获取feed悬浮icon ad onFailed");
            }

            @Override
            public void onSuccess(List<AdCommon> adCommonList, String s) {
                if (adCommonList == null || adCommonList.isEmpty()) {
                    CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value, null);
                    showFeedIconAd(null);
                } else {
                    if (adCommonList.get(0) == null) {
                        CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value, null);
                        showFeedIconAd(null);
                        return;
                    }
                    MJLogger.d("cl_test_feed_icon", "获取feed悬浮icon ad onSuccess");
                    CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value, adCommonList.get(0));
                    showFeedIconAd(adCommonList.get(0));
                }
            }
        };

        // When no area is set, -1 is sent as the city id.
        new AdCommonRequest(
                areaInfo == null ? -1 : areaInfo.cityId,
                getContext(),
                AdCommonInterface.AdPosition.POS_FEED_STREAM_FLOTAGE_ICON
        ).getAdInfo(callBack);
    }


    /**
     * The floating ad view currently added to rootLayout, or null; removeFeedAd runs before each
     * new one is added, so the row holds at most one.
     */
    private FeedAdView feedAdView;

    /**
     * feedicon ad上次展示时间
     */
    private long lastAdShowTime;

    /**
     * Removes the ad view from rootLayout if it is among the root's children, and clears the field
     * in either case.
     */
    private void removeFeedAd() {
        if (feedAdView != null) {
            final int count = ((RelativeLayout) rootLayout).getChildCount();
            for (int i = 0; i < count; i++) {
                View view = ((RelativeLayout) rootLayout).getChildAt(i);
                if (view == feedAdView) {
                    ((RelativeLayout) rootLayout).removeView(feedAdView);
                }
            }
            feedAdView = null;
        }
    }

    private void showFeedIconAd(AdCommon adCommon) {
        // A missing ad or an empty sessionId removes any shown icon and stops the timer.
        if (adCommon == null || TextUtils.isEmpty(adCommon.sessionId)) {
            removeFeedAd();
            CommonAdDataManager.INSTANCE.stopTimerTask();
            MJLogger.d("cl_test_feed_icon", "feedIconAdView.setVisibility(View.GONE)");
            return;
        }

        MJLogger.d("cl_test_feed_icon", "feed悬浮icon展示的adCommon: " + adCommon.toString());

        // Style 13 is always centered at the bottom; style 14 takes its horizontal place from
        // iconPosition; any other style removes the view.
        if (adCommon.adStyle == 13) {
            removeFeedAd();
            feedAdView = new FeedAdView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Example: with bottomTabShowing false the margin is dp2px(5); after
            // adjustAdFeedIconUI(true) it would be dp2px(65).
            layoutParams.bottomMargin = DeviceTool.dp2px(!bottomTabShowing ? 5 : 65);
            feedAdView.setLayoutParams(layoutParams);
            ((RelativeLayout) rootLayout).addView(feedAdView);

            bindAdView(adCommon, feedAdView);
        } else if (adCommon.adStyle == 14) {
            removeFeedAd();
            feedAdView = new FeedAdView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = DeviceTool.dp2px(!bottomTabShowing ? 5 : 65);

            // An iconPosition outside 1 and 3 falls through to the centered case.
            switch (adCommon.iconPosition) {
                case 1://左下角
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 3://右下角
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2://中间
                default:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
            }
            feedAdView.setLayoutParams(layoutParams);
            ((RelativeLayout) rootLayout).addView(feedAdView);

            bindAdView(adCommon, feedAdView);
        } else {
            removeFeedAd();
            // 非悬浮icon广告  不需要计时器了
            CommonAdDataManager.INSTANCE.stopTimerTask();
        }
    }

    /**
     * The ad view is made visible and tracked only from the visibility callback. Every exit path
     * that cannot find its target view hides the ad and stops the timer.
     */
    private void bindAdView(AdCommon finalAdCommon, FeedAdView adView) {
        adView.loadAd(finalAdCommon, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewVisible() {
                adView.setVisibility(View.VISIBLE);

                // Shows are throttled to one record per 50 ms: a second visibility callback within
                // 0.05 * 1000 ms of the last recorded show is not recorded again.
                if (System.currentTimeMillis() - lastAdShowTime > 0.05 * 1000) {
                    adView.recordShow(true, true);
                    lastAdShowTime = System.currentTimeMillis();
                }

                // For style 13 the timer runs on the whole ad view; for style 14 it runs on the
                // creator's dynamic image only.
                if (finalAdCommon.adStyle == 13) {
                    CommonAdDataManager.INSTANCE.doTimerTask(finalAdCommon, true, adView);
                } else if (finalAdCommon.adStyle == 14) {
                    // Style 14 needs the chain viewControl, then creator, then
                    // AdFeedSuspendedIconViewCreater, then its dynamic ImageView; a null or other
                    // type at any step hides the ad.
                    CommonAdViewControl viewControl = adView.getViewControl();
                    if (viewControl == null) {
                        adView.setVisibility(View.GONE);
                        CommonAdDataManager.INSTANCE.stopTimerTask();
                        return;
                    }
                    AbsAdStyleViewCreater absAdStyleViewCreater = viewControl.getCreater();
                    if (absAdStyleViewCreater == null) {
                        adView.setVisibility(View.GONE);
                        CommonAdDataManager.INSTANCE.stopTimerTask();
                        return;
                    }

                    if (absAdStyleViewCreater instanceof AdFeedSuspendedIconViewCreater) {
                        ImageView iv_dynamic = ((AdFeedSuspendedIconViewCreater) absAdStyleViewCreater).getIv_dynamic();
                        MJLogger.d("cl_test_feed_icon", "获取到了feed悬浮icon的 creater ");
                        if (iv_dynamic == null) {
                            adView.setVisibility(View.GONE);
                            CommonAdDataManager.INSTANCE.stopTimerTask();
                            return;
                        }
                        iv_dynamic.setVisibility(View.VISIBLE);

                        // The dynamic image is made visible before the timer is handed to it.
                        CommonAdDataManager.INSTANCE.doTimerTask(finalAdCommon, true, iv_dynamic);
                    } else {
                        adView.setVisibility(View.GONE);
                        CommonAdDataManager.INSTANCE.stopTimerTask();
                    }

                } else {
                    // Any other style hides the view, even though showFeedIconAd added no view for
                    // such a style.
                    adView.setVisibility(View.GONE);
                    CommonAdDataManager.INSTANCE.stopTimerTask();
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                adView.setVisibility(View.GONE);
                CommonAdDataManager.INSTANCE.stopTimerTask();
                MJLogger.d("cl_test_feed_icon", "onAdCommonViewGone");
            }
        }, finalAdCommon.sessionId);
    }

    /**
     * Passing false also stops the ad timer. true goes to the current fragment. When the current
     * fragment is the feed type, the method returns without calling the other fragment; when it is
     * the video type, the hidden fragment also gets false.
     */
    public void stopVideoPlay(boolean stop) {
        if (!stop) {
            CommonAdDataManager.INSTANCE.stopTimerTask();
        }
        if (currentFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) currentFragment).stopVideoPlay(stop);
            return;
        } else if (currentFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) currentFragment).stopVideoPlay(stop);
        }

        if (otherFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) otherFragment).stopVideoPlay(false);
        } else if (otherFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) otherFragment).stopVideoPlay(false);
        }
    }

    /**
     * Forwards to the shown fragment only; the hidden fragment's banner is updated when a tab
     * click brings it back.
     */
    @Override
    public void updateFeedTopBannerAdByForce() {
        if (currentFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) currentFragment).updateMainFeedTopBanner(false);
        } else if (currentFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) currentFragment).updateMainFeedTopBanner(false);
        }
    }

    /**
     * Forwards the status to the shown fragment only.
     */
    @Override
    public void changeAdVisibilityWhenFeedisTop(boolean status) {
        if (currentFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) currentFragment).changeAdVisibilityWhenFeedisTop(status);
        } else if (currentFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) currentFragment).changeAdVisibilityWhenFeedisTop(status);
        }
    }

    /**
     * The flag is stored even when no ad view exists, so an ad created later gets the right
     * margin. A view that is not visible keeps its old margin.
     */
    public void adjustAdFeedIconUI(boolean isShowingNavBar) {
        bottomTabShowing = isShowingNavBar;
        if (feedAdView != null) {
            if (feedAdView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedAdView.getLayoutParams();
                layoutParams.bottomMargin = DeviceTool.dp2px(!isShowingNavBar ? 5 : 65);
                feedAdView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * ONRESUME also requests the floating icon ad again before the type is passed to the current
     * fragment; a null type is logged as an empty string and still forwarded.
     */
    public void gdtVideoControl(GDTVideoControlType gdtVideoControlType) {
        MJLogger.d("cl_test_feed_icon", gdtVideoControlType == null ? "" : gdtVideoControlType.name());
        if (gdtVideoControlType != null && gdtVideoControlType == GDTVideoControlType.ONRESUME) {
            // 可见
            requestFeedIconAd();
        }

        if (currentFragment instanceof BottomTabFeedFragment) {
            ((BottomTabFeedFragment) currentFragment).gdtVideoControl(gdtVideoControlType);
        } else if (currentFragment instanceof BottomTabVideoFragment) {
            ((BottomTabVideoFragment) currentFragment).gdtVideoControl(gdtVideoControlType);
        }
    }
}

/*
 * Shows a feed ad for the video item passed in the arguments, delegating loading to a presenter
 * that calls back to toggle a default image. The root view is built once and reused, and the ad
 * loads on first creation. Pausing clears the loaded flag so that the next onStart reloads the ad.
 * That reload happens only when the grandparent fragment is not hidden and a RootCompetFragment
 * parent reports its content shown.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.presenter.VideoWatchCustomAdPresenter;
import com.dradenix.tool.log.MJLogger;

public class ImageTextCustomAdFragment extends MJFragment implements VideoWatchCustomAdPresenter.VideoWatchCustomAdCallBack {

    public static final String TAG = "tagzdx";
    public static final String EXTRA_DATA_ITEM = "extra_data_item";
    // 父Fragment的父Fragment
    private Fragment grandParentFragment;
    // 父Fragment RootCompetFragment
    private RootCompetFragment rootFragment;
    // 是否已加载广告
    private boolean adLoaded = false;
    private VideoItemExtendInfo itemInfo;
    private View rootView;
    private ImageView defaultImageView;
    private FeedAdView adView;
    private VideoWatchCustomAdPresenter adPresenter;

    @Override
    public Context getFragmentContext() {
        return getContext();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView is returned on later calls without reloading the ad.
        if (null == rootView) {
            adPresenter = new VideoWatchCustomAdPresenter(this);
            Bundle bundle = getArguments();
            if (null != bundle) {
                itemInfo = bundle.getParcelable(ImageTextCustomAdFragment.EXTRA_DATA_ITEM);
            }
            rootView = inflater.inflate(R.layout.mjvideotab_fragment_video_watch_primordial_ad, container, false);

            if (null == itemInfo) {
                // Without an item the layout stays blank, and grandParentFragment stays null, so
                // onStart never loads either.
                return rootView;
            }

            defaultImageView = rootView.findViewById(R.id.ad_video_short_default);
            defaultImageView.setVisibility(View.GONE);
            adView = rootView.findViewById(R.id.common_ad_view);
            grandParentFragment = getParentFragment() == null ? null : getParentFragment().getParentFragment();

            Fragment parentFragment = getParentFragment();
            if (null != parentFragment && parentFragment instanceof RootCompetFragment) {
                rootFragment = (RootCompetFragment) parentFragment;
            }

            MJLogger.v(TAG, "onCreateView");
            adPresenter.loadAd(adView, itemInfo.mAdCommon);
            // Marked loaded so the onStart that follows first creation does not load a second
            // time.
            adLoaded = true;
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MJLogger.v(TAG, "  ---  onPause --- ");
        // Cleared so that the next onStart, after returning, reloads the ad.
        adLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MJLogger.v(TAG, "onResume");
        if (null != grandParentFragment && grandParentFragment.isHidden()) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // grandParentFragment is null when the view was never set up with an item.
        if (null == grandParentFragment) { // 为null说明尚未初始化
            return;
        }

        if (grandParentFragment.isHidden()) {
            return;
        }

        // This gate only applies when the direct parent is a RootCompetFragment.
        if (null != rootFragment && !rootFragment.isShowContent()) {
            return;
        }
        MJLogger.v(TAG, "onStart");
        // The ad reloads only when views are bound, an ad payload exists, and it was not already
        // loaded since the last pause.
        if (null != adView && null != itemInfo && null != itemInfo.mAdCommon && !adLoaded) {
            MJLogger.v(TAG, "  ---  onStart ---      adid--" + itemInfo.mAdCommon.id);
            adPresenter.loadAd(adView, itemInfo.mAdCommon);
            adLoaded = true;
        }
    }

    @Override
    public void checkShowDefault(boolean show) {
        // The presenter may call this before views are bound; in that case nothing happens.
        if (null != defaultImageView) {
            int showType = show ? View.VISIBLE : View.GONE;
            defaultImageView.setVisibility(showType);
        }
    }

}

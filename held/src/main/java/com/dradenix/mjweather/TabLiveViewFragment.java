package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import moji.com.mjweather.R;

/**
 * Stands in for TabLiveViewFragment.kt (part liveview, still pending) so the main screen's cycle
 * can build: the live-view tab's page (fragment_tab_liveview) with only the members the main
 * screen calls. Delete this file when TabLiveViewFragment.kt comes off pending.
 */
public class TabLiveViewFragment extends TabFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_tab_liveview, container, false);
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    /** The bottom tab was tapped; on a second tap the take-photo button plays again. */
    public void onTabClick(boolean currentSelect) {
        View view = getView();
        if (!currentSelect && view != null) {
            LottieAnimationView takePhoto = view.findViewById(R.id.vTakePhoto);
            if (takePhoto != null) {
                takePhoto.playAnimation();
            }
        }
    }
}

package com.dradenix.mjweather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.mjad.splash.activity.SplashVideoActivity;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.SplashViewCreater;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;

import java.util.List;

/**
 * The splash that MainActivity lays over its content at start. It shows the default splash image,
 * or the splash ad that MainActivity hands in, and on a first run asks for the phone (request 333)
 * and location (request 334) permissions; MainActivity passes their results back. When both the
 * permission step and the splash are over it posts PermissionChangeEvent, and MainActivity goes on
 * with the start and removes this fragment.
 */
public class TableScreenFragment extends MJFragment {
    public static final String[] PHONE_GROUP = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int REQUEST_PHONE = 333;
    private static final int REQUEST_LOCATION = 334;
    private static final int REQUEST_VIDEO = 335;
    /** How long the splash waits for an ad once the permission step is over. */
    private static final long AD_WAIT_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashViewCreater splashView;
    private Context appContext;
    private String sessionId;
    private boolean permissionsDone;
    private boolean adShowing;
    private boolean splashDone;
    private boolean posted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        appContext = inflater.getContext().getApplicationContext();
        splashView = new SplashViewCreater(inflater.getContext());
        splashView.setActivity(getActivity());
        splashView.setOnFinishListener(new SplashViewCreater.OnFinishListener() {
            @Override
            public void onSplashFinish(boolean bClickFinish) {
                endSplash();
            }

            @Override
            public void onSplashVideo(AdSplashVideo adSplashVideo) {
                // The video plays in its own screen; the splash ends when that screen returns.
                startActivityForResult(new Intent(getActivity(), SplashVideoActivity.class).putExtra("ad_splash", adSplashVideo), REQUEST_VIDEO);
            }
        });
        return splashView.createView(null, SplashViewCreater.AD_SPLASH);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean firstRun = getArguments() != null && getArguments().getBoolean(MainActivity.KEY_IS_FIRST_RUN, false);
        if (firstRun && !EasyPermissions.hasPermissions(requireContext(), PHONE_GROUP)) {
            EasyPermissions.requestPermissions(requireActivity(), null, REQUEST_PHONE, PHONE_GROUP);
        } else if (firstRun && !EasyPermissions.hasPermissions(requireContext(), LOCATION_GROUP)) {
            EasyPermissions.requestPermissions(requireActivity(), null, REQUEST_LOCATION, LOCATION_GROUP);
        } else {
            onPermissionStepDone();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        nextPermission(requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        nextPermission(requestCode);
    }

    private void nextPermission(int requestCode) {
        if (requestCode == REQUEST_PHONE && isAdded() && !EasyPermissions.hasPermissions(requireContext(), LOCATION_GROUP)) {
            EasyPermissions.requestPermissions(requireActivity(), null, REQUEST_LOCATION, LOCATION_GROUP);
        } else {
            onPermissionStepDone();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            endSplash();
        }
    }

    /** The ad from the network request. */
    public void setSpalshAdInfo(AdMojiSplash splash, String sessionId, boolean isFromNotification) {
        this.sessionId = sessionId;
        showAd(splash);
    }

    /** The ad kept in the local database, shown when no other ad is on screen yet. */
    public void setSpalshLocalAdInfo(AdMojiSplash splash, boolean isFromNotification) {
        showAd(splash);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private void showAd(AdMojiSplash splash) {
        if (splashView == null || adShowing || splashDone || splash == null || !splash.isValid()) {
            return;
        }
        adShowing = true;
        handler.removeCallbacksAndMessages(null);
        splashView.showSplash(splash, true);
    }

    private void onPermissionStepDone() {
        permissionsDone = true;
        if (adShowing) {
            if (splashDone) {
                endSplash();
            }
            return;
        }
        // An ad asked for at start may still be on its way; without one the splash ends shortly.
        if (sessionId != null) {
            handler.postDelayed(this::endSplash, AD_WAIT_MILLIS);
        } else {
            endSplash();
        }
    }

    private void endSplash() {
        splashDone = true;
        if (!permissionsDone || posted) {
            return;
        }
        posted = true;
        handler.removeCallbacksAndMessages(null);
        Bus.getInstance().post(new PermissionChangeEvent(new PermissionChangeEvent.Permissions(
                EasyPermissions.hasPermissions(appContext, PermissionGroupCompat.STORAGE_GROUP),
                EasyPermissions.hasPermissions(appContext, PHONE_GROUP),
                EasyPermissions.hasPermissions(appContext, LOCATION_GROUP))));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (splashView != null) {
            splashView.releaseAdView();
        }
    }
}

package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.base.MJFragment;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.tab.video.ui.RootCompetFragment;

import org.greenrobot.eventbus.Subscribe;

import moji.com.mjweather.R;

/**
 * The video tab of the main screen: the chosen videos, full screen; it leaves full screen while a
 * comment is typed and comes back to it after.
 */
public class TabVideoFragment extends MJFragment {

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_video, container, false);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.tab_video_content, new RootCompetFragment()).commit();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setFullScreen(!isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setFullScreen(!hidden);
    }

    /** Also while a comment page is in front of the tab: the tab is shown again as it was left. */
    @Subscribe
    public void onFullScreenEvent(FullScreenEvent event) {
        if (isAdded() && !isHidden()) {
            setFullScreen(event.isFullScreen);
        }
    }

    private void setFullScreen(boolean fullScreen) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.router.MJRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/**
 * The "me" tab outside the Chinese language (TAB_TYPE.ME_TAB): a plain page whose one entry opens
 * the settings.
 */
public class TabPropertyFragment extends TabFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_property, container, false);
        view.findViewById(R.id.property_setting).setOnClickListener(v -> MJRouter.getInstance().build("setting/main").start(v.getContext()));
        return view;
    }

    /** MainFragment calls this when the tab is chosen or the app comes back; the page holds no ad slot, so nothing is reloaded. */
    public void updateAdData() {
    }

    /** The "me" tab's blocking ad, as a popup. */
    public void showAdBlocking(AdBlocking adBlocking) {
        showAdBlockingWithOutIcon(adBlocking, !isHidden(), 258);
    }

    /** The member state changed: the ads the tab shows follow it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent event) {
        updateAdData();
    }

    /** The user signed in: the ads the tab shows follow the account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        updateAdData();
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }
}

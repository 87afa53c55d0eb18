/*
 * Shows the channel screen's state from the login status and follows account changes over
 * EventBus, turned on by useEventBus returning true. A login and a logout both redraw the state
 * and then post ChannelChangeEvent, so other screens can reload their channel content.
 */
package com.dradenix.newliveview.channel;

import android.os.Bundle;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The live view's channels (route newlive/channel). A change of account changes the channels, so
 * the discover page is told to load again (ChannelChangeEvent).
 */
public class ChannelMangerActivity extends MJActivity {
    private MJMultipleStatusLayout statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manager);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.channel_manager);
        statusLayout = findViewById(R.id.status_layout);
        showChannels();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /** A guest has no channels of his own. */
    private void showChannels() {
        // Either way the empty view shows: a logged-in user gets its default text, a guest the
        // not-logged-in message.
        if (AccountProvider.getInstance().isLogin()) {
            statusLayout.showEmptyView();
        } else {
            statusLayout.showEmptyView(R.string.string_not_login);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        showChannels();
        // The event is posted only after this screen is redrawn for the new account.
        EventBus.getDefault().post(new ChannelChangeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
        showChannels();
        EventBus.getDefault().post(new ChannelChangeEvent());
    }
}

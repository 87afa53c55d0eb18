/*
 * Fills in the member personal page for weather reminders, with source 11. It refreshes on sign-in
 * and passes city changes to the shared city handling.
 */
package com.dradenix.newmember.personal;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.newmember.R;
import com.dradenix.router.annotation.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Weather reminders for members, for the city the user picks. */
@Router(path = "member/remind")
public class MemberRemindActivity extends MemberPersonalBaseActivity {

    @Override
    protected int titleRes() {
        return R.string.member_remind_title;
    }

    @Override
    protected int describeRes() {
        return R.string.member_remind_describe;
    }

    @Override
    protected int source() {
        // Passed to the member order page as where the purchase started.
        return 11;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeCityChange(EventBusSubscribeCityChange event) {
        onCityChange(event);
    }
}

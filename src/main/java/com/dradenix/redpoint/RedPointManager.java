package com.dradenix.redpoint;

import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.event.VipUserLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the red points up to date. Message lists that could not be refreshed online hand their
 * type codes here (addOffLineClearMsgCountType); the next loadUnRedPoint marks those read. While
 * registered, a change of the user's sign-in reloads the red points.
 */
public class RedPointManager {

    private static final RedPointManager INSTANCE = new RedPointManager();

    private final Set<String> mOfflineClearTypes = new LinkedHashSet<>();

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent event) {
        loadUnRedPoint();
    }

    /** Remembers a message type whose unread count is cleared at the next load. */
    public synchronized void addOffLineClearMsgCountType(String typeCode) {
        mOfflineClearTypes.add(typeCode);
    }

    /** Applies what was cleared offline and tells the badges to redraw. */
    public void loadUnRedPoint() {
        Set<String> cleared;
        synchronized (this) {
            cleared = new LinkedHashSet<>(mOfflineClearTypes);
            mOfflineClearTypes.clear();
        }
        for (String typeCode : cleared) {
            RedPointData.getInstance().setMsgNum(typeCode, 0);
        }
        RedPointData.getInstance().notifyChanged();
    }

    /** Shows or clears the red dot of an ad position. */
    public void dealAdPosRedDot(boolean show, BadgeType type) {
        if (show) {
            RedPointData.getInstance().setAdCount(1);
        } else {
            RedPointData.getInstance().clearReadedMessage(type);
        }
    }
}

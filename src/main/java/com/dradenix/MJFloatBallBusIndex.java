/*
 * Lists for EventBus which float-ball view, service and activity methods receive which events. The
 * table is a static map keyed by class, which the static block fills through putIndex and
 * getSubscriberInfo reads.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJFloatBallBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // A view registers like any other subscriber. With ThreadMode.MAIN, which every entry here
        // uses, the remove event reaches it on the main thread, where Android view changes must
        // happen.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfloatball.view.FloatBallUsageGuideView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFloatBallGuideRemove", com.dradenix.mjfloatball.data.FloatBallGuideRemoveEvent.class, ThreadMode.MAIN),
        }));

        // The service has three separate handlers, one per event type. EventBus finds each by name
        // plus parameter type, so both must stay in step with the service's code.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfloatball.FloatBallService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdate", com.dradenix.mjfloatball.data.UpdateFloatBallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListenLauncherEvent", com.dradenix.mjfloatball.data.ListenLauncherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBadgeConfigChangeEvent", com.dradenix.mjfloatball.data.BadgeConfigChangeEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout arrive as distinct event classes from BusEventCommon and map to
        // separate handlers.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfloatball.FloatBallDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", com.dradenix.bus.event.BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup matches the exact class only. It returns null for anything unlisted,
        // including subclasses of listed classes, and EventBus then scans those by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

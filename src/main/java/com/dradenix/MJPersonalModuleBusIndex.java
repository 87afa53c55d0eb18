/*
 * Gives EventBus a prebuilt description of the handlers on one presenter class, so registering it
 * skips a reflective method scan. The static block fills the map once, and getSubscriberInfo only
 * reads it afterwards.
 */
package com.dradenix;

import com.dradenix.base.event.PersonalChangeEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjpersonalmodule.data.PersonalHideBadgeEvent;
import com.dradenix.mjpersonalmodule.data.WeatherIndexRefreshEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJPersonalModuleBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Five handlers on five distinct event types, all run on the main thread. A personal
        // change, login, logout, badge hide or index refresh post each goes to its own method on a
        // registered presenter.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjpersonalmodule.PersonalWeatherCardPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPersonalChangeEvent", PersonalChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutSuccessEvent", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideManageBadgeEvent", PersonalHideBadgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWeatherIndexRefreshEvent", WeatherIndexRefreshEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class but the presenter gets null, and EventBus then looks for that class's handlers
        // without this index.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

/*
 * Gives EventBus a prebuilt subscriber entry for the weather alert screen, whose one handler takes
 * the praise event on the main thread. It follows the same static-map pattern: the static block
 * registers the entry once at class load, and lookups read the map.
 */
package com.dradenix;

import com.dradenix.base.event.PraiseEvent;
import com.dradenix.warn.alert.WeatherAlertActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJWarnBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfosByClass = new HashMap<>();

    static {
        register(new SimpleSubscriberInfo(WeatherAlertActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void register(SubscriberInfo info) {
        subscriberInfosByClass.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Only WeatherAlertActivity itself is a key, so any other class, subclasses included, gets
        // null here.
        SubscriberInfo info = subscriberInfosByClass.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

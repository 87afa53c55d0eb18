/*
 * Records, for six red-leaves classes, which handler methods EventBus should bind to which event
 * types, so their registration skips a reflective method scan. The static block fills the map once
 * through putIndex. Afterwards getSubscriberInfo only reads it, keyed by the exact class being
 * registered.
 */
package com.dradenix;

import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.redleaves.entity.SubscribeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJRedLeavesBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The holder receives VipUserLoginEvent on the main thread. It is the only class in this
        // table that handles that event.
        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.adapter.LeafStateHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // SubscribeEvent is handled by five classes here, each through a method named subscribe:
        // this activity, RedLeavesSceneSearchActivity, LeafCountryActivity, LeafNearbyActivity and
        // CnLeafFragment. One post reaches every registered instance of them on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.RedLeavesSubscribeGuideActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.RedLeavesSceneSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.LeafCountryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.LeafNearbyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", SubscribeEvent.class, ThreadMode.MAIN),
        }));

        // Handles only login, and has no handler for SubscribeEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.RedLeavesDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.fragment.CnLeafFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", SubscribeEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys by the described class, so listing the same class twice would keep only the later
     * entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

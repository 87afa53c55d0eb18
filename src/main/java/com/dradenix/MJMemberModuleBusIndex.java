/*
 * Maps the membership screens to the EventBus handlers they declare, so EventBus can register them
 * from this table rather than by reflection. The static block builds a single class-keyed map
 * through putIndex as the class loads, and getSubscriberInfo is then a plain read. Several
 * activities list the same event types, so one post of a login, purchase or city-subscription
 * event reaches every registered screen that lists it.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJMemberModuleBusIndex implements SubscriberInfoIndex {
    /**
     * The map is written only inside the static initializer and read afterwards, so lookups see
     * the complete table once the class has loaded.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every entry here uses ThreadMode.MAIN, so these activities receive events on the main
        // thread even when they are posted from a background thread. The true flag asks EventBus
        // to also look at superclasses.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.personal.SubscribeCityActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribeCityChange", com.dradenix.iapi.member.EventBusSubscribeCityChange.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.order.MemberOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.privilege.ui.PrivilegeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // This class has three handlers, and EventBus matches each by method name and event
        // parameter type. A handler renamed or retyped in the activity without updating this line
        // makes registration of MemberPreciseForecastActivity fail.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.personal.MemberPreciseForecastActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("buyMemberSuccess", com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribeCityChange", com.dradenix.iapi.member.EventBusSubscribeCityChange.class, ThreadMode.MAIN),
        }));

        // This is the only entry in this file that also handles logout, through
        // LogoutSuccessEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.home.ui.MemberHomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", com.dradenix.bus.event.BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("buyMemberSuccess", com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.closeadvert.CloseAdActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBuyCloseAdSuccess", com.dradenix.newmember.closeadvert.BuyCloseAdSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.personal.MemberRemindActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribeCityChange", com.dradenix.iapi.member.EventBusSubscribeCityChange.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Entries are keyed by getSubscriberClass(), so listing a class twice would keep only the
     * later entry's methods.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result for an unlisted class makes EventBus fall back to reflection for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

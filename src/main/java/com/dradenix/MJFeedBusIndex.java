/*
 * Gives EventBus a precomputed table of which feed-screen classes handle which event types, so it
 * can find their subscriber methods without scanning each class by reflection. A static block
 * fills one shared map, keyed by subscriber class, through putIndex when the class first loads,
 * and getSubscriberInfo only reads that map afterwards. An instance has effect only once it is
 * handed to EventBus as an index.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJFeedBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry names a method and its single event parameter type. EventBus resolves that
        // pair on the subscriber class when it builds the method list, so renaming a handler or
        // changing its parameter without editing this entry breaks registration. The true flag
        // asks EventBus to also check superclasses.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.details.AbsDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.ChannelBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateCommentCount", com.dradenix.mjweather.feed.event.UpdateCommentCountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.subject.adapter.SubjectRelativeArticleAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateCommentCount", com.dradenix.mjweather.feed.event.UpdateCommentCountEvent.class, ThreadMode.MAIN),
        }));

        // These three entries pass no thread mode, so they take SubscriberMethodInfo's default of
        // POSTING and run on whichever thread posts, whatever the method names say. The two
        // onEventMainThread handlers are told apart only by their event types.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.tab.BottomTabFeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class),
            new SubscriberMethodInfo("onEventMainThread", com.dradenix.mjweather.feed.manage.event.EventBusChannelBack.class),
            new SubscriberMethodInfo("onEventMainThread", com.dradenix.mjweather.feed.manage.event.EventBusChannelMove.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.ZakerRootActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateFeedBottomVisible", com.dradenix.mjweather.feed.event.FeedBottomTabVisibleEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * This is a plain HashMap put, so a second entry for the same class would replace the first
     * rather than merge their methods.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class. Any class not listed gets null, and EventBus then scans that
        // class by reflection instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

/*
 * Supplies EventBus with the fishing screens' subscriber methods from a static map, which putIndex
 * fills once at class load and getSubscriberInfo reads, so the two listed activities need no
 * reflection scan.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJFishingBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every handler in this file uses ThreadMode.MAIN and so runs on the main thread,
        // whichever thread posted the event. Method names must match the activity's declared
        // methods exactly, with the listed event type as the one parameter.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfishing.FishingMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshAttentionEvent", com.dradenix.newliveview.rank.AttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshPraiseEvent", com.dradenix.forum.event.TopAttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshTopicCommentEvent", com.dradenix.forum.event.TopCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("postEvent", com.dradenix.forum.event.NewTopicSuccessEvent.class, ThreadMode.MAIN),
        }));

        // This entry shares two event types with FishingMainActivity, so one TopAttentionEvent or
        // TopCommentEvent post reaches both activities when both are registered.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfishing.FishingSpotDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", com.dradenix.forum.event.TopAttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshTopicCommentEvent", com.dradenix.forum.event.TopCommentEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not in the map get null, which sends EventBus back to reflection for them.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

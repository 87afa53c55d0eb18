/*
 * Lists, for four order and postcard screens, the handler methods EventBus should bind to each
 * event type, so registration needs no reflective scan. Entries go into the map once through
 * putIndex in the static block. getSubscriberInfo then answers EventBus's lookups by exact class.
 */
package com.dradenix;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.postcard.domian.CloseOrderListEvent;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.postcard.domian.OrderQuestionEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJPostCardBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Three handlers on three distinct event types. Question updates, close requests and
        // disabled orders each reach their own method on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.OrderListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateOrderQuestionView", OrderQuestionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("finishByOrderDetail", CloseOrderListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("closeOrder", OrderDisabledEvent.class, ThreadMode.MAIN),
        }));

        // PostCardIndexActivity and OrderListFragment both react to login through a method named
        // loginSuccess, but each is listed separately because lookup is by exact class.
        putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.PostCardIndexActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.OrderListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // OrderDisabledEvent is also handled by OrderListActivity, so one post runs closeOrder on
        // every registered instance of both classes.
        putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.OrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closeOrder", OrderDisabledEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores the info under the class it describes, so a repeated class would replace its earlier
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

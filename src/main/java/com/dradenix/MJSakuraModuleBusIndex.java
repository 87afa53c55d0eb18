/*
 * Maps each of four Sakura screen classes to a prebuilt list of its EventBus handler methods, so
 * the bus can bind them without scanning each class by reflection. The static block fills one
 * shared map once during class initialization through putIndex, and getSubscriberInfo then answers
 * lookups keyed by the exact subscriber class. Every handler listed here is delivered on the main
 * thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSakuraModuleBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // Each entry pairs a handler method name with its single event parameter type, and the bus
    // resolves the method by that name and type, so renaming a handler or changing its parameter
    // must be mirrored here.
    putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.main.SakuraMainFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOperationDataLoad", com.dradenix.sakura.main.SakuraMainActivityPresenter.SakuraOperationEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onLiveViewDataLoad", com.dradenix.sakura.main.SakuraMainActivityPresenter.SakuraLiveViewLoadEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.SakuraSearchActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.detail.SakuraDetailActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.SakuraListActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void putIndex(SubscriberInfo info) {
    // Keyed by the subscriber class, so a second put for the same class would replace the first
    // entry.
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // SakuraSearchActivity.class yields its one onVIPStatusChange entry, while an unlisted class,
    // including a subclass of a listed one, yields null.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

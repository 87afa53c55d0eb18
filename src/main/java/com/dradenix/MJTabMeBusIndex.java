/*
 * Indexes one EventBus subscriber, TabMeUserInfoFragment, so that registering it binds
 * onBasicConfigChangeEvent to BasicConfigChangeEvent on the main thread without a reflective scan;
 * every other class gets null from getSubscriberInfo.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJTabMeBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    putIndex(new SimpleSubscriberInfo(com.dradenix.mjtabme.fragment.TabMeUserInfoFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onBasicConfigChangeEvent", com.dradenix.iapi.appupdate.BasicConfigChangeEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Exact-class lookup: a subclass of TabMeUserInfoFragment has no entry of its own here and
    // gets null.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

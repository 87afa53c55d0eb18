/*
 * Indexes the EventBus handlers of the star-gazing main screen and its zodiac view control, built
 * into a static map once and served by getSubscriberInfo.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJStarGazeBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    putIndex(new SimpleSubscriberInfo(com.dradenix.mjstargaze.viewcontrol.StarZodicViewControl.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("login", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class),
        new SubscriberMethodInfo("logout", com.dradenix.bus.event.BusEventCommon.LogoutSuccessEvent.class),
        new SubscriberMethodInfo("onZodiacChange", com.dradenix.zodiac.entity.ZodiacChangeEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.mjstargaze.StarGazeMainActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onVipSubscribeChange", com.dradenix.member.event.VipSubscribeEvent.class, ThreadMode.MAIN),
    }));

  }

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

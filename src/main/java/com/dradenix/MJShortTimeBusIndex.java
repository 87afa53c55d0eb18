/*
 * Registers the EventBus handlers of three short-term forecast classes in a class-keyed map filled
 * once at class load, which getSubscriberInfo hands back to the bus on registration. ShortFeed is
 * imported so its nested Data type can be named without a package prefix.
 */
package com.dradenix;

import com.dradenix.entity.ShortFeed;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJShortTimeBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    putIndex(new SimpleSubscriberInfo(com.dradenix.shorttime.shorttimedetail.view.TopMapIndicator.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onTopShortRainDateChange", com.dradenix.shorttime.shorttimedetail.view.TopMapIndicator.RainToSnowEvent.class),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.shorttime.shorttimedetail.view.RadarMapViewContainerView.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onFeedSuccess", ShortFeed.Data.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("showFeed", com.dradenix.shorttime.shorttimedetail.feed.ShowFeedEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.shorttime.shorttimedetail.ShortTimeCastActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onAPPStaeChane", com.dradenix.base.AppStateChangeEvent.class, ThreadMode.MAIN),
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

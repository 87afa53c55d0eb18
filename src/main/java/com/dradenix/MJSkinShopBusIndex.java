/*
 * Lists, for each skin shop class, the EventBus handlers to bind, storing them in one static map
 * at class load and returning them from getSubscriberInfo. Several handlers take plain String
 * events, so they are matched by the String type alone rather than by a dedicated event class.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSkinShopBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinDetailActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("baseDownloadStateEvent", com.dradenix.skinshop.entiy.BaseDownloadEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinBaseFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("skinRefreshState", String.class),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinDetailBaseActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("skinYetBuyEvent", String.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinSettingActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onSkinInstallEvent", com.dradenix.skinshop.entiy.SkinInstallEvent.class, ThreadMode.MAIN),
    }));

    // A download task class is a subscriber too, so while registered it receives
    // SKinDetailCancelEvent on the main thread.
    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.AsyncTask.SkinDownloadTask.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onSkinDetailCancel", com.dradenix.skinshop.entiy.SKinDetailCancelEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinSelectorActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onSkinInstallEvent", com.dradenix.skinshop.entiy.SkinInstallEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinLocalFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("skinDownloadSuccess", String.class),
        new SubscriberMethodInfo("skinApply", String.class),
        new SubscriberMethodInfo("skinDelete", String.class),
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

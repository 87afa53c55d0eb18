/*
 * Supplies EventBus with prebuilt handler lists for two scene store screens, the detail screen and
 * the shop list, built once in the static block into a shared map and read back by
 * getSubscriberInfo. Both screens react to the same four event types: download, scene switch,
 * scene state change and VIP login, all delivered on the main thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSenceBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    putIndex(new SimpleSubscriberInfo(com.dradenix.sence.scenestore.SceneDetailActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onDownloadEvent", com.dradenix.sence.scenestore.model.SceneDownloadEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSceneSwitch", com.dradenix.base.event.SceneSwitchEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSceneDelete", com.dradenix.sence.scenestore.SceneStatChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.sence.scenestore.list.SceneShopActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("OnSceneChange", com.dradenix.base.event.SceneSwitchEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSceneDownload", com.dradenix.sence.scenestore.model.SceneDownloadEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSceneDelete", com.dradenix.sence.scenestore.SceneStatChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Returns null for any class not registered above, and the bus then falls back to its own
    // reflective search of that class.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

/*
 * Collects the EventBus handler tables for the user module's screens and fragments into one static
 * map during class initialization, and getSubscriberInfo returns the table for the exact class
 * being registered. Several event types are shared: the picture deletion list event, the
 * certificate status event, the collection count event and the login success event each reach two
 * listed classes, so a single post updates every registered one. All handlers here run on the main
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

public class MJUserModuleBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.CurrentMorePictureActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("DeletePictureEvent", com.dradenix.newliveview.detail.DeletePictureListEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.frienddynamic.LiveViewDynamicFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", com.dradenix.base.event.PraiseEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.message.MsgCenterActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.base.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.InformationFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("connectivityChange", com.dradenix.user.homepage.event.CertificateStatusChangeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.ChoiceCertificateActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("connectivityChange", com.dradenix.user.homepage.event.CertificateStatusChangeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.CollectionActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCollectionNumChangeEvent", com.dradenix.newliveview.detail.CollectionNumChangeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.UserPhotoAlbumFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("DeletePictureEvent", com.dradenix.newliveview.detail.DeletePictureListEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.UserDynamicFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("addPraiseEvent", com.dradenix.newliveview.dynamic.AddPraiseEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("addAndDeleteDynamic", com.dradenix.newliveview.dynamic.EventDynamicComment.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.UserCenterActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("refreshAttentionEvent", com.dradenix.newliveview.rank.AttentionEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCollectionNumChangeEvent", com.dradenix.newliveview.detail.CollectionNumChangeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.AttentionFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Looking up UserCenterActivity.class yields its three-handler entry, while an unlisted class
    // returns null and is left to the bus's reflective search.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

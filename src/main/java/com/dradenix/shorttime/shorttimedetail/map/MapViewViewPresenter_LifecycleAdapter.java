/*
 * Relays lifecycle events from the owner to MapViewViewPresenter's onCreate. Calls made for the
 * ON_ANY pass return at once, and only ON_CREATE invokes onCreate. When a MethodCallsLogger is
 * supplied, it must approve the call, which keeps onCreate from being invoked twice for one event.
 */
package com.dradenix.shorttime.shorttimedetail.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MapViewViewPresenter_LifecycleAdapter implements GeneratedAdapter {
  final MapViewViewPresenter mReceiver;

  MapViewViewPresenter_LifecycleAdapter(MapViewViewPresenter receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        mReceiver.onCreate();
      }
    }
  }
}

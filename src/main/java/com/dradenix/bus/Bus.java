package com.dradenix.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: EventBus's default instance, which MJApplication installs with the
 * modules' subscriber indexes.
 */
public class Bus {

    private static final Bus sInstance = new Bus();

    public static Bus getInstance() {
        return sInstance;
    }

    private Bus() {
    }

    /** Registers a subscriber once; registering it again does nothing. */
    public void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber != null && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unRegister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Posts an event under a name, as postEvent does.
     */
    public void post(String name, Object event) {
        post(event);
    }

    /**
     * Posts an event under a name. Subscribers are found by the event's type, so the name only
     * labels the call.
     */
    public void postEvent(String name, Object event) {
        post(event);
    }
}

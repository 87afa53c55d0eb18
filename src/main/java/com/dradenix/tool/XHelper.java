package com.dradenix.tool;

import java.lang.reflect.Field;

/** Counters Xposed hooking in this process. */
public final class XHelper {

    private XHelper() {
    }

    /** Where the Xposed bridge is loaded into the process, switches its hooks off. */
    public static void tryDisableXposed() {
        try {
            Class<?> bridge = ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            Field field = bridge.getDeclaredField("disableHooks");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Throwable ignored) {
            // No Xposed here.
        }
    }
}

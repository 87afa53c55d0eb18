package com.dradenix;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * One module's part of the subscriber index that EventBus's annotation processor generates at
 * compile time (com.dradenix.MJAppBusIndex, see pom.xml): the subscribers whose classes are in the
 * module's packages. The generated index is found by name, since it exists only once some
 * subscriber compiles; without it, EventBus finds the subscriber methods by reflection.
 */
public abstract class ModuleBusIndex implements SubscriberInfoIndex {

    static final String GENERATED_INDEX = "com.dradenix.MJAppBusIndex";

    private static SubscriberInfoIndex sGenerated;
    private static boolean sLoaded;

    private final String[] mPackages;

    protected ModuleBusIndex(String... packages) {
        mPackages = packages;
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfoIndex generated = generated();
        if (generated == null || !inModule(subscriberClass.getName())) {
            return null;
        }
        return generated.getSubscriberInfo(subscriberClass);
    }

    private boolean inModule(String className) {
        for (String pkg : mPackages) {
            if (className.startsWith(pkg + ".")) {
                return true;
            }
        }
        return false;
    }

    private static synchronized SubscriberInfoIndex generated() {
        if (!sLoaded) {
            sLoaded = true;
            try {
                sGenerated = (SubscriberInfoIndex) Class.forName(GENERATED_INDEX).newInstance();
            } catch (ReflectiveOperationException e) {
                sGenerated = null;
            }
        }
        return sGenerated;
    }
}

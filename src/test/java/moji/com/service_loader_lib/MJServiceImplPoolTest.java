/*
 * Checks that each EventBus subscriber index found by MJServiceLoader matches its subscriber
 * classes. It reads each index's static Map fields by reflection and turns every indexed
 * SubscriberMethod into a sorted "method eventType threadMode" key. It compares those keys with
 * the ones built from the @Subscribe methods each class declares. Mismatches and resolution errors
 * are collected so that one failure lists them all.
 */
package moji.com.service_loader_lib;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MJServiceImplPoolTest {

    /**
     * Reads a declared field even when it is private, since SubscriberMethod keeps method,
     * eventType and threadMode unexposed; a wrong name throws NoSuchFieldException.
     */
    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * EventBus looks each method an index names up by name and event type in that exact class when
     * it registers, and throws when it is missing; a handler the index leaves out is never called.
     */
    @Test
    public void everySubscriberAnIndexNamesDeclaresExactlyTheIndexedHandlers() throws Exception {
        List<String> mismatches = new ArrayList<>();
        for (SubscriberInfoIndex index : MJServiceLoader.getAllImpl(SubscriberInfoIndex.class)) {
            for (Field mapField : index.getClass().getDeclaredFields()) {
                // Only Map-typed fields are read as holding SubscriberInfo entries; every other
                // field is skipped.
                if (!Map.class.isAssignableFrom(mapField.getType())) {
                    continue;
                }
                mapField.setAccessible(true);
                for (SubscriberInfo info : ((Map<?, SubscriberInfo>) mapField.get(null)).values()) {
                    Set<String> indexed = new TreeSet<>();
                    // Resolving the indexed methods throws when a named method is missing, so its
                    // message is recorded and that class skipped rather than ending the whole run.
                    try {
                        for (SubscriberMethod m : info.getSubscriberMethods()) {
                            indexed.add(((Method) field(SubscriberMethod.class, m, "method")).getName() + " "
                                    + ((Class<?>) field(SubscriberMethod.class, m, "eventType")).getName() + " "
                                    + field(SubscriberMethod.class, m, "threadMode"));
                        }
                    } catch (RuntimeException e) {
                        mismatches.add(e.getMessage());
                        continue;
                    }
                    Set<String> declared = new TreeSet<>();
                    // Only methods declared on this exact class count, matching the index lookup;
                    // each handler is taken to have one event parameter.
                    for (Method m : info.getSubscriberClass().getDeclaredMethods()) {
                        if (m.isAnnotationPresent(Subscribe.class)) {
                            declared.add(m.getName() + " " + m.getParameterTypes()[0].getName() + " " + m.getAnnotation(Subscribe.class).threadMode());
                        }
                    }
                    if (!declared.equals(indexed)) {
                        mismatches.add(info.getSubscriberClass().getName() + " " + indexed + " " + declared);
                    }
                }
            }
        }
        // An empty expected list makes a failure print every mismatch at once.
        assertEquals(new ArrayList<String>(), mismatches);
    }
}

package moji.com.service_loader_lib;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks up the implementations the service pool (MJServiceImplPool) registers for a service class.
 * The pool is read by name: it names every module's classes, so it joins the build only once all
 * of them compile; until then every lookup finds nothing.
 */
public class MJServiceLoader {

    private static final String TAG = "MJServiceLoader";
    static final String POOL = "moji.com.service_loader_lib.MJServiceImplPool";

    private static Map<Class, Set<Object>> sServices;

    /** Every implementation of the service, in no particular order; empty when there are none. */
    public static <T> Set<T> getAllImpl(Class<T> service) {
        Set<Object> impls = services().get(service);
        Set<T> result = new LinkedHashSet<>();
        if (impls != null) {
            for (Object impl : impls) {
                result.add(service.cast(impl));
            }
        }
        return result;
    }

    /** Whether the service pool is part of the app. */
    public static boolean isPoolLoaded() {
        return !services().isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<Class, Set<Object>> services() {
        if (sServices == null) {
            try {
                Field field = Class.forName(POOL).getDeclaredField("services");
                field.setAccessible(true);
                sServices = (Map<Class, Set<Object>>) field.get(null);
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w(TAG, "service pool not in the app: " + e);
                sServices = Collections.emptyMap();
            }
        }
        return sServices;
    }
}

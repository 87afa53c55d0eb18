package moji.com.service_loader_lib;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Looks up the implementations the service pool (MJServiceImplPool) registers for a service class.
 */
public class MJServiceLoader {

    /** Every implementation of the service, in no particular order; empty when there are none. */
    public static <T> Set<T> getAllImpl(Class<T> service) {
        Set<Object> impls = MJServiceImplPool.services.get(service);
        Set<T> result = new LinkedHashSet<>();
        if (impls != null) {
            for (Object impl : impls) {
                result.add(service.cast(impl));
            }
        }
        return result;
    }
}

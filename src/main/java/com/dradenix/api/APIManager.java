package com.dradenix.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import moji.com.service_loader_lib.MJServiceLoader;

/**
 * Where modules offer their APIs to each other: each API interface maps to the one object
 * registered for it.
 */
public class APIManager {

    /** The code APIListener.onFailed gets when no module has registered the API. */
    public static final int CODE_NOT_REGISTERED = -1;

    private static final Map<Class<?>, Object> sApis = new ConcurrentHashMap<>();
    private static volatile boolean sStarted;

    /**
     * Starts every module named in the service pool (APILifeCycle.onSubCreate), once.
     */
    public static synchronized void init() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        for (APILifeCycle lifeCycle : MJServiceLoader.getAllImpl(APILifeCycle.class)) {
            lifeCycle.onSubCreate();
        }
    }

    public static <T> void register(Class<T> api, T impl) {
        if (api != null && impl != null) {
            sApis.put(api, impl);
        }
    }

    public static void unRegister(Class<?> api) {
        if (api != null) {
            sApis.remove(api);
        }
    }

    /** The registered object of the API, or null when no module offers it. */
    public static <T> T getLocal(Class<T> api) {
        return api == null ? null : api.cast(sApis.get(api));
    }

    public static <T> T get(Class<T> api) {
        return getLocal(api);
    }

    public static <T> void getLocalAsync(Class<T> api, APIListener<T> listener) {
        T impl = getLocal(api);
        if (listener == null) {
            return;
        }
        if (impl != null) {
            listener.onSuccess(impl);
        } else {
            listener.onFailed(CODE_NOT_REGISTERED);
        }
    }

    public static <T> void getAsync(Class<T> api, APIListener<T> listener) {
        getLocalAsync(api, listener);
    }

    public static <T> void getAsync(Class<T> api, IResultCallback<T> callback) {
        if (callback != null) {
            callback.onResult(getLocal(api));
        }
    }
}

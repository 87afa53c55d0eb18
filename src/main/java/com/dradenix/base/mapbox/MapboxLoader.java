/*
 * Initializes the Mapbox SDK on the main thread, in most cases after a native library download has
 * finished. initMapbox either starts loading at once (x86 devices that ask for the downloaded
 * library) or waits for the download listener. startLoading then runs LoadingRunnable directly or
 * posts it to the main looper. The runnable may install a library loader that swaps in the
 * downloaded file, then calls initMapboxWithKey, which sets the access token, turns off telemetry
 * and installs a cached HTTP client for map requests.
 */
package com.dradenix.base.mapbox;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mapbox.android.telemetry.provider.MapboxTelemetryInitProvider;
import com.mapbox.mapboxsdk.LibraryLoader;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.dradenix.dynamic.DynamicLoadListener;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.requestcore.datause.DataUsageInterceptor;
import com.dradenix.requestcore.mapbox.MJGzipInterceptor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.Collections;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * 用于Mapbox的加载
 *
 */
public class MapboxLoader {
    /**
     * Access token passed to Mapbox.getInstance.
     */
    private final static String MAPBOX = "YOUR_MAPBOX_ACCESS_TOKEN";

    /**
     * 在主线程加载Mapbox
     * @param context 上下文
     * @param loadSo 是否动态加载so库文件
     */
    private static void startLoading(Context context, boolean loadSo) {
        // Runs inline when already on the main thread; otherwise the runnable is posted to it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new LoadingRunnable(context, loadSo).run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new LoadingRunnable(context, loadSo));
        }
    }

    /**
     * 初始化地图
     *
     * @param context application context
     * @param loadSo 是否动态加载so库文件
     */
    public static void initMapbox(final Context context, final boolean loadSo) {
        if (null == context) {
            MJLogger.i("MapBoxLoad", "initMapbox invalid params");
            return;
        }
        MJLogger.i("MapBoxLoad", "initMapbox start");
        // On an x86 device, loading starts at once with loadSo false, so no library loader is
        // installed.
        if (loadSo && DeviceTool.hasX86CPU()) {//x86设备不动态加载so
            startLoading(context, false);
            return;
        }
        // Every other case, loadSo false included, waits for the MAPBOX download and then loads
        // with loadSo true.
        DynamicLoadManager.startDownloadByType(context.getApplicationContext(), DynamicLoadType.MAPBOX, new DynamicLoadListener() {
            @Override
            public void onTypeReady(DynamicLoadType type) {
                MJLogger.i("MapBoxLoad", "onTypeReady:" + type);
                startLoading(context, true);
            }
        });
    }

    /**
     * 禁用Telemetry
     */
    private static void disableMapboxTelemetry() {
        try {
            Mapbox.getModuleProvider().obtainTelemetry().setUserTelemetryRequestState(false);
            PackageManager pm = AppDelegate.getAppContext().getPackageManager();
            ComponentName componentName = new ComponentName(AppDelegate.getAppContext(), MapboxTelemetryInitProvider.class);
            // Disabling the component keeps the system from creating that provider, and
            // DONT_KILL_APP leaves the running process alive.
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            MJLogger.e("MapBoxLoad", e);
        }
    }

    /**
     * 正式开始地图初始化
     * @param context 上下文
     */
    private static void initMapboxWithKey(final Context context) {
        // Failures here, including native errors, are caught as Throwable and only logged, so a
        // failed initialization never reaches the caller.
        try {
            MJLogger.i("MapBoxLoad", "initMapboxKey");
            Mapbox.getInstance(context.getApplicationContext(),
                               MapboxLoader.MAPBOX);
            disableMapboxTelemetry();
            // 60 * 1024 * 1024 sets a 62,914,560-byte limit for the mapboxCache directory under
            // the app cache dir.
            Cache cache = new Cache(new File(context.getCacheDir(),
                                             "mapboxCache"), 60 * 1024 * 1024);
            HttpRequestUtil.setOkHttpClient(new OkHttpClient.Builder().addNetworkInterceptor(new MJGzipInterceptor())
                                                 .addNetworkInterceptor(new DataUsageInterceptor())
                                                 .dispatcher(createDispatcher())
                                                 .cache(cache)
                                                 .protocols(Collections.singletonList(Protocol.HTTP_1_1))  //强制使用HTTP/1.1
                                                 .build());
        } catch (Throwable e) {
            MJLogger.e("MapBoxLoad", e);
        }
    }

    /**
     * 该处控制客户端的并发
     * @return Dispatcher
     */
    private static Dispatcher createDispatcher() {
        // Caps concurrency at 50 requests overall and 30 to any one host.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(30);
        dispatcher.setMaxRequests(50);
        return dispatcher;
    }

    private static class LoadingRunnable implements Runnable {
        private Context context;
        private boolean loadSo;

        LoadingRunnable(Context context, boolean loadSo) {//只保留Application context
            // Keeps only the application context, so a runnable waiting in the main queue holds no
            // activity.
            this.context = context.getApplicationContext();
            this.loadSo = loadSo;
        }

        @Override
        public void run() {
            // Guards against getApplicationContext having returned null.
            if (null == context) {
                MJLogger.i("MapBoxLoad", "initMapbox loading so invalid params");
                return;
            }
            MJLogger.i("MapBoxLoad", "initMapbox loadDynamicSo:" + loadSo);
            if (loadSo) {
                // Installed before initMapboxWithKey so that native library loading by the SDK
                // goes through this loader.
                LibraryLoader.setLibraryLoader(new LibraryLoader() {
                    @Override
                    public void load(String library) {
                        try {
                            String filePath = DynamicLoadManager.getLocalFilePath(context, DynamicLoadType.MAPBOX);
                            MJLogger.i("MapBoxLoad", "load so:" + library + ", replace to:" + filePath);
                            // Only a library whose lower-cased name contains mapbox-gl is loaded
                            // from the downloaded file path; any other name goes through the
                            // normal loadLibrary lookup.
                            if (!TextUtils.isEmpty(library) && library.toLowerCase().contains("mapbox-gl")) {
                                MJLogger.i("MapBoxLoad", "loading MapBox so:" + filePath);
                                System.load(filePath);
                            } else {
                                MJLogger.i("MapBoxLoad", "loading MapBox so:" + library);
                                System.loadLibrary(library);
                            }
                            // Initializes from here only while no access token is set, so this
                            // step is not repeated once getInstance has stored the token.
                            if (TextUtils.isEmpty(Mapbox.getAccessToken()))
                                initMapboxWithKey(context);
                        } catch (Throwable t) {
                            MJLogger.e("MapBoxLoad", t);
                        }
                    }
                });
            }
            // Runs whether or not a loader was installed.
            initMapboxWithKey(context);
        }
    }
}

package com.dradenix.mjweather;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import moji.com.service_loader_lib.MJServiceLoader;

/**
 * The app's Application: hands its context to AppDelegate, installs the event bus with the
 * modules' subscriber indexes from the service pool and the image loader, copies the default
 * avatar's pictures, starts the modules the pool names and the app's own start (IAppApi).
 */
public class MJApplication extends Application {

    private static final String TAG = "MJApplication";

    public static boolean sIsGray = false;
    public static String sPKGChannel = "";
    public static String sProcessName = "";

    private static boolean sDevelopMode = false;

    public static boolean isDevelopMode() {
        return sDevelopMode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppDelegate.setAppContext(this);
        // The chosen language changes the app's resources in place.
        ContextLanguageHelper.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppDelegate.setAppContext(this);
        sProcessName = getProcessName();
        boolean mainProcess = getPackageName().equals(sProcessName);
        sPKGChannel = new ProcessPrefer(this).getChannel();
        MJRouter.getInstance().init(this);
        installEventBus();
        ImageUtils.installPicasso(this);

        ActivityLifePrefer lifePrefer = ActivityLifePrefer.getInstance();
        if (mainProcess) {
            lifePrefer.reset();
            // The default avatar's pictures ship in the assets; the avatar view reads them from
            // the avatar folder.
            AvatarImageUtil.copyMona(this);
        }
        registerActivityLifecycleCallbacks(lifePrefer.callbacks());
        registerActivityLifecycleCallbacks(new MJLifecycleHandler());

        EventManager.getInstance().init(this, sPKGChannel, sIsGray || isDevelopMode(), mainProcess);
        APIManager.init();
        IAppApi appApi = APIManager.getLocal(IAppApi.class);
        if (appApi != null) {
            appApi.initApp(this);
            appApi.initSDK();
        }
    }

    /**
     * Makes EventBus's default instance the one that reads every subscriber index the service
     * pool registers. A default instance made before (in an earlier run in this process) is kept.
     */
    static void installEventBus() {
        EventBusBuilder builder = EventBus.builder();
        for (SubscriberInfoIndex index : MJServiceLoader.getAllImpl(SubscriberInfoIndex.class)) {
            builder.addIndex(index);
        }
        try {
            builder.installDefaultEventBus();
        } catch (EventBusException e) {
            Log.i(TAG, "event bus already installed");
        }
    }

    /** The debugging monitors are not part of this build; their switches change nothing. */
    public void setBlockCanaryEnable(boolean enable) {
    }

    public void setLeakCanaryEnable(boolean enable) {
    }
}

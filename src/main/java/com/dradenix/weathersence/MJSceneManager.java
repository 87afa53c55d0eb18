/*
 * Coordinates the weather scene between Android views and a libGDX-rendered MJScreen, kept as a
 * lazily created process-wide singleton. When init enables the scene, most calls are sent to the
 * GL thread through Gdx.app.postRunnable and passed to the screen. If the screen was released,
 * those tasks first recreate it with init(true). When the scene is disabled, the SceneData
 * matching the current area's weather is looked up and its images are loaded into two ImageViews
 * with Picasso. Ad background and ad animation requests either reach the screen or report failure
 * on the main thread. releaseScene drops the screen, the views and the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.dradenix.weathersence;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.adavatar.AdAvatarControl;
import com.dradenix.weathersence.adavatar.AdAvatarControlImpl;
import com.dradenix.weathersence.avatar.IClickEventHandler;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;
import com.dradenix.weathersence.data.PageStatus;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.framead.AdAnimationLayer;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.BgAdAnimationPlayListener;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.dradenix.weathersence.sceneegg.EggData;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.screen.MJScreen;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridgeImpl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 氛围管理类
 */
public class MJSceneManager {
    /**
     * Rendering target for every enabled-scene call. It is null until init(true) and again after
     * releaseScene, which is why GL-thread tasks call init before using it.
     */
    private MJScreen screen;
    private MJSceneDataManager sceneDataManager = MJSceneDataManager.Companion.getInstance();
    /**
     * Main-looper handler that delivers failure callbacks on the UI thread when the GL path cannot
     * be taken.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cursor for switchScreenNormalTest; it cycles through 0..14.
     */
    private int normalTestIndex;
    private ImageView sceneImageView;
    private ImageView blurImageView;
    private SceneData currentSceneData;
    /**
     * Set only by init. Most methods use it to choose between the libGDX path and the plain
     * ImageView path.
     */
    private boolean sceneEnabled;
    /**
     * Boxed so that null means no value has been requested yet; setDrawAdBackGround never skips a
     * call while this is null.
     */
    private Boolean drawAdBackground;
    private Runnable pendingBgRunnable;
    /**
     * Last alpha passed to setSceneAlpha on the enabled path. It is used to skip a repeated zero
     * or negative alpha while rendering is paused.
     */
    private float sceneAlpha;
    /**
     * Written together with animationPlaying by updatePlayingStatus. Both stay null until the
     * first update, and getAnimationLastFrame treats that as not playing.
     */
    private Boolean lastFrameFlag;
    private Boolean animationPlaying;
    private AdAvatarControl adAvatarControl;
    /**
     * Static ad type last applied on the GL thread by setAdBackground. setDrawAdBackGround only
     * toggles the ad background when this is null or matches the requested type.
     */
    @Nullable
    private AdStaticBgType adStaticBgType;
    /**
     * Double-checked locking singleton; volatile makes a fully built instance visible to other
     * threads. releaseScene resets it under the same class lock.
     */
    private static volatile MJSceneManager instance;
    private SkeletonAdBgBridge skeletonAdBgBridge;

    public static MJSceneManager getInstance() {
        if (instance == null) {
            synchronized (MJSceneManager.class) {
                if (instance == null) {
                    instance = new MJSceneManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public AdAvatarControl getAdAvatarControl() {
        return adAvatarControl;
    }

    public interface AvatarScreenShotListener {
        void onScreenShotReady(Bitmap bitmap);
    }

    public enum AdAnimationPlayStatus {
        PLAYING_NOT_LAST_FRAME, PLAYING_LAST_FRAME, NOT_PLAY
    }

    public ProcessPrefer processPrefer = new ProcessPrefer();

    /**
     * Records whether the scene is enabled. If it is, reloads scene data, creates the screen once
     * and builds a new ad avatar controller bound to that screen. GL-thread tasks call this with
     * true when the screen has been released, so each such recovery also replaces adAvatarControl.
     */
    public void init(boolean sceneEnable) {
        sceneEnabled = sceneEnable;
        if (sceneEnabled) {
            MJSceneDataManager.Companion.getInstance().reload(null);
            if (screen == null) {
                MJLogger.d("chao", "initScene");
                screen = new MJScreen();
            }
            adAvatarControl = new AdAvatarControlImpl(screen);
        }
    }

    /**
     * 重启渲染
     */
    public void restart() {
        MJLogger.d("chao", "restart");
        // Guards against libGDX not having started yet. Continuous rendering makes the render loop
        // draw every frame again.
        if (Gdx.graphics != null) {
            Gdx.graphics.setContinuousRendering(true);
        }
    }

    /**
     * 暂停渲染
     */
    public void pause() {
        MJLogger.d("chao", "pause");
        // With continuous rendering off, frames are drawn only on requestRendering, which
        // setSceneAlpha issues itself.
        if (Gdx.graphics != null && null != screen) {
            Gdx.graphics.setContinuousRendering(false);
        }
    }

    public MJScreen getScreen() {
        return screen;
    }


    /**
     * Order matters here: the pending background runnable must be removed while sceneImageView
     * still refers to the view it was posted to, before that field is cleared.
     */
    public void releaseScene() {
        screen = null;
        if (null != sceneImageView) {
            sceneImageView.removeCallbacks(pendingBgRunnable);
        }
        sceneImageView = null;
        blurImageView = null;
        // Clears the singleton under the same lock getInstance uses, so the next getInstance
        // returns a new manager with default field values.
        synchronized (MJSceneManager.class) {
            instance = null;
        }
    }

    public void setSceneAlpha(final float alpha) {
        if (sceneEnabled) {
            if (Gdx.app == null) {
                return;
            }
            // Skips a repeated zero or negative alpha only when rendering is already paused. For
            // example, alpha 0 twice with continuous rendering off returns early, while the same
            // call with rendering on still posts a render.
            if (alpha == sceneAlpha && alpha <= 0) {
                if (!Gdx.graphics.isContinuousRendering()) {
                    return;
                }
            }
            sceneAlpha = alpha;
            // Alpha is applied on the GL thread and a single frame is requested. With continuous
            // rendering off, the change would not be drawn otherwise.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (screen == null) {
                        init(true);
                    }
                    screen.setSceneAlpha(alpha);
                    Gdx.graphics.requestRendering();
                }
            });
        } else {
            // Disabled path: fades the blur image in as the scene alpha falls. For example, alpha
            // 0.25 gives the blur view an alpha of 0.75.
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (null != weather && null != weather.mDetail) {
                currentSceneData = sceneDataManager.findMatchScene(weather.mDetail.mCondition.mIcon, weather.mDetail.isDay());
                if (sceneImageView != null) {
                    Picasso.get().load(currentSceneData.getCurrentBlurKey()).into(blurImageView);
                    blurImageView.setAlpha(1 - alpha);

                }
            }
        }
    }

    public void setIPageVisibleChecker(IPageVisibleChecker iPageVisibleChecker) {
        if (screen != null) {
            screen.setIPageVisibleChecker(iPageVisibleChecker);
        }
    }


    /**
     * Persists both positions through SceneAvatarSizeHelper first. It then relayouts on the GL
     * thread only when libGDX and the screen both exist.
     */
    public void saveTabAvatarPosition(final int[] avatar_position, final int[] screen_position) {
        new SceneAvatarSizeHelper(AppDelegate.getAppContext()).saveAvatarPosition(avatar_position);
        new SceneAvatarSizeHelper(AppDelegate.getAppContext()).saveScreenPosition(screen_position);
        if (Gdx.app != null && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.relayoutAvatar(avatar_position, screen_position);
                }
            });
        }
    }

    /**
     * Stored in a static field of SceneAvatarSizeHelper, so every helper instance sees it.
     */
    public void setSceneHeight(float sceneHeight) {
        SceneAvatarSizeHelper.sSceneHeight = sceneHeight;
    }

    public void setAvatarPosition(int id, int page, float scale, int aMarginLeft, int aMarginBottom, int screenHeight) {
        new SceneAvatarSizeHelper(AppDelegate.getAppContext()).setAvatarPosition(id, page, scale, aMarginLeft, aMarginBottom, screenHeight);
    }

    /**
     * The result arrives only through the listener. A null listener does nothing and a null rect
     * reports null at once. When the scene is disabled or not running, the listener is never
     * called.
     */
    public void getAvatarBitmap(final String avatarId, final Rect avatarRect, final int screenHeight, final AvatarScreenShotListener screenShotListener) {
        if (screenShotListener == null) {
            return;
        }
        if (avatarRect == null) {
            screenShotListener.onScreenShotReady(null);
            return;
        }

        if (sceneEnabled && Gdx.app != null && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.takaAvatarBitmap(avatarId, avatarRect, screenHeight, screenShotListener);
                }
            });
        }
    }

    /**
     * Fixed file name inside the image cache directory.
     */
    public String getBackGroundWithAvatar() {
        return FilePathUtil.getDirImgCache() + "avatar_share.png";
    }

    /**
     * Returns null for a null area or when the scene is not running, so callers need a fallback.
     */
    @Nullable
    public IClickEventHandler getIClickEventHandler(AreaInfo info) {
        if (info == null) {
            return null;
        }
        if (sceneEnabled && Gdx.app != null && screen != null) {
            return screen.getIClickEventHandler(info);
        }
        return null;
    }

    public void loadAssetsAsync(final AreaInfo info, final int iconId, final boolean isDay, final Avatar avatar) {

        // The matching background is prefetched into Picasso's cache in RGB_565 before either
        // branch runs. With the scene disabled, the same key is fetched again with the default
        // config.
        SceneData sceneData = sceneDataManager.findMatchScene(iconId, isDay);

        Picasso.get().load(sceneData.getCurrentBgKey()).config(Bitmap.Config.RGB_565).fetch();

        if (sceneEnabled) {
            if (Gdx.app == null) {
                return;
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (screen == null) {
                        init(true);
                    }
                    screen.loadAssetsAsync(info, iconId, isDay, avatar);
                }
            });
        } else {
            Picasso.get().load(sceneData.getCurrentBgKey()).fetch();

        }
    }

    public void switchCity(AreaInfo info) {
        // Has no effect until the screen exists.
        if (screen != null) {
            screen.updateCurrentCityIndex(info);
        }
    }

    public void switchScreen(int iconID, boolean daytime) {
        switchScreen(iconID, daytime, false);
    }


    /**
     * The enabled path sets skeleton data on the GL thread. The disabled path shows the matching
     * background image in sceneImageView instead.
     */
    public void switchScreen(final int iconID, final boolean daytime, final boolean isForceUpdate) {
        MJLogger.d("MJSceneManager", "switchScreen() called with: iconID = [" + iconID + "], daytime = [" +
                daytime + "], forceUpdate = [" + isForceUpdate + "]");
        if (sceneEnabled) {
            if (Gdx.app == null) {
                return;
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (screen == null) {
                        init(true);
                    }
                    screen.setSkeletonData(iconID, daytime, isForceUpdate);
                }
            });
        } else {

            //在这种情况下， 也要切换为当前的显示图片
            final SceneData sceneData = sceneDataManager.findMatchScene(iconID, daytime);
            // The latest runnable is kept so releaseScene can cancel it through removeCallbacks.
            if (sceneImageView != null) {
                // Cancels an earlier background load that has not run yet, so rapid switches only
                // apply the latest scene.
                sceneImageView.removeCallbacks(pendingBgRunnable);
            }
            pendingBgRunnable = new Runnable() {
                @Override
                public void run() {
                    // Re-checked when the runnable runs, because releaseScene may have cleared the
                    // view in between.
                    if (sceneImageView != null) {
                        Picasso.get().load(sceneData.getCurrentBgKey()).into(sceneImageView);
                    }
                }
            };

            // With no view set, the runnable is created but never posted.
            if (sceneImageView != null) {
                sceneImageView.post(pendingBgRunnable);
            }

        }
    }

    private void loadAssetsForCurrentArea(int iconID, boolean daytime) {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        loadAssetsAsync(currentArea, iconID, daytime, WeatherProvider.getInstance().getWeather(currentArea).mDetail.mAvatar);
    }

    /**
     * Each call loads one fixed icon and day pair. Index 0 gives icon 0 by day, 1 gives icon 0 by
     * night, up to 13 giving icon 45, and 14 falls through to icon 99. After 14 the index wraps:
     * 15 is reset to 0.
     */
    public void switchScreenNormalTest() {
        if (normalTestIndex == 0) {
            loadAssetsForCurrentArea(0, true);
        } else if (normalTestIndex == 1) {
            loadAssetsForCurrentArea(0, false);
        } else if (normalTestIndex == 2) {
            loadAssetsForCurrentArea(1, true);
        } else if (normalTestIndex == 3) {
            loadAssetsForCurrentArea(1, false);
        } else if (normalTestIndex == 4) {
            loadAssetsForCurrentArea(2, true);
        } else if (normalTestIndex == 5) {
            loadAssetsForCurrentArea(9, true);
        } else if (normalTestIndex == 6) {
            loadAssetsForCurrentArea(9, false);
        } else if (normalTestIndex == 7) {
            loadAssetsForCurrentArea(15, true);
        } else if (normalTestIndex == 8) {
            loadAssetsForCurrentArea(15, false);
        } else if (normalTestIndex == 9) {
            loadAssetsForCurrentArea(18, true);
        } else if (normalTestIndex == 10) {
            loadAssetsForCurrentArea(18, false);
        } else if (normalTestIndex == 11) {
            loadAssetsForCurrentArea(20, true);
        } else if (normalTestIndex == 12) {
            loadAssetsForCurrentArea(4, true);
        } else if (normalTestIndex == 13) {
            loadAssetsForCurrentArea(45, true);
        } else {
            loadAssetsForCurrentArea(99, true);
        }

        normalTestIndex++;
        if (normalTestIndex > 14) {
            normalTestIndex = 0;
        }
    }

    /**
     * The views are stored crossed. The first argument becomes blurImageView and the second
     * becomes sceneImageView, which switchScreen and setSceneAlpha then load into.
     */
    public void setSceneImageView(ImageView sceneImageView, ImageView blurImageView) {
        // The weather page passes its blur view first and its scene view second.
        this.sceneImageView = blurImageView;
        this.blurImageView = sceneImageView;
    }

    /**
     * Starts from a bundled default blur asset URI. When enabled, the screen's blur path replaces
     * it if that path is non-null. When disabled, the matched scene's blur key is used, with the
     * default kept if the weather, its detail or the key is missing.
     */
    public Uri getBlurPath() {
        Uri uri = Uri.fromFile(new File("//android_asset/gs0001/weather_cloudy_day/scene_blur_v2.jpg"));
        if (sceneEnabled) {
            MJLogger.d("chao", "getBlurPath");
            if (screen == null) {
                init(true);
            }
            Uri blur = screen.getBlurPath();
            if (blur != null) {
                uri = blur;
            }
            return uri;
        } else {
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (null == weather || null == weather.mDetail) {
                return uri;
            }
            SceneData sceneData = sceneDataManager.findMatchScene(weather.mDetail.mCondition.mIcon, weather.mDetail.isDay());
            uri = sceneData.getCurrentBlurKey();
            if (uri != null) {
                return uri;
            }
            uri = Uri.fromFile(new File("//android_asset/gs0001/weather_cloudy_day/scene_blur_v2.jpg"));
            return uri;
        }
    }

    public void setAreaInfoList(List<AreaInfo> areaInfos) {
        if (screen != null) {
            // The ArrayList constructor copies the caller's list before it is handed on. The call
            // is ignored while the screen is null.
            ArrayList<AreaInfo> areaInfoList = new ArrayList<AreaInfo>(areaInfos);
            screen.getSceneAreaManager().update(areaInfoList);
        }
    }

    /**
     * When the scene is running, records the static ad type and shows the bitmap on the GL thread,
     * so adStaticBgType only changes when the request reaches the screen. Otherwise the callback,
     * if one is given, receives onPlayStaticFail on the main thread.
     */
    public void setAdBackground(final Bitmap bitmap, final AdBgType adType, @NonNull final AdStaticLayer.ScaleType scaleType, @NonNull final AdStaticBgType adStaticBgType, @Nullable final StaticAdCallBack callBack) {
        if (sceneEnabled && Gdx.app != null && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MJSceneManager.this.adStaticBgType = adStaticBgType;
                    screen.setStaticAd(bitmap, adType, scaleType, callBack);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onPlayStaticFail();
                    }
                }
            });
        }
    }

    /**
     * Every case that cannot reach the screen reports onPlayFail on the main thread: the scene
     * being disabled, the screen missing, or libGDX missing.
     */
    @Deprecated
    public void startADAnimation(final List<AdAnimationLayer> layers, @Nullable final BgAdAnimationPlayListener playListener) {
        if (sceneEnabled) {
            if (screen != null && Gdx.app != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        screen.startAdFrameAnimation(layers, playListener);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playListener != null) {
                            playListener.onPlayFail();
                        }
                    }
                });
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playListener != null) {
                        playListener.onPlayFail();
                    }
                }
            });
        }
    }

    @Deprecated
    public void stopADAnimation() {
        // Posted only when the scene is enabled and the screen exists.
        if (sceneEnabled && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.stopADAnimation();
                }
            });
        }
    }

    /**
     * 是否在绘制广告背景图
     */
    public void setDrawAdBackGround(final boolean drawAdBg, @NonNull final AdStaticBgType adStaticBgType) {
        // Returns early only when both the flag and the ad type match the last values. For
        // example, (true, X) twice with adStaticBgType already X skips the second call. A call
        // made before setAdBackground has stored a type is never skipped.
        if (drawAdBackground != null && drawAdBackground == drawAdBg && (this.adStaticBgType != null && this.adStaticBgType == adStaticBgType)) {
            return;
        }
        drawAdBackground = drawAdBg;
        if (sceneEnabled && Gdx.app != null && screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Checked on the GL thread, after any earlier setAdBackground task has stored
                    // its type. A request for a different type leaves the ad background unchanged.
                    if (MJSceneManager.this.adStaticBgType == null || MJSceneManager.this.adStaticBgType == adStaticBgType) {
                        screen.setShowAdBg(drawAdBg);
                    }
                }
            });
        }
    }

    /**
     * Behaves the same whether or not the scene is enabled. It uses the share background of the
     * scene matching the current weather, falling back to the bundled preview asset.
     */
    public Uri getMainPageShareBgPath() {
        Uri uri = Uri.fromFile(new File("//android_asset/gs0001/weather_cloudy_day/scene_preview.jpg"));
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (null == weather || null == weather.mDetail) {
            return uri;
        }
        SceneData sceneData = sceneDataManager.findMatchScene(weather.mDetail.mCondition.mIcon, weather.mDetail.isDay());
        uri = sceneData.getCurShareBgUri();
        if (uri != null) {
            return uri;
        }
        uri = Uri.fromFile(new File("//android_asset/gs0001/weather_cloudy_day/scene_preview.jpg"));
        return uri;
    }

    @Nullable
    public PageStatus getPageStatus(@NonNull AreaInfo areaInfo) {
        // Null while the screen does not exist.
        if (screen == null) {
            return null;
        }
        return screen.getPageStatus(areaInfo);
    }

    /**
     * 骨骼动画属性接口
     */
    @Nullable
    public synchronized SkeletonAdBgBridge getSkeletonAdBgBridge() {
        // Created lazily once the scene is running and then reused; synchronized so concurrent
        // callers share one bridge. Returns null until that first creation.
        if (sceneEnabled && screen != null && Gdx.app != null) {
            if (skeletonAdBgBridge == null) {
                skeletonAdBgBridge = new SkeletonAdBgBridgeImpl(screen);
            }
        }
        return skeletonAdBgBridge;
    }


    @Deprecated
    public void updatePlayingStatus(boolean isAnimationPlaying, boolean isLastFrame) {
        lastFrameFlag = isLastFrame;
        animationPlaying = isAnimationPlaying;
    }

    public AdAnimationPlayStatus getAnimationLastFrame() {
        // Maps the two flags to three states. Unset or not playing gives NOT_PLAY; otherwise
        // lastFrameFlag chooses PLAYING_LAST_FRAME or PLAYING_NOT_LAST_FRAME.
        if (animationPlaying == null || !animationPlaying) {
            return AdAnimationPlayStatus.NOT_PLAY;
        }
        return lastFrameFlag ? AdAnimationPlayStatus.PLAYING_LAST_FRAME : AdAnimationPlayStatus.PLAYING_NOT_LAST_FRAME;
    }

    /**
     * 点击彩蛋的处理
     */
    @Nullable
    EggData checkEggClick(float x, float y) {
        // Null when no screen exists. SceneClickFrameLayout passes raw screen coordinates here.
        if (screen == null) {
            return null;
        }
        return screen.checkClick(x, y);
    }
}

/*
 * Each frame, render clears the surface, finds the current area, fetches that area's page stage by
 * cache key, hands it the loader factory, renderer and asset manager through checkInit, and draws
 * it with the batch tinted by sceneAlpha. The other methods only change stage state.
 * loadAssetsAsync and setSkeletonData choose a SceneData and drop the old background actor. The ad
 * methods set or hide ad actors, and checkClick hit-tests the current ad. render draws nothing
 * until create has built the batch.
 */
package com.dradenix.weathersence.screen;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.adavatar.AdAvatarResourceLoader;
import com.dradenix.weathersence.adavatar.LoadAdMonaResourceCallback;
import com.dradenix.weathersence.adavatar.PlayCallBack;
import com.dradenix.weathersence.adavatar.PlayControlData;
import com.dradenix.weathersence.adavatar.SkeletonAdAvatarActor;
import com.dradenix.weathersence.assets.InterExterAssetsManager;
import com.dradenix.weathersence.avatar.ClickEventHandler;
import com.dradenix.weathersence.avatar.IClickEventHandler;
import com.dradenix.weathersence.data.PageStatus;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.framead.AdAnimationLayer;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.BgAdAnimationPlayListener;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.dradenix.weathersence.loader.ActorLoaderFactory;
import com.dradenix.weathersence.page.PageStage;
import com.dradenix.weathersence.page.PageStageManager;
import com.dradenix.weathersence.sceneegg.EggData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The libGDX listener of the weather scene. Each city has its page stage holding the scene its
 * weather calls for (SceneTheme's match), its avatar and its ads; the stage of the current city is
 * drawn. Every call here runs on the render thread (MJSceneManager posts them there).
 */
public class MJScreen implements ApplicationListener {
    private static final String TAG = "MJScreen";
    /** The shortest time between two frames (s). */
    public static final float sRENDER_INTERVAL = 1f / 30f;

    private final PageStageManager pageStageManager = new PageStageManager();
    private final SceneAreaManager sceneAreaManager = new SceneAreaManager();
    private final ActorLoaderFactory actorLoaderFactory = new ActorLoaderFactory();
    private SkeletonRenderer skeletonRenderer;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private FillViewport viewport;
    private InterExterAssetsManager assetsManager;
    @Nullable
    private IPageVisibleChecker pageVisibleChecker;
    /**
     * Set as the batch colour's alpha before each stage draw, so setSceneAlpha fades the whole
     * scene; 1 is fully opaque.
     */
    private float sceneAlpha = 1f;
    /**
     * Applied to existing ad actors by setShowAdBg and also read by checkClick, so hidden ads take
     * no clicks.
     */
    private boolean showAdBg = true;
    /**
     * Lets render post SceneLoadSuccessEvent at most once for this screen.
     */
    private boolean firstFrameReported;
    /**
     * Stays Integer.MIN_VALUE until updateCurrentCityIndex receives a non-null city.
     */
    private int currentCityKey = Integer.MIN_VALUE;
    /**
     * One shared handler, re-aimed at a city's avatar skeleton on each getIClickEventHandler call,
     * so it follows the city asked for last.
     */
    private final ClickEventHandler clickEventHandler = new ClickEventHandler();

    /** The cities the scene pages through, in page order. */
    public static class SceneAreaManager {
        private final List<AreaInfo> areas = new ArrayList<>();

        /**
         * Synchronized together with getAreas, so a reader never sees a list half cleared or half
         * filled.
         */
        public synchronized void update(ArrayList<AreaInfo> areaInfos) {
            areas.clear();
            areas.addAll(areaInfos);
        }

        public synchronized List<AreaInfo> getAreas() {
            // Returns a copy, so callers can iterate it while update replaces the contents.
            return new ArrayList<>(areas);
        }
    }

    public PageStageManager getPageStageManager() {
        return pageStageManager;
    }

    public SceneAreaManager getSceneAreaManager() {
        return sceneAreaManager;
    }

    public SkeletonRenderer getSkeletonRenderer() {
        // Created on first use and shared by the stages and the ad loaders. Premultiplied alpha
        // makes it blend as for textures whose colours are already multiplied by alpha.
        if (skeletonRenderer == null) {
            skeletonRenderer = new SkeletonRenderer();
            skeletonRenderer.setPremultipliedAlpha(true);
        }
        return skeletonRenderer;
    }

    @Nullable
    public PageStage getCityPageStage(@Nullable AreaInfo areaInfo) {
        return areaInfo == null ? null : pageStageManager.getPageStage(areaInfo.getCacheKey());
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        // FillViewport keeps the world's aspect ratio and scales it to cover the whole screen,
        // cropping what overflows; unproject and avatar layout rely on it.
        viewport = new FillViewport(MJSceneDataManager.WORLD_WIDTH, MJSceneDataManager.WORLD_HEIGHT, camera);
        assetsManager = new InterExterAssetsManager();
    }

    @Override
    public void resize(int width, int height) {
        if (viewport != null) {
            // true centres the camera on the world, so world (0,0) is the viewport's lower-left
            // corner.
            viewport.update(width, height, true);
        }
    }

    @Override
    public void render() {
        // Clearing runs before the early return, so a frame with no city, or one before create,
        // still shows fully transparent black rather than the previous frame.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        AreaInfo current = MJAreaManager.getCurrentArea();
        // batch is null until create has run.
        if (current == null || batch == null) {
            return;
        }
        PageStage stage = pageStageManager.getPageStage(current.getCacheKey());
        stage.checkInit(actorLoaderFactory, getSkeletonRenderer(), assetsManager);
        batch.setProjectionMatrix(camera.combined);
        // The tint is reset every frame, so a new sceneAlpha shows on the next draw.
        batch.setColor(1, 1, 1, sceneAlpha);
        stage.draw(batch, current);
        // Fires on the first frame whose stage already holds a background actor, not on the first
        // frame drawn.
        if (!firstFrameReported && stage.getWeatherBgActor() != null) {
            firstFrameReported = true;
            EventBus.getDefault().post(new SceneLoadSuccessEvent());
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
        if (assetsManager != null) {
            assetsManager.dispose();
        }
    }

    public void setSceneAlpha(float alpha) {
        sceneAlpha = alpha;
    }

    public void setIPageVisibleChecker(IPageVisibleChecker checker) {
        pageVisibleChecker = checker;
    }

    public void relayoutAvatar(int[] avatarPosition, int[] screenPosition) {
        if (viewport == null) {
            return;
        }
        // Every stage's avatar is laid out, not only the current city's, so a city shown later
        // already has its avatar placed.
        pageStageManager.doOnAllPageStage((key, stage) -> {
            if (stage.getWeatherAvatarActor() != null) {
                com.dradenix.weathersence.avatar.SceneAvatarSizeHelper.layoutAvatar(stage.getWeatherAvatarActor(), avatarPosition, screenPosition, viewport);
            }
            // The lambda implements a Kotlin function type, so Java code must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Hands the listener the pixels of the avatar's rectangle as drawn last (null without GL). */
    public void takaAvatarBitmap(String avatarId, Rect rect, int screenHeight, MJSceneManager.AvatarScreenShotListener listener) {
        Bitmap bitmap = null;
        if (Gdx.gl != null && rect.width() > 0 && rect.height() > 0) {
            // GL reads from the bottom-left corner, so the rect's bottom edge becomes screenHeight
            // - rect.bottom; a 1280-high screen with a rect bottom of 1000 reads from y 280.
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(rect.left, screenHeight - rect.bottom, rect.width(), rect.height());
            int[] pixels = new int[rect.width() * rect.height()];
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int rgba = pixmap.getPixel(x, y);
                    // The read has row 0 at the bottom, so rows are written in reverse. Each RGBA
                    // int is rotated right by 8 bits into Android's ARGB: 0x11223344 (alpha 0x44)
                    // becomes 0x44112233.
                    pixels[(rect.height() - 1 - y) * rect.width() + x] = (rgba >>> 8) | (rgba << 24);
                }
            }
            // The pixmap holds native memory, so it is disposed as soon as its pixels are copied.
            pixmap.dispose();
            bitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        }
        // The listener is called on every path; it gets null when GL is absent or the rect has no
        // area.
        listener.onScreenShotReady(bitmap);
    }

    /** Hit-tests touches against the avatar drawn on the city's page. */
    public IClickEventHandler getIClickEventHandler(AreaInfo info) {
        PageStage stage = pageStageManager.getPageStage(info.getCacheKey());
        // The avatar's skeleton, or null when the city has no avatar actor, so hit-tests fail for
        // that city.
        clickEventHandler.setSkeleton(stage.getWeatherAvatarActor() == null ? null : stage.getWeatherAvatarActor().getSkeleton());
        clickEventHandler.setViewport(viewport);
        return clickEventHandler;
    }

    /** Puts the scene for the city's weather (and its avatar) on the city's page stage. */
    public void loadAssetsAsync(AreaInfo info, int iconId, boolean isDay, @Nullable Avatar avatar) {
        if (info == null) {
            return;
        }
        PageStage stage = pageStageManager.getPageStage(info.getCacheKey());
        SceneData sceneData = MJSceneDataManager.Companion.getInstance().findMatchScene(iconId, isDay);
        // Only a change of scene MD5 replaces the stage's scene; clearing the background actor
        // drops the old scene's actor, and render's first-frame event waits for a new one.
        if (!sceneData.mMD5.equals(stage.getLastSceneData())) {
            stage.setSceneData(sceneData);
            stage.setWeatherBgActor(null);
        }
        stage.setUseAnimation(MJSceneDataManager.Companion.getInstance().useAnimation());
        stage.setAvatar(avatar);
    }

    public void updateCurrentCityIndex(AreaInfo info) {
        if (info != null) {
            // A null city keeps the previous key.
            currentCityKey = info.getCacheKey();
        }
    }

    /** The current city's scene follows the weather; forceUpdate reloads it even when unchanged. */
    public void setSkeletonData(int iconId, boolean daytime, boolean forceUpdate) {
        AreaInfo current = MJAreaManager.getCurrentArea();
        if (current == null) {
            return;
        }
        PageStage stage = pageStageManager.getPageStage(current.getCacheKey());
        SceneData sceneData = MJSceneDataManager.Companion.getInstance().findMatchScene(iconId, daytime);
        // forceUpdate skips the MD5 comparison, so the scene is replaced even when the same scene
        // is matched.
        if (forceUpdate || !sceneData.mMD5.equals(stage.getLastSceneData())) {
            MJLogger.d(TAG, "scene " + sceneData.mMD5 + " for icon " + iconId + (daytime ? " day" : " night"));
            stage.setSceneData(sceneData);
            stage.setWeatherBgActor(null);
        }
    }

    @Nullable
    public Uri getBlurPath() {
        AreaInfo current = MJAreaManager.getCurrentArea();
        PageStage stage = getCityPageStage(current);
        // Null when there is no current city, no stage, or no scene data on the stage.
        return stage == null || stage.getMSceneData() == null ? null : stage.getMSceneData().getCurrentBlurKey();
    }

    public void setStaticAd(Bitmap bitmap, AdBgType adType, AdStaticLayer.ScaleType scaleType, @Nullable StaticAdCallBack callBack) {
        // The callback, if given, hears failure when GL is absent or the bitmap is null, and
        // success otherwise.
        if (Gdx.gl == null || bitmap == null) {
            if (callBack != null) {
                callBack.onPlayStaticFail();
            }
            return;
        }
        if (callBack != null) {
            callBack.onPlayStaticSuccess();
        }
    }

    @Deprecated
    public void startAdFrameAnimation(List<AdAnimationLayer> layers, @Nullable BgAdAnimationPlayListener listener) {
        if (listener != null) {
            // The listener hears failure when there is no GL or no layers, and success otherwise;
            // a null listener makes the call do nothing.
            if (Gdx.gl == null || layers == null || layers.isEmpty()) {
                listener.onPlayFail();
            } else {
                listener.onPlaySuccess();
            }
        }
    }

    @Deprecated
    public void stopADAnimation() {
    }

    public void setShowAdBg(boolean show) {
        showAdBg = show;
        // The flag is kept for checkClick and applied to the ad actor of every stage that has one
        // now.
        pageStageManager.doOnAllPageStage((key, stage) -> {
            if (stage.getAdBgActor() != null) {
                stage.getAdBgActor().setVisible(show);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public PageStatus getPageStatus(AreaInfo areaInfo) {
        return pageStageManager.getPageStage(areaInfo.getCacheKey()).getStatus();
    }

    /** The egg of the current city's ad under the touch, if it takes clicks. */
    @Nullable
    public EggData checkClick(float x, float y) {
        AreaInfo current = MJAreaManager.getCurrentArea();
        // camera is null until create has run; the viewport is built in the same create call, so
        // it is set whenever camera is.
        if (current == null || camera == null) {
            return null;
        }
        PageStage stage = pageStageManager.getPageStage(current.getCacheKey());
        // No hit when the city has no ad, its egg was hidden through removeAdBgEgg, or ads are
        // hidden through setShowAdBg.
        if (stage.getAdBgActor() == null || !stage.getAdBgActor().getEggVisible() || !showAdBg) {
            return null;
        }
        com.esotericsoftware.spine.SkeletonBounds bounds = new com.esotericsoftware.spine.SkeletonBounds();
        // Bounds are rebuilt from the skeleton's current pose on each click; true also computes
        // their axis-aligned box, which is the only shape tested below.
        bounds.update(stage.getAdBgActor().getSkeleton(), true);
        // unproject turns screen pixels, whose origin is top-left, into world coordinates through
        // the viewport.
        com.badlogic.gdx.math.Vector3 point = viewport.unproject(new com.badlogic.gdx.math.Vector3(x, y, 0));
        if (bounds.aabbContainsPoint(point.x, point.y)) {
            // The hit is reported as a clickable ad with empty link fields and the stage's click
            // listener, which may be null.
            return new EggData(stage.getAdBgActor().getAdId(), true, 0, 0, "", "", true, stage.getAdBgClickListener());
        }
        return null;
    }

    public void loadAdAvatar(int cacheKey, String skelPath, String atlasPath, LoadAdMonaResourceCallback callback) {
        if (viewport == null) {
            // Fails at once when create has not run, since the loader needs the viewport.
            callback.onLoadFail();
            return;
        }
        new AdAvatarResourceLoader().load(getSkeletonRenderer(), pageStageManager.getPageStage(cacheKey), skelPath, atlasPath, callback, viewport);
    }

    public void playAdAvatarAnimation(int cacheKey, PlayControlData controlData, PlayCallBack playCallBack, boolean isRestart) {
        SkeletonAdAvatarActor actor = pageStageManager.getPageStage(cacheKey).getAdAvatarActor();
        if (actor == null) {
            playCallBack.onPlayFail("actor empty");
            return;
        }
        actor.playAnimation(controlData, playCallBack, isRestart);
        // Success is reported as soon as playAnimation returns; the actor also receives
        // playCallBack.
        playCallBack.onPlaySuccess();
    }
}

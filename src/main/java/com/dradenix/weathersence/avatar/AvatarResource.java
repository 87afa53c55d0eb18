/*
 * Loads the avatar's Spine skeleton once and builds SkeletonActors from it for each city page.
 * load first fetches the TextureAtlas synchronously through InterExterAssetsManager, then parses
 * the skeleton file on an IO thread through LoadSkeletonDataTask. That task reports back through
 * onAvatarLoad or onAvatarLoadFail, which set the loaded flag and notify under the class monitor.
 * Actors are built from the cached SkeletonData, and a skin is chosen from the avatar with a
 * fallback to the default skin.
 */
package com.dradenix.weathersence.avatar;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJThread;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weathersence.assets.InterExterAssetsManager;
import com.dradenix.weathersence.page.PageStage;
import com.dradenix.weathersence.screen.MJScreen;

import java.lang.ref.WeakReference;

/**
 * 元宝资源
 */
public class AvatarResource extends BaseAvatarLoader implements Disposable, BaseAvatarLoader.LoaderCallBack {
    /**
     * Skin name used when the avatar has no skin name or the skeleton lacks the named skin.
     */
    public static final String DEFAULT_SKIN_NAME = "30-32";
    private static AvatarResource instance = new AvatarResource();
    private AvatarUpdate avatarUpdate;

    /**
     * Volatile because the callbacks set it on the loader thread while isLoaded reads it without
     * the lock; it means loading finished, whether or not it succeeded.
     */
    private volatile boolean loaded = false;

    private SkeletonData skeletonData;
    private TextureAtlas textureAtlas;

    /**
     * Weak so this singleton does not keep a disposed screen alive; getCurrentCityActor returns
     * null once it is collected.
     */
    private WeakReference<MJScreen> screenRef;
    private MJThread loadTask;
    private SkeletonDataLoadListener listener;

    private AvatarResource() {
        avatarUpdate = new AvatarUpdate();
    }

    private SkeletonActor createActor(SkeletonData skeletonData, SkeletonRenderer skeletonRenderer, Avatar avatar, Viewport viewport) {
        Skeleton skeleton = new Skeleton(skeletonData);
        Skin skin = findAvatarSkin(skeletonData, avatar);

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        AnimationState animationState = new AnimationState(animationStateData);

        SkeletonActor actor = new SkeletonActor(skeletonRenderer, skeleton, animationState);
        // The actor is laid out before the skin is set; setToSetupPose then resets bones and slots
        // with that skin in place.
        layoutActor(actor, viewport);
        actor.getSkeleton().setSkin(skin);
        skeleton.setToSetupPose();

        return actor;
    }

    public static AvatarResource getAvatarResource() {
        return instance;
    }

    @Override
    public void dispose() {
        textureAtlas.dispose();
        loadTask.interrupt();
    }

    @Nullable
    public SkeletonActor getCurrentCityActor(AreaInfo areaInfo) {
        if (screenRef == null || screenRef.get() == null) {
            return null;
        }
        PageStage pageStage = screenRef.get().getCityPageStage(areaInfo);
        if (pageStage != null) {
            return pageStage.getWeatherAvatarActor();
        }
        return null;
    }

    public void load(MJScreen screen, SkeletonRenderer skeletonRenderer, Avatar avatar, Viewport viewport, InterExterAssetsManager assetsManager, SkeletonDataLoadListener listener) {
        screenRef = new WeakReference<>(screen);
        // Resets the flag so isLoaded reports false until this load's task calls back.
        loaded = false;
        AvatarUpdate.AvatarResource avatarResource = avatarUpdate.createDefaultResource();
        assetsManager.load(avatarResource.extraFlag, avatarResource.atlasPath, TextureAtlas.class);
        // Blocks until the atlas is ready, so the get below returns a loaded atlas that the
        // skeleton task can resolve regions from.
        assetsManager.finishLoadingAsset(avatarResource.extraFlag, avatarResource.atlasPath);
        textureAtlas = assetsManager.get(avatarResource.extraFlag, avatarResource.atlasPath, TextureAtlas.class);

        // The skeleton file is read from the same storage, external or internal, that the atlas
        // came from.
        FileHandle fileHandle = avatarResource.extraFlag ? Gdx.files.external(avatarResource.skeletonPath) : Gdx.files.internal(avatarResource.skeletonPath);
        loadTask = new LoadSkeletonDataTask(fileHandle, textureAtlas, this);
        MJThreadManager.getInstance().execute(loadTask, ThreadType.IO_THREAD);
        this.listener = listener;
    }

    @Override
    public void onAvatarLoad(SkeletonData skeletonData) {
        synchronized (AvatarResource.class) {
            this.skeletonData = skeletonData;
            // The listener is called while the class lock is held, before loaded turns true.
            if (listener != null) {
                listener.onSkeletonDataLoad(skeletonData);
            }
            loaded = true;
            // notify wakes only one thread waiting on the AvatarResource class monitor.
            AvatarResource.class.notify();
        }
    }

    @Override
    public void onAvatarLoadFail() {
        synchronized (AvatarResource.class) {
            // On failure skeletonData keeps its previous value, null before any successful load,
            // so tryLoadAvatarActor still returns null.
            loaded = true;
            AvatarResource.class.notify();
        }
    }

    public void onSizeChanged() {
    }

    public void recreate() {
        // Replaces the static instance only; anyone holding the old object keeps using it, with
        // its atlas and loader thread.
        instance = new AvatarResource();
    }

    @Nullable
    public SkeletonActor tryLoadAvatarActor(Avatar avatar, SkeletonRenderer skeletonRenderer, Viewport viewport) {
        // Returns null until onAvatarLoad has stored skeleton data; each call builds a new actor
        // sharing the same SkeletonData.
        if (skeletonData != null) {
            return createActor(skeletonData, skeletonRenderer, avatar, viewport);
        }
        return null;
    }

    private Skin findAvatarSkin(SkeletonData skeletonData, Avatar avatar) {
        Skin skin = null;
        if (avatar != null && avatar.mSkinName != null) {
            skin = skeletonData.findSkin(avatar.mSkinName);
        }
        if (skin == null) {
            // May still be null when the skeleton has no skin with the default name.
            skin = skeletonData.findSkin(DEFAULT_SKIN_NAME);
        }
        return skin;
    }

    boolean isLoaded() {
        return loaded;
    }

    public interface SkeletonDataLoadListener {
        void onSkeletonDataLoad(SkeletonData skeletonData);
    }

}

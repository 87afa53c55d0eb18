/*
 * Loads libGDX assets through two AssetManagers, one resolving internal (packaged) paths and one
 * resolving external storage paths, and routes every call to one of them by an isSDCard flag.
 * Callers queue files with load, advance the queues with update or block with finishLoading or
 * finishLoadingAsset, then read results with get. isLoaded decides which files make up a scene
 * from its SceneData. A load error on the external side also evicts that scene's cached data,
 * using the asset's parent folder name as the scene id.
 */
package com.dradenix.weathersence.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.data.GravityConfig;
import com.dradenix.weathersence.data.SceneData;

import java.io.File;

public class InterExterAssetsManager {

    private AssetManager internalAssets;
    private AssetManager externalAssets;

    public InterExterAssetsManager() {
        init();
    }

    /**
     * Creates only the managers that are still null, so calling it again after the constructor
     * leaves existing managers and their queued assets untouched.
     */
    public void init() {
        if (internalAssets == null) {
            internalAssets = new AssetManager(new InternalFileHandleResolver());
            internalAssets.setErrorListener(new AssetErrorListener() {
                @Override
                public void error(AssetDescriptor assetDescriptor, Throwable throwable) {
                    MJLogger.postCatchedException(throwable);
                    MJLogger.e("InterExterAssetsManager", throwable.toString() + ":" + assetDescriptor.toString());
                }
            });
        }

        if (externalAssets == null) {
            externalAssets = new AssetManager(new ExternalFileHandleResolver());
            externalAssets.setErrorListener(new AssetErrorListener() {
                @Override
                public void error(AssetDescriptor assetDescriptor, Throwable throwable) {
                    // The scene id is the name of the folder holding the failed file, e.g. a file
                    // name ending in 42/scene.atlas yields scene id 42.
                    String path = FilePathUtil.getRootMobile() + assetDescriptor.fileName;
                    File file = new File(path);
                    String sceneId = file.getParentFile().getName();
                    //外部场景出错时，移除已缓存的场景数据
                    MJSceneDataManager.Companion.getInstance().removeSceneDataCache(sceneId);
                    MJLogger.postCatchedException(throwable);
                    MJLogger.e("InterExterAssetsManager", throwable.toString() + ":" + assetDescriptor.toString());
                }

            });
        }
    }

    /**
     * Blocks until both queues are drained, internal first, then external.
     */
    public void finishLoading() {
        internalAssets.finishLoading();
        externalAssets.finishLoading();
    }

    public void finishLoadingAsset(boolean isSDCard, String filePath) {
        // Both managers must exist even though only one is used; otherwise the call does nothing.
        if (internalAssets == null || externalAssets == null) {
            return;
        }

        if (isSDCard) {
            externalAssets.finishLoadingAsset(filePath);
        } else {
            internalAssets.finishLoadingAsset(filePath);
        }
    }

    public <T> T get(boolean isSDCard, String path, Class<T> type) {
        if (internalAssets == null || externalAssets == null) {
            // A missing manager yields null, the same as a type the manager has not loaded.
            return null;
        }

        if (isSDCard) {
            return externalAssets.get(path, type);
        } else {
            return internalAssets.get(path, type);
        }
    }

    /**
     * 判断该场景是否加载完毕
     */

    public boolean isLoaded(SceneData sceneData) {
        AssetManager assetManager = sceneData.isSDCard ? externalAssets : internalAssets;

        if (assetManager == null) {
            return false;
        }

        // A long-res scene is loaded only when the atlas of every layer is; &= keeps checking all
        // layers rather than stopping at the first miss.
        if (sceneData.isLongRes()) {
            boolean isLoaded = true;
            // A long-res scene with no layer config or no layers counts as loaded, since there is
            // nothing to wait for.
            if (sceneData.mGravityConfig == null || sceneData.mGravityConfig.layers == null || sceneData.mGravityConfig.layers.isEmpty()) {
                return true;
            }

            for (int i = 0; i < sceneData.mGravityConfig.layers.size(); i++) {
                GravityConfig.ActorLayer actorLayer = sceneData.mGravityConfig.layers.get(i);
                isLoaded &= assetManager.isLoaded(sceneData.getShortPath(actorLayer.path + "/scene.atlas"));
            }
            return isLoaded;
        } else {
            // Preview scenes need only their preview image; other scenes need their scene.atlas.
            if (sceneData.mSceneType == SceneData.SceneType.PREVIEW) {
                return assetManager.isLoaded(sceneData.getShortPath("scene_preview.jpg"));
            } else {
                return assetManager.isLoaded(sceneData.getShortPath("scene.atlas"));
            }
        }
    }

    /**
     * 是否有无动画的预览图
     */
    public boolean isNoAnimLoaded(SceneData sceneData) {
        // Picks the same manager as isLoaded, so the preview image is looked up where the scene's
        // other files would be.
        AssetManager assetManager = sceneData.isSDCard ? externalAssets : internalAssets;

        if (assetManager == null) {
            return false;
        }
        return assetManager.isLoaded(sceneData.getShortPath("scene_preview.jpg"));
    }

    public void load(boolean isSDCard, String path, Class type) {
        if (internalAssets == null || externalAssets == null) {
            return;
        }

        if (isSDCard) {
            externalAssets.load(path, type);
        } else {
            internalAssets.load(path, type);
        }
    }

    public boolean update() {
        if (internalAssets == null || externalAssets == null) {
            return false;
        }

        // 两个管理器都需要更新，不能短路
        boolean isUpdate = internalAssets.update();
        boolean isExternalUpdate = externalAssets.update();
        // True only once both queues are finished; false also when either manager is missing.
        return isUpdate && isExternalUpdate;
    }

    public void dispose() {
        internalAssets.dispose();
        externalAssets.dispose();
    }
}

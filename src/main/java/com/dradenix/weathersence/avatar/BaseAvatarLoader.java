/*
 * Loads a Spine skeleton from a binary file on a high-priority worker thread and hands the result
 * back on the libGDX render thread. LoadSkeletonDataTask sizes the skeleton from the configured
 * avatar height and the back-buffer height, then reads it with up to five retries. It reports to a
 * LoaderCallBack through Gdx.app.postRunnable. layoutActor places a SkeletonActor using avatar and
 * screen positions saved in preferences.
 */
package com.dradenix.weathersence.avatar;

import android.os.SystemClock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.wrapper.MJThread;

abstract class BaseAvatarLoader {

    /**
     * Receives the load result; the task invokes exactly one of these methods, on the render
     * thread, unless Gdx.graphics or Gdx.app is null.
     */
    public interface LoaderCallBack {
        void onAvatarLoad(SkeletonData skeletonData);

        void onAvatarLoadFail();
    }

    protected static class LoadSkeletonDataTask extends MJThread {

        public static final double FOLD_SCREEN = 1.4;
        FileHandle file;

        TextureAtlas atlas;

        LoaderCallBack callback;
        /**
         * Set when the task is constructed, so the logged total time includes any wait for the
         * class locks below.
         */
        long startTime = SystemClock.uptimeMillis();

        LoadSkeletonDataTask(FileHandle file, TextureAtlas atlas, LoaderCallBack callback) {
            super(ThreadPriority.HIGH);
            this.file = file;
            this.atlas = atlas;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The outer lock on BaseAvatarLoader.class and the inner lock on
            // LoadSkeletonDataTask.class mean only one task reads skeleton data at a time.
            synchronized (BaseAvatarLoader.class) {
                super.run();

                SkeletonData avatar = null;
                synchronized (LoadSkeletonDataTask.class) {
                    Graphics graphics = Gdx.graphics;
                    // Without a graphics context no scale can be derived; the task ends without
                    // calling the callback.
                    if (graphics == null) {
                        return;
                    }
                    SkeletonBinary binary = new SkeletonBinary(atlas);

                    float scale;
                    float screenY = AvatarConfig.getInstance().getScreenY();
                    // Scale is the avatar height divided by the back-buffer height minus screenY
                    // at top and bottom, times 0.63. Example: height 630, buffer 2000, screenY 100
                    // gives 630 / 1800 * 0.63 = 0.2205.
                    scale = (AvatarConfig.getInstance().getStaticAvatarHeight() / (graphics.getBackBufferHeight() - 2 * screenY)) * 0.63f;

                    // A zero scale, such as when the configured avatar height is 0, is replaced by
                    // 0.28 so the skeleton is not read at zero size.
                    if(scale==0f){
                        scale=0.28f;
                    }
                    MJLogger.e(
                            "LoadSkeletonDataTask", "fixScaleY " + scale);
                    MJLogger.e("LoadSkeletonDataTask", "screenY " + screenY);
                    MJLogger.e("LoadSkeletonDataTask", "getBackBufferHeight " + graphics.getBackBufferHeight());

                    binary.setScale(scale);
                    int retryCount = 0;

                    try {
                        avatar = binary.readSkeletonData(file);
                    } catch (Exception e) {
                        MJLogger.e("LoadSkeletonDataTask", e);
                    }
                    // After the first attempt, up to five more reads are tried, each after a 200
                    // ms sleep, so there are at most six attempts.
                    while (avatar == null && retryCount < 5) {
                        retryCount++;
                        try {
                            SystemClock.sleep(200);
                            avatar = binary.readSkeletonData(file);
                        } catch (Exception e) {
                            MJLogger.e("LoadSkeletonDataTask", e);
                            MJLogger.e(
                                    "LoadSkeletonDataTask", "load binary error: " + e + "  retry " + retryCount);
                            // Only exceptions from retries are posted; a failure on the first
                            // attempt is logged only.
                            MJLogger.postCatchedException(e);
                        }
                    }

                    MJLogger.i("LoadSkeletonDataTask", "total time is : " + (SystemClock.uptimeMillis() - startTime));
                }

                // Copied into a final local so the anonymous Runnables below can capture it.
                final SkeletonData loadedData = avatar;
                Application app = Gdx.app;
                // With no Application the callback cannot be posted to the render thread, so
                // neither callback method is called.
                if (app == null) {
                    return;
                } else {
                    if (loadedData != null) {
                        app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAvatarLoad(loadedData);
                            }
                        });
                    } else {
                        app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAvatarLoadFail();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The helper reads both positions from the avatar_size preferences; a null actor skips only
     * the final placement.
     */
    void layoutActor(SkeletonActor actor, Viewport viewport) {
        SceneAvatarSizeHelper sizeHelper = new SceneAvatarSizeHelper(AppDelegate.getAppContext());
        int[] avatarXY = sizeHelper.getAvatarXY();
        int[] screenPosition = sizeHelper.getScreenPosition();
        if (actor != null) {
            SceneAvatarSizeHelper.layoutAvatar(actor, avatarXY, screenPosition, viewport);
        }
    }
}

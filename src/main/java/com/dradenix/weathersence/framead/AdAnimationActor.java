/*
 * Plays frame-by-frame overlay animations and reports their progress to the scene manager.
 * prepareResource must run first: it loads every frame texture and builds one Animation of
 * positioned Images per layer. draw then advances a shared clock and paints each layer's current
 * frame. setDraw pauses and rewinds the animations, and dispose releases the loaded textures.
 */
package com.dradenix.weathersence.framead;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;

import java.util.ArrayList;
import java.util.List;

public class AdAnimationActor extends Actor implements Disposable {
    private List<Animation<Image>> animations = new ArrayList<>();

    private float elapsedTime = 0.f;
    private boolean drawEnabled = true;
    private BackgroundAdAssertManager assetManager = new BackgroundAdAssertManager();

    private boolean lastFinished;
    private boolean lastRunning;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reports only when the pair of flags changes, so the per-frame calls from draw reach the
     * scene manager once per transition, posted to the main looper.
     */
    private void notifyPlayingStatus(final boolean isRunning, final boolean isFinished) {
        if (lastFinished == isFinished && isRunning == lastRunning) {
            return;
        }
        lastFinished = isFinished;
        lastRunning = isRunning;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MJSceneManager.getInstance().updatePlayingStatus(isRunning, isFinished);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!drawEnabled) {
            notifyPlayingStatus(false, false);
            return;
        }
        if (animations != null && animations.size() > 0) {
            elapsedTime += Gdx.graphics.getDeltaTime();
            // The batch is begun here, so the caller must pass one that is not already active.
            batch.begin();
            boolean finished = false;
            for (Animation<Image> animationL : animations) {
                Image keyFrame = animationL.getKeyFrame(elapsedTime);
                // Each non-looping layer overwrites the flag, so the last such layer in the list
                // decides it. At 0.06 s per frame, a 10-frame layer reaches its last frame once
                // the clock passes about 0.54 s and holds it.
                if (Animation.PlayMode.NORMAL == animationL.getPlayMode()) {
                    Object[] objects = animationL.getKeyFrames();
                    Image image = (Image) objects[objects.length - 1];
                    finished = keyFrame.equals(image);
                }
                keyFrame.draw(batch, parentAlpha);
            }
            notifyPlayingStatus(true, finished);
            batch.end();
        }
    }

    /**
     * 加载动画需要的资源
     */
    public boolean prepareResource(List<AdAnimationLayer> animationLayers) {
        try {
            animations.clear();

            for (AdAnimationLayer animationLayer : animationLayers) {
                for (String path : animationLayer.mPaths) {
                    assetManager.load(path, Texture.class);
                }
            }

            // Blocks until all queued textures are loaded. A failure throws, and the method
            // returns false with the list cleared or only partly filled.
            assetManager.finishLoading();
            for (AdAnimationLayer animationLayer : animationLayers) {
                RectF rectF = animationLayer.mRectF;

                // Maps screen-pixel rects into a 720 by 1280 space. On a 1080 by 1920 screen both
                // factors are about 0.667, so a left of 108 gives an x of 72.
                float widthF = 720.0F / (float) DeviceTool.getScreenWidth();
                float heightF = 1280.0F / (float) DeviceTool.getScreenHeight();

                float animationW = rectF.width() * widthF;
                float animationH = rectF.height() * heightF;

                float offsetX = rectF.left * widthF;
                // Flips y from top-down screen space to bottom-up stage space: on that screen a
                // bottom of 1920 maps to 0 before the scene offset is added.
                float offsetY = 1280.0F - (rectF.bottom * heightF) + SceneAvatarSizeHelper.get8SceneOffset();

                Array<Image> actors = new Array<>();

                for (String path : animationLayer.mPaths) {
                    Texture texture = assetManager.get(path);
                    Image actor = new Image(texture);
                    actor.setWidth(animationW);
                    actor.setHeight(animationH);
                    actor.setPosition(offsetX, offsetY);
                    actors.add(actor);
                }
                Animation<Image> animation = new Animation<>(0.06f, actors);
                animation.setPlayMode(animationLayer.isRepet ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
                animations.add(animation);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setDraw(boolean enable) {
        drawEnabled = enable;
        if (!drawEnabled) {
            // Rewinding makes the next enabled draw start every layer at its first frame.
            elapsedTime = 0.f;
        }
    }

    public void clearResource() {
        animations.clear();
    }

    @Override
    public void dispose() {
        assetManager.dispose();
    }
}

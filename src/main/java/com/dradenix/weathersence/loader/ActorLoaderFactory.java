/*
 * Builds the scene actor for a SceneData in one of three shapes. loadSkeletonActor loads the
 * scene's assets and waits for them. It then builds a group of gravity skeletons, a single Spine
 * skeleton with an optional particle effect, or a plain preview image. The choice depends on the
 * scene type and on whether animation is enabled. Positions and scales come from
 * ActorPositionHelper and the avatar scene offset.
 */
package com.dradenix.weathersence.loader;

import androidx.annotation.Nullable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.actor.GravityActor;
import com.dradenix.weathersence.actor.ImageActor;
import com.dradenix.weathersence.actor.ParticleActor;
import com.dradenix.weathersence.assets.InterExterAssetsManager;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;
import com.dradenix.weathersence.coordinates.ActorPositionHelper;
import com.dradenix.weathersence.data.GravityConfig;
import com.dradenix.weathersence.data.GravitySkeleton;
import com.dradenix.weathersence.data.SceneData;

import java.util.ArrayList;

public class ActorLoaderFactory {

    public Actor loadSkeletonActor(SkeletonRenderer skeletonRenderer, SceneData sceneData, InterExterAssetsManager assetsManager) {
        // When animation is off, every scene type falls back to the preview image.
        boolean needLoadRes = MJSceneDataManager.Companion.getInstance().useAnimation();
        sceneData.load(assetsManager, needLoadRes);
        // Blocks until loading finishes, so the builders below can read the loaded assets.
        sceneData.waitLoad(assetsManager, needLoadRes);

        if (needLoadRes) {
            // The GRAVITY and default branches return null when their skeleton data is missing.
            // PREVIEW always returns a new image.
            switch (sceneData.mSceneType) {
                case GRAVITY:
                    return createGravityActor(skeletonRenderer, sceneData, assetsManager);
                case PREVIEW:
                    return createPreviewActor(sceneData, assetsManager);
                default:
                    return createSkeletonActor(skeletonRenderer, sceneData, assetsManager);
            }
        } else {
            return createPreviewActor(sceneData, assetsManager);
        }
    }

    @Nullable
    private static Actor createGravityActor(final SkeletonRenderer skeletonRenderer, SceneData sceneData, InterExterAssetsManager assetsManager) {

        sceneData.getGravityAtlasTexture(assetsManager);
        MJLogger.i("SwitchScreen", "opGravityStage: md5 = " + sceneData.mMD5 + "; key = " + sceneData.mKey);
        // The scale is computed with both helper flags true. The same value is used to load the
        // skeleton data and to build each GravityActor.
        float actorScale = ActorPositionHelper.INSTANCE.getActorScale(true, true);

        ArrayList<GravitySkeleton> gravitySkeletonData = sceneData.getGravitySkeletonData(assetsManager, actorScale);
        // A null or empty layer list aborts with null, and the log records which of the two it
        // was.
        if (gravitySkeletonData == null || gravitySkeletonData.isEmpty()) {
            MJLogger.i("SwitchScreen", "opGravityStage: " + (gravitySkeletonData == null));
            return null;
        }
        Vector2 position = ActorPositionHelper.INSTANCE.getStaticSceneActor(true, true);

        Group group = new Group();
        for (GravitySkeleton gravitySkeleton : gravitySkeletonData) {
            SkeletonData skeletonData = gravitySkeleton.mSkeletonData;
            GravityConfig.ActorLayer actorLayer = gravitySkeleton.mActorLayer;
            Skeleton skeleton = new Skeleton(skeletonData);
            AnimationStateData animationStateData = new AnimationStateData(skeletonData);
            AnimationState animationState = new AnimationState(animationStateData);
            Animation animation = skeletonData.findAnimation("animation");
            // A skeleton with no animation named "animation" gets no track, so the state does not
            // animate it.
            if (animation != null) {
                animationState.setAnimation(0, animation, true);
            }
            GravityActor gravityActor = new GravityActor(skeletonRenderer, skeleton, animationState, actorLayer.left, actorLayer.right,
                    actorLayer.top, actorLayer.bottom, actorScale);
            // Every layer shares one position. Its y is the 1334-unit scene height scaled, so a
            // scale of 0.5 puts it at 667 plus the scene offset.
            gravityActor.setPosition(position.x, 1334.0F * actorScale + SceneAvatarSizeHelper.get8SceneOffset());
            group.addActor(gravityActor);
        }
        return group;
    }

    private static Actor createSkeletonActor(SkeletonRenderer skeletonRenderer, SceneData sceneData, InterExterAssetsManager assetsManager) {
        Group group = new Group();
        ActorPositionHelper positionHelper = ActorPositionHelper.INSTANCE;
        float actorScale = positionHelper.getActorScale(sceneData.isLongRes(), true);
        Vector2 position = positionHelper.getStaticSceneActor(sceneData.isLongRes(), true);
        SkeletonData skeletonData = sceneData.getSkeletonData(assetsManager, actorScale);
        if (skeletonData == null) {
            return null;
        }
        Skeleton skeleton = new Skeleton(skeletonData);
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        AnimationState animationState = new AnimationState(animationStateData);

        Animation animation = skeletonData.findAnimation("animation");
        if (animation != null) {
            animationState.setAnimation(0, animation, true);
        }

        Actor skeletonActor = new SkeletonActor(skeletonRenderer, skeleton, animationState);
        // Long scenes take y from the scaled scene height and ignore position.y. Other scenes add
        // an unscaled 1334 to the helper's y.
        if (sceneData.isLongRes()) {
            skeletonActor.setPosition(position.x, actorScale * 1334.0F + SceneAvatarSizeHelper.get8SceneOffset());
        } else {
            skeletonActor.setPosition(position.x, position.y + 1334.0F);
        }
        group.addActor(skeletonActor);
        ParticleEffect particleEffect = sceneData.mParticleEffect;
        // Added after the skeleton, so the group draws the particles on top of it.
        if (particleEffect != null) {
            ParticleActor particleActor = new ParticleActor(particleEffect);
            group.addActor(particleActor);
        }
        return group;
    }

    private static ImageActor createPreviewActor(SceneData sceneData, InterExterAssetsManager assetsManager) {
        Texture previewTexture = sceneData.getPreviewTexture(assetsManager);
        TextureRegion actorTexture = new TextureRegion(previewTexture);
        ImageActor actor = new ImageActor(actorTexture);
        // Textures taller than 1700 px count as long: a height of 2400 picks the long layout, and
        // a height of 1334 picks the short one.
        boolean isLong = previewTexture.getHeight() > 1700;
        ActorPositionHelper positionHelper = ActorPositionHelper.INSTANCE;
        Vector2 position = positionHelper.getStaticSceneActor(isLong, true);
        actor.setScale(positionHelper.getActorScale(isLong, true));
        actor.setPosition(position.x, position.y);
        return actor;
    }
}

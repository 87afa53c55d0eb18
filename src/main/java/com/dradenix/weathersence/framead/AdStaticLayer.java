/*
 * Holds four full-screen background actors, cross-fades them, and builds such backgrounds from
 * Android bitmaps. addActorAt fills one slot per background type. The three-argument draw is an
 * overload, not an override of Actor.draw; it paints the old background, the ad background, then
 * the blur and the mask, in that order. getFullScreenImageFromBitmap uploads a bitmap into a
 * cached texture for its type through GL calls and wraps it in a positioned Image.
 */
package com.dradenix.weathersence.framead;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;
import com.dradenix.weathersence.coordinates.ActorPositionHelper;

public class AdStaticLayer extends Actor {

    private Actor normalBackground;
    private Actor blurBackground;
    private Actor oldBackground;
    private Actor mask;

    private SparseArray<Texture> textureCache = new SparseArray<>();

    public enum ScaleType {
        FIXED, FIT_WIDTH
    }

    public void addActorAt(AdBgType where, Actor background) {
        // Replaces the slot for the given type. A value outside these four cases changes nothing.
        switch (where) {
            case OLD_BACKGROUND:
                oldBackground = background;
                break;
            case MASK_BACKGROUND:
                mask = background;
                break;
            case NORMAL_BACKGROUND:
                normalBackground = background;
                break;
            case BLUR_BACKGROUND:
                blurBackground = background;
                break;
        }

    }

    public void draw(PolygonSpriteBatch batch, float parentAlpha, float adAlpha) {
        super.draw(batch, parentAlpha);
        // Begins and ends the batch itself, so the batch passed in must not already be active.
        batch.begin();
        if (oldBackground != null) {
            oldBackground.draw(batch, parentAlpha);
        }
        if (normalBackground != null) {
            // As parentAlpha falls from 1 to 0, the ad fades out while the blur and the mask fade
            // in. With a parentAlpha of 0.25 and an adAlpha of 0.8, the ad draws at 0.2 and the
            // blur and mask draw at 0.75.
            normalBackground.draw(batch, adAlpha * parentAlpha);
        }
        if (blurBackground != null) {
            blurBackground.draw(batch, 1 - parentAlpha);
        }
        if (mask != null) {
            mask.draw(batch, 1 - parentAlpha);
        }
        batch.end();
    }

    public Image getFullScreenImageFromBitmap(AdBgType adBgType, Bitmap bitmap, @NonNull ScaleType scaleType) {
        // One texture per background type, keyed by ordinal. A later bitmap of the same size for the
        // same type is uploaded into the cached texture and does not create a new one.
        Texture backgroundTexture = textureCache.get(adBgType.ordinal());
        if (backgroundTexture == null || backgroundTexture.getWidth() != bitmap.getWidth()
                || backgroundTexture.getHeight() != bitmap.getHeight()) {
            if (backgroundTexture != null) {
                backgroundTexture.dispose();
            }
            // The texture is sized from the current bitmap for this type.
            backgroundTexture = new Texture(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
            textureCache.put(adBgType.ordinal(), backgroundTexture);
        }
        // Uploads mip level 0 from the bitmap into the bound texture, then unbinds it. This needs
        // a current GL context. Images returned earlier for the same type share the texture, so
        // they show the new content.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture.getTextureObjectHandle());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        Image background = new Image(backgroundTexture);

        switch (scaleType) {
            case FIXED:
                // Fixed size of 750 by 1334 units, shifted only by the scene offset.
                background.setWidth(750.0F);
                background.setHeight(1334.0F);
                background.setPosition(0, 0 + SceneAvatarSizeHelper.get8SceneOffset());
                break;
            case FIT_WIDTH:
            default:
                ActorPositionHelper positionHelper = ActorPositionHelper.INSTANCE;
                // FIT_WIDTH, and any other scale type, takes its scale and position from the
                // position helper, with the scene offset added to y.
                Vector2 position = positionHelper.getStaticSceneActor(true, false);
                background.setScale(positionHelper.getActorScale(true, false));
                background.setPosition(position.x, position.y + SceneAvatarSizeHelper.get8SceneOffset());
                break;
        }
        return background;
    }

    @Nullable
    public Actor getAdBlur() {
        return blurBackground;
    }

    @Nullable
    public Actor getMask() {
        return mask;
    }
}

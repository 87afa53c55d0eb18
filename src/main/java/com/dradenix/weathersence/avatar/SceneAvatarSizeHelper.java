/*
 * Computes where the avatar actor sits on screen from sizes and positions kept in the private
 * avatar_size preferences. Instance methods read and write those preferences, defaulting to 0 when
 * reading. The static layoutAvatar turns the stored values into viewport world coordinates.
 * calculateActorPosition stores the world-space offset between sSceneHeight and the bottom of the
 * back buffer in shared static state, which get8SceneOffset returns.
 */
package com.dradenix.weathersence.avatar;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SceneAvatarSizeHelper {
    private AvatarSizePrefence avatarSizePrefs;
    /**
     * Shared by all callers; holds 0 until calculateActorPosition has run.
     */
    private static float sceneOffset;
    public static float sSceneHeight;

    public SceneAvatarSizeHelper(Context context) {
        avatarSizePrefs = new AvatarSizePrefence(context);
    }

    /**
     * Builds its own helper to read the avatar size. X is the saved avatar x plus 54% of the
     * width. Y is the saved avatar y minus the screen-centre y plus 0.93833333 of the height.
     * Example: x 100, width 200 gives 208; y 900, centre y 100, height 600 gives 800 + 563 = 1363.
     */
    public static void layoutAvatar(SkeletonActor actor, int[] avatarXY, int[] drawScreenCenter, Viewport mViewport) {
        SceneAvatarSizeHelper sizeHelper = new SceneAvatarSizeHelper(AppDelegate.getAppContext());
        float avatarX = avatarXY[0] + sizeHelper.getAvatarWidth() * 0.54f;

        float avatarY = avatarXY[1] - drawScreenCenter[1] + sizeHelper.getAvatarHeight() * 0.93833333f;

        // unproject maps the screen coordinates, y down from the top, into world coordinates for
        // the viewport's camera.
        Vector2 frameBufferPos = mViewport.unproject(new Vector2(avatarX, avatarY));
        actor.setPosition(frameBufferPos.x, frameBufferPos.y);
    }

    public void setAvatarPosition(int height, int width, float scaleAvatar, int bottomHeight, int left, int right) {
        avatarSizePrefs.set(AvatarSizePrefence.KEY.AVATARHEIGHT, height);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.AVATARWIDTH, width);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.AVATARSCALE, scaleAvatar);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.BOTTOMHEIGHT, bottomHeight);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.LEFT, left);
        avatarSizePrefs.set(AvatarSizePrefence.KEY.RIGHT, right);
    }

    public static void calculateActorPosition(FillViewport mViewport) {
        // Both points share x = 0, so only the y difference matters. unproject flips y, so the
        // result is positive when sSceneHeight is above the back-buffer bottom.
        Vector2 scene1 = mViewport.unproject(new Vector2(0, sSceneHeight));
        Vector2 scene2 = mViewport.unproject(new Vector2(0, Gdx.graphics.getBackBufferHeight()));
        sceneOffset = scene1.y - scene2.y;
    }

    public static float get8SceneOffset() {
        MJLogger.d("SceneAvatarSizeHelper", "get8SceneOffset" + sceneOffset);
        return sceneOffset;
    }

    /**
     * Backing store for the keys below, kept in a preference file named avatar_size that only this
     * app can read.
     */
    public static class AvatarSizePrefence extends BasePreferences {
        AvatarSizePrefence(Context context) {
            super(context);
        }

        @Override
        public String getPreferenceName() {
            return "avatar_size";
        }

        public enum KEY implements IPreferKey {
            AVATARHEIGHT,
            AVATARWIDTH,
            AVATARSCALE,
            BOTTOMHEIGHT,
            LEFT,
            RIGHT,
            UPDATE_TIME,
            TAB_AVATAR_X,
            TAB_AVATAR_Y,
            TAB_SCREEN_X,
            TAB_SCREEN_Y,
        }

        @Override
        public int getFileMode() {
            return Context.MODE_PRIVATE;
        }
    }

    public int[] getScreenPosition() {
        int x = avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_SCREEN_X, 0);
        int y = avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_SCREEN_Y, 0);
        return new int[]{x, y};
    }

    public int[] getAvatarXY() {
        int x = avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_AVATAR_X, 0);
        int y = avatarSizePrefs.getInt(AvatarSizePrefence.KEY.TAB_AVATAR_Y, 0);
        return new int[]{x, y};
    }

    /**
     * Stores element 0 as x and element 1 as y; the array must have at least two elements.
     */
    public void saveScreenPosition(int[] screenXY) {
        avatarSizePrefs.setInt(AvatarSizePrefence.KEY.TAB_SCREEN_X, screenXY[0]);
        avatarSizePrefs.setInt(AvatarSizePrefence.KEY.TAB_SCREEN_Y, screenXY[1]);
    }

    public void saveAvatarPosition(int[] avatarXY) {
        avatarSizePrefs.setInt(AvatarSizePrefence.KEY.TAB_AVATAR_X, avatarXY[0]);
        avatarSizePrefs.setInt(AvatarSizePrefence.KEY.TAB_AVATAR_Y, avatarXY[1]);
    }

    public int getAvatarWidth() {
        return avatarSizePrefs.getInt(AvatarSizePrefence.KEY.AVATARWIDTH, 0);
    }

    /**
     * The height is stored as an int and widened to float for the layout arithmetic.
     */
    float getAvatarHeight() {
        return avatarSizePrefs.getInt(AvatarSizePrefence.KEY.AVATARHEIGHT, 0);
    }
}

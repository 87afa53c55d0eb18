package com.dradenix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Community helpers. Emotions are images for codes such as "[smile]", read from the assets folder
 * "emotion" ("emotion/smile.png"); a code with no image has none.
 */
public final class SnsMgr {

    private static final SnsMgr INSTANCE = new SnsMgr();

    private final Map<String, Bitmap> mEmotions = new HashMap<>();

    private SnsMgr() {
    }

    public static SnsMgr getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getEmotion(String code) {
        if (code == null || code.length() < 3) {
            return null;
        }
        if (mEmotions.containsKey(code)) {
            return mEmotions.get(code);
        }
        String name = code.substring(1, code.length() - 1);
        Bitmap bitmap = null;
        try (InputStream in = AppDelegate.getAppContext().getAssets().open("emotion/" + name + ".png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
            // No image for this code.
        }
        mEmotions.put(code, bitmap);
        return bitmap;
    }
}

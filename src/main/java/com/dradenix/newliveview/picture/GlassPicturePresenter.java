package com.dradenix.newliveview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Makes the frosted copy of the picture that is locked for visitors: the picture shrunk to a few
 * pixels and drawn back at size, so only its colours show.
 */
public class GlassPicturePresenter {

    public interface GlassPicturePresenterCallback {
        void loadBitmapSuccess(Bitmap origin, Bitmap shadow);
    }

    private static final int GLASS_SIZE = 16;
    private final GlassPicturePresenterCallback callback;
    /** Picasso holds targets weakly; this keeps the one in flight. */
    private Target target;

    public GlassPicturePresenter(Context context, GlassPicturePresenterCallback callback) {
        this.callback = callback;
    }

    public void createBitmap(WaterFallPicture picture) {
        if (picture == null || TextUtils.isEmpty(picture.path)) {
            return;
        }
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Bitmap small = Bitmap.createScaledBitmap(bitmap, GLASS_SIZE, Math.max(1, GLASS_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
                Bitmap shadow = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
                callback.loadBitmapSuccess(bitmap, shadow);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.get().load(picture.path).into(target);
    }
}

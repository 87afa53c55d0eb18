package com.dradenix.tool;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Short forms of Picasso loads for views and targets, and adding a file to the album. */
public final class ImageTool {

    /** Targets are held here until their load ends: Picasso itself keeps them only weakly. */
    private static final Set<Target> PENDING = Collections.synchronizedSet(new HashSet<>());

    private ImageTool() {
    }

    /** A Target that does nothing until a method is overridden. */
    public static class EmptyTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private static RequestCreator load(String pathOrUrl) {
        if (pathOrUrl.startsWith("/")) {
            return ImageUtils.picasso().load(new File(pathOrUrl));
        }
        return ImageUtils.picasso().load(pathOrUrl);
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, 0);
    }

    public static void loadImage(ImageView view, String url, int defaultRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (defaultRes != 0) {
                view.setImageResource(defaultRes);
            }
            return;
        }
        RequestCreator creator = load(url);
        if (defaultRes != 0) {
            creator.placeholder(defaultRes).error(defaultRes);
        }
        creator.into(view);
    }

    /** Loads a url or file path into the target, which is kept alive until the load ends. */
    public static void loadImage(String pathOrUrl, final Target target) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            target.onBitmapFailed(new IllegalArgumentException("empty path"), null);
            return;
        }
        Target holder = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                PENDING.remove(this);
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                PENDING.remove(this);
                target.onBitmapFailed(e, errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        };
        PENDING.add(holder);
        load(pathOrUrl).into(holder);
    }

    /** Adds an image file to the media store, so the album shows it. */
    public static void insetData2Dcim(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            AppDelegate.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
            // No media store to add to.
        }
    }
}

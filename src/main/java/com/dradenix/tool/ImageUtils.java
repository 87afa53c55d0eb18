/*
 * Wraps Picasso for the app: picasso() lazily installs a shared instance whose http and https
 * requests are rewritten through ServerAddress.resolve, and the loadImage variants build requests
 * on it with an optional placeholder and error drawable, a resize or a circle crop. Uri helpers
 * turn picked images into loadable strings, file paths, streams or EXIF readers, for both file and
 * content schemes. Saving downloads an image synchronously on an IO thread, optionally stamps a
 * watermark, writes a JPEG into the album folder, asks the media scanner to index it, then reports
 * on the main thread.
 */
package com.dradenix.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import moji.com.mjweather.R;

/**
 * Loads network or local images into views through Picasso (a placeholder while loading and on
 * failure), reads images behind content Uris, and saves images into the album.
 */
public final class ImageUtils {

    /**
     * Watermark positions; any value other than POSITION_BOTTOM_CENTER, 0 included, draws top
     * right.
     */
    public static final int POSITION_TOP_RIGHT = 1;
    public static final int POSITION_BOTTOM_CENTER = 2;

    private static final String TAG = "ImageUtils";
    /**
     * Bound to the main looper so save results reach the toast and the done callback on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageUtils() {
    }

    public static int getDefaultDrawableRes() {
        return R.drawable.tool_default_image;
    }

    public static int getRoundDefaultDrawableRes() {
        return R.drawable.tool_default_round_image;
    }

    /** Picasso's shared instance, set up on the application context if nothing did so yet. */
    static Picasso picasso() {
        // The unlocked get serves the common case; on IllegalStateException the check repeats
        // under the class lock so only one thread installs the instance.
        try {
            return Picasso.get();
        } catch (IllegalStateException e) {
            synchronized (ImageUtils.class) {
                try {
                    return Picasso.get();
                } catch (IllegalStateException again) {
                    installPicasso(AppDelegate.getAppContext());
                    return Picasso.get();
                }
            }
        }
    }

    /**
     * Makes Picasso's shared instance one whose network addresses go to the configured server
     * (ServerAddress); an instance made before is kept.
     */
    public static void installPicasso(Context context) {
        Picasso picasso = new Picasso.Builder(context).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                // Only http and https requests are rewritten; file, content and resource loads
                // pass through untouched.
                String scheme = request.uri == null ? null : request.uri.getScheme();
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    return request;
                }
                // The whole address string goes to ServerAddress.resolve, and the request is
                // rebuilt on what it returns with its other settings kept.
                return request.buildUpon().setUri(Uri.parse(ServerAddress.resolve(request.uri.toString()))).build();
            }
        }).build();
        try {
            // Picasso's singleton can be set once; if it was set first elsewhere, the new instance
            // is shut down to release its threads and cache, and the existing one stays in use.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            picasso.shutdown();
            MJLogger.i(TAG, "Picasso already set up");
        }
    }

    private static RequestCreator request(String url, int defaultRes) {
        RequestCreator creator = picasso().load(url);
        // 0 means no drawable, so neither placeholder nor error image is set.
        if (defaultRes != 0) {
            creator.placeholder(defaultRes).error(defaultRes);
        }
        return creator;
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    public static void loadImage(Context context, String url, ImageView view, int defaultRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty url never reaches Picasso; the view shows the default or is cleared.
            setDefault(view, defaultRes);
            return;
        }
        request(url, defaultRes).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, int width, int height) {
        loadImage(context, url, view, width, height, 0);
    }

    /** Loads the image resized to width x height (cropped to the centre); 0 sizes keep its own. */
    public static void loadImage(Context context, String url, ImageView view, int width, int height, int defaultRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setDefault(view, defaultRes);
            return;
        }
        RequestCreator creator = request(url, defaultRes);
        // Both sizes must be positive: 200 x 0, for example, loads at the image's own size.
        // centerCrop needs a resize, so the two are set together.
        if (width > 0 && height > 0) {
            creator.resize(width, height).centerCrop();
        }
        creator.into(view);
    }

    /** A user's face, cut to a circle. */
    public static void loadHeaderImage(Context context, String url, ImageView view, int defaultRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setDefault(view, defaultRes);
            return;
        }
        request(url, defaultRes).transform(new CircleTransformation()).into(view);
    }

    private static void setDefault(ImageView view, int defaultRes) {
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        } else {
            // With no default the image is cleared, so the view doesn't keep showing an earlier
            // picture.
            view.setImageDrawable(null);
        }
    }

    /** Cuts a bitmap to the largest centred circle. */
    private static final class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // For a 300 x 200 source, size is 200 and the square starts at x 50, y 0, cutting
            // equal strips from the longer side.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The clamped shader paints the square into a circle of radius size/2 centred in the
            // output; the corners stay transparent in ARGB_8888.
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // createBitmap may hand back the source itself when the crop covers all of it, so the
            // square is recycled only when it is a separate bitmap; Picasso requires the source to
            // be recycled when a new bitmap is returned.
            if (square != source) {
                square.recycle();
            }
            source.recycle();
            return out;
        }

        @Override
        public String key() {
            // Picasso uses the key to tell cached results apart; one fixed key fits because the
            // crop takes no settings.
            return "circle";
        }
    }

    // ---------------------------------------------------------------- uris

    public static Uri getUriByPath(String path) {
        return Uri.fromFile(new File(path));
    }

    /** A string Picasso can load for a picked image: file paths get the file scheme. */
    public static String getSchemeImagePath(Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null) {
            return Uri.fromFile(new File(uri.getPath())).toString();
        }
        return uri.toString();
    }

    /** The file path behind an image Uri (MediaStore's data column for content Uris), or null. */
    public static String getImgPathByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = AppDelegate.getAppContext().getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no data column; that is caught below and, like an empty cursor, ends in
                    // null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (RuntimeException e) {
                MJLogger.e(TAG, "getImgPathByUri", e);
            }
        }
        return null;
    }

    /**
     * The caller owns and must close the stream; for content Uris openInputStream may return null.
     */
    public static InputStream getFileInputStreamByUri(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return AppDelegate.getAppContext().getContentResolver().openInputStream(uri);
    }

    public static ExifInterface getExifInterface(Uri uri) throws IOException {
        try (InputStream in = getFileInputStreamByUri(uri)) {
            // ExifInterface reads the tags while it is built, so the stream can be closed right
            // after.
            return new ExifInterface(in);
        }
    }

    /** The EXIF data of a file path, or of the stream where there is no path. */
    public static ExifInterface getExifInterface(String path, InputStream in) throws IOException {
        // An existing file path is preferred; otherwise the stream is read, and it is not closed
        // here.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return new ExifInterface(path);
        }
        return new ExifInterface(in);
    }

    // ---------------------------------------------------------------- saving

    /** Downloads the image and saves it into the album, telling the user how it went. */
    public static void saveBitmapToLocal(String url) {
        // markRes 0 skips the watermark, so position and text are not used.
        saveBitmapToLocalAddWaterMark(url, 0, 0, null, null);
    }

    /**
     * Downloads the image, draws the mark drawable (and the text beside it) at the position given,
     * saves the result into the album and runs done on the main thread.
     */
    public static void saveBitmapToLocalAddWaterMark(final String url, final int markRes, final int position,
                                                     final String text, final Runnable done) {
        // Picasso's synchronous get must not run on the main thread, so the download and save run
        // on an IO thread.
        MJThreadManager.getInstance().execute(() -> {
            boolean saved = false;
            try {
                // get blocks until the image is downloaded and decoded, and throws IOException on
                // failure.
                Bitmap source = picasso().load(url).get();
                Bitmap bitmap = markRes == 0 ? source : addWaterMark(source, markRes, position, text);
                saved = saveToAlbum(bitmap);
            } catch (IOException | RuntimeException e) {
                MJLogger.e(TAG, "save image " + url, e);
            }
            final boolean ok = saved;
            MAIN.post(() -> {
                ToastTool.showToast(ok ? R.string.tool_image_saved : R.string.tool_image_save_failed);
                if (done != null) {
                    done.run();
                }
            });
        }, ThreadType.IO_THREAD);
    }

    private static Bitmap addWaterMark(Bitmap source, int markRes, int position, String text) {
        // Canvas draws only into mutable bitmaps, so the watermark goes onto a mutable ARGB_8888
        // copy.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Drawable mark = DeviceTool.getDrawableByID(markRes);
        // For a 900 x 1200 image, margin is 30 and markWidth 180; a 90 x 30 drawable scales to
        // markHeight 60 and text size 36. With no drawable or no intrinsic width, the height falls
        // back to a third of markWidth.
        int margin = out.getWidth() / 30;
        int markWidth = out.getWidth() / 5;
        int markHeight = mark == null || mark.getIntrinsicWidth() <= 0 ? markWidth / 3
                : markWidth * mark.getIntrinsicHeight() / mark.getIntrinsicWidth();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(markHeight * 0.6f);
        paint.setShadowLayer(2, 1, 1, 0x80000000);
        float textWidth = TextUtils.isEmpty(text) ? 0 : paint.measureText(text);
        int left;
        int top;
        if (position == POSITION_BOTTOM_CENTER) {
            left = (out.getWidth() - markWidth) / 2;
            // Bottom centre keeps one extra markHeight below the mark for the text: in the example
            // left is 360 and top 1200 - 30 - 60 - 60 = 1050.
            top = out.getHeight() - margin - markHeight - (textWidth > 0 ? markHeight : 0);
        } else {
            // Top right in the example: left 900 - 30 - 180 = 690, top 30.
            left = out.getWidth() - margin - markWidth;
            top = margin;
        }
        if (mark != null) {
            mark.setBounds(left, top, left + markWidth, top + markHeight);
            mark.draw(canvas);
        }
        if (textWidth > 0) {
            float x = position == POSITION_BOTTOM_CENTER ? (out.getWidth() - textWidth) / 2
                    : out.getWidth() - margin - textWidth;
            // The baseline sits 1.8 markHeights below the mark's top: 1050 + 108 = 1158 for bottom
            // centre, 30 + 108 = 138 for top right, where the text is right-aligned to the margin.
            canvas.drawText(text, x, top + markHeight * 1.8f, paint);
        }
        return out;
    }

    private static boolean saveToAlbum(Bitmap bitmap) {
        // Named by the current time in milliseconds so each save gets a new name; the .jpg name
        // makes writeBitmap encode JPEG at quality 95.
        File file = new File(FilePathUtil.getMojiDCIMPath(), System.currentTimeMillis() + ".jpg");
        if (!FileTool.writeBitmap(file, bitmap, 95)) {
            return false;
        }
        Context context = AppDelegate.getAppContext();
        // The scan broadcast asks the media scanner to index the new file so the album lists it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}

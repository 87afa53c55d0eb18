/*
 * Static helpers for a forum feature. They shrink a picked image to a size budget before upload,
 * and they turn post text into spans: " @id " and " @nick " tokens become image or clickable
 * spans, " #topic# " tokens become topic links, and bracketed codes become emoji images. During
 * editing, a list of AtInfo objects (id, nickname, rendered bitmap) is shared by several methods:
 * it is filled when a mention is added, pruned against the text, read for the id list and the
 * nickname swap, then has its bitmaps recycled. Shared static state holds the application context,
 * a cached keyboard height and the last accepted click time.
 */
package com.dradenix.forum.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ScaleXSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.crop.CropUtil;
import com.dradenix.forum.R;
import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.mqn.entity.SidItem;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.SnsMgr;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xml.sax.XMLReader;

public class ForumUtil {
    /**
     * 论坛发布配图压缩后的图片边长
     */
    public final static int PICTURE_FORUM_SD_QUALITY = 1080;

    /**
     * Size limit in kilobytes. Smaller source files are copied unchanged, and larger ones are
     * re-encoded at falling JPEG quality until they fit.
     */
    public static final int PICTURE_SIZE = 120;
    //高亮标签名
    public static final String TAG_HIGH_LIGHT = "hl";
    /**
     * Application context read once at class load. Drawables, emoji ImageSpans, toasts and the
     * media store insert use it, so those calls need no Activity.
     */
    public static Context mContext = AppDelegate.getAppContext();
    /**
     * Directory of cached UGC images, each stored under the MD5 of its id or URL (see
     * getImageName). saveImage2Local copies from here.
     */
    public static String sUgcImgCacheDir = FilePathUtil.getDirUgcImgCache();
    /**
     * Cached keyboard height, 300 until getDefKeyboardHeight finds a positive stored value or
     * setDefKeyboardHeight sets one.
     */
    private static int defKeyboardHeight = 300;


    /**
     * 图片存放的本地路径
     */
    public final static String LOCAL_PHOTO_DCIM_CAMERA = "/DCIM/Camera";

    /**
     * Time in milliseconds of the last click canClick accepted. It is static, so an accepted click
     * anywhere blocks clicks from every caller until the window passes.
     */
    private static long lastClickTime;
    public static Drawable getDrawableByID(int resID) {
        return mContext.getResources().getDrawable(resID);
    }


    /**
     * 将图片按照文件大小压缩保存
     *
     * @param srcFilePath  原图
     * @param destFilePath 压缩后的图片，路径+文件名
     * @return 压缩后的图片，原图足够小或失败时为null
     */
    public static Bitmap resizePictureForum(String srcFilePath, String destFilePath) {
        // The path is parsed as a Uri so ImageUtils can open it. The stream is reopened before
        // each decode, because a decode consumes the stream.
        Uri uri = Uri.parse(srcFilePath);
        InputStream inputStream = null;
        ByteArrayOutputStream stream = null;
        FileOutputStream fos = null;
        try {
            inputStream = ImageUtils.getFileInputStreamByUri(uri);
            ExifInterface exif;
            int sampleSize;
            Bitmap bitmap;
            Bitmap compressBitmap;
            // available() is used as an estimate of the whole file size. Below 120 KB the raw
            // bytes are copied as-is and null is returned, so null can mean either "copied
            // unchanged" or "failed"; callers must check the destination file.
            if (inputStream.available() / 1024 < PICTURE_SIZE && copyFile(inputStream, destFilePath)) {
                return null;
            }
            // EXIF is read before decoding because the decoded bitmap carries no orientation; it
            // is applied later by rotateBitmap.
            exif = ImageUtils.getExifInterface(srcFilePath, inputStream);
            File dstFile = new File(destFilePath);
            // Any old destination is removed so the compressed bytes start a fresh file.
            if (dstFile.exists()) {
                dstFile.delete();
            }

            fos = new FileOutputStream(dstFile); // 截图压缩文件。
            // 编码并将图片压缩
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opt);

            float widthRate = (float) PICTURE_FORUM_SD_QUALITY;
            float heightRate = widthRate;
            // Sample factor that brings both sides to at most 1080. For 4032x3024: ceil(3.73)=4
            // and ceil(2.8)=3, so sampleSize is 4. It is used only by the out-of-memory fallback.
            int intWidthRate = (int) Math.ceil(opt.outWidth / widthRate);
            int intHeightRate = (int) Math.ceil(opt.outHeight / heightRate);
            sampleSize = intWidthRate > intHeightRate ? intWidthRate : intHeightRate;
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            // The bounds pass consumed the stream, so a fresh one is opened and the bounds are
            // read again into the new options.
            inputStream.close();
            inputStream = ImageUtils.getFileInputStreamByUri(uri);
            BitmapFactory.decodeStream(inputStream, null, opt);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inScaled = true;
            // Density scaling makes the shorter side about 1080. For a 4032x3024 image the shorter
            // side is 3024: 3024/1080*160 = 448, and decoding from 448 to 160 scales by about
            // 0.357, giving about 1440x1080. The floor of 160 means a shorter side under 1080 is
            // not enlarged.
            if (opt.outHeight > opt.outWidth) {
                options.inDensity = Math.max(
                        (int) (opt.outWidth / ((float) PICTURE_FORUM_SD_QUALITY) * 160), 160);
            } else {
                options.inDensity = Math.max(
                        (int) (opt.outHeight / ((float) PICTURE_FORUM_SD_QUALITY) * 160), 160);
            }
            options.inTargetDensity = 160;
            // The full-quality scaled decode is tried first. If it runs out of memory, the image
            // is decoded with the integer sample size and then rescaled explicitly.
            try {
                inputStream.close();
                inputStream = ImageUtils.getFileInputStreamByUri(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError e) {
                inputStream.close();
                inputStream = ImageUtils.getFileInputStreamByUri(uri);
                bitmap = decodeSampledBitmap(inputStream, sampleSize);
            }
            // The rotated copy is the bitmap that is written out and returned.
            compressBitmap = rotateBitmap(bitmap, CropUtil.getExifRotation(exif));
            stream = new ByteArrayOutputStream();
            // Starts at 81 to match the first JPEG encode below, so the first loop pass tries 76.
            int quality = 80 + 1;
            // A PNG source is first encoded as PNG, where the quality argument has no effect. If
            // that is still too large, the loop re-encodes it as JPEG, so the bytes written may be
            // JPEG even for a .png name.
            if (srcFilePath.toLowerCase().endsWith(".png")) {
                compressBitmap.compress(Bitmap.CompressFormat.PNG, 6, stream);
            } else {
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, 81, stream);
            }

            // Each pass drops quality by 5: 81, 76, ... , 6, then 1, after which quality > 5 ends
            // the loop. The final output can therefore still exceed 120 KB.
            while (stream.toByteArray().length / 1024 > PICTURE_SIZE && quality > 5) {
                stream.reset(); // 重置此Stream
                quality -= 5;
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }

            // Only the last encoding is written to the destination file.
            fos.write(stream.toByteArray()); // 写入压缩文件
            fos.flush();
            return compressBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every exit, including the early return for small files, so
            // all three streams get closed.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != stream) {
                    stream.reset();
                    stream.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 按采样率解码原图，再缩放成目标宽高
     *
     * @param inputStream
     * @param sampleSize  采样率
     * @return
     */
    private static Bitmap decodeSampledBitmap(InputStream inputStream, int sampleSize) {
        // The sample size is applied only when it is above 1. Values above 4 are raised by one, so
        // 5 becomes 6.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
            if (options.inSampleSize > 4) {
                options.inSampleSize = options.inSampleSize + 1;
            }
        }
        Bitmap sketch = BitmapFactory.decodeStream(inputStream, null, options);
        if (sketch == null) {
            return null;
        }
        Bitmap reSketch;
        // Orientation comes from the decoded options, and the shorter side is scaled to exactly
        // 1080. A 1008x756 sample is landscape, so it becomes 1440x1080; smaller samples are
        // enlarged to reach 1080.
        if (options.outHeight > options.outWidth) {
            reSketch = Bitmap.createScaledBitmap(sketch, PICTURE_FORUM_SD_QUALITY, (int) ((float) sketch.getHeight() / sketch.getWidth() * PICTURE_FORUM_SD_QUALITY), true);
        } else {
            reSketch = Bitmap.createScaledBitmap(sketch, (int) ((float) sketch.getWidth() / sketch.getHeight() * PICTURE_FORUM_SD_QUALITY), PICTURE_FORUM_SD_QUALITY, true);
        }
        // createScaledBitmap can return the same instance when no scaling is needed. Recycling
        // only a different source keeps the returned bitmap usable.
        if (sketch != reSketch) {
            BitmapTool.recycledBitmap(sketch);
        }
        return reSketch;
    }

    /**
     * 旋转
     *
     * @param src
     * @param degree
     * @return
     */
    private static Bitmap rotateBitmap(Bitmap src, int degree) {
        // Rotates around the origin; createBitmap computes the bounds of the rotated image, so a
        // 90 degree turn swaps width and height.
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Treats both null and the literal text "null" as empty; any other value is trimmed, so " a "
     * becomes "a".
     */
    public static String formatNull(String value) {
        if (value == null || "null".equals(value)) {
            return "";
        } else {
            return value.trim();
        }
    }

    /**
     * An empty URL leaves the view's current image untouched.
     */
    public static void loadImageSimple(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(view);
        }
    }

    /**
     * fit() waits until the view is measured, then centerCrop fills its bounds.
     */
    public static void loadImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().into(view);
        }
    }

    /**
     * An empty URL sets the placeholder directly, so the view never shows an older image for a
     * missing URL.
     */
    public static void loadImage(ImageView view, String url, @DrawableRes int placeHolderId) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().placeholder(placeHolderId).into(view);
        } else {
            view.setImageResource(placeHolderId);
        }
    }

    public static void loadImage(ImageView view, String url, Drawable placeHolder) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().placeholder(placeHolder).into(view);
        } else {
            view.setImageDrawable(placeHolder);
        }
    }

    /**
     * The callback is passed to Picasso only when a URL exists; with an empty URL only the
     * placeholder is set and the callback is never called.
     */
    public static void loadImage(String url, ImageView view, Drawable placeHolder, Callback callback) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().placeholder(placeHolder).into(view, callback);
        } else {
            view.setImageDrawable(placeHolder);
        }
    }

    public static void loadImage(ImageView view, @DrawableRes int resId) {
        Picasso.get().load(resId).into(view);
    }

    /**
     * 生成@昵称图片并加入atInfos，同时监听剪贴板将 @snsId 还原为 @昵称
     *
     * @param context
     * @return
     */
    public static Bitmap getBitmapAndsetClipboardListener(final Context context, final String name, final String snsId, final ArrayList<AtInfo> atInfos) {
        // Renders "@name " as a bitmap sized to the measured text width and font height. The text
        // size is 16 times the display density.
        Paint paint = new Paint();
        String contentNew = "#" + "7ebbfd";
        paint.setColor(Color.parseColor(contentNew));
        paint.setTypeface(Typeface.DEFAULT); // 采用默认的宽度
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(16 * DeviceTool.getDensity()); // 字号
        Bitmap bitmap = Bitmap.createBitmap(
                (int) getFontlength(paint, "@" + name + " "),
                (int) getFontHeight(paint), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        // The colour argument has a zero alpha byte, so the new bitmap stays transparent behind
        // the text.
        canvasTemp.drawColor(0xffffff);
        // Drawing at y = leading - top puts the baseline far enough down that ascenders start at
        // the bitmap's top edge.
        canvasTemp.drawText("@" + name + " ", 0,
                getFontLeading(paint), paint);
        // The entry is added to the caller's list, which the clipboard listener below also holds,
        // so later changes to that list affect the rewrite.
        atInfos.add(new AtInfo(snsId, name, bitmap));

        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // One-shot listener. On the first clipboard change it removes itself, then rewrites " @id
        // " tokens to " @nick ". Removing itself first keeps its own setText from triggering it
        // again. Each call registers one more listener.
        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onPrimaryClipChanged() {
                clipboardManager.removePrimaryClipChangedListener(this);
                if (!TextUtils.isEmpty(clipboardManager.getText())) {
                    //将 @snsId 替换为 @昵称
                    String s = ForumUtil.replaceFormat(clipboardManager.getText().toString(), atInfos);
                    clipboardManager.setText(s);
                }
            }
        });
        return bitmap;
    }

    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * Full line extent from the top of ascenders to the bottom of descenders; used as the bitmap
     * height.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * Leading is usually 0, so this is normally -top, the distance from the bitmap's top to the
     * text baseline.
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.leading - fm.top;
    }

    public static Bitmap getPunchCardBitmap(String name) {
        return getBitmapByName(name, "#585858", 17);
    }

    /**
     * @param name
     * @param colorStr
     * @param size         字号
     * @return
     */
    public static Bitmap getBitmapByName(String name, String colorStr, int size) {
        // Same rendering as the @ bitmap, with the caller's colour and size. An empty name
        // measures 0 wide, and Bitmap.createBitmap rejects a zero width.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(colorStr));
        paint.setTypeface(Typeface.DEFAULT); // 采用默认的宽度
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(size * DeviceTool.getDensity()); // 字号
        float fontlength = getFontlength(paint, name);
        int fontHeight = (int) getFontHeight(paint);
        MJLogger.i("height", "util---  " + fontHeight);
        Bitmap bitmap = Bitmap.createBitmap(
                (int) fontlength,
                fontHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        canvasTemp.drawColor(0xffffff);
        canvasTemp.drawText(name, 0,
                getFontLeading(paint), paint);
        return bitmap;
    }

    /**
     * 获取当前账号的snsId
     *
     * @return
     */
    public static String getSnsID() {
        return AccountProvider.getInstance().getSnsId();
    }

    public static void closeSoftKeyboard(Context context) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        // Nothing happens when no view has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            Activity activity = (Activity) context;
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 拷贝一个文件,srcFileName为源文件名,destFileName为复制后的文件名
     */
    public static boolean copyFile(String srcFileName, String destFileName) {
        // Returns false when the source is missing or any exception occurs, in which case the
        // destination may be left partly written. An existing destination is overwritten.
        boolean ok = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File file = new File(srcFileName);
            if (!file.exists()) {
                return false;
            } else {
                in = new FileInputStream(srcFileName);
                out = new FileOutputStream(destFileName);
                byte[] buffer = new byte[8 * 1024];
                int count = 0;
                // The first pass writes zero bytes (count is 0). Each later pass writes the chunk
                // read on the previous pass, and the loop stops once read returns -1.
                do {
                    out.write(buffer, 0, count);
                    count = in.read(buffer, 0, buffer.length);
                } while (count != -1);
                out.flush();
            }
        } catch (Exception io) {
            ok = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return ok;
    }

    /**
     * 拷贝一个文件,srcFile为源文件,destFileName为复制后的文件名
     */
    public static boolean copyFile(File srcFile, String destFileName) {
        // Same copy loop as the String overload, taking the source as a File.
        boolean ok = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (!srcFile.exists()) {
                return false;
            } else {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(destFileName);
                byte[] buffer = new byte[8 * 1024];
                int count = 0;
                do {
                    out.write(buffer, 0, count);
                    count = in.read(buffer, 0, buffer.length);
                } while (count != -1);
                out.flush();
            }
        } catch (Exception io) {
            ok = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return ok;
    }

    /**
     * 将输入流写入文件,in为源输入流（结束后关闭）,destFileName为复制后的文件名
     */
    public static boolean copyFile(InputStream in, String destFileName) {
        // Closes the caller's stream in every case, so a stream passed here cannot be read again
        // afterwards.
        boolean ok = true;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFileName);
            byte[] buffer = new byte[8 * 1024];
            int count = 0;
            do {
                out.write(buffer, 0, count);
                count = in.read(buffer, 0, buffer.length);
            } while (count != -1);
            out.flush();
        } catch (Exception io) {
            ok = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return ok;
    }

    /**
     * Exceptions such as a null path are turned into false.
     */
    public static boolean delFile(String strFileName) {
        try {
            return delFile(new File(strFileName));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a non-empty directory
     * gives false.
     */
    public static boolean delFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        boolean fileDeleted;
        try {
            fileDeleted = file.delete();
        } catch (Exception e) {
            return false;
        }

        if (!fileDeleted) {
            return false;
        }

        return true;
    }

    public static String getImageName(String url) {
        // The same URL always gives the same cache file name inside sUgcImgCacheDir.
        return MD5Util.encryptToMD5(url);
    }

    /**
     * 回收@信息中的图片
     *
     * @param atInfos
     */
    public static void cleanBitmap(List<AtInfo> atInfos) {

        // Recycles and clears each bitmap but keeps the AtInfo entries; inputString2Spannable
        // creates fresh bitmaps for them.
        if (atInfos == null || atInfos.size() < 1) {
            return;
        }

        for (AtInfo atInfo : atInfos) {
            if (atInfo != null) {
                BitmapTool.recycledBitmap(atInfo.bitmap);
                atInfo.bitmap = null;
            }
        }
    }

    /**
     * 在content中检查是否有@标签，若没有则删除
     *
     * @param content
     * @param atInfos
     */
    public static void checkTextContent(String content, List<AtInfo> atInfos) {

        if (atInfos == null || atInfos.size() < 1) {
            return;
        }

        // A null content counts as empty, so every entry is then removed.
        String checkStr = new String(content == null ? "" : content);
        Pattern p;
        Matcher m;
        // Each entry uses up the first " @id " it finds in the working copy. Two entries for id 12
        // therefore need two occurrences, and with only one the second entry is dropped. i--
        // re-checks the index after a removal shifts the list.
        for (int i = 0; i < atInfos.size(); i++) {
            p = Pattern.compile(" @" + atInfos.get(i).snsId + " ");
            m = p.matcher(checkStr);
            if (m.find()) {
                checkStr = m.replaceFirst("");
            } else {
                atInfos.remove(i);
                i--;
            }
        }
    }

    /**
     * 获取@sid,逗号分隔
     *
     * @return
     */
    public static String getSids(String content, List<AtInfo> atInfos) {

        // Returns null for empty content or no entries, and an empty string when no token matches.
        if (TextUtils.isEmpty(content) || atInfos == null || atInfos.size() < 1) {
            return null;
        }

        StringBuffer sids = new StringBuffer();
        // Matches a whitespace character, '@', 1 to 11 digits and another whitespace character,
        // such as " @42 ".
        String regex = "\\s[@][\\d]{1,11}\\s";
        Pattern pattern = Pattern.compile(regex);
        Matcher onlyAtMatcher = pattern.matcher(content);

        // Each found token is removed and the search restarts on the shortened text. For " @12 hi
        // @34 " with entries 12 and 34 the result is "12,34". A token with no matching entry adds
        // nothing, and a token bounded by tabs or newlines never equals the space-bounded form.
        while (onlyAtMatcher.find()) {
            atInfos:
            for (AtInfo atInfo : atInfos) {

                if (!onlyAtMatcher.group().equals(" @" + atInfo.snsId + " ")) {
                    continue atInfos;
                }

                if (sids.length() < 1) {
                    sids.append(atInfo.snsId);
                } else {
                    sids.append("," + atInfo.snsId);
                }
                // Stops at the first matching entry, so one token adds its id once even when the
                // list holds duplicates.
                break;
            }
            onlyAtMatcher = pattern.matcher(onlyAtMatcher.replaceFirst(""));
        }

        return sids.toString();
    }

    /**
     * @param content   原始字符串
     * @param atInfos   需要转换的@信息
     * @return 设置了ImageSpan的content
     */
    public static SpannableString inputString2Spannable(Context c, String content, ArrayList<AtInfo> atInfos) {
        SpannableString contentBM = new SpannableString(content);
        // With no mentions only emoji spans are applied.
        if (atInfos == null || atInfos.size() < 1) {
            return getEmojiText(contentBM);
        }


        int startPos;
        int endPos;
        // tmpS is a shadow copy. After a token is spanned it is replaced with "_@id_", which has
        // the same length, so offsets still line up with contentBM and the next entry with the
        // same id finds the next occurrence.
        String tmpS = new String(content);
        for (AtInfo ai : atInfos) {
            startPos = tmpS.indexOf(" @" + ai.snsId + " ");
            // The span covers the space, '@', the id and the trailing space: " @42 " at index 0
            // gives 0 to 5.
            endPos = tmpS.indexOf(" @" + ai.snsId + " ") + ai.snsId.length() + 3;

            if (!tmpS.contains(" @" + ai.snsId + " ")) {
                continue;
            }

            // A fresh bitmap replaces any previous one on the entry before it is wrapped in the
            // span.
            ai.bitmap = getBitmapByName("@" + ai.nick + " ", "#7ebbfd", 16);
            ImageSpan ai7 = new ImageSpan(c, ai.bitmap);
            contentBM.setSpan(ai7, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tmpS = new StringBuilder(tmpS).delete(startPos, endPos).insert(startPos, "_@" + ai.snsId + "_").toString();
        }
        //再设置表情
        return getEmojiText(contentBM);
    }

    /**
     * @param content   原始字符串
     * @return 设置了表情ImageSpan的content
     */
    public static SpannableString getEmojiText(SpannableString content) {

        // A null or empty input gives a new empty SpannableString.
        if (content == null || TextUtils.isEmpty(content.toString())) {
            return new SpannableString("");
        }

        // The copy keeps the spans already on the input, such as the mention spans, and adds the
        // emoji spans on top.
        SpannableString contentBM = new SpannableString(content);
        // Matches '[' then 2 to 4 characters other than ']' then ']'. Codes that SnsMgr has no
        // bitmap for stay as plain text.
        String regex = "\\[[^]]{2,4}\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher EmotionMatcher = pattern.matcher(content);

        while (EmotionMatcher.find()) {
            Bitmap bitmap = SnsMgr.getInstance().getEmotion(EmotionMatcher.group());
            if (bitmap != null) {
                ImageSpan ai = new ImageSpan(mContext, bitmap);
                contentBM.setSpan(ai, EmotionMatcher.start(), EmotionMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return contentBM;
    }

    /**
     * @param content @的格式
     * @return 完整格式
     */
    public static String replaceFormat(String content, List<AtInfo> atInfos) {
        // Null or empty content and an empty list return the content unchanged.
        if (TextUtils.isEmpty(content) || (atInfos == null) || atInfos.size() < 1) {
            return content;
        }

        for (AtInfo ai : atInfos) {
            // String.replace changes every occurrence of each entry's token, applied in list
            // order.
            content = content.replace(" @" + ai.snsId + " ", " @" + ai.nick + " ");
        }

        return content;
    }

    public static boolean isSnsLogin() {
        // Logs the login state on each check.
        boolean isLogin = AccountProvider.getInstance().isLogin();
        MJLogger.d("ForumUtil", "isSnsLogin: " + isLogin);
        return isLogin;
    }

    public static void startLoginUI(Context context) {
        AccountProvider.getInstance().openLoginActivity(context);
    }

    public static void goMsgDetail(Context context) {
        // The activity is addressed by class name, so this module needs no compile-time reference
        // to it.
        ComponentName name = new ComponentName(context,
                "com.dradenix.user.message.MsgDetailActivity");
        Intent intent = new Intent();
        intent.putExtra("OwnerMessageTypes", 11);
        intent.setComponent(name);
        context.startActivity(intent);
    }


    public static void goHome(Context context, String snsID) {
        AccountProvider.getInstance().openUserCenterActivity(context, snsID);
    }

    /**
     * 打开软键盘（按需打开）
     *
     * @param editText
     */
    public static void openSoftKeyboard(final EditText editText) {

        // The view is focused first because the IME only shows for a focused view; there is no
        // null check on the manager.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    public static void setDefKeyboardHeight(Context ctx, int height) {
        // Preferences are written only when the value changes; apply() saves asynchronously. The
        // static cache is updated in every case.
        if (defKeyboardHeight != height) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            mPrefs.edit().putInt("DEF_KEYBOARDHEIGHT", height).apply();
        }
        defKeyboardHeight = height;
    }

    public static Spanned parseHlTag(String JsonContent, final int color) {
        // Html.fromHtml hands unknown tags such as <hl> to this handler. The opening tag records
        // the output length and the closing tag colours up to the new length, so "a<hl>bc</hl>"
        // colours offsets 1 to 3. A nested <hl> overwrites startIndex.
        return Html.fromHtml(JsonContent, null, new Html.TagHandler() {
            int startIndex = 0;
            int stopIndex = 0;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

                if (tag.equalsIgnoreCase(TAG_HIGH_LIGHT)) {
                    if (opening) {
                        startIndex = output.length();
                    } else {
                        stopIndex = output.length();
                        output.setSpan(new ForegroundColorSpan(color), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
    }


    public static int getDefKeyboardHeight(Context ctx) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A stored 0 means nothing was saved, so the cached value (300 by default) is kept.
        int height = mPrefs.getInt("DEF_KEYBOARDHEIGHT", 0);
        if (height > 0 && (defKeyboardHeight != height)) {
            setDefKeyboardHeight(ctx, height);
        }
        return defKeyboardHeight;
    }

    /**
     * 是否是谷歌输入法
     *
     * @return
     */
    public static boolean isGoogleInputMethod(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns false when the manager or the current subtype is unavailable.
            if (imm == null || imm.getCurrentInputMethodSubtype() == null) {
                return false;
            }
            List<InputMethodInfo> enabledInputMethods = imm.getEnabledInputMethodList();
            if (enabledInputMethods != null && enabledInputMethods.size() > 0) {
                for (InputMethodInfo inputMethod : enabledInputMethods) {
                    if (inputMethod.getPackageName() == null) {
                        continue;
                    }
                    //找到谷歌输入法
                    if (inputMethod.getPackageName().contains("com.google.android.inputmethod") &&
                            inputMethod.getSubtypeCount() > 0) {
                        for (int i = 0; i < inputMethod.getSubtypeCount(); i++) {
                            InputMethodSubtype subtype = inputMethod.getSubtypeAt(i);
                            if (subtype.equals(imm.getCurrentInputMethodSubtype())) {
                                return true;
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method answers false.
            MJLogger.e("ForumUtil", e);
        }
        return false;
    }

    /**
     * 将图片信息插入媒体库，使其在图库中显示
     */
    private static void addImageToGallery(File file) {
        try {
            // Registers an existing file in the media store so it shows in the gallery.
            // DISPLAY_NAME is the current time, and the type is always image/jpeg.
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            ContentResolver cr = mContext.getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // ignore error
        }
    }

    /**
     * 获取论坛版块id(mqn)
     *
     * @return
     */
    public static int getForumId() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo != null) {
            // The forum id is the current area's city id; -1 means no current area.
            return areaInfo.cityId;
        }
        return -1;
    }

    /**
     * 从定位城市或者所有地区类表中获取第一个城市areaId
     *
     * @param context
     * @return
     */
    public static AreaInfo getFirstAreaId(Context context) {
        List<AreaInfo> areaList = MJAreaManager.getAllAreas();
        if (areaList == null) {
            return null;
        }
        // The located area is preferred, then the first in the list; a null or empty list gives
        // null.
        for (AreaInfo areaInfo : areaList) {
            if (areaInfo.isLocation) {
                return areaInfo;
            }
        }
        if (areaList.size() != 0) {
            return areaList.get(0);
        }
        return null;
    }

    public static String getCurrentWeather(Context context) {
        AreaInfo areaInfo;
        Weather weather = null;
        areaInfo = ForumUtil.getFirstAreaId(context);
        if (areaInfo != null) {
            weather = WeatherProvider.getInstance().getWeather(areaInfo);
        }

        if (weather != null) {
            // Formats the text as in the sample below. An empty string means no area or no weather
            // was found.
            Condition condition = weather.mDetail.mCondition;
            int level = condition.mWindLevel;
            String dir = condition.mWindDir;

            StringBuilder forecast = new StringBuilder();
            // 晴，21℃，北风1级。
            forecast.append(condition.mCondition)
                    .append("，")
                    .append(condition.mTemperature).append("℃，")
                    .append(dir)
                    .append(level)
                    .append(ResUtil.getStringById(R.string.wind_level))
                    .append("。");
            return forecast.toString();
        }
        return "";
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH starts at 0, so 1 is added; for March 5 the text is "3", the month
        // resource, "5", the date resource.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuilder builder = new StringBuilder();
        builder.append(month).append(ResUtil.getStringById(R.string.month)).append(date).append(ResUtil.getStringById(R.string.date));
        return builder.toString();
    }

    public static void saveImage2Local(String imgId) {
        try {
            boolean bCreateCameraSuc = true;
            // Looks for a camera folder under DCIM, ignoring case, and creates /DCIM/Camera when
            // none is found. If DCIM cannot be listed, list() returns null and the outer catch
            // shows the failure toast.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/");
            String[] sfiles = file.list();
            boolean bCameray = false;
            int i;
            for (i = 0; i < sfiles.length; i++) {
                if (sfiles[i].equalsIgnoreCase("camera")) {
                    bCameray = true;
                }
            }
            if (!bCameray) {
                File dir = new File(Environment.getExternalStorageDirectory().toString() + ForumUtil.LOCAL_PHOTO_DCIM_CAMERA);
                bCreateCameraSuc = dir.mkdirs();
                // A failed mkdirs is only logged; the copy below then fails and the failure toast
                // is shown.
                if (bCreateCameraSuc == false) {
                    MJLogger.w("ForumUtil", "File mkdirs failed");
                }
            }
            // Naming the file by the current time in milliseconds keeps repeated saves from
            // overwriting each other.
            String filename = Environment.getExternalStorageDirectory().toString() + ForumUtil.LOCAL_PHOTO_DCIM_CAMERA + "/" + System.currentTimeMillis() + ".jpg";
            // The source is the cache file named by the MD5 of imgId, so only images already
            // cached can be saved.
            if (ForumUtil.copyFile(sUgcImgCacheDir + ForumUtil.getImageName(imgId), filename)) {
                PatchedToast.makeText(mContext, ResUtil.getStringById(R.string.forum_pic_save_successed), Toast.LENGTH_LONG).show();
                ForumUtil.addImageToGallery(new File(filename));
            } else {
                PatchedToast.makeText(mContext, R.string.forum_pic_save_failed,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            PatchedToast.makeText(mContext, R.string.forum_pic_save_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
    /************** 点击过快 ********************/
    /**
     * 判断用户是否点击过快（默认500毫秒）
     *
     * @return
     */
    public static boolean canClick() {
        return (canClick(500));
    }

    /**
     * 判断用户是否点击过快
     *
     * @return
     */
    public static boolean canClick(long deltaTime) {
        // abs() still passes a click after the clock moves backwards. With a 500 ms window,
        // last=1000 and now=1400 gives false with no update, while now=1600 gives true and sets
        // last to 1600. Rejected clicks do not restart the window.
        if ((Math.abs(System.currentTimeMillis() - lastClickTime) > deltaTime)) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * @param content    原始字符串
     * @param sidItems   需要转换的@信息
     * @param topicLinks 需要转换的话题链接
     * @return 设置了点击和表情Span的content
     */
    public static SpannableString getAtAndEmotionText(final Context c, final String content, final ArrayList<SidItem> sidItems, final ArrayList<Topic.TopicLink> topicLinks) {
        return getAtAndEmotionText(c, content, sidItems, topicLinks, null);
    }

    /**
     * @param content    原始字符串
     * @param sidItems   需要转换的@信息
     * @param topicLinks 需要转换的话题链接
     * @param tabType    个人主页的tab类型，为空时直接打开个人主页
     * @return 设置了点击和表情Span的content
     */
    public static SpannableString getAtAndEmotionText(final Context c, final String content, final ArrayList<SidItem> sidItems, final ArrayList<Topic.TopicLink> topicLinks, final String tabType) {
        // Drops the space after each ']', so "[ab] hi" becomes "[ab]hi". All span offsets below
        // refer to this shortened text.
        String contentTemp = content.replaceAll("] ", "]");
        SpannableString contentBM = new SpannableString(contentTemp);
        if (TextUtils.isEmpty(contentBM)) {
            return getEmojiText(contentBM);
        }
        String tmpS = new String(contentTemp);
        int startPos;
        int endPos;
        if (sidItems != null) {
            for (final SidItem ai : sidItems) {
                Pattern p;
                try {
                    // Quoting makes nicknames with regex characters match literally.
                    p = Pattern.compile(Pattern.quote(" @" + ai.nick + " "));
                } catch (PatternSyntaxException p1) {
                    return getEmojiText(contentBM);
                }
                Matcher m = p.matcher(tmpS);
                // The matcher scans the snapshot of tmpS taken when it was created, so it runs
                // once per occurrence. indexOf on the updated tmpS finds the next unmarked
                // occurrence, because each marked one becomes "_@nick_" of the same length.
                while (m.find()) {
                    startPos = tmpS.indexOf(" @" + ai.nick + " ");
                    endPos = tmpS.indexOf(" @" + ai.nick + " ") + ai.nick.length() + 3;

                    if (tmpS.contains(" @" + ai.nick + " ")) {
                        ClickableSpan clickSpan = new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                // An empty id does nothing. With a tab type, the id and the tab
                                // are parsed as numbers, and non-numeric text throws
                                // NumberFormatException.
                                String sid = ai.snsId;
                                if (!TextUtils.isEmpty(sid)) {
                                    if (TextUtils.isEmpty(tabType)) {
                                        goHome(c, sid);
                                    } else {
                                        MJRouter.getInstance().build("user/userCenter")
                                                .withLong("extra_data_sns_id", Long.parseLong(sid))
                                                .withInt("extra_data_tab_type", Integer.parseInt(tabType)).start();
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Draws every mention link in the same fixed colour with no
                                // underline.
                                ds.setColor(Color.parseColor("#7ebbfd"));
                                ds.setUnderlineText(false);
                            }
                        };
                        contentBM.setSpan(clickSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tmpS = new StringBuilder(tmpS).delete(startPos, endPos).insert(startPos, "_@" + ai.nick + "_").toString();
                    }
                }
            }
        }
        if (topicLinks != null) {
            for (final Topic.TopicLink link : topicLinks) {
                Pattern p;
                // tmpS is not rewritten for topics. The matcher's own start and end are used
                // directly, and they stay valid because the mention rewrites kept the length.
                p = Pattern.compile(Pattern.quote(" #" + link.name + "# "));
                Matcher m = p.matcher(tmpS);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    if (tmpS.contains(" #" + link.name + "# ")) {
                        ClickableSpan clickSpan = new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                if (!TextUtils.isEmpty(link.id)) {
                                    EventManager.getInstance().notifEvent(EVENT_TAG.DETAILLINK_CLICK, link.id);
                                    Intent intent = new Intent(c, TopicActivity.class);
                                    intent.putExtra("topic_id", link.id);
                                    c.startActivity(intent);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#7ebbfd"));
                                ds.setUnderlineText(false);
                            }
                        };
                        // The click span covers the whole token, spaces included.
                        contentBM.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ImageSpan span = new ImageSpan(c, R.drawable.article, DynamicDrawableSpan.ALIGN_BASELINE);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x00000000);
                        // The last two characters, the closing '#' and the trailing space, are
                        // drawn transparent and at half width. For " #ab# " at index 0 that is
                        // offsets 4 to 6.
                        contentBM.setSpan(colorSpan, end - 2, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        contentBM.setSpan(new ScaleXSpan(0.5f), end - 2, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // The opening '#' at start+1 is drawn as the article icon, aligned to the
                        // baseline.
                        contentBM.setSpan(span, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Emoji spans are added last, on a copy that keeps the mention and topic spans.
        return getEmojiText(contentBM);
    }

    public static void setTextViewMovementMethod(TextView tv) {
        // Lets ClickableSpans respond to taps without a movement method. The touch point is
        // shifted by padding and scroll, then turned into a line and a character offset.
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Wraps the current text in a new Spannable on each event to look up its spans at
                // the touched offset.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    // Both DOWN and UP are consumed when a span is under the finger, so the UP
                    // arrives here. Only UP fires the first span found. All other touches return
                    // false and keep their default handling.
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }

                return false;
            }
        });
    }
}

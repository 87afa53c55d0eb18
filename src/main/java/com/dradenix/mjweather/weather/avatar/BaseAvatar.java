/*
 * Produces the avatar bitmap for a weather state and manages an optional assist image drawn beside
 * it. Subclasses choose the Avatar layers for the weather and paint each layer onto a 500x600
 * cache canvas; this class sequences that work and records the drawn region in drawRect. Under
 * AvatarImageUtil.LOCK it first refreshes hotPoints from a per-avatar CSV. refreshAssist depends
 * on drawRect, so it does nothing useful until createAvatarBitmap has run. It then builds
 * ImageViews whose tags carry their pixel rectangles, which BaseAvatarView.onLayout uses to place
 * them.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.view.gifview.LoadGifDrawable;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import moji.com.mjweather.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 小墨类的抽象基类
 *
 */
public abstract class BaseAvatar {
    private final Context context;

    protected final Weather mWeather;

    //当前小墨形象名称，用于拼接csv文件路径
    final String avatarName;

    /**
     * bitmap 的高和宽
     **/
    public static final int AVATAR_HEIGHT = computeAvatarHeight();
    /**
     * Layer coordinates are in 500x600 design units, and this factor maps them to pixels. For
     * AVATAR_HEIGHT 660 the scale is 1.1, AVATAR_WIDTH is 550 and AVATAR_PIX_WIDTH is
     * (int)(550*0.446) = 245.
     */
    public static final float AVATAR_SCALE = AVATAR_HEIGHT * 1.0f / 600;
    public static final int AVATAR_WIDTH = (int) (500 * AVATAR_SCALE);
    public static final int AVATAR_PIX_WIDTH = (int) (AVATAR_WIDTH * 0.446d);

    static {
        // Static initializers run in text order, so AVATAR_HEIGHT is already computed when it is
        // handed to AvatarConfig.
        AvatarConfig.getInstance().setStaticAvatarHeight(AVATAR_HEIGHT);
        MJLogger.d("BaseAvatar", "avatar height " + AVATAR_HEIGHT);
    }

    Avatar avatar;
    /**
     * Maps the first CSV column to an (x, y) point; it is cleared and refilled on every
     * createAvatarBitmap call.
     */
    final Map<String, Point> hotPoints;

    private AdRect drawRect;//图片绘图区域

    private AvatarProperty mAvatarProperty;

    private AdRect scalRect;//绘制到mainBitmap上的实际区域
    private AssistDataEntity assistData;


    public BaseAvatar(Context context, Weather weather) {
        this.context = context;
        mWeather = weather;
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        avatarName = defaultPrefer.getAvatarName();
        // getAvatar is called from this constructor, so an override runs before the subclass's own
        // field initializers and constructor body; it must not rely on them.
        this.avatar = getAvatar(weather);
        MJLogger.d("tonglei", "BaseAvatar: " + avatar);
        hotPoints = new HashMap<>();
    }

    /**
     * 生成csv文件路径
     */
    private String buildCsvPath() {
        // No separator is inserted after the base path, so for avatarName "3" the result is base +
        // "avatar3" + separator + "avatar_3.csv".
        StringBuilder sb = new StringBuilder();
        sb.append(AvatarImageUtil.getAvatarFilePath());
        String name = "avatar" + avatarName;
        sb.append(name).append(File.separator);
        sb.append("avatar_").append(this.avatarName).append(".csv");
        return sb.toString();
    }

    /**
     * 屏幕高宽比超过1.9时高度放大1.1倍
     */
    private static int computeAvatarHeight() {
        // Base height is the x360 dimension times 980/1440; a dimension of 1080 gives 735. Screens
        // taller than 1.9 times their width get 1.1x, for example 2340/1080 ≈ 2.17 gives
        // (int)808.5 = 808.
        float i = (float) DeviceTool.getScreenHeight() / (float) DeviceTool.getScreenWidth();
        int heightOriginal = (int) (DeviceTool.getDeminVal(R.dimen.x360) * 980f / 1440f);
        if (i > 1.9) {
            return (int) (heightOriginal * 1.1f);
        } else {
            return heightOriginal;
        }
    }

    /**
     * @param drawRect [left, top, right, bottom]
     */
    void computeScaledRect(AdRect drawRect) {
        if (drawRect == null) {
            return;
        }
        if (scalRect == null) {
            scalRect = new AdRect();
        }

        scalRect.set(drawRect);

        // The smaller of the two factors fits the rectangle inside AVATAR_WIDTH x AVATAR_HEIGHT. A
        // zero height or width gives an infinite factor on that axis, so the other axis decides.
        float scaleH = (float) (AVATAR_HEIGHT) / (float) (drawRect.height());
        float scaleW = (float) (AVATAR_WIDTH) / (float) drawRect.width();

        float minScale = Math.min(scaleH, scaleW);
        // The shift moves the left edge to 0 and lines the bottom up with the box after scaling.
        // For a 400x500 rect with bottom 600 and AVATAR_HEIGHT 660, minScale is 1.32 and dy =
        // 660/1.32 - 600 = -100.
        scalRect.offset(-drawRect.left, (int) ((float) (AVATAR_HEIGHT) / minScale - drawRect.bottom));
        scalRect.scaleRoundIn(minScale);
    }

    void setDrawRect(AdRect drawRect) {
        this.drawRect = drawRect;
    }

    /**
     * 生成表情
     */
    Bitmap createAvatarBitmap() {
        if (avatar != null) {
            DefaultPrefer preManager = new DefaultPrefer();
            // Returns null when the avatar's id differs from the avatar id saved in preferences.
            if (avatar.mAvatarId != preManager.getAvatarId()) {
                // 防止出现读取其他皮肤下的图片资源
                return null;
            }
        }

        Bitmap scaledBitmap = null;
        // Reading the CSV and drawing run under the shared lock. Any other code that synchronizes
        // on AvatarImageUtil.LOCK cannot interleave with them.
        synchronized (AvatarImageUtil.LOCK) {
            loadPointsFromCsv(buildCsvPath());

            scaledBitmap = drawAvatar();

            // A recycled bitmap cannot be drawn, so it is reported the same as a failure, as null.
            if (scaledBitmap == null || scaledBitmap.isRecycled()) {
                scaledBitmap = null;
            }
        }
        return scaledBitmap;
    }

    /**
     * @return [left, top, width, height]
     */
    AdRect getDrawRect() {
        return drawRect;
    }

    /**
     * 绘制到chache 图层上
     *
     * @return 返回绘制的位图
     */
    protected Bitmap drawAvatar() {
        Bitmap mCacheBitmap = null;
        Canvas mCacheCanvas = null;
        Rect bounds = null;
        final int INIT_WIDTH = 500;
        final int INIT_HEIGHT = 600;

        try {

            // Without layers there is nothing to draw, so the cache bitmap is never allocated.
            if (null == avatar || avatar.mLayer == null || avatar.mLayer.isEmpty()) {
                MJLogger.e("BaseAvatar", "mAvatarInfo 数据异常");
                return null;
            }
            mCacheBitmap = Bitmap.createBitmap(INIT_WIDTH, INIT_HEIGHT, Bitmap.Config.ARGB_8888);
            mCacheCanvas = new Canvas(mCacheBitmap);
            bounds = new Rect();


            // Layers are painted in list order, so later layers cover earlier ones. The same
            // bounds object is passed to every layer call and then to cropBitmap. One failing
            // layer makes the whole drawing return null.
            for (Avatar.Layer md5Code : avatar.mLayer) {
                //这里是把图片画到canvas上 ，可以修改 drawAvatar 方法
                if (!drawAvatar(md5Code.mCode, mCacheCanvas, bounds)) {
                    return null;
                }
            }

            //裁剪图层
            Bitmap bitmap = cropBitmap(mCacheBitmap, bounds);

            //回收缓存图
            mCacheBitmap.recycle();
            return bitmap;
        } catch (Exception e) {
            MJLogger.e("BaseAvatar", e);
        } catch (OutOfMemoryError error) {
            MJLogger.e("BaseAvatar", error);
        }
        return null;
    }

    /**
     * 根据名称计算MD5值
     *
     * @param name
     * @return
     */
    protected String encryptToMD5(final String name) {
        //生成实例对象，并且传入要使用的算法
        MessageDigest messageDigest = null;
        //待计算的字节
        byte[] byteArray = null;
        byte[] md5Bytes = null;

        try {
            // Hashes the UTF-8 bytes of the name and returns the 16-byte digest as 32 upper-case
            // hex characters.
            messageDigest = MessageDigest.getInstance("MD5");
            byteArray = name.getBytes(Charset.forName("UTF-8"));
            messageDigest.update(byteArray);
            md5Bytes = messageDigest.digest();
        } catch (Exception e1) {
            MJLogger.e("BaseAvatar", e1);
        }
        return toHexString(md5Bytes);

    }


    /**
     * 获取小墨类的属性，（目前只包含热区和辅助图片属性）
     *
     * @return AvatarProperty 当为null时，表示没有获取到
     */
    public AvatarProperty getAvatarProperty() {
        return mAvatarProperty;
    }

    public void setAvatarProperty(AvatarProperty avatarProperty) {
        this.mAvatarProperty = avatarProperty;
    }

    AssistDataEntity getAssistData() {
        return assistData;
    }

    /**
     * @param avatarProperty 小墨类的属性，（目前只包含热区和辅助图片属性）
     */
    private void buildAssistData(AvatarProperty avatarProperty) {
        if (drawRect == null) {
            return;
        }

        if (hasAssistImage(avatarProperty)) {

            // A new entity is built and only stored in the field at the end, after both rectangles
            // are set.
            AssistDataEntity assistData = new AssistDataEntity(avatarProperty); // 新建assistData，添加热区

            assistData.mHotArea = new AdRect(avatarProperty.clickX, avatarProperty.clickY, avatarProperty.clickW + avatarProperty.clickX, avatarProperty.clickH + avatarProperty.clickY);

            int layerId = avatarProperty.imageLayer.getmId();//图层id
            // Layer position and image size are given in design units and scaled to pixels. At
            // scale 1.1, layerX 100 with width 200 gives left 110 and right 110 + 220 = 330.
            final int imageLeft = (int) (avatarProperty.layerX * AVATAR_SCALE);
            final int imageTop = (int) (avatarProperty.layerY * AVATAR_SCALE);
            final int imageRight = (int) (avatarProperty.imageInfo.width * AVATAR_SCALE) + imageLeft;
            final int imageBottom = (int) (avatarProperty.imageInfo.height * AVATAR_SCALE) + imageTop;

            assistData.mImgRect = new AdRect(imageLeft, imageTop,
                    imageRight,
                    imageBottom);
            assistData.mHotArea = new AdRect(imageLeft, imageTop,
                    imageRight, imageBottom);
            MJLogger.e("BaseAvatar", " Assist layerX = " + avatarProperty.layerX + " , layerY = " + avatarProperty.layerY + " , width = " + avatarProperty.imageInfo.width + " , height = " + avatarProperty.imageInfo.height);

            // The layer id is stored in the rectangle's up field.
            assistData.mImgRect.up = layerId;
            this.assistData = assistData;
        }
    }

    /**
     * 裁剪绘制的位图大小
     *
     * @param src    原位图
     * @param bounds 绘制的区域
     * @return 裁剪过的位图
     */
    Bitmap cropBitmap(Bitmap src, Rect bounds) {
        // Width and height go into the third and fourth slots, matching the [left, top, width,
        // height] layout that getDrawRect documents. The returned bitmap covers the whole of src;
        // bounds only feed drawRect.
        drawRect = new AdRect(bounds.left, bounds.top, bounds.width(), bounds.height());
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight());
    }

    protected abstract boolean drawAvatar(String md5Code, Canvas mCacheCanvas, Rect mBounds);

    public abstract Avatar getAvatar(Weather mWeather);

    /**
     * 获取小墨类的资源名称
     *
     * @param avatarName
     * @return
     */
    public abstract String getAvatarMD5(String avatarName);

    private void loadPointsFromCsv(String csvPath) {
        final File csvFile = new File(csvPath);
        // Clearing first means a missing file or a failed read leaves no stale points from the
        // previous avatar.
        hotPoints.clear();
        if (csvFile.exists()) {
            try (
                    InputStream is = new FileInputStream(csvFile);
                    InputStreamReader streamReader = new InputStreamReader(is, Charset.forName("UTF-8"));
                    BufferedReader bufferedReader = new BufferedReader(streamReader);
            ) {
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    Point point = new Point();
                    // Each line is key,x,y: "12, 30, 45" maps key "12" to (30, 45). A repeated key
                    // keeps the later line. A malformed line throws and stops reading, but points
                    // already read are kept.
                    String[] array = line.split(",");
                    String key = array[0];
                    point.x = Integer.parseInt(array[1].trim());
                    point.y = Integer.parseInt(array[2].trim());
                    hotPoints.put(key, point);// 放入容器 key:表情层id ;value:该表情的热区
                }
            } catch (Exception ignored) {
                // 读取失败时忽略
            }
        }
    }

    private boolean hasAssistImage(AvatarProperty avatarProperty) {
        // An assist image counts only when its imageInfo has a non-empty URL.
        return avatarProperty != null
                && avatarProperty.imageInfo != null && !TextUtils.isEmpty(avatarProperty.imageInfo.imageUrl);
    }

    void refreshAssist(AvatarProperty result) {
        // Clearing first means a null property or a missing drawRect leaves no assist, and
        // loadAssistViews then does nothing.
        assistData = null;
        if (drawRect != null) {
            buildAssistData(result); // 构建assistData，添加热区
        }
        loadAssistViews(assistData);
    }

    void setAssistVisible(boolean isVisible) {
        if (assistData != null && assistData.mImageView != null
                && assistData.mClickImageView != null) {
            // INVISIBLE hides both views but keeps their layout space. Nothing changes unless both
            // views exist.
            int visble = isVisible ? View.VISIBLE : View.INVISIBLE;
            assistData.mImageView.setVisibility(visble);
            assistData.mClickImageView.setVisibility(visble);
        }
    }

    void releaseAssistImages() {
        try {
            if (assistData != null && assistData.mImageView != null) {
                // The bitmap is detached from each view before the reference is dropped, so the
                // view no longer holds the image.
                assistData.mImageView.setImageBitmap(null);
                assistData.mImageView = null;
            }
            if (assistData != null && assistData.mClickImageView != null) {
                assistData.mClickImageView.setImageBitmap(null);
                assistData.mClickImageView = null;
            }
        } catch (Exception e) {
            MJLogger.e("BaseAvatar", e);
        }
    }

    private void loadAssistViews(final AssistDataEntity assistData) {
        if (assistData != null && assistData.mImgRect != null) {
            // 创建小墨点的ImageView
            final ImageView imageView = new ImageView(context);
            // The view is sized from the pixel rectangle computed in buildAssistData.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(assistData.mImgRect.width(), assistData.mImgRect.height());
            imageView.setLayoutParams(params);

            try {
                // A start is reported before the load; an end on success or a failure on a null
                // result follows. A thrown exception is only logged, and the views are still
                // created.
                AdStatistics.getInstance().startRequestCommonImg(assistData.mAssist.sessionId, 208, System.currentTimeMillis());
                if (assistData.mAssist.imageInfo.imageUrl.endsWith("gif")) {
                    GifDrawable drawable = new LoadGifDrawable().getGifDrawable(assistData.mAssist.imageInfo.imageUrl, assistData.mAssist.imageInfo.imageId);
                    if (drawable != null) {
                        drawable.start();
                        imageView.setImageDrawable(drawable);
                        AdStatistics.getInstance().endRequestCommonImg(assistData.mAssist.sessionId, 208, System.currentTimeMillis());
                    } else {
                        AdStatistics.getInstance().requestCommonImgFail(assistData.mAssist.sessionId, 208);
                    }
                } else {
                    // Picasso's synchronous get() blocks and refuses the main thread, so this path
                    // must run off the UI thread.
                    Bitmap bitmap = Picasso.get().load(assistData.mAssist.imageInfo.imageUrl).get();
                    if (bitmap != null) {
                        AdStatistics.getInstance().endRequestCommonImg(assistData.mAssist.sessionId, 208, System.currentTimeMillis());
                        imageView.setImageBitmap(bitmap);
                    } else {
                        AdStatistics.getInstance().requestCommonImgFail(assistData.mAssist.sessionId, 208);
                    }
                }
            } catch (Exception e) {
                MJLogger.e("BaseAvatar", e);
            }


            // 设置tag（位置信息）
            imageView.setTag(assistData.mImgRect);
            //用来储存aasistData的imageView
            assistData.mImageView = imageView;

            // 创建一个容纳小墨点的ImageView
            ImageView clickView = new ImageView(context);
            // The click view shares the image view's size and tag, so it covers the same rectangle
            // without an image.
            clickView.setLayoutParams(params);
            clickView.setAdjustViewBounds(true);
            clickView.setTag(assistData.mImgRect);
            assistData.mClickImageView = clickView;
        }
    }

    private String toHexString(byte[] b) {
        StringBuilder hexString = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255. Byte -1 becomes "ff" and byte 10
            // becomes "a", which is padded to "0a".
            String plainText = Integer.toHexString(0xFF & b[i]);
            if (plainText.length() < 2) {
                hexString.append("0").append(plainText);
            } else {
                hexString.append(plainText);
            }
        }
        return hexString.toString().toUpperCase();
    }
}

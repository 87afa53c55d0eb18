/*
 * Builds and checks the avatar image files kept in the app's avatar directory. Source sheets named
 * <name>_<index>.png are cut into cells using the avatar_<name>.csv config, and each cell is saved
 * as its own PNG. The default pose cell is then drawn at a fixed offset onto a 500x600 canvas and
 * saved as <name>_default_7.png. When that default cell is missing, isAvatarFileNotExisted stacks
 * the current weather's avatar layers, placed by points from the same CSV and held in the shared
 * avatarPoints map. Other helpers check that voice files are fully unzipped, keep a per-area map
 * of replacement ad suits, and read or write the selected avatar in DefaultPrefer.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import moji.com.mjweather.R;

/**
 * avatar_%s.png 整幅图片
 * avatar_xx.csv 拆分点位配置
 */

public class AvatarImageUtil {


    public static final String AVATAR_STRING = "avatar";
    public static final String AVATAR_CONFIG_SUFFIX = ".csv";
    public static final String AD_SUIT_AVATAR = "ad_suit_avatar";

    public static final int AVATAR_ID_XMM = 2;
    public static final int AVATAR_ID_MONA = 8;

    public static final String xmmFaceUrl = "https://cdn.weather.example/files/d92baa3a18016bf7de6684fd50c795d5.png";
    public static final String monaFaceUrl = "https://cdn.weather.example/files/d8b605defed036ca112dcfb7a3859b8e.jpg";
    public static final String xmmTrialUrl = "https://cdn.weather.example/files/f1889948ccf6c8855515c1661e46b4e3.mp3";

    static {
        DeviceTool.getDeminVal(R.dimen.avatar_height);
    }

    /**
     * Per-area ad suit that replaces the avatar, keyed by AreaInfo.getCacheKey().
     * setReplaceAvatarInfo writes it, getReplaceAvatarInfo reads it and resetReplaceAvatarInfo
     * empties it.
     */
    private static Map<Integer, AvatarSuitAdInfo> replaceAvatarInfos = new HashMap<>();


    public static final Object LOCK = new Object();

    /**
     * Entry point used by refreshAvatarResouce before it cuts the sheets again; it only removes
     * files and regenerates nothing.
     */
    static void clearAvatarCache(String avatarName) {
        deleteAvatarFiles(avatarName);
    }

    private static void deleteAvatarFiles(String avatarName) {
        //删掉旧的
        String oldPicFilepath = getAvatarFilePath() + "avatar" + avatarName;
        File outterDir = new File(oldPicFilepath);
        if (outterDir.isDirectory()) {
            String[] removeList = outterDir.list();
            for (String fileName : removeList) {
                // Deletes every file in avatar<name> whose name starts with avatarName, except the
                // <name>_<index> source sheets.
                if (fileName.startsWith(avatarName) && !fileName.matches(Pattern.quote(avatarName) + "_\\d.*")) {
                    FileTool.deleteFile(oldPicFilepath + File.separator + fileName);
                }
            }
        }
        //删除缓存的图片
        outterDir = new File(FilePathUtil.getDirUgcImgCache());
        if (outterDir.isDirectory()) {
            String[] removeList = outterDir.list();
            for (String fileName : removeList) {
                if (fileName.startsWith("avatar_")) {
                    FileTool.deleteFile(FilePathUtil.getDirUgcImgCache() + File.separator + fileName);
                }
            }
        }
    }

    /**
     * Pixel format of the 500x600 canvas in composeDefaultAvatar; composeAvatarFromLayers spells
     * out ARGB_8888 directly.
     */
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Parses the cut-sheet CSV, one row per cell: name, placement x and y, source sheet index, x
     * offset in the sheet, cell width, cell height. The y offset is forced to 0, so every cell is
     * taken from the top row of its sheet. For example, the row
     * "avatarDefault_8.png,10,20,1,300,150,200" cuts (300,0)-(450,200) from sheet 1 and names the
     * cell avatarDefault7_8.png. A missing file gives an empty list. A bad row ends parsing, and
     * the rows read before it are kept.
     */
    private static List<AvatarConfigData> loadAvatarConfigs(String configPath) {
        List<AvatarConfigData> list = new ArrayList<>();
        try {
            File config = new File(configPath);
            if (config.exists()) {
                try (InputStream o = new FileInputStream(config);
                     InputStreamReader inputStreamReader = new InputStreamReader(o, Charset.forName("UTF-8"));
                     BufferedReader reader1 = new BufferedReader(inputStreamReader);) {
                    String line;
                    while ((line = reader1.readLine()) != null) {
                        AvatarConfigData avatarConfigData = new AvatarConfigData();
                        String[] split = line.split(",");
                        String pic = split[0];
                        // The rename makes picName match the avatarDefault7_<id>.png file that
                        // composeDefaultAvatar and isAvatarFileNotExisted look for.
                        if (pic.contains("avatarDefault_")) {
                            pic = pic.replace("avatarDefault_", "avatarDefault7_");
                        }
                        avatarConfigData.picName = pic;
                        avatarConfigData.avatarPoint.x = Integer.parseInt(split[1].trim());
                        avatarConfigData.avatarPoint.y = Integer.parseInt(split[2].trim());
                        avatarConfigData.srcImgSuffixIndex = Integer.parseInt(split[3].trim());
                        avatarConfigData.srcBmpPoint.x = Integer.parseInt(split[4].trim());
                        avatarConfigData.srcBmpPoint.y = 0;
                        avatarConfigData.cellWidth = Integer.parseInt(split[5].trim());
                        avatarConfigData.cellHeight = Integer.parseInt(split[6].trim());
                        list.add(avatarConfigData);
                    }
                }
            }
        } catch (Exception ex) {
            MJLogger.e("AvatarImageUtil", ex);
        }
        return list;
    }


    /**
     * Copies the bundled mona assets when the version stored in the "mona_resource_update"
     * preferences differs from the built-in one, or when the default-file check reports files
     * missing. The check can itself compose and save the default image from layers. The return
     * value reports only the version change, not whether a copy took place.
     */
    public static boolean copyMona(Context context) {
        final SharedPreferences pr = context.getSharedPreferences("mona_resource_update", Context.MODE_PRIVATE);
        final String currentVersion = "20200103";
        boolean versionChanged = isVersionChanged(context, currentVersion, pr);
        final boolean copyMonaAsset = isAvatarFileNotExisted(AVATAR_ID_MONA, "mona", AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
        if (copyMonaAsset || versionChanged) {
            String avatarPath = getAvatarFilePath() +  "avatarmona" + File.separator;
            Mona mona = new Mona();
            mona.copyAssetsToDir(context, avatarPath);
            //保存版本号
            pr.edit().putString("version", currentVersion).apply();
        }
        return versionChanged;
    }

    /**
     * Downloads the mona zip into avatarmona/ under an MD5-of-URL file name, then unzips it and
     * cuts its sheets. The zip's presence marks a finished download. Failures are only logged, and
     * the method reports nothing back.
     */
    public static void downloadStaticMona(boolean isRunFromAvatarManager) {
        String downdir = getAvatarFilePath() + "avatarmona" + File.separator;
        File localFile = new File(downdir, MD5Util.encryptToMD5("https://oss.weather.example/20180108_mona_all.zip") + ".zip");
        if (!localFile.exists()) {
            // startDownloadSync returns the outcome directly, so the unzip and cut below run in
            // this same call.
            MJDownloadRequest mjDownloadRequest = new MJDownloadRequest("https://oss.weather.example/20180108_mona_all.zip", localFile.getAbsolutePath());
            boolean downSucceed;
            try {
                downSucceed = MJDownLoadManager.getInstance().startDownloadSync(mjDownloadRequest);
                MJLogger.d("AvatarImageUtil", "downloadStaticMona: " + downSucceed);
                if (downSucceed) {
                    boolean succeed = FileTool.unzip(localFile.getAbsolutePath(), downdir);
                    MJLogger.d("AvatarImageUtil", "downloadStaticMona: " + succeed);
                    if (succeed) {
                        String configPath = AvatarImageUtil.getAvatarConfigFilePath("mona");
                        AvatarImageUtil.spliteDownloadPic(configPath, "mona", AvatarImageUtil.AVATAR_ID_MONA, null);
                    }
                }
            } catch (IOException e) {
                MJLogger.e("AvatarImageUtil", e);
            }
        } else {
            //压缩包已存在时,按需重新解压并存图
            if (isRunFromAvatarManager) {
                try {
                    boolean succeed = FileTool.unzip(localFile.getAbsolutePath(), downdir);
                    MJLogger.d("AvatarImageUtil", "downloadStaticMona: zip " + succeed);
                    if (succeed) {
                        String configPath = AvatarImageUtil.getAvatarConfigFilePath("mona");
                        AvatarImageUtil.spliteDownloadPic(configPath, "mona", AvatarImageUtil.AVATAR_ID_MONA, null);
                    }
                } catch (Exception e) {
                    MJLogger.e("AvatarImageUtil", e);
                }
            }
        }
    }


    /**
     * Refills the shared avatarPoints map from CSV columns 0 to 2. Keys are column 0 as written,
     * untrimmed and not renamed, so drawLayer must look up the exact "<layerCode>.png" text.
     * Returns false only when the file is absent. Rows read before a parse error stay in the map.
     */
    private static boolean loadAvatarPoints(String configPath) {
        // The map is cleared first so points from a previously loaded avatar cannot leak into this
        // one.
        avatarPoints.clear();
        try {
            File config = new File(configPath);
            if (config.exists()) {
                try (InputStream stream = new FileInputStream(config);
                     InputStreamReader inputStreamReader = new InputStreamReader(stream, Charset.forName("UTF-8"));
                     BufferedReader reader1 = new BufferedReader(inputStreamReader);) {
                    String line;
                    while ((line = reader1.readLine()) != null) {
                        Point point = new Point();
                        String[] split = line.split(",");
                        point.x = Integer.parseInt(split[1].trim());
                        point.y = Integer.parseInt(split[2].trim());
                        avatarPoints.put(split[0], point);
                    }
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            // 读取出错时仍视为配置存在
            return true;
        }
        return true;
    }

    private static boolean isVersionChanged(Context context, String currentVersion, SharedPreferences pr) {
        // The empty default makes a first run, with nothing stored yet, count as a version change.
        final String oldVersion = pr.getString("version", "");
        return !currentVersion.equals(oldVersion);
    }

    /**
     * Uses the avatar name and id currently saved in preferences, with no progress listener.
     */
    public static boolean spliteDownloadPic(String configPath) {
        return spliteDownloadPic(configPath, getAvatarPrefix(), getAvatarId(), null);
    }

    /**
     * 分割图片
     *
     * @param configPath avatar_[name].csv
     * @param avatarName
     * @param avatarId   avatarDefault7_[id].png
     */
    public static boolean spliteDownloadPic(String configPath, String avatarName, int avatarId, final SpliteProgressListener listener) {
        // Cuts every configured cell from its sheet and saves it under picName in avatar<name>/,
        // then composes the default image. A missing sheet, a null region or a failed save stops
        // the loop and returns false. An empty config skips the loop and goes straight to
        // composing, which needs avatarDefault7_<id>.png to exist already.
        FileInputStream ins = null;
        BitmapRegionDecoder decoder = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            File filedir = new File(getAvatarFilePath());
            if (!filedir.exists()) {
                if (!filedir.mkdirs()) {
                    MJLogger.w("AvatarImageUtil", "File mkdirs failed");
                    return false;
                }
            }
            filedir = new File(getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator);
            if (!filedir.exists()) {
                if (!filedir.mkdirs()) {
                    MJLogger.w("AvatarImageUtil", "File mkdirs failed");
                    return false;
                }
            }

            //获取拆分文件信息
            List<AvatarConfigData> configDataList = loadAvatarConfigs(configPath);
            // Sorting groups the rows by sheet, so each sheet is opened once. For indices 2,1,1
            // the sorted order 1,1,2 opens sheet 1 at i=0, reuses it at i=1 and opens sheet 2 at
            // i=2.
            Collections.sort(configDataList, new Comparator<AvatarConfigData>() {
                @Override
                public int compare(AvatarConfigData o1, AvatarConfigData o2) {
                    return o1.srcImgSuffixIndex - o2.srcImgSuffixIndex;
                }
            });
            final int counts = configDataList.size();
            boolean succeed = true;
            for (int i = 0; i < counts; i++) {
                if (i == 0 || configDataList.get(i).srcImgSuffixIndex != configDataList.get(i - 1).srcImgSuffixIndex) {
                    // The previous sheet's decoder and stream are released before the next sheet
                    // is opened, so only one sheet is held at a time.
                    if (decoder != null && !decoder.isRecycled()) {
                        decoder.recycle();
                        closeQuietly(ins);
                    }
                    // For mona and index 1 this is avatarmona/mona_1.png; a missing file throws
                    // and ends in the catch below with false.
                    ins = new FileInputStream(getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator + avatarName + "_" + configDataList.get(i).srcImgSuffixIndex + ".png");
                    decoder = BitmapRegionDecoder.newInstance(ins, true);
                }
                if (decoder != null && !decoder.isRecycled()) {
                    Point point = configDataList.get(i).srcBmpPoint;
                    // Region in sheet pixels: for x 300, width 150, height 200 the rect is
                    // (300,0,450,200).
                    Rect rect = new Rect(point.x, point.y, point.x + configDataList.get(i).cellWidth, point.y + configDataList.get(i).cellHeight);
                    Bitmap smallPic = decoder.decodeRegion(rect, options);
                    String avatarFileName = configDataList.get(i).picName;
                    if (avatarFileName.contains("avatarDefault_")) {
                        avatarFileName = avatarFileName.replace("avatarDefault_", "avatarDefault7_");
                    }
                    if (smallPic == null || smallPic.isRecycled()) {
                        succeed = false;
                        break;
                    }
                    // The cell bitmap is recycled only after a successful save; on failure the
                    // loop exits at once.
                    if (!saveBitmap(smallPic, avatarFileName, avatarName)) {
                        succeed = false;
                        break;
                    } else {
                        //保存完成,就要进行recycle
                        BitmapTool.recycledBitmap(smallPic);
                    }
                }
                if (listener != null) {
                    // Reported after each row as i/counts, so 4 rows report 0, 0.25, 0.5 and 0.75;
                    // 1.0 is never sent.
                    listener.progressUpdate((double) i / counts);
                }
            }

            // Normal-path release. The finally block repeats it, and the isRecycled guard keeps
            // that second recycle from running twice.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
                closeQuietly(ins);
            }

            // The default image is composed only when every cell was saved, and its result becomes
            // the method's result.
            return succeed ? composeDefaultAvatar(avatarName, avatarId, "avatarDefault7_") : succeed;
        } catch (Exception e) {
            MJLogger.e("AvatarImageUtil", e);
            return false;
        } catch (OutOfMemoryError e) {
            MJLogger.e("AvatarImageUtil", e);
            System.gc();
            return false;
        } finally {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
            closeQuietly(ins);
        }


    }

    /**
     * Accepts null; close errors are logged, not thrown.
     */
    private static void closeQuietly(Closeable reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                MJLogger.e("AvatarImageUtil", e);
            }
        }
    }

    /**
     * Receives fractions from 0 up to but not including 1, one call per config row.
     */
    public interface SpliteProgressListener {
        void progressUpdate(double percent);
    }

    /**
     * 将默认形象图按偏移量画到500*600的画布上,保存为[avatarName]_default_7.png
     *
     * @param avatarId   8 / 2
     * @param avatarName mona/xmm
     */
    private static boolean composeDefaultAvatar(String avatarName, int avatarId, String defaultAvatarPrefix) {
        // Mona (id 8) is drawn with its top-left at (158,104), and every other id at (143,167).
        // Returns false when the source cell is missing or cannot be decoded.
        int opgap = avatarId == 8 ? 104 : 167;
        int baseW = avatarId == 8 ? 158 : 143;
        Bitmap smallPicNew = null;
        Bitmap smallPic = null;
        boolean succeed = false;
        try {
            String tempPath = getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator + defaultAvatarPrefix + avatarId + ".png";
            smallPicNew = BitmapFactory.decodeFile(tempPath);
            if (null != smallPicNew) {
                smallPic = Bitmap.createBitmap(500, 600, CONFIG);
                Canvas can = new Canvas(smallPic);
                can.drawBitmap(smallPicNew, baseW, opgap, null);
                succeed = saveBitmap(smallPic, avatarName + "_default_7.png", avatarName);
                BitmapTool.recycledBitmap(smallPic);
                BitmapTool.recycledBitmap(smallPicNew);
            }
        } catch (Exception e) {
            MJLogger.e("AvatarImageUtil", e);
        } catch (OutOfMemoryError e) {
            MJLogger.e("AvatarImageUtil", e);
            System.gc();
        }
        return succeed;
    }

    /**
     * Writes the bitmap as PNG to avatar<name>/<filename>, replacing any existing file. A failed
     * mkdirs is only logged, after which opening the stream fails and false is returned. The
     * quality value is ignored for lossless PNG. Catching Throwable also turns memory errors into
     * false.
     */
    private static boolean saveBitmap(Bitmap bitmap, String filename, String avatarName) {
        boolean succeed = false;
        File file = new File(getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                MJLogger.e("AvatarImageUtil", "File mkdirs failed");
            }
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file.getPath() + File.separator + filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            succeed = true;
        } catch (Throwable e) {
            MJLogger.e("AvatarImageUtil", e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    MJLogger.e("AvatarImageUtil", e);
                }
            }
        }
        return succeed;
    }


    /**
     * Returns true when the files still need to be made. If the directory and
     * avatarDefault7_<id>.png exist, any non-zero type counts as present. Type 0 also needs every
     * CSV cell to exist and report a positive size; a missing file, an empty config or an
     * exception leaves the answer true. If the default cell is absent, the default image is built
     * from weather layers, and the answer is whether that failed.
     */
    public static boolean isAvatarFileNotExisted(int avatarId, String avatarName, int avatarType) {
        boolean notExisted = true;
        StringBuilder path = new StringBuilder(getAvatarFilePath())
                .append(AVATAR_STRING)
                .append(avatarName)
                .append(File.separator)
                .append("avatarDefault7_")
                .append(avatarId)
                .append(".png");
        if (FileTool.hasFile(getAvatarFilePath()) && FileTool.hasFile(path.toString())) {
            if (avatarType != 0) {
                notExisted = false;
            } else {
                try {
                    List<AvatarConfigData> configDataList = loadAvatarConfigs(getAvatarConfigFilePath(avatarName));
                    if (configDataList != null && !configDataList.isEmpty()) {
                        int counts = configDataList.size();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only headers are read, so each check costs no pixel memory.
                        options.inJustDecodeBounds = true;
                        for (int i = 0; i < counts; i++) {
                            AvatarConfigData dta = configDataList.get(i);
                            String avatarFilePath = getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator + dta.picName;
                            File file = new File(avatarFilePath);
                            if (!file.exists()) {
                                return notExisted;
                            }
                            BitmapFactory.decodeFile(avatarFilePath, options);
                            // A failed bounds decode sets outWidth and outHeight to -1, so reusing
                            // one Options object across files cannot carry over an earlier size.
                            if (options.mCancel || options.outHeight <= 0 || options.outWidth <= 0) {
                                return notExisted;
                            }
                        }
                        notExisted = false;
                    }
                } catch (Exception ex) {
                    MJLogger.e("AvatarImageUtil", ex);
                }
            }
        } else {
            notExisted = !composeAvatarFromLayers(avatarId, avatarName);
        }
        return notExisted;
    }


    /**
     * Placement points keyed by the picture file name from CSV column 0. loadAvatarPoints fills
     * the map, and drawLayer reads it.
     */
    private static final Map<String, Point> avatarPoints = new HashMap<>();

    /**
     * Draws the current area's weather layers in list order, later ones on top, onto a 500x600
     * canvas and saves the result as <name>_default_7.png. Any layer whose file or point is
     * missing returns false before anything is saved. With no config, or an empty one, it uses the
     * avatarDefault_ file instead.
     */
    private static boolean composeAvatarFromLayers(int avatarId, String avatarName) {
        boolean usePieceAvatar = loadAvatarPoints(getAvatarConfigFilePath(avatarName));
        if (!usePieceAvatar || avatarPoints.isEmpty()) {
            return useDefaultAvatarFile(avatarId, avatarName);
        }

        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        List<Avatar.Layer> layers = null;
        if (weather != null) {
            layers = weather.mDetail.mAvatar.mLayer;
        }
        if (layers == null || layers.isEmpty()) {
            return false;
        }
        // Same size as the composeDefaultAvatar canvas, so both paths save a default image of the
        // same dimensions.
        Bitmap bitmap = Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect();
        for (Avatar.Layer layer : layers) {
            if (!drawLayer(layer.mCode, canvas, rect, avatarName)) {
                return false;
            }
        }
        return saveBitmap(bitmap, avatarName + "_default_7.png", avatarName);
    }

    private static boolean useDefaultAvatarFile(int avatarId, String avatarName) {
        // Uses the un-renamed avatarDefault_ prefix, unlike the avatarDefault7_ cells written by
        // the cutting path.
        String defaultAvatarFile = getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator + "avatarDefault_" + avatarId + ".png";
        if (FileTool.hasFile(defaultAvatarFile)) {
            return composeDefaultAvatar(avatarName, avatarId, "avatarDefault_");
        }
        return false;
    }

    /**
     * 把图层画到画布上,并扩展rect以包含该图层;图层文件或点位缺失时返回false
     */
    private static boolean drawLayer(String layerCode, Canvas canvas, Rect rect, String avatarName) {
        // Loads "<layerCode>.png" and draws it at its configured point. rect grows to the union of
        // the drawn layers, and a zero left or top counts as unset. Layers at (50,40) sized 100x80
        // and then (30,60) sized 120x50 give left 30, top 40, right 150 and bottom 120.
        File file = new File(getAvatarFilePath() + AVATAR_STRING + avatarName + File.separator + layerCode + ".png");
        boolean drawn = false;
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Point point = avatarPoints.get(layerCode + ".png");
            if (point != null && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
                rect.left = rect.left == 0 ? point.x : Math.min(rect.left, point.x);
                rect.right = Math.max(point.x + bitmap.getWidth(), rect.right);
                rect.top = rect.top == 0 ? point.y : Math.min(rect.top, point.y);
                rect.bottom = Math.max(point.y + bitmap.getHeight(), rect.bottom);
                canvas.drawBitmap(bitmap, point.x, point.y, null);
                drawn = true;
            }
            // Drawing copies the pixels onto the canvas, so the layer bitmap is released either
            // way.
            BitmapTool.recycledBitmap(bitmap);
        }
        return drawn;
    }

    /**
     * Checks the avatar whose id, name and type are currently saved in preferences.
     */
    public static boolean isAvatarFileNotExisted() {
        return isAvatarFileNotExisted(getAvatarId(), getAvatarPrefix(), getAvatarType());
    }

    /**
     * Needs both the avatar root directory and avatar<name>/avatar_<name>.csv to exist.
     */
    public static boolean isAvatarConfigExisted(int avatarId, String avatarName) {
        return FileTool.hasFile(getAvatarFilePath())
                && FileTool.hasFile(getAvatarConfigFilePath(avatarName));
    }

    /**
     * 语音文件是否完整存在:压缩包存在,且目录中的文件数多于压缩包内的文件数(有试听文件时再多一个)
     *
     * @param voiceId
     */
    public static boolean isAvatarVoiceExisted(int voiceId) {
        // Worked case: a zip with 10 entries must leave more than 10 names in the folder (the 10
        // files plus voice.zip), and more than 11 when voice_trail.mp3 is present. ZipFile.size()
        // also counts directory entries.
        VoicePathManger manager = new VoicePathManger();
        String folderPath = manager.getVoiceFolderById(voiceId);
        File zipFile = new File(folderPath + "voice.zip");
        File trailVoice = new File(folderPath + "voice_trail.mp3");
        if (!zipFile.exists()) {
            //压缩包都不存在
            return false;
        }
        boolean hasTrailVoice = trailVoice.exists();
        File dir = new File(folderPath);
        String[] list = dir.list();
        try {
            int count;
            //确保压缩包的文件都被解压
            try (ZipFile file = new ZipFile(zipFile)) {
                count = file.size();
                // Compared with the listing taken before unzipping; a short folder is unzipped
                // again.
                if (list.length < count) {
                    // 如果没有完整解压则解压缩
                    FileTool.unzip(zipFile.getAbsolutePath(), folderPath);
                }
            }
            // Listed again so the count reflects any files the unzip just wrote.
            dir = new File(folderPath);
            list = dir.list();
            if (hasTrailVoice) {
                return list.length > count + 1; //除解压出的文件和压缩包外,还有试听文件
            }
            return list.length > count; //除解压出的文件外,还有压缩包本身
        } catch (IOException e) {
            MJLogger.e("AvatarImageUtil", e);
        }
        return false;
    }

    /**
     * Runs only when xmm is selected and its sheet xmm_3-4.png is present. It then clears the
     * cached cells and cuts them again on a high-priority IO thread. The sheet survives the
     * clearing because its name matches the "<name>_<digit>" pattern that deleteAvatarFiles keeps.
     */
    public static void refreshAvatarResouce() {
        final String avatarName = getAvatarPrefix();
        String avatarFigureTempPath = getAvatarFilePath() + "avatarxmm" + "/xmm_3-4.png";
        if ("xmm".equalsIgnoreCase(avatarName) && FileTool.hasFile(avatarFigureTempPath)) {
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    clearAvatarCache(avatarName);
                    spliteDownloadPic(getAvatarConfigFilePath(avatarName), getAvatarPrefix(), getAvatarId(), null);
                }
            }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
        }
    }

    /**
     * 判断是否不用播音
     */
    public static boolean avatarHasNoVoiceFile(int avatarType, int avatarId) {
        // True for any avatar other than id 2 whose type is 0.
        return avatarId != AVATAR_ID_XMM && avatarType == 0;
    }

    public static void resetReplaceAvatarInfo() {
        if (replaceAvatarInfos != null) {
            replaceAvatarInfos.clear();
        }
    }

    /**
     * Ignores a null area. A null suit removes that area's entry; otherwise the suit replaces any
     * earlier one. iterator.remove() lets the entry be dropped during the key loop without a
     * ConcurrentModificationException.
     */
    public static void setReplaceAvatarInfo(AreaInfo info, AvatarSuitAdInfo avatarSuitAdInfo) {
        if (info == null) {
            return;
        }
        if (avatarSuitAdInfo == null) {
            Iterator<Integer> iterator = replaceAvatarInfos.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                if (info.getCacheKey() == key) {
                    iterator.remove();
                }
            }
        } else {
            replaceAvatarInfos.put(info.getCacheKey(), avatarSuitAdInfo);
        }
    }


    @Nullable
    public static AvatarSuitAdInfo getReplaceAvatarInfo(AreaInfo info) {
        // Returns null when the area has no entry or info is null.
        if (replaceAvatarInfos != null && info != null) {
            if (replaceAvatarInfos.containsKey(info.getCacheKey())) {
                return replaceAvatarInfos.get(info.getCacheKey());
            }
        }
        return null;
    }

    /**
     * Stored in DefaultPrefer; resetAvatarData puts -1 back.
     */
    public static void setUsingForceAvatarId(int id) {
        new DefaultPrefer().setForceAvatarId(id);

    }

    public static int getUsingForceAvatarId() {
        return new DefaultPrefer().getForceAvatarId();
    }

    public static String getAvatarFilePath() {
        return FilePathUtil.getDirAvatar();
    }

    public static String getAvatarConfigFilePath() {
        return getAvatarConfigFilePath(getAvatarPrefix());

    }

    /**
     * For prefix "mona" this yields <avatar dir>avatarmona/avatar_mona.csv, the file
     * loadAvatarConfigs and loadAvatarPoints read.
     */
    public static String getAvatarConfigFilePath(String prefix) {
        StringBuilder builder = new StringBuilder(getAvatarFilePath());
        builder.append(AVATAR_STRING).append(prefix).append(File.separator).append("avatar_").append(prefix).append(AVATAR_CONFIG_SUFFIX);
        return builder.toString();
    }

    public static String getAvatarPrefix() {
        return new DefaultPrefer().getAvatarName();
    }

    public static int getAvatarId() {
        return new DefaultPrefer().getAvatarId();
    }

    public static int getAvatarType() {
        return new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0);
    }

    /**
     * Selects mona (id 8) as an official avatar, clears the forced id to -1 and empties the ad
     * show time.
     */
    public static void resetAvatarData() {
        final DefaultPrefer sp = new DefaultPrefer();
        sp.setAvatarName("mona");
        sp.setAvatarId(8);
        sp.setForceAvatarId(-1);
        sp.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
        sp.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, "");
    }

    /**
     * Saved through DefaultPrefer.setChangedReplaceAvatar.
     */
    public static void setUserChangeAdAvatar(boolean b) {
        new DefaultPrefer().setChangedReplaceAvatar(b);
    }
}

/*
 * Describes one cached weather scene, named by its MD5 folder, either unpacked on external storage
 * or bundled in the app assets, and drives its loading through InterExterAssetsManager. The
 * constructor builds every path once and sorts the scene into a type: GRAVITY if scene_config.json
 * has gravity 1, PREVIEW if there is no scene.skel, otherwise NORMAL. That type decides which
 * files load() queues, which ones waitLoad() blocks on and which checks validate() runs. Callers
 * queue with load(), block with waitLoad(), and only then read textures, atlases or skeletons
 * through the get methods, while gravity layers come from gravity.json, parsed once into
 * mGravityConfig.
 */
package com.dradenix.weathersence.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.google.gson.Gson;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FastBlur;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.SceneTheme;
import com.dradenix.weathersence.assets.InterExterAssetsManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存的子单位，表示单个资源
 */
public class SceneData {

    public static final String ATLAS_FILE_NAME = "scene.atlas";
    public static final String PNG_FILE_NAME = "scene.png";
    public static final String BLUR_JPG_NAME = "scene_blur_v2.jpg";
    public static final String BG_JPG_NAME = "scene_preview.jpg";
    /**
     * Appended to a layer folder, so layer "l1" gives resourceDir + "l1/scene.atlas".
     */
    public static final String ATLAS_SEPARATOR = "/" + ATLAS_FILE_NAME;
    private static final String TAG = "SceneData";
    /**
     * Name of the scene folder inside its theme folder; every per-scene relative path starts with
     * it.
     */
    public String mMD5;
    //是否已经缓存
    public boolean mCached = false;
    //true为sd卡下的场景
    public boolean isSDCard;
    /**
     * Relative path of the share image, read only by getCurShareBgUri.
     */
    private final String sharePath;
    public String mKey;
    public SceneType mSceneType;
    public boolean useAnimation = true;//是否使用粒子动画
    /**
     * Built only by load() for NORMAL scenes after setParticle() has set particlePath; null
     * otherwise.
     */
    public ParticleEffect mParticleEffect;
    private String atlasPath;
    private String skelPath;
    private String pngPath;
    private String blurPath;
    private String previewPath;
    /**
     * Stays null until setParticle(), usually reached through checkParticle(); load() skips
     * particles while it is null.
     */
    private String particlePath;
    /**
     * Root for asset-manager keys: the weather background directory plus theme ID for SD scenes,
     * the asset theme folder for bundled ones.
     */
    private String basePath;
    /**
     * basePath + md5 + separator; gravity layer atlases and skeletons are loaded and fetched under
     * it.
     */
    private final String resourceDir;//动态场景实际资源文件
    /**
     * Theme folder + md5 + separator; file-existence checks and json reads use this path,
     * including for bundled scenes.
     */
    private final String localDir;//动态场景
    private Gson gson;
    private SceneTheme theme;
    /**
     * Cache for gravity.json, filled lazily by loadGravityConfig and read directly by waitLoad.
     */
    public GravityConfig mGravityConfig = null;

    /**
     * Field order matters: gson, basePath, localDir and mMD5 must be set before checkSceneType()
     * runs, because it reads scene_config.json and lists the scene files. Example: md5 "ab12"
     * gives atlasPath "ab12/scene.atlas" and resourceDir basePath + "ab12/".
     */
    public SceneData(final String key, final String md5, final boolean sdcard, final SceneTheme theme) {
        this.isSDCard = sdcard;
        mMD5 = md5;
        this.theme = theme;
        atlasPath = md5 + File.separator + ATLAS_FILE_NAME;
        skelPath = md5 + File.separator + "scene.skel";
        pngPath = md5 + File.separator + PNG_FILE_NAME;
        blurPath = md5 + File.separator + BLUR_JPG_NAME;
        previewPath = md5 + File.separator + BG_JPG_NAME;
        sharePath = md5 + File.separator + "scene_share.jpg";
        gson = new Gson();
        if (isSDCard) {
            basePath = FilePathUtil.getPathWeatherbg() + this.theme.getThemeID() + File.separator;
        } else {
            basePath = this.theme.getAssetThemeFolder();
        }

        mKey = key;
        resourceDir = basePath + md5 + File.separator;
        localDir = this.theme.getThemeFolder() + md5 + File.separator;
        String localPreviewDir = this.theme.getThemeFolder();
        mSceneType = checkSceneType();

    }

    /**
     * Parses gravity.json at most once successfully; an empty file or a parse error is logged and
     * null returned, and since the field stays null the file is read again on the next call.
     */
    private GravityConfig loadGravityConfig() {
        if (mGravityConfig == null) {
            StringBuilder jsonStr = FileTool.readFile(localDir + "gravity.json", "UTF-8");
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr.toString())) {
                try {
                    mGravityConfig = gson.fromJson(jsonStr.toString(), GravityConfig.class);
                } catch (Exception e) {
                    MJLogger.e(TAG, e.getMessage());
                }
            }
        }

        return mGravityConfig;
    }

    /**
     * Queues one TextureAtlas per gravity layer without waiting; nothing is queued when the config
     * or its layer list is missing.
     */
    private void loadGravityAtlases(final InterExterAssetsManager manager) {
        GravityConfig config = loadGravityConfig();
        if (config != null && config.layers != null) {
            for (int i = 0, size = config.layers.size(); i < size; i++) {
                final String layerPath = config.layers.get(i).path;
                manager.load(isSDCard, resourceDir + layerPath + ATLAS_SEPARATOR, TextureAtlas.class);
            }
        }
    }

    /**
     * Queues the preview and blocks until it finishes, so the returned texture is ready even if
     * load() was never called.
     */
    public Texture loadPreviewTexture(final InterExterAssetsManager manager) {
        manager.load(isSDCard, basePath + previewPath, Texture.class);
        manager.finishLoadingAsset(isSDCard, basePath + previewPath);
        return manager.get(isSDCard, basePath + previewPath, Texture.class);
    }

    /**
     * Existence is checked under localDir but the atlas is fetched under resourceDir; layers whose
     * atlas file is absent are skipped, so the list can be shorter than the layer list. The
     * atlases must have finished loading (waitLoad) before this call.
     */
    public ArrayList<TextureAtlas> getGravityAtlasTexture(final InterExterAssetsManager manager) {
        ArrayList<TextureAtlas> altases = new ArrayList<>();
        GravityConfig config = loadGravityConfig();
        if (config != null && config.layers != null) {
            for (int i = 0, size = config.layers.size(); i < size; i++) {
                final String layerPath = config.layers.get(i).path;
                if (FileTool.checkFileExisted(localDir + layerPath + ATLAS_SEPARATOR)) {
                    altases.add(manager.get(isSDCard, resourceDir + layerPath + ATLAS_SEPARATOR, TextureAtlas.class));
                }
            }
        }
        return altases;
    }

    /**
     * 物理特效需要使用简单的骨骼动画
     *
     * @param manager assets manager
     * @return ArrayList<GravitySkeleton>
     */
    public ArrayList<GravitySkeleton> getGravitySkeletonData(final InterExterAssetsManager manager, final float scale) {
        // Every layer needs both scene.atlas and scene.skel; one missing pair makes the whole
        // result null rather than a partial list. Any failure while reading evicts this scene from
        // the MJSceneDataManager cache by MD5 and also returns null. Without a gravity config the
        // result is an empty list.
        ArrayList<GravitySkeleton> list = new ArrayList<>();
        TextureAtlas atlas;
        SkeletonData sdata;
        SkeletonBinary binary;
        //如果有配置文件的话，按照配置文件生成简单的骨骼动画
        GravityConfig config = loadGravityConfig();
        if (config != null && config.layers != null) {
            try {
                String mFlodSeparator = File.separator + "scene.skel";
                for (int i = 0, size = config.layers.size(); i < size; i++) {
                    final String layerPath = config.layers.get(i).path;
                    if (FileTool.checkFileExisted(localDir + layerPath + ATLAS_SEPARATOR, localDir + layerPath + mFlodSeparator)) {
                        atlas = manager.get(isSDCard, resourceDir + layerPath + ATLAS_SEPARATOR, TextureAtlas.class);
                        // The skeleton resolves its regions from the layer atlas; the scale is set
                        // before reading so that it applies to the data read.
                        binary = new SkeletonBinary(atlas);
                        binary.setScale(scale);
                        // SD scenes are read through external file handles, bundled scenes through
                        // internal ones.
                        sdata = isSDCard ? binary.readSkeletonData(Gdx.files.external(resourceDir + layerPath + mFlodSeparator)) : binary.readSkeletonData(Gdx.files.internal
                                (resourceDir + layerPath + mFlodSeparator));
                        list.add(new GravitySkeleton(config.layers.get(i), sdata));
                    } else {
                        return null;
                    }
                }
            } catch (Throwable e) {
                MJLogger.e(TAG, e);
                MJSceneDataManager.Companion.getInstance().removeSceneDataCache(mMD5);
                return null;
            }
        }
        return list;
    }

    /**
     * File Uri under the theme folder for SD scenes, a parsed ASSETS_FOLDER path for bundled ones;
     * basePath is not used here.
     */
    public Uri getCurrentBgKey() {
        return isSDCard ? Uri.fromFile(new File(theme.getThemeFolder() + previewPath)) : Uri
                .parse(SceneTheme.ASSETS_FOLDER + previewPath);
    }

    /**
     * The share image is used only for gravity scenes whose scene_share.jpg exists in the theme
     * folder; every other case falls back to the preview Uri.
     */
    public Uri getCurShareBgUri() {
        File file = new File(theme.getThemeFolder() + sharePath);
        if (SceneType.GRAVITY == mSceneType && file.exists()) {
            return Uri.fromFile(file);
        } else {
            return getCurrentBgKey();
        }
    }

    /**
     * Same root choice as getCurrentBgKey, pointing at the blur image instead.
     */
    public Uri getCurrentBlurKey() {
        return isSDCard ? Uri.fromFile(new File(theme.getThemeFolder() + blurPath)) : Uri.parse(SceneTheme
                .ASSETS_FOLDER + blurPath);
    }

    public boolean isPreviewResource() {
        return (SceneType.PREVIEW == mSceneType) ? true : false;
    }

    public boolean isGravityResource() {
        return (SceneType.GRAVITY == mSceneType) ? true : false;
    }

    /**
     * True for gravity and preview scenes and for every bundled scene; false only for a NORMAL
     * scene on SD card.
     */
    public boolean isLongRes() {
        return (mSceneType == SceneType.GRAVITY || mSceneType == SceneType.PREVIEW || !isSDCard);
    }

    /**
     * With loadNormalRes the full resources for the scene type are queued; without it only preview
     * and blur, plus the atlas for NORMAL scenes. Only the particle step runs synchronously, so
     * mCached is set once assets are queued, before they finish; call waitLoad() before using
     * them.
     */
    public void load(final InterExterAssetsManager manager, boolean loadNormalRes) {
        if (loadNormalRes) {
            //gravity config
            if (SceneType.GRAVITY == mSceneType) {
                loadGravityAtlases(manager);
            } else if (SceneType.PREVIEW == mSceneType) {
                loadPreviewAssets(manager);
            } else {
                // NORMAL scenes queue the atlas and blur; the skeleton itself is read later by
                // getSkeletonData.
                manager.load(isSDCard, basePath + atlasPath, TextureAtlas.class);
                manager.load(isSDCard, basePath + blurPath, Texture.class);
                if (particlePath != null) {
                    // The particle effect and its particle.atlas are loaded synchronously here,
                    // outside the manager, from the same scene folder.
                    ParticleEffect particleEffect = new ParticleEffect();
                    if (isSDCard) {
                        TextureAtlas atlas = new TextureAtlas(Gdx.files.external(basePath + mMD5 + File.separator
                                + "particle" + ".atlas"));
                        particleEffect.load(Gdx.files.external(particlePath), atlas);
                    } else {
                        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(basePath + mMD5 + File.separator
                                + "particle" + ".atlas"));
                        particleEffect.load(Gdx.files.internal(particlePath), atlas);
                    }

                    Array<ParticleEmitter> emitters = particleEffect.getEmitters();
                    for (ParticleEmitter emitter : emitters) {
                        ParticleExtraValue values = ParticleExtraValue.of(emitter);
                        // Each emitter position is a linear mix of its extra ratio values; for
                        // example bg ratio W 0.5 and screen ratio W 0 give x = 0.5 × 750 = 375.
                        float x = values.getBgRatioW() * 750.0F + values.getScreenRatioW() * 720.0F;
                        float y = values.getBgRatioH()
                                * 1334.0F
                                + values.getScreenRatioH() * 1280.0F;
                        emitter.setPosition(x, y);
                    }
                    //预先推进粒子效果，使其一开始就可见
                    for (int i = 0; i < 50; i++) {
                        // Each step uses the current frame delta, so how far the effect advances
                        // depends on the frame time at load.
                        particleEffect.update(Gdx.graphics.getDeltaTime());
                    }
                    mParticleEffect = particleEffect;
                }
            }
        } else {
            // Lightweight path: preview and blur only, with the atlas added for NORMAL scenes.
            loadPreviewAssets(manager);
            if (mSceneType == SceneType.NORMAL) {
                manager.load(isSDCard, basePath + atlasPath, TextureAtlas.class);
            }
        }
        mCached = true;
    }

    /**
     * Queues the preview and blur textures without waiting.
     */
    private void loadPreviewAssets(final InterExterAssetsManager manager) {
        manager.load(isSDCard, basePath + previewPath, Texture.class);
        manager.load(isSDCard, basePath + blurPath, Texture.class);
    }

    public void setParticle() {
        particlePath = basePath + mMD5 + File.separator + "particle.p";
        MJLogger.d(TAG, "mParticle:" + particlePath);
    }

    /**
     * Blocks only on the main asset of each type: the layer atlases, the preview, or the scene
     * atlas. The blur texture, and the NORMAL atlas when loadNormalRes is false, are not awaited
     * here. The gravity branch reads mGravityConfig directly, so it relies on load() having parsed
     * gravity.json.
     */
    public void waitLoad(final InterExterAssetsManager manager, boolean loadNormalRes) {
        if (loadNormalRes) {
            //gravity config
            if (SceneType.GRAVITY == mSceneType) {
                GravityConfig config = mGravityConfig;
                if (config != null && config.layers != null) {
                    for (int i = 0, size = config.layers.size(); i < size; i++) {
                        final String layerPath = config.layers.get(i).path;
                        if (FileTool.checkFileExisted(localDir + layerPath + ATLAS_SEPARATOR)) {
                            manager.finishLoadingAsset(isSDCard, resourceDir + layerPath + ATLAS_SEPARATOR);
                        }
                    }
                }
            } else if (SceneType.PREVIEW == mSceneType) {
                manager.finishLoadingAsset(isSDCard, basePath + previewPath);
            } else {
                manager.finishLoadingAsset(isSDCard, basePath + atlasPath);
            }
        } else {
            manager.finishLoadingAsset(isSDCard, basePath + previewPath);
        }
    }

    /**
     * Needs the scene atlas loaded (waitLoad) first; any failure evicts the scene from the cache
     * by MD5 and returns null.
     */
    public SkeletonData getSkeletonData(final InterExterAssetsManager manager, final float scale) {
        SkeletonData sdata;
        SkeletonBinary binary;
        try {
            binary = new SkeletonBinary(getAtlas(manager));
            String filePath = getSkelPath();
            binary.setScale(scale);
            if (isSDCard) {
                sdata = binary.readSkeletonData(Gdx.files.external(filePath));
            } else {
                sdata = binary.readSkeletonData(Gdx.files.internal(filePath));
            }
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            MJSceneDataManager.Companion.getInstance().removeSceneDataCache(mMD5);
            return null;
        }
        return sdata;
    }

    /**
     * Returns the preview image path, the same key that getPreviewTexture uses.
     */
    public String getETC1Path() {
        return basePath + previewPath;
    }

    /**
     * Plain lookup; the texture must already have finished loading.
     */
    public Texture getPreviewTexture(final InterExterAssetsManager manager) {
        return manager.get(isSDCard, basePath + previewPath, Texture.class);
    }

    public Texture getBlurTexture(final InterExterAssetsManager manager) {
        return manager.get(isSDCard, basePath + blurPath, Texture.class);
    }

    /**
     * Prefixes a relative name with resourceDir, e.g. "l1/scene.atlas" becomes basePath + md5 +
     * "/l1/scene.atlas".
     */
    public String getShortPath(String s) {
        return resourceDir + s;
    }

    @Nullable
    public String getKey() {
        return mKey;
    }

    private TextureAtlas getAtlas(final InterExterAssetsManager manager) {
        return manager.get(isSDCard, basePath + atlasPath, TextureAtlas.class);
    }

    private String getSkelPath() {
        return basePath + skelPath;
    }

    /**
     * Enables particles when any file name in the scene folder contains "particle". SD scenes list
     * the theme folder directory and bundled scenes use the asset listing; a listing error is
     * logged and particles stay off.
     */
    public void checkParticle() {
        String[] sceneFileList = null;
        if (isSDCard) {
            sceneFileList = new File(theme.getThemeFolder() + mMD5).list();
        } else {
            try {
                sceneFileList = AppDelegate.getAppContext().getAssets().list(basePath + mMD5 +
                        File.separator);
            } catch (Throwable e) {
                MJLogger.e(TAG, e);
            }
        }

        if (sceneFileList != null) {
            for (String s : sceneFileList) {
                if (s.contains("particle")) {
                    setParticle();
                    break;
                }
            }
        }
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * A scene folder without scene.skel holds only the preview and blur images and is a PREVIEW
     * scene.
     */
    public SceneType checkSceneType() {
        //判定该资源是否为动态渐变资源。
        boolean isGravity = checkGravityConfig();
        // Gravity is checked first, so a gravity scene is GRAVITY whether or not it has a
        // skeleton.
        if (isGravity) {
            return SceneType.GRAVITY;
        } else if (!hasSkeleton()) {
            return SceneType.PREVIEW;
        } else {
            return SceneType.NORMAL;
        }
    }

    /**
     * SD-card scenes are checked under localDir, bundled scenes in the asset folder. If the asset
     * listing fails, the error is logged and the scene counts as having a skeleton.
     */
    private boolean hasSkeleton() {
        if (isSDCard) {
            return FileTool.checkFileExisted(localDir + "scene.skel");
        }
        try {
            String[] sceneFileList = AppDelegate.getAppContext().getAssets().list(basePath + mMD5);
            return Arrays.asList(sceneFileList).contains("scene.skel");
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            return true;
        }
    }

    /**
     * Only scene_config.json with gravity equal to 1 qualifies; a missing, empty or unparseable
     * file, or any other value, gives false.
     */
    private boolean checkGravityConfig() {
        String jsonPath = localDir + "scene_config.json";
        if (!FileTool.checkFileExisted(jsonPath)) {
            return false;
        }
        StringBuilder jsonStr = FileTool.readFile(jsonPath, "UTF-8");
        if (jsonStr != null && !TextUtils.isEmpty(jsonStr.toString())) {
            try {
                SceneConfig config = gson.fromJson(jsonStr.toString(), SceneConfig.class);
                if (config != null && config.gravity == 1) {
                    return true;
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Only SD scenes are validated. The blur image is generated first because every type's
     * validator requires scene_blur_v2.jpg.
     */
    public boolean validate() {
        //使用Asset文件的主题不做校验
        if (!isSDCard) {
            return true;
        }
        //先同步生成模糊图，需要在校验之前
        generateBlurImgSync(localDir);
        if (SceneType.GRAVITY == mSceneType) {
            return validateGravity();
        } else if (SceneType.PREVIEW == mSceneType) {
            return validatePreview();
        } else {
            return validateNormal();
        }
    }

    /**
     * Makes sure the folder holds a decodable scene_blur_v2.jpg. An existing blur file is kept
     * when a bounds-only decode gives a positive width and height; otherwise scene_preview.jpg is
     * loaded with a blocking Picasso call, blurred with FastBlur and written over the blur file.
     * Returns false on an empty path, a missing folder or preview, a failed load or blur, or any
     * throwable.
     */
    public static boolean generateBlurImgSync(String folderStr) {
        if (TextUtils.isEmpty(folderStr)) {
            MJLogger.i("generateBlurImgSync", "folderStr not valid return failed");
            return false;
        }
        try {
            File folder = new File(folderStr);
            if (!folder.exists() || folder.isFile()) {
                MJLogger.i("generateBlurImgSync", "folder not valid return failed");
                return false;
            }
            File blurImgFile = new File(folder, BLUR_JPG_NAME);
            if (blurImgFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image dimensions, without allocating pixel memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(blurImgFile.getAbsolutePath(), options);
                if (!options.mCancel && options.outWidth > 0 && options.outHeight > 0) {
                    MJLogger.i("generateBlurImgSync", "blurImgFile exist and is valid return success");
                    return true;
                }
            }
            File previewImgFile = new File(folder, BG_JPG_NAME);
            if (!previewImgFile.exists()) {
                MJLogger.i("generateBlurImgSync", "previewImgFile not exist return failed");
                return false;
            }
            Bitmap bitmap = Picasso.get().load(previewImgFile).get();
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            Bitmap temp = FastBlur.doBlur(bitmap, 60, 4f, true);
            if (temp == null || temp.isRecycled()) {
                return false;
            }
            FileTool.writeBitmap(blurImgFile, temp, 85);
            MJLogger.i("generateBlurImgSync", "blurImgFile generate success");
            return true;
        } catch (Throwable e) {
            MJLogger.e("generateBlurImgSync", e);
        }
        return false;
    }


    /**
     * Needs gravity.json, the blur and preview images, a parsable config with a layer list, and
     * atlas plus skel for every layer under localDir; the images are only checked for existence,
     * not decoded.
     */
    private boolean validateGravity() {
        MJLogger.d(TAG, "validate gravity");
        if (!FileTool.checkFileExisted(localDir + "gravity.json",
                localDir + BLUR_JPG_NAME, localDir + BG_JPG_NAME)) {
            return false;
        }
        GravityConfig config = loadGravityConfig();

        if (config != null && config.layers != null) {
            for (int i = 0; i < config.layers.size(); i++) {
                String mFolderSeparator = File.separator + "scene.skel";
                final String layerPath = config.layers.get(i).path;
                if (!FileTool.checkFileExisted(localDir + layerPath
                        + ATLAS_SEPARATOR, localDir + layerPath + mFolderSeparator)) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 校验动画场景,本地格式为
     * 场景ID(MD5值)->scene_blur_v2.jpg,scene_preview.jpg,scene.png,scene.atlas,scene.skel
     */
    private boolean validateNormal() {
        // First checks that all five files exist, then decode-checks the three images; the atlas
        // and skel are only checked for existence.
        boolean checkSucc;

        String themeFolder = theme.getThemeFolder();
        String skelPath = themeFolder + this.skelPath;
        String atlasPath = themeFolder + this.atlasPath;
        String pngPath = themeFolder + this.pngPath;
        String blurPath = themeFolder + this.blurPath;
        String bgPath = themeFolder + this.previewPath;

        //检查文件是否存在
        checkSucc = FileTool.checkFileExisted(skelPath, atlasPath, pngPath, blurPath, bgPath);
        MJLogger.i(TAG, "check file existed " + checkSucc);
        if (checkSucc) {
            checkSucc = FileTool.decode(pngPath, blurPath, bgPath);
            MJLogger.i(TAG, "file decode result " + checkSucc);
        }
        return checkSucc;

    }

    /**
     * Preview scenes need only two images, and both must exist and decode.
     */
    private boolean validatePreview() {
        String p = theme.getThemeFolder();
        String previewPath = p + this.previewPath;
        String blurPath = p + this.blurPath;
        boolean checkSucc;
        checkSucc = FileTool.checkFileExisted(blurPath, previewPath);
        MJLogger.d(TAG, "check file existed " + checkSucc);
        if (checkSucc) {
            checkSucc = FileTool.decode(blurPath, previewPath);
            MJLogger.d(TAG, "file decode result " + checkSucc);
        }
        return checkSucc;
    }

    /**
     * Chosen by checkSceneType, where GRAVITY takes precedence over the skeleton check.
     */
    public static enum SceneType {
        PREVIEW, GRAVITY, NORMAL//仅预览图，Gravity类型
    }
}

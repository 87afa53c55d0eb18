/*
 * Shows the weather avatar for one city and keeps it in step with the combined clothes/props ad.
 * showAvatar stores the area, weather, avatar id and type, then either refreshes right away on the
 * first load or starts the combined ad request. The ad callbacks store an AvatarAdControl and call
 * refreshAvatar. refreshAvatar picks a BaseAvatar subclass, then loads or draws its bitmap on an
 * IO thread and posts the results to AvatarHandler on the main looper, which sets the image,
 * records show statistics and places the assistant views. Touch handling tracks a pressed state
 * that is shared with other instances through EventBus events. prepareShare produces a share
 * bitmap, either directly or from a scene screenshot with a timeout.
 */
package com.dradenix.mjweather.weather.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.esotericsoftware.spine.Event;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.AvatarAdControl;
import com.dradenix.mjad.avatar.AvatarClothesAdControl;
import com.dradenix.mjad.avatar.AvatarPropsAdControl;
import com.dradenix.mjad.avatar.control.AvatarAdComCardCallBack;
import com.dradenix.mjad.avatar.control.AvatarAdCombinedCallBack;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.data.AvatarClothInfo;
import com.dradenix.mjad.avatar.data.AvatarDynamicMona;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.data.AdSuitClothesReqMsg;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.RT_EVENT_TYPE;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.adavatar.LoadAdMonaResourceCallback;
import com.dradenix.weathersence.adavatar.PlayCallBack;
import com.dradenix.weathersence.adavatar.PlayControlData;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.avatar.IClickEventHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarView extends BaseAvatarView implements View.OnTouchListener {
    /**
     * These four bounds are multiplied by BaseAvatar.AVATAR_SCALE and truncated in the constructor
     * to form avatarRect. For a scale of 0.5, LEFT 143 becomes 71.
     */
    public static final int LEFT = 143;
    public static final int TOP = 167;
    public static final int RIGHT = 366;
    public static final int BOTTOM = 556;
    /**
     * Created in initViews. The IO runnable in refreshAvatar posts avatar and assistant messages
     * through it so that they are handled on the main looper.
     */
    private volatile AvatarHandler handler;
    private volatile MojiAdRequest adRequest;
    private volatile AvatarAdControl adControl;
    private AvatarPropsAdControl propsAdControl;
    /**
     * Written by refreshAvatar on the calling thread, then read back by the IO runnable, the touch
     * code and the handler. It is volatile because those run on different threads.
     */
    private volatile BaseAvatar currentAvatar;
    /**
     * Rebuilt on every getShareBitmap call and kept only for that call's scaled-rect computation.
     */
    private BaseAvatar shareAvatar;
    private volatile MojiAdPreference adPreference;
    private CityImageView avatarImageView;
    /**
     * Shows either the pressed drawable or the clear drawable over the avatar. It is created in
     * initViews but only added as a child by refreshAvatar or showCachedAvatarForWeatherAvatar.
     */
    private volatile ImageView pressedImageView;
    @Nullable
    private PageAvatarView pageAvatarView;
    /**
     * Last visibility passed to recordAdShow. It is reused when a new ad arrives so that show
     * recording follows the current state.
     */
    private volatile boolean adVisible = true;
    /**
     * Set to true inside the ad task's background step. loadAdIfDefault checks it, so the fallback
     * request only fires before any request has started.
     */
    private volatile boolean adRequestStarted;
    /**
     * Together with combinedAdLoaded, this throttles loadCombinedAd. Until the first reply
     * arrives, calls within 3 seconds of the last request return early.
     */
    private volatile long lastAdRequestTime;
    private volatile AvatarAdComCardCallBack adComCardCallBack;
    /**
     * While true, the first showAvatar call that has weather skips the ad request and refreshes
     * with no ad control. The ad task also clears it.
     */
    private volatile boolean isFirstLoad = true;
    private volatile boolean combinedAdLoaded = false;
    private volatile AvatarRectManager rectManager;
    /**
     * Key of the last avatar that produced a bitmap: the avatar MD5 of the prop URL plus the city
     * cache key. refreshAvatar skips redrawing when the new key matches it. setDefaultAvatar
     * resets it to "" so that the next refresh redraws.
     */
    private volatile String lastAvatarMD5;
    @Nullable
    private View.OnClickListener clickListener;
    private Weather weather;
    protected volatile AreaInfo mAreaInfo;
    /**
     * Set by getAvatar only when the forced avatar id matches the suit ad info, and null
     * otherwise. It drives the replace statistics and the cross-city check in refreshAvatar.
     */
    public AvatarClothInfo mReplaceAvatar;
    /**
     * Read from DefaultPrefer in initViews and again in showAvatar. It is part of every cache file
     * name and of hasRemoteAdLayer's match.
     */
    private volatile int avatarId;
    /**
     * Fixed click area derived from the bound constants. It is used for press hit tests and touch
     * interception, and as the draw rect of avatars loaded from cache.
     */
    private volatile AdRect avatarRect;
    /**
     * Reused by dispatchTouchEvent so that no Rect is allocated per touch event.
     */
    private final Rect mVisibleRect = new Rect();
    /**
     * When true, refreshAvatar leaves visibility alone and onTouch consumes touches unless a press
     * is already active.
     */
    private boolean changeMode;
    private final Context context;
    /**
     * Assistant image views that prepareShare fades out and shareEnd shows again. The handler
     * keeps each view listed only once.
     */
    private List<View> hiddenViews;
    /**
     * 形象类型
     */
    private int avatarType;
    /**
     * Set by showCachedAvatarForWeatherAvatar. Once set, a press-clear event also removes
     * pressedImageView from this view.
     */
    private boolean keepViewsOnClear;

    /**
     * True from an ACTION_DOWN inside the assistant hot area until the next UP or CANCEL there, or
     * until a touch lands outside the hot area.
     */
    private boolean isHotAreaPressed;


    /**
     * Deletes every file in the image cache directory whose name starts with "avatar_7". That
     * prefix covers every name built by getAvatarCachePath. listFiles returns null when the
     * directory is missing or unreadable, so the method then returns. The result of each delete is
     * not checked.
     */
    public static void clearXmmResource() {
        String imageFilePath = getImgCacheDir();
        File filePictures = new File(imageFilePath);
        File[] files = filePictures.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("avatar_7");
            }
        });
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
            MJLogger.d("AvatarView", "delete cache file " + file.getAbsolutePath());
        }
    }

    /**
     * Builds the rect manager and the scaled avatarRect before initViews, which adds the image
     * views and creates the handler that later code relies on.
     */
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rectManager = new AvatarRectManager(context);
        avatarRect = new AdRect((int) (LEFT * BaseAvatar.AVATAR_SCALE), (int)
                (TOP * BaseAvatar.AVATAR_SCALE), (int) (RIGHT * BaseAvatar.AVATAR_SCALE), (int) (BOTTOM * BaseAvatar.AVATAR_SCALE));
        initViews();
    }


    /**
     * Registers with EventBus at construction, guarded by isRegistered so that onAttachedToWindow
     * does not register twice. This lets press events reach the view before it is attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        adPreference = new MojiAdPreference();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hiddenViews = new ArrayList<>(1);
        adRequest = new MojiAdRequest(context);
        avatarId = new DefaultPrefer().getAvatarId();
        avatarImageView = createAvatarImageView();
        avatarImageView.setOnTouchListener(this);
        avatarImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        avatarImageView.setAdjustViewBounds(true);

        addView(avatarImageView);
        // pressedImageView is only created here. Which child sits on top depends on whether
        // refreshAvatar or showCachedAvatarForWeatherAvatar later adds it.
        pressedImageView = new ImageView(context);
        pressedImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pressedImageView.setAdjustViewBounds(true);
        handler = new AvatarHandler(this);

    }

    /**
     * Chooses the avatar to draw. For the official type it uses MojiAdAvatar when a static clothes
     * ad exists, else NormalAvatar. For other types with no forced id (-1), or a forced id that
     * does not match the suit info, it uses AdAvatar when hasRemoteAdLayer holds, else
     * NormalAvatar. A matching forced id gives AdReplaceAvatar with its own props ad control.
     * Every branch except the replace one clears propsAdControl and mReplaceAvatar.
     */
    private BaseAvatar getAvatar() {
        BaseAvatar baseAvatar;
        if (avatarType == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) {
            if (hasClothesAd()) {
                baseAvatar = new MojiAdAvatar(context, weather, this.adControl.avatarClothesAdControl.getAdInfo());
            } else {
                baseAvatar = new NormalAvatar(context, weather);
            }
            propsAdControl = null;
            mReplaceAvatar = null;
        } else {
            // -1 means no forced avatar id. Any other value is compared with the suit info's
            // avatar id below.
            int usingForceAvatarId = AvatarImageUtil.getUsingForceAvatarId();
            if (usingForceAvatarId == -1) {
                if (hasRemoteAdLayer()) {
                    baseAvatar = new AdAvatar(context, weather);
                } else {
                    baseAvatar = new NormalAvatar(context, weather);
                }
                propsAdControl = null;
                mReplaceAvatar = null;

            } else {
                AvatarSuitAdInfo avatarSuitAdInfo = AvatarImageUtil.getReplaceAvatarInfo(mAreaInfo);
                // mAreaInfo is dereferenced here, so showAvatar must have set it before any
                // refresh reaches a forced-id branch.
                MJLogger.v("zdxprops", " ----赋值---mAreaInfo------- " + mAreaInfo.cityName);
                // Example: a forced id of 5 with suit info id 5 takes the replace path. A forced
                // id of 5 with suit info id 6 falls back to AdAvatar or NormalAvatar.
                if (avatarSuitAdInfo != null && avatarSuitAdInfo.avatarInfo != null && usingForceAvatarId == avatarSuitAdInfo.avatarInfo.id) {
                    mReplaceAvatar = avatarSuitAdInfo.avatar;
                    MJLogger.v("zdxprops", " ----赋值---avatarSuitAdInfo--------- " + avatarSuitAdInfo.avatar.mAreaInfo.cityName);
                    baseAvatar = new AdReplaceAvatar(context, weather, mReplaceAvatar);
                    baseAvatar.setAvatarProperty(avatarSuitAdInfo.avatarProperty);
                    propsAdControl = new AvatarPropsAdControl(getContext());
                    propsAdControl.setAdInfo(avatarSuitAdInfo.avatarProperty);
                    MJLogger.v("zdxprops", "   cccccccc  mAvatarPropsAdControl getavatr中赋值--- ");

                } else {
                    if (hasRemoteAdLayer()) {
                        baseAvatar = new AdAvatar(context, weather);
                    } else {
                        baseAvatar = new NormalAvatar(context, weather);
                    }
                    propsAdControl = null;
                    mReplaceAvatar = null;

                }
            }
        }
        return baseAvatar;
    }


    /**
     * True only for a clothes ad with a non-empty image URL that is not marked as dynamic.
     * stopDynamicMona clears that mark, so a failed dynamic ad that has an image URL counts as a
     * static clothes ad afterwards.
     */
    private boolean hasClothesAd() {
        return adControl != null && adControl.avatarClothesAdControl != null && adControl.avatarClothesAdControl.getAdInfo() != null && adControl.avatarClothesAdControl.getAdInfo().imageInfo != null &&
                !TextUtils.isEmpty(adControl.avatarClothesAdControl.getAdInfo().imageInfo.imageUrl) && !adControl.avatarClothesAdControl.getAdInfo().isDynamicMona;
    }

    /**
     * 根据当前天气和广告数据刷新形象
     */
    private void refreshAvatar() {
        // The whole refresh holds this view's monitor. The inner block at the MD5 check re-enters
        // the same monitor, and the IO runnable takes it again to write lastAvatarMD5.
        synchronized (this) {
            if (weather != null) {
                // The view is forced visible only outside change mode, when no avatar dialog is
                // showing, and when the avatar switch is on. The page view is told through an
                // EventBus post.
                if (!changeMode && !WeatherAvatarUtil.getInstance().isDialogShow()) {
                    if (new DefaultPrefer().getAvatarSwitch()) {
                        clearAnimation();
                        setAlpha(1.f);
                        setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new OnPageAvatarViewChange(View.VISIBLE));
                    }
                }

                // getAvatar always returns a new instance. It also resets propsAdControl and
                // mReplaceAvatar unless the replace avatar is chosen.
                BaseAvatar avatar = getAvatar();
                String avatarOpsUrl = "";
                MJLogger.v("zdxprops", " setAvatarData 位置信息  " + mAreaInfo.toString());

                // Picks the prop image URL: first the avatar's own property, as with a replace
                // avatar, then the combined props ad, and otherwise an empty string.
                if (avatar != null && avatar.getAvatarProperty() != null && avatar.getAvatarProperty().imageInfo != null && !TextUtils.isEmpty(avatar.getAvatarProperty().imageInfo.imageUrl)) {
                    avatarOpsUrl = avatar.getAvatarProperty().imageInfo.imageUrl;
                    MJLogger.v("zdxprops", " 替换穿衣助手 道具图片链接 " + avatarOpsUrl);

                } else if (hasPropsAd()) {
                    avatarOpsUrl = adControl.avatarPropsAdControl.getAdInfo().imageInfo.imageUrl;
                    MJLogger.v("zdxprops", " 三件套 道具图片链接 " + avatarOpsUrl);

                } else {
                    MJLogger.v("zdxprops", " 道具图片链接为空 ");
                }
                // The skip key hashes the prop URL concatenated with the city cache key, so the
                // same avatar in two cities, or with a different prop, gets a different key.
                String propImageUrl = avatarOpsUrl;
                //md5 中增加城市id;
                String md5 = avatar.getAvatarMD5(avatarOpsUrl + (mAreaInfo != null ? String.valueOf(mAreaInfo.getCacheKey()) : ""));

                // A replace avatar that belongs to another area stops the refresh before any views
                // change.
                if (mReplaceAvatar != null && mReplaceAvatar.mAreaInfo != null && !mReplaceAvatar.mAreaInfo.equals(mAreaInfo)) {
                    MJLogger.v("zdxprops", "   setAvatarData return 111 " + mReplaceAvatar.mAreaInfo.cityName + "    " + mAreaInfo.cityName);
                    return;
                }
                // Skips the redraw when the last delivered key matches and the bridge still holds
                // an entry for this area.
                synchronized (this) {
                    if (!TextUtils.isEmpty(lastAvatarMD5) && lastAvatarMD5.equals(md5)
                            && AvatarBridge.getInstance().get(mAreaInfo) != null) {
                        MJLogger.v("zdxprops", "   setAvatarData return 22222 mLastAvatarMD5-> " + lastAvatarMD5 + "    md5-> " + md5);
                        return;
                    }
                }


                // Assigned before the worker starts. The runnable reads this field rather than the
                // local avatar, so a later refresh can change which avatar it uses part-way
                // through.
                currentAvatar = avatar;

                // All children are removed, which drops the old assistant views. The pressed image
                // goes in first, so the avatar image is drawn above it. The handler adds assistant
                // views again later.
                removeAllViews();
                AvatarBridge.getInstance().put(mAreaInfo, null);
                addView(pressedImageView);
                addView(avatarImageView);


                // Cache lookup, drawing and file writes run on an IO pool thread. Results go back
                // to the main thread only through handler messages.
                MJPools.executeWithMJThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        //只清理一次旧的形象缓存文件
                        BasePreferences preferences = new DefaultPrefer();
                        // The one-time cleanup is guarded by a preference flag, which is set
                        // before the files are deleted.
                        if (!preferences.getBoolean(DefaultPrefer.KeyConstant.CLEAR_XMM_RESOURCE, false)) {
                            preferences.setBoolean(DefaultPrefer.KeyConstant.CLEAR_XMM_RESOURCE, true);
                            clearXmmResource();
                        }
                        boolean isCached = false;
                        // The message is obtained up front and sent whether or not a bitmap is
                        // found. The handler treats a null obj as "show the default".
                        Message message = handler.obtainMessage(AvatarHandler.HANDLER_UPDATE_AVATAR);
                        // The cache file and rect key use the avatar MD5 of an empty string,
                        // without the prop URL or city, unlike the skip key built earlier.
                        String md5 = currentAvatar.getAvatarMD5("");
                        File file = new File(getAvatarCachePath(md5));
                        //从缓存中拿drawRect
                        AdRect drawRect = rectManager.loadRect(md5);
                        // For avatarId 8 on a device that is not low-end and has no static clothes
                        // ad, the "mona" default file replaces the cache file. Its rect comes from
                        // a bounds-only decode scaled to fit AVATAR_WIDTH by AVATAR_HEIGHT.
                        if (avatarId == 8 && !hasClothesAd() && !DeviceTool.isLowEndDevice()) {
                            String path = getDefaultAvatarPath("mona");
                            file = new File(path);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            // A missing or undecodable file leaves both bounds at 0 or below, so
                            // the rect loaded from rectManager is kept.
                            if (options.outWidth > 0 && options.outHeight > 0) {
                                float scale = Math.min((float) BaseAvatar.AVATAR_HEIGHT / options.outHeight,
                                        (float) BaseAvatar.AVATAR_WIDTH / options.outWidth);
                                drawRect = new AdRect(0, 0, (int) (options.outWidth * scale), (int) (options.outHeight * scale));
                            }
                        }
                        // A cached bitmap is used only when both the file and its saved rect
                        // exist. Otherwise the avatar is drawn again below.
                        if (file.exists() && drawRect != null) {
                            Bitmap bitmap = null;
                            try {

                                // Picasso's get() loads synchronously, which is allowed here
                                // because this runs off the main thread. Any Throwable falls
                                // through to redrawing.
                                bitmap = Picasso.get().load(file).get();

                            } catch (Throwable e) {
                                MJLogger.e("AvatarView", e);
                                isCached = false;
                            }

                            if (bitmap != null && !bitmap.isRecycled()) {
                                MJLogger.d("AvatarView", "run: catch avatar");
                                message.obj = bitmap;
                                // On a cache hit, the avatar's draw rect becomes the fixed
                                // avatarRect rather than the rect loaded from rectManager.
                                currentAvatar.setDrawRect(avatarRect);
                                isCached = true;
                            }
                        }
                        // Draws when there is no usable cached bitmap. A drawn bitmap is written
                        // as a PNG at quality 100 under the same MD5 name, for the next cache
                        // lookup.
                        if (!isCached) {
                            MJLogger.d("AvatarView", "run: draw avatar");
                            Bitmap bitmap = currentAvatar.createAvatarBitmap();
                            MJLogger.v("zdxprops", "  绘制莫娜形象 bitmap==null?  " + (bitmap == null));
                            if (bitmap != null) {
                                // When drawing fails and a static clothes ad is active, the city
                                // ad flag is cleared and any ad mona for the area is stopped.
                                FileTool.writeBitmap(getAvatarCachePath(md5), bitmap, 100);
                            } else {
                                //绘制失败时停止展示广告形象
                                if (hasClothesAd()) {
                                    AvatarConfig.getInstance().setCityAd(mAreaInfo, false);
                                    if (mAreaInfo != null && MJSceneManager.getInstance() != null && MJSceneManager.getInstance().getAdAvatarControl() != null) {
                                        MJSceneManager.getInstance().getAdAvatarControl().stopShowAdMona(mAreaInfo);
                                    }
                                }

                            }
                            message.obj = bitmap;
                            // The avatar's draw rect is saved under the MD5 even when drawing
                            // returned null.
                            drawRect = currentAvatar.getDrawRect();
                            rectManager.saveRect(md5, drawRect);
                        }
                        // The scaled rect is computed from whichever rect was chosen: loaded,
                        // derived from the "mona" bounds, or freshly drawn.
                        if (drawRect != null) {
                            currentAvatar.computeScaledRect(drawRect);
                        }
                        //设置位图的点击区域
                        pressedImageView.setTag(avatarRect);
                        // The avatar message is queued before the assistant messages, so the main
                        // thread sets the image before it places assistant views.
                        handler.sendMessage(message);

                        // Up to two assistant messages can be sent: one for the combined props ad
                        // and one for the avatar's own property. Each handler pass detaches the
                        // views and attaches them again.
                        if (hasPropsAd()) {
                            //刷新assistant
                            AvatarProperty avatarProperty = adControl.avatarPropsAdControl.getAdInfo();
                            currentAvatar.refreshAssist(avatarProperty);
                            Message assistMessage = handler.obtainMessage(AvatarHandler.HANDLER_UPDATE_ASSIST);
                            assistMessage.obj = currentAvatar.getAssistData();
                            handler.sendMessage(assistMessage);
                        }
                        //这里还要处理 道具替换的情况
                        if (currentAvatar != null && currentAvatar.getAvatarProperty() != null) {
                            // This branch only has a property for a replace avatar. It repeats the
                            // assistant refresh with that avatar's own property.
                            AvatarProperty avatarProps = currentAvatar.getAvatarProperty();
                            currentAvatar.refreshAssist(avatarProps);
                            Message assistMessage = handler.obtainMessage(AvatarHandler.HANDLER_UPDATE_ASSIST);
                            assistMessage.obj = currentAvatar.getAssistData();
                            handler.sendMessage(assistMessage);
                        }
                        //缓存Md5
                        if (message.obj != null) {
                            // The key is stored only when a bitmap was obtained, so a failed draw
                            // leaves the old key and the next refresh tries again. The formula
                            // matches the skip key, using the prop URL captured before the worker
                            // started.
                            synchronized (AvatarView.this) {
                                //md5 中增加城市id
                                String cityId = mAreaInfo != null ? String.valueOf(mAreaInfo.getCacheKey()) : "";
                                lastAvatarMD5 = currentAvatar.getAvatarMD5(propImageUrl + cityId);
                            }
                        }
                    }
                }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
            }
        }
    }


    public static String getImgCacheDir() {
        return FilePathUtil.getDirUgcImgCache();
    }

    /**
     * Picks a temperature-specific default image for the avatar named by the argument, using
     * weather fetched for mAreaInfo rather than the weather field.
     */
    private String getDefaultAvatarPath(String avatarName) {
        Weather weather = WeatherProvider.getInstance().getWeather(mAreaInfo);

        // Example: 30 degrees gives avatarDefault7_8_2.png, -10 gives avatarDefault7_8_1.png, and
        // 0 (anything from -5 to 22) keeps this name. With no weather data, this name is used.
        String fileName = "avatarDefault7_8.png";
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            int template = weather.mDetail.mCondition.mTemperature;
            if (template >= 23) {

                fileName = "avatarDefault7_8_2.png";
            } else if (template < -5) {

                fileName = "avatarDefault7_8_1.png";
            }
        }
        return AvatarImageUtil.getAvatarFilePath() + "avatar" + avatarName + File.separator + fileName;
    }


    /**
     * Example: avatarId 3 and MD5 "abc" give the cache directory plus "avatar_7_a3_abc.png". The
     * "avatar_7" prefix is what clearXmmResource matches.
     */
    private String getAvatarCachePath(String md5) {
        return getImgCacheDir() + "avatar_7_a" + avatarId + "_" + md5 + ".png";
    }


    /**
     * 获取分享资源位图
     * 同步方法，在分享方法内进行调用
     */
    private Bitmap getShareBitmap() {
        // Runs synchronously on the caller's thread. It only builds AdAvatar or NormalAvatar, so
        // clothes ad and replace avatars do not appear in the share image. It uses the same cache
        // file and rect key scheme as refreshAvatar.
        Bitmap result = null;
        //区域运营
        if (hasRemoteAdLayer()) {
            shareAvatar = new AdAvatar(context, weather);
        } else {
            shareAvatar = new NormalAvatar(context, weather);
        }
        String md5 = shareAvatar.getAvatarMD5("");
        boolean isCached = false;
        File file = new File(getAvatarCachePath(md5));
        AdRect drawRect = rectManager.loadRect(md5);
        // The cached file is decoded directly with BitmapFactory. A null decode falls through to
        // drawing.
        if (file.exists() && drawRect != null) {
            result = BitmapFactory.decodeFile(getAvatarCachePath(md5));
            if (result != null && !result.isRecycled()) {
                MJLogger.d("AvatarView", "run: catch avatar");
                shareAvatar.setDrawRect(avatarRect);
                isCached = true;
            }
        }
        // A drawn result is written back to the cache, and its draw rect is saved for the next
        // call.
        if (!isCached) {
            MJLogger.d("AvatarView", "run: draw avatar");
            result = shareAvatar.createAvatarBitmap();
            FileTool.writeBitmap(getAvatarCachePath(md5), result, 100);
            drawRect = shareAvatar.getDrawRect();
            rectManager.saveRect(md5, drawRect);
        }
        // Final fallback: decode the packaged default image for the avatar name stored in
        // DefaultPrefer. A missing file is logged, and the method then returns null.
        if (result == null) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            String avatarName = defaultPrefer.getAvatarName();
            String path = AvatarImageUtil.getAvatarFilePath() + "avatar" + avatarName + File.separator + avatarName + "_default_7.png";
            try (FileInputStream fis = new FileInputStream(path)) {
                result = BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                MJLogger.e("AvatarView", e);
            }
        }
        if (drawRect != null) {
            shareAvatar.computeScaledRect(drawRect);
        }
        return result;
    }

    /**
     * Reports through the listener exactly one result per call, or none when the listener is null.
     * Assistant views are hidden and faded over 3 seconds. The share rect is the view's size
     * placed at the given offsets. Example: offsets {20, 100} on a 300x400 view give left 20, top
     * 100, right 320, bottom 500.
     */
    @Nullable
    public void prepareShare(final Rect rect, final int[] offsets, final PrepareShareListener
            listener) {
        if (listener == null) {
            return;
        }
        try {
            // setFillAfter keeps the views transparent after the fade. shareEnd restores only
            // their visibility.
            if (hiddenViews != null && !hiddenViews.isEmpty()) {
                for (View view : hiddenViews) {
                    view.setVisibility(INVISIBLE);
                    AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                    hideAnimation.setDuration(3000);
                    hideAnimation.setFillAfter(true);
                    view.startAnimation(hideAnimation);
                }
            }
            // The avatar is made transparent here. refreshAvatar and
            // showCachedAvatarForWeatherAvatar set alpha back to 1.
            boolean isShow = new DefaultPrefer().getAvatarSwitch();
            if (isShow) {
                //分享前先隐藏一下
                setAlpha(0f);
                final Rect shareRect = new Rect();
                shareRect.left = offsets[0];
                shareRect.bottom = offsets[1] + getHeight();
                shareRect.top = offsets[1];
                shareRect.right = shareRect.left + getWidth();

                //标记是否要绘制穿衣助手
                final boolean hasAdCloth = avatarId == 8 && hasClothesAd();
                // Low-end devices always take the direct bitmap path below.
                boolean deviceLevel = DeviceTool.isLowEndDevice();
                // Any old background screenshot file is deleted before a new one is requested. A
                // failed delete is only logged.
                String bgFilename = MJSceneManager.getInstance().getBackGroundWithAvatar();
                File oldBgFile = new File(bgFilename);
                if (oldBgFile.exists() && !oldBgFile.delete()) {
                    MJLogger.w("AvatarView", "delete old avatar Share file failed");
                }
                // Because && binds tighter than ||, the direct path is taken on low-end devices,
                // or when the avatar is not drawn dynamically and there is no clothes ad for
                // avatarId 8.
                if (deviceLevel || !AvatarConfig.getInstance().isDrawAvatarDynamic(mAreaInfo) && !hasAdCloth) {
                    Bitmap avatarBitmap = this.getShareBitmap();
                    //绘制分享图片和位置信息
                    AvatarBitmap shareData = new AvatarBitmap(avatarBitmap, shareRect);

                    listener.onDataReady(shareData);
                    return;
                }
                // Both the timeout and the screenshot callback check and set this flag, so the one
                // that runs second returns without calling the listener again.
                final AtomicBoolean done = new AtomicBoolean(false);
                final Runnable timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (done.get()) {
                            return;
                        }
                        done.set(true);
                        listener.onDataReady(null);
                    }
                };
                // The scene renders the avatar over the background into bgFilename, using the
                // given rect and the tab height. An empty or zero-sized bitmap is reported as
                // null.
                MJSceneManager.getInstance().getAvatarBitmap(bgFilename, rect, WeatherSizeHelper
                        .getTabHeight(), new MJSceneManager.AvatarScreenShotListener() {
                    @Override
                    public void onScreenShotReady(Bitmap bitmap) {
                        // Cancels the pending timeout once the screenshot arrives.
                        removeCallbacks(timeoutTask);
                        if (done.get()) {
                            return;
                        }
                        done.set(true);
                        if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
                            listener.onDataReady(null);
                        } else {
                            AvatarBitmap avatarBitmap = new AvatarBitmap(bitmap, shareRect);
                            listener.onDataReady(avatarBitmap);
                        }
                    }
                });
                // If no screenshot arrives within 5000 ms, the listener receives null.
                postDelayed(timeoutTask, 5000);
            } else {
                // With the avatar switch off, the background file is still deleted and the
                // listener gets null.
                String bgFilename = MJSceneManager.getInstance().getBackGroundWithAvatar();
                File oldBgFile = new File(bgFilename);
                oldBgFile.delete();
                listener.onDataReady(null);
            }
        } catch (Exception e) {
            // Any exception during preparation is logged, and the listener still gets a null
            // result.
            MJLogger.e("AvatarView", e);
            listener.onDataReady(null);
        }
    }

    /**
     * Makes the assistant views visible again after a share. Their fill-after fade and this view's
     * alpha are not reset here.
     */
    public void shareEnd() {
        if (hiddenViews != null && !hiddenViews.isEmpty()) {
            for (View view : hiddenViews) {
                view.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * Receives null on failure, on timeout, or when the avatar switch is off.
     */
    public interface PrepareShareListener {
        void onDataReady(AvatarBitmap avatarBitmap);
    }

    /**
     * Pairs the share bitmap with its on-screen rect. toString reads the bitmap's size, so it
     * needs a non-null bitmap.
     */
    public static class AvatarBitmap {
        public Bitmap mBitmap;
        public Rect mRect;

        AvatarBitmap(Bitmap bitmap, Rect rect) {
            mBitmap = bitmap;
            mRect = rect;
        }

        @Override
        public String toString() {
            return "AvatarBitmap{" + "mBitmap w =" + mBitmap.getWidth() + "mBitmap h =" + mBitmap.getHeight() + ", mRect=" + mRect + '}';
        }
    }


    /**
     * Compares calendar year, month and day in the device's default time zone. Example: a
     * timestamp from 23:59 yesterday returns false.
     */
    public boolean isToday(long date) {
        Date aDate = new Date(date);
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(aDate);
        int year = aCalendar.get(Calendar.YEAR);
        int month = aCalendar.get(Calendar.MONTH) + 1;
        int day = aCalendar.get(Calendar.DATE);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
        int nowDay = nowCalendar.get(Calendar.DATE);
        if (year == nowYear && month == nowMonth && day == nowDay) {
            return true;
        }
        return false;
    }

    /**
     * Factory for the main image view, kept overridable. The default FrontAvatarImage receives the
     * city and the page view binding.
     */
    protected CityImageView createAvatarImageView() {
        return new FrontAvatarImage(context);
    }

    /**
     * Entry point when a city is shown. mAreaInfo is stored first, so later refreshes and ad
     * callbacks use this area. Nothing more happens when the provider has no weather. The first
     * call that has weather refreshes with no ad; later calls go through the combined ad request.
     */
    public void showAvatar(AreaInfo areaInfo) {
        mAreaInfo = areaInfo;
        if (avatarImageView instanceof FrontAvatarImage) {
            ((FrontAvatarImage) avatarImageView).setCityId(areaInfo);
        }
        if (pageAvatarView != null) {
            pageAvatarView.getmAvatarIV().mInfo = areaInfo;
        }
        boolean isShow = new DefaultPrefer().getAvatarSwitch();
        MJLogger.d("AvatarView", "showAvatar: " + isShow);
        // With the switch off, the page view is hidden, window playback stops, this view fades out
        // over 200 ms and the bridge is cleared.
        if (!isShow) {
            EventBus.getDefault().post(new OnPageAvatarViewChange(View.GONE));
            if (AvatarWindowManager.getInstance().isPlay()) {
                AvatarWindowManager.getInstance().stop();
            }
            AdUtil.alphaToCloseView(this, 200);
            AvatarBridge.getInstance().clear();
            return;
        }
        // The avatar id and type are re-read on every call, so preference changes take effect on
        // the next show.
        DefaultPrefer prefer = new DefaultPrefer();
        avatarId = prefer.getAvatarId();
        weather = WeatherProvider.getInstance().getWeather(areaInfo);
        avatarType = prefer.getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE
                .AVATAR_TYPE_OFFIC.id);
        if (weather != null) {
            // loadCombinedAd's callbacks call refreshAvatar, so later shows redraw once the ad
            // reply arrives.
            if (!isFirstLoad) {
                loadCombinedAd(areaInfo);
            } else {
                isFirstLoad = false;
                adControl = null;
                refreshAvatar();
            }
        }
    }


    /**
     * Stores the page view for touch checks and assistant updates, and passes it on to
     * FrontAvatarImage.
     */
    public void bindPageAvatarView(PageAvatarView avatarView) {
        pageAvatarView = avatarView;
        if (avatarImageView instanceof FrontAvatarImage) {
            ((FrontAvatarImage) avatarImageView).bindPageAvatarView(avatarView);
        }
    }

    /**
     * Loads a packaged default image for the given name asynchronously through Picasso, fitted to
     * AVATAR_WIDTH by AVATAR_HEIGHT. For "mona" it uses the temperature-specific path.
     */
    public void setDefaultAvatar(String md5) {
        String avatarPicPath = AvatarImageUtil.getAvatarFilePath() + "avatar" + md5 + File.separator + md5 + "_default_7.png";
        if (md5.equals("mona")) {
            avatarPicPath = getDefaultAvatarPath("mona");
        }
        MJLogger.e("mona_default", "getMonaDefaultPath: " + avatarPicPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(avatarPicPath, options);
        // mCancel is not set by a plain bounds decode. Missing files give zero bounds and skip the
        // load.
        if (!options.mCancel) {
            if (options.outWidth > 0 && options.outHeight > 0) {
                float scale = Math.min((float) BaseAvatar.AVATAR_HEIGHT / options.outHeight,
                        (float) BaseAvatar.AVATAR_WIDTH / options.outWidth);
                AdRect drawRect = new AdRect(0, 0, (int) (options.outWidth * scale), (int) (options.outHeight * scale));
                avatarImageView.setTag(drawRect);
                int width = (int) (options.outWidth * scale);
                int height = (int) (options.outHeight * scale);
                if (width > 0 && height > 0) {
                    // The MD5 key is cleared so that the next refreshAvatar does not skip. The
                    // handler cancels this Picasso request when a real bitmap arrives later.
                    Picasso.get().load(new File(avatarPicPath)).resize(width, height).into(avatarImageView);
                    synchronized (this) {
                        lastAvatarMD5 = "";
                    }
                }
            }
        }
        // Assistant images are released even when no default image could be loaded.
        if (currentAvatar != null) {
            currentAvatar.releaseAssistImages();
        }


    }


    public void setOnClickHandler(View.OnClickListener clickHandler) {
        clickListener = clickHandler;
    }

    /**
     * True while a press on the avatar rect is active. It is set by ACTION_DOWN or
     * AvatarPressPutEvent and cleared by release, moving out or AvatarPressClearEvent.
     */
    private boolean isPressing;

    /**
     * Posted through EventBus so that every registered instance clears its pressed state together.
     */
    public static class AvatarPressClearEvent {
    }

    public static class AvatarPressPutEvent {
    }

    /**
     * Runs on the main thread. It clears the pressed image and flag and, after a cached avatar was
     * shown, removes the pressed view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPressedClear(AvatarPressClearEvent event) {
        if (pressedImageView != null) {
            pressedImageView.setImageResource(R.drawable.clear);
            isPressing = false;
            if (keepViewsOnClear) {
                removeView(pressedImageView);
            }
        }
    }

    /**
     * Shows the pressed image when a press is signalled from elsewhere, and marks a press as
     * active so that a later release counts as a click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPressedPress(AvatarPressPutEvent event) {
        if (pressedImageView != null) {
            isPressing = true;
            pressedImageView.setImageResource(R.drawable.avatar_click_pressed);
        }
    }

    public BaseAvatar getBaseAvatar() {
        return currentAvatar;
    }

    /**
     * True when the combined props ad has a non-empty image URL. Unlike clothes, props have no
     * dynamic exclusion.
     */
    private boolean hasPropsAd() {
        return adControl != null && adControl.avatarPropsAdControl != null && adControl.avatarPropsAdControl.getAdInfo() != null && adControl.avatarPropsAdControl.getAdInfo().imageInfo != null &&
                !TextUtils.isEmpty(adControl.avatarPropsAdControl.getAdInfo().imageInfo.imageUrl);
    }

    public CityImageView getmAvatarIV() {
        return avatarImageView;
    }

    /**
     * 替换形象统计，isAction 为 true 时记录点击，否则记录展示
     */
    public void recordReplaceAvatar(EVENT_TAG mma, boolean isAction) {
        // A click sends the id only. A show sends ad-monitor JSON with use_mma false plus the show
        // URL and params. JSON errors are logged and the event is dropped.
        if (mReplaceAvatar != null) {
            if (isAction) {
                EventManager.getInstance().notifEvent(mma, String.valueOf(mReplaceAvatar.mId));

            } else {
                JSONObject property = new JSONObject();
                try {
                    property.put("use_mma", false);
                    property.put("mma_type", "show");
                    property.put("url", mReplaceAvatar.showUrl);
                    EventManager.getInstance().notifEvent(mma, String.valueOf(mReplaceAvatar.mId), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, property.toString()).setNewAdParams(mReplaceAvatar.showParams));
                } catch (JSONException e) {
                    MJLogger.e("mma", e);
                }
            }
        }
    }

    /**
     * 道具点击 mma 埋点
     */
    public void recordReplacePropsAdClick(boolean isVisiable, boolean isAction) {
        // Only a visible click on a replace props ad with ad info is recorded. use_mma follows the
        // ad info's monitorSendType.
        if (!isVisiable || !isAction || propsAdControl == null || propsAdControl.getAdInfo() == null) {
            return;
        }
        JSONObject property = new JSONObject();
        try {
            property.put("mma_type", "click");
            property.put("use_mma", propsAdControl.getAdInfo().monitorSendType == 2);
            property.put("url", propsAdControl.getAdInfo().clickStaticsUrl);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_EQUIP_CLICK, String.valueOf(propsAdControl.getAdInfo().id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, property.toString()).setNewAdParams(propsAdControl.getAdInfo().adClickParams));
        } catch (JSONException e) {
            MJLogger.e("mma", e);
        }
    }


    /**
     * 记录广告的展示
     */
    public void recordAdShow(boolean isVisiable, boolean isAction) {
        // Each ad's show is recorded once per visible period. A hidden or non-action call resets
        // both flags, and so does a newly arrived ad.
        adVisible = isVisiable;
        if (isVisiable && isAction) {
            if (adControl != null) {
                // A clothes show is counted for a static clothes ad or for a dynamic mona ad.
                if (!isClothesShowRecorded && adControl.avatarClothesAdControl != null &&
                        (hasClothesAd() || adControl.avatarClothesAdControl.getAdInfo() != null &&
                                adControl.avatarClothesAdControl.getAdInfo().isDynamicMona)) {
                    isClothesShowRecorded = true;
                    adControl.avatarClothesAdControl.recordShow();
                }
                if (!isPropsShowRecorded && adControl.avatarPropsAdControl != null
                        && hasPropsAd()) {
                    isPropsShowRecorded = true;
                    adControl.avatarPropsAdControl.recordShow();
                }
            }

        } else {
            isClothesShowRecorded = false;
            isPropsShowRecorded = false;
        }
        // The generic show statistic is sent once per visible period in setAdShowRecorded.
        setAdShowRecorded(isVisiable);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (pageAvatarView != null) {
            // mVisibleRect first holds this view's rect and is then overwritten with the page
            // view's rect. The contains test below therefore uses the page view's area with raw
            // screen coordinates.
            getGlobalVisibleRect(mVisibleRect);
            int oldVisibleTop = mVisibleRect.top;
            // Example: this view's top at 200 and the page view's top at 215 differ by 15, which
            // exceeds the 10-pixel tolerance. The pressed images are cleared and the event is not
            // dispatched.
            pageAvatarView.getGlobalVisibleRect(mVisibleRect);
            //触点不在首页形象可见区域内或两者位置不一致时，清除按压状态且不分发
            if (!mVisibleRect.contains(x, y) || Math.abs(oldVisibleTop - mVisibleRect.top) > 10) {
                if (currentAvatar != null) {
                    AssistDataEntity entry = currentAvatar.getAssistData();
                    if (entry != null) {
                        ImageView hotImage = entry.mClickImageView;
                        if (hotImage != null) {
                            hotImage.setImageResource(R.drawable.clear);
                        }
                    }
                }
                if (pressedImageView != null) {
                    pressedImageView.setImageResource(R.drawable.clear);
                }

                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Returns false, letting children handle the event, inside avatarRect or inside the
        // assistant hot area. Elsewhere the event is intercepted. Without assistant data, super's
        // answer decides outside avatarRect.
        return !(avatarRect.contains(x, y)
                || (getBaseAvatar() != null && getBaseAvatar().getAssistData() != null
                ? getBaseAvatar().getAssistData().mHotArea.contains(x, y) : super.onInterceptTouchEvent(event)));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In change mode, touches are consumed without effect unless a press is already in
        // progress.
        if (changeMode && !isPressing) {
            return true;
        }
        // For avatarId 8, the local flag holds noNeedDrawAvatar. When it is true, touches are left
        // to other handlers.
        if (AvatarImageUtil.getAvatarId() == 8) {
            boolean isNeedDrawAvatar = AvatarConfig.getInstance().noNeedDrawAvatar(mAreaInfo);
            //无需绘制形象时不处理触摸
            if (isNeedDrawAvatar) {
                return false;
            }
        }

        // The assistant hot area is checked before the avatar rect, so a touch inside it never
        // reaches the avatar click logic.
        if (currentAvatar != null) {
            AssistDataEntity entry = currentAvatar.getAssistData();
            if (entry != null) {
                AdRect hotArea = entry.mHotArea;
                ImageView clickImage = entry.mClickImageView;
                // Inside the hot area, DOWN shows the pressed image, CANCEL clears it, and UP
                // clicks the view, clears the image and reports the ad click. Every action there
                // is consumed.
                if (hotArea != null && hotArea.contains((int) event.getX(), (int) event.getY())) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            isHotAreaPressed = true;
                            try {
                                if (clickImage != null) {
                                    clickImage.setImageResource(R.drawable.avatar_click_pressed);
                                }
                            } catch (Error e) {
                                MJLogger.e("AvatarView", e);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            isHotAreaPressed = false;
                            try {
                                if (clickImage != null) {
                                    clickImage.setImageResource(R.drawable.clear);
                                }
                            } catch (Error e) {
                                MJLogger.e("AvatarView", e);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            view.performClick();
                            isHotAreaPressed = false;
                            try {
                                if (clickImage != null) {
                                    clickImage.setImageResource(R.drawable.clear);
                                }
                            } catch (Error e) {
                                MJLogger.e("AvatarView", e);
                            }
                            // The ad click goes through setAdClick, which prefers the replace
                            // props control over the combined one.
                            ImageView mImageView = entry.mImageView;
                            if (mImageView != null) {
                                setAdClick(mImageView);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                } else {
                    // A touch that moves out of the hot area during a press cancels the press and
                    // is consumed.
                    if (isHotAreaPressed) {
                        isHotAreaPressed = false;
                        try {
                            if (clickImage != null) {
                                clickImage.setImageResource(R.drawable.clear);
                            }
                        } catch (Error e) {
                            MJLogger.e("AvatarView", e);
                        }
                        return true;
                    }
                }
            }
        }
        // Avatar rect handling: DOWN starts a press and records its time. UP or CANCEL inside the
        // rect may count as a click. Leaving the rect cancels an active press.
        if (avatarRect != null) {
            if (avatarRect.contains((int) event.getX(), (int) event.getY())) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // pressTime is compared with the long-press timeout on release.
                        isPressing = true;
                        pressTime = System.currentTimeMillis();
                        try {
                            pressedImageView.setImageResource(R.drawable.avatar_click_pressed);
                        } catch (Error e) {
                            MJLogger.e("AvatarView", e);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Only releases quicker than the long-press timeout count. If the timeout
                        // were 500 ms, a release at 300 ms clicks and one at 700 ms does not.
                        if (System.currentTimeMillis() - pressTime < ViewConfiguration.getLongPressTimeout()) {
                            try {
                                pressedImageView.setImageResource(R.drawable.clear);
                            } catch (Error e) {
                                MJLogger.e("AvatarView", e);
                            }
                            // The scene's click handler for the area receives raw screen
                            // coordinates, even when no press was active.
                            IClickEventHandler iClickEventHandler = MJSceneManager.getInstance().getIClickEventHandler(mAreaInfo);
                            if (iClickEventHandler != null) {
                                iClickEventHandler.handleClick(event.getRawX(), event.getRawY(), true);
                            }
                            // Statistics, the next window animation, the click listener and the
                            // clothes ad click run only when a press was active, which a DOWN
                            // inside the rect or a put event provides.
                            if (isPressing) {
                                //道具替换统计
                                recordReplaceAvatar(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CLICK, true);
                                //播放接下来的动画
                                AvatarWindowManager.getInstance().playNext();
                                if (clickListener != null) {
                                    clickListener.onClick(this);
                                }


                                EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_CLICK, String.valueOf(avatarId));
                                // A clothes ad click is recorded only while the current avatar is
                                // a MojiAdAvatar, which getAvatar builds only for a static clothes
                                // ad.
                                if (currentAvatar != null && currentAvatar instanceof MojiAdAvatar && adControl != null && adControl.avatarClothesAdControl != null) {
                                    adControl.avatarClothesAdControl.recordClick();
                                }
                            }
                            isPressing = false;
                        }

                        // Every UP or CANCEL inside the rect, long presses included, posts a clear
                        // event. setPressedClear then resets the pressed image and flag on all
                        // registered views.
                        EventBus.getDefault().post(new AvatarPressClearEvent());
                        break;
                    default:
                        break;
                }
            } else {
                // Moving outside the rect during a press cancels it and broadcasts the clear.
                if (isPressing) {
                    isPressing = false;
                    try {
                        pressedImageView.setImageResource(R.drawable.clear);
                    } catch (Error e) {
                        MJLogger.e("AvatarView", e);
                    }
                    EventBus.getDefault().post(new AvatarPressClearEvent());
                }
            }
        }


        // Returning false lets the image view's own touch handling run as well.
        return false;
    }

    /**
     * 使用官方形象时补充请求三件套广告
     */
    private void loadAdIfDefault() {
        // Called after each avatar update by the handler. It starts a request only before any
        // request has started and only for the official avatar type.
        boolean isDefaultAvatar = !adRequestStarted && new DefaultPrefer().getInt(DefaultPrefer
                .KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) ==
                AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id;
        if (isDefaultAvatar) {
            loadCombinedAd(mAreaInfo);
        }
    }


    /**
     * 请求三件套广告
     */
    private void loadCombinedAd(final AreaInfo areaInfo) {
        // Example of the throttle: a request at t=0 with no reply yet blocks a call at t=2000 ms,
        // and one at t=3500 ms proceeds. After any reply sets combinedAdLoaded, the time window no
        // longer applies.
        if (areaInfo == null) {
            return;
        }

        if (!new DefaultPrefer().getAvatarSwitch()) {
            MJLogger.v("zdxcom33", "   形象关闭不请求三件套广告  ");
            return;
        }
        if (!combinedAdLoaded && System.currentTimeMillis() - lastAdRequestTime <= 3 * 1000) {
            MJLogger.v("zdxcom3", "   上一次网络请求还未结束，不重复请求广告 ");
            return;
        }


        MJAsyncTask<Void, Void, AdSuitClothesReqMsg> getAdReqTask =
                new MJAsyncTask<Void, Void, AdSuitClothesReqMsg>(ThreadPriority.NORMAL) {

                    @Override
                    protected AdSuitClothesReqMsg doInBackground(Void... params) {
                        // The background step builds the request from stored ad history: ids shown
                        // before, the last ad id for this city (0 when none), the rotation index,
                        // a first-start flag and a show count.
                        AdSuitClothesReqMsg reqMsg = (new AdSuitClothesReqMsg());
                        adRequestStarted = true;
                        isFirstLoad = false;
                        if (adRequest != null) {
                            lastAdRequestTime = System.currentTimeMillis();
                            // The stored list is the id history that onSuccess caps at 8 entries.
                            List<Long> suitIds = adPreference.getSuitClothesIDs();
                            reqMsg.mShowAdIds = suitIds;
                            Map<String, Long> cityIds = null;
                            try{
                                cityIds = adPreference.getSuitClothesIdWithCity();
                            } catch (Exception e){
                                MJLogger.e("AvatarView", e);
                            }
                            if (mAreaInfo == null)
                                return null;
                            // The per-city map is keyed by the cache key from cityId and
                            // isLocation, matching the key that onSuccess writes.
                            String cityId = String.valueOf(AreaInfo.getCacheKey(mAreaInfo.cityId, mAreaInfo.isLocation));
                            Long showId = null;
                            if (cityIds != null && cityIds.containsKey(cityId)) {
                                showId = cityIds.get(cityId);
                            }
                            if (showId == null) {
                                showId = 0L;
                            }
                            reqMsg.mShowId = showId;
                            int showAdIndex = adPreference.getShowAdIndex();
                            reqMsg.mShowAdIndex = showAdIndex;
                            // The show index is reset to 0 when the last successful ad was not
                            // today. A time of 0 or below leaves the stored index unchanged.
                            long lastshowtime = adPreference.getLastSuitClothSuccessTime();
                            if (lastshowtime > 0) {
                                if (!isToday(lastshowtime)) {
                                    reqMsg.mShowAdIndex = 0;
                                }
                            }
                            // The first-start flag is read and cleared. Example: a stored count of
                            // 4 on first start is saved as 4 and sent as 5. On later starts the
                            // stored count is sent unchanged.
                            reqMsg.mIsRollPoling = adPreference.getIsFirstStart();
                            int showTimes = adPreference.getCombinedAvatarCount();
                            if (reqMsg.mIsRollPoling) {
                                adPreference.setCombinedAvatarCount(showTimes);
                                adPreference.setIsFirstStart(false);
                                showTimes++;
                            }
                            reqMsg.mShowTimes = (showTimes);
                        } else {
                            // Without a request object, the ad is dropped and the avatar refreshes
                            // with no ad.
                            adControl = null;
                            refreshAvatar();
                        }
                        return reqMsg;
                    }

                    @Override
                    protected void onPostExecute(AdSuitClothesReqMsg reqMsg) {
                        super.onPostExecute(reqMsg);
                        MJLogger.d("zdxcityid", "  三件套广告请求  " + (areaInfo == null ? -1 : areaInfo.cityId));
                        // The request is issued from onPostExecute with the built message and the
                        // city id, or -1 when there is no area.
                        adRequest.getCombinedAvatarAd(reqMsg, new AvatarAdCombinedCallBack() {

                            @Override
                            public void onSuccess(AvatarAdInfo avatarAdInfo, String sessionId) {
                                MJLogger.i("AvatarView", "getCombinedAvatarAd onSuccess: area:" + mAreaInfo + ", sessionId:" + sessionId);
                                MJLogger.v("zdxprops", "   loadCombinedAdData 三件套请求  onSuccess ");
                                combinedAdLoaded = true;
                                if (avatarAdInfo != null && avatarAdInfo.avatarClothes != null && avatarAdInfo.avatarClothes.imageInfo != null) {
                                    MJLogger.v("AvatarView", "sessionId: " + sessionId + "  " + avatarAdInfo.avatarClothes.imageInfo.imageUrl);
                                } else {
                                    MJLogger.v("AvatarView", "sessionId: " + sessionId + "close null");
                                }
                                AvatarAdControl control = null;
                                if (avatarAdInfo != null) {
                                    isClothesShowRecorded = false;
                                    isPropsShowRecorded = false;
                                    control = new AvatarAdControl();
                                    control.avatarClothesAdControl = new AvatarClothesAdControl(context);
                                    control.avatarClothesAdControl.setAdInfo(avatarAdInfo.avatarClothes);
                                    control.avatarPropsAdControl = new AvatarPropsAdControl(context);
                                    control.avatarPropsAdControl.setAdInfo(avatarAdInfo.avatarProperty);
                                    control.mAdId = avatarAdInfo.id;
                                    try {
                                        adPreference.getSuitClothesIdWithCity();
                                    } catch (Exception e) {
                                    }
                                    //为点击上报保存广告id
                                    Map<String, Long> map = new HashMap<>();
                                    // A missing area ends the callback here, after the show flags
                                    // were reset but before adControl is assigned.
                                    if (mAreaInfo == null)
                                        return;
                                    map.put(String.valueOf(AreaInfo.getCacheKey(mAreaInfo.cityId, mAreaInfo.isLocation)), control.mAdId);
                                    adPreference.setSuitClothesIdWithCity(map);
                                    // Duplicate ids are not filtered, so the same ad can appear
                                    // more than once in the history.
                                    List<Long> ids = adPreference.getSuitClothesIDs();
                                    if (ids == null) {
                                        ids = new ArrayList<>();
                                    }
                                    // A list of 8 stays at 8: the oldest entry at index 0 is
                                    // dropped and the new id appended last.
                                    if (ids.size() >= 8) {
                                        ids.remove(0);
                                    }
                                    ids.add(control.mAdId);
                                    adPreference.setSuitClothesIDs(ids);
                                    adPreference.setLastSuitClothSuccessTime(System.currentTimeMillis());
                                }
                                // adControl is set first because loadDynamicMona, refreshAvatar
                                // and recordAdShow all read it. loadDynamicMona runs before the
                                // refresh because a failed dynamic ad is marked static, which
                                // changes hasClothesAd.
                                adControl = control;
                                loadDynamicMona();
                                refreshAvatar();
                                // Show recording uses the last known visibility plus the view's
                                // current visibility, so an ad that arrives while hidden is not
                                // counted.
                                recordAdShow(adVisible, getVisibility() == View.VISIBLE);
                                // isAdSuit is computed after loadDynamicMona, so a dynamic ad that
                                // failed to load can be reported as a static suit here.
                                boolean isAdSuit = hasClothesAd();
                                if (adComCardCallBack != null) {
                                    if (avatarAdInfo != null && avatarAdInfo.avatarCard != null) {
                                        adComCardCallBack.onSuccess(avatarAdInfo.avatarCard, sessionId, isAdSuit);
                                    } else {
                                        adComCardCallBack.onSuccess(null, sessionId, isAdSuit);
                                    }
                                }

                                // With a static clothes ad, the opening animation is forced to
                                // finish.
                                if (isAdSuit) {
                                    AvatarSkin.getInstance().forceFinisKaichang();
                                }
                            }

                            @Override
                            public void onFailed(ERROR_CODE e, String sessionId) {
                                MJLogger.w("AvatarView", "getCombinedAvatarAd onFailed: e:" + e + ", area:" + mAreaInfo + ", sessionId:" + sessionId);
                                // A failure also lifts the throttle but keeps the existing
                                // adControl. Any dynamic mona is stopped and the avatar is
                                // redrawn.
                                combinedAdLoaded = true;
                                stopDynamicMona();
                                refreshAvatar();
                                if (adComCardCallBack != null) {
                                    adComCardCallBack.onFailed(e, sessionId);
                                }
                            }
                        }, areaInfo != null ? areaInfo.cityId : -1);
                    }
                };
        getAdReqTask.execute(ThreadType.NORMAL_THREAD, new Void[0]);
    }

    /**
     * 加载动态莫纳运营
     */
    private void loadDynamicMona() {
        // Each failed check calls stopDynamicMona, which clears the dynamic flag on the ad info. A
        // clothes ad that has an image URL is then treated as a static clothes ad.
        if (adControl == null || adControl.avatarClothesAdControl == null || adControl.avatarClothesAdControl.getAdInfo() == null || !adControl.avatarClothesAdControl.getAdInfo().isDynamicMona) {
            stopDynamicMona();
            return;
        }
        final AvatarDynamicMona mAvatarDynamicMona = adControl.avatarClothesAdControl.getAdInfo().avatarDynamicMona;
        if (mAvatarDynamicMona == null) {
            stopDynamicMona();
            return;
        }
        // The ad's localPath must be an existing, non-empty directory holding the animation files.
        File checkFile = new File(mAvatarDynamicMona.localPath);
        if (!checkFile.exists() || !checkFile.isDirectory()) {
            stopDynamicMona();
            return;
        }
        File[] fileList = checkFile.listFiles();
        if (fileList == null || fileList.length <= 0) {
            stopDynamicMona();
            return;
        }
        String skeleton = null;
        String atlas = null;
        String png = null;
        // When several files share an extension, the last one listed wins. The .png must be
        // present, but only the skeleton and atlas paths are passed to the loader.
        for (File file : fileList) {
            if (file != null) {
                if (file.getAbsolutePath().endsWith(".skel")) {
                    skeleton = file.getAbsolutePath();
                } else if (file.getAbsolutePath().endsWith(".atlas")) {
                    atlas = file.getAbsolutePath();
                } else if (file.getAbsolutePath().endsWith(".png")) {
                    png = file.getAbsolutePath();
                }
            }
        }
        if (TextUtils.isEmpty(skeleton) || TextUtils.isEmpty(atlas) || TextUtils.isEmpty(png)) {
            stopDynamicMona();
            return;
        }
        final boolean isDynamic = adControl.avatarClothesAdControl.getAdInfo().isDynamicMona;
        if (isDynamic && mAvatarDynamicMona.dynamic != null) {
            if (MJSceneManager.getInstance() == null || MJSceneManager.getInstance().getAdAvatarControl() == null) {
                stopDynamicMona();
                return;
            }
            // If the scene already holds this skeleton for the area, playback starts at once.
            // Otherwise the resources are loaded first, and a load failure stops the mona.
            String localPath = MJSceneManager.getInstance().getAdAvatarControl().getAdAvatarPath(mAreaInfo);
            if (!TextUtils.isEmpty(localPath) && localPath.equals(skeleton)) {
                playDynamicMona(mAvatarDynamicMona);//资源已加载，直接播放
            } else {
                MJSceneManager.getInstance().getAdAvatarControl().loadAdMonaResource(mAreaInfo, skeleton, atlas, new LoadAdMonaResourceCallback() {
                    @Override
                    public void onLoadSuccess(final String localPath) {
                        playDynamicMona(mAvatarDynamicMona);
                    }

                    @Override
                    public void onLoadFail() {
                        stopDynamicMona();
                    }
                });
            }
        } else {
            stopDynamicMona();
        }
    }

    /**
     * 播放动态莫纳运营动画,每播放一次记录一次展示统计
     */
    private void playDynamicMona(final AvatarDynamicMona mAvatarDynamicMona) {
        // Actions become animations with a parallel list of delays. Null actions are skipped in
        // both lists, so the two stay index-aligned.
        List<Avatar.DynamicAnimation> anims = new ArrayList<>();
        List<Integer> dynamicDelayTimes = new ArrayList<>();
        if (mAvatarDynamicMona.dynamic.actions != null && !mAvatarDynamicMona.dynamic.actions.isEmpty()) {
            for (AvatarDynamicMona.DynamicAction mDynamicAnimation : mAvatarDynamicMona.dynamic.actions) {
                if (mDynamicAnimation == null) {
                    continue;
                }
                Avatar.DynamicAnimation temp = new Avatar.DynamicAnimation();
                temp.animationName = mDynamicAnimation.name;
                temp.isRandom = mDynamicAnimation.random;
                temp.isRepeat = mDynamicAnimation.repeat;
                temp.isSurprise = mDynamicAnimation.issurprise;
                anims.add(temp);
                dynamicDelayTimes.add(mDynamicAnimation.delaytime);
            }
        }
        List<Avatar.Slot> mSlots = null;
        // Slots are passed only when is_mask is set: an empty list when none are given, and null
        // when masking is off.
        if (mAvatarDynamicMona.dynamic.is_mask) {
            mSlots = new ArrayList<>();
            if (mAvatarDynamicMona.dynamic.slots != null && !mAvatarDynamicMona.dynamic.slots.isEmpty()) {
                for (AvatarDynamicMona.DynamicSlots mDynamicSlots : mAvatarDynamicMona.dynamic.slots) {
                    if (mDynamicSlots == null) {
                        continue;
                    }
                    Avatar.Slot temp = new Avatar.Slot();
                    temp.name = mDynamicSlots.name;
                    temp.skin = mDynamicSlots.skin;
                    temp.slot = mDynamicSlots.slot;
                    mSlots.add(temp);
                }
            }
        }
        PlayControlData controlData = new PlayControlData(mAvatarDynamicMona.dynamic.is_group_animations_repeat, mAvatarDynamicMona.dynamic.skinname, anims, mSlots, dynamicDelayTimes, mAvatarDynamicMona.dynamic.group_delayTime);
        if (MJSceneManager.getInstance() == null || MJSceneManager.getInstance().getAdAvatarControl() == null) {
            stopDynamicMona();
            return;
        }
        // onPlayOnce sends a dynamic show event on every loop, using adControl's ad id as read
        // when the callback fires. A play failure stops the mona.
        MJSceneManager.getInstance().getAdAvatarControl().playAdMonaAnimation(mAreaInfo, controlData, new PlayCallBack() {
            @Override
            public void onPlaySuccess() {//播放成功

            }

            @Override
            public void onPlayOnce() {//播放一次
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_WEATHER_AVATAR_DYNAMIC_SHOW, String.valueOf(adControl.mAdId));
            }

            @Override
            public void onPlayFail(String e) {//播放失败
                stopDynamicMona();
            }

            @Override
            public void onEventArrive(Event event) {//动画事件
            }
        });
    }

    /**
     * 停止动态莫纳运营
     */
    private void stopDynamicMona() {
        // Marking the ad info non-dynamic makes hasClothesAd consider it again as a static clothes
        // ad.
        if (adControl != null && adControl.avatarClothesAdControl != null && adControl.avatarClothesAdControl.getAdInfo() != null) {
            adControl.avatarClothesAdControl.getAdInfo().isDynamicMona = false;
        }
        if (MJSceneManager.getInstance() != null && MJSceneManager.getInstance().getAdAvatarControl() != null && mAreaInfo != null) {
            MJSceneManager.getInstance().getAdAvatarControl().stopShowAdMona(mAreaInfo);
        }
    }

    /**
     * Set on ACTION_DOWN inside avatarRect and read on release to tell a click from a long press.
     */
    private long pressTime = 0;
    /**
     * Reset whenever the view is hidden or a new ad arrives, so each ad's show is recorded once
     * per visible period.
     */
    private volatile boolean isClothesShowRecorded;
    private volatile boolean isPropsShowRecorded;


    /**
     * Registration is guarded because initViews may already have registered this view. After a
     * detach this registers it again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering on detach stops press events from reaching a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MJLogger.d("AvatarView", "onDetachedFromWindow: ");
        EventBus.getDefault().unregister(this);
    }


    public void setAvatarAdComCardCallBack(AvatarAdComCardCallBack adComCardCallBack) {
        this.adComCardCallBack = adComCardCallBack;
    }

    /**
     * Shows a drawable directly without touching the caches or the MD5 key. A null drawable falls
     * back to showAvatar, which needs the area.
     */
    public void showCachedAvatarForWeatherAvatar(Drawable cachedAvatar, AreaInfo areaInfo) {
        keepViewsOnClear = true;
        if (cachedAvatar == null) {
            showAvatar(areaInfo);
            return;
        }
        clearAnimation();
        setAlpha(1.f);
        setVisibility(View.VISIBLE);
        // Here the pressed image is added after the avatar image, so it is drawn on top, the
        // reverse of refreshAvatar's order.
        removeAllViews();
        addView(avatarImageView);
        addView(pressedImageView);
        avatarImageView.setImageDrawable(cachedAvatar);
        avatarImageView.setAdjustViewBounds(true);
        avatarImageView.requestLayout();
        pressedImageView.setTag(avatarRect);
        pressedImageView.requestLayout();
    }

    /**
     * 设置助手道具是否可见
     */
    @Override
    public void setAssistVisiblity(boolean showHotArea) {
        // No-op until refreshAvatar has set a current avatar.
        if (currentAvatar != null) {
            currentAvatar.setAssistVisible(showHotArea);
        }
    }

    @Override
    public void setChangeMode(boolean isChangeMode) {
        // Read by refreshAvatar and onTouch. Nothing else resets it.
        changeMode = isChangeMode;
    }

    /**
     * Runs on the main looper and holds the view through a WeakReference, so queued messages do
     * not keep the view alive. Once the view is collected, messages are ignored.
     */
    private static class AvatarHandler extends Handler {
        static final int HANDLER_UPDATE_AVATAR = 0;
        static final int HANDLER_UPDATE_ASSIST = 1;
        WeakReference<AvatarView> viewRef = null;

        AvatarHandler(AvatarView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }
            AvatarView view = viewRef.get();
            switch (msg.what) {
                // Avatar update: show and replace statistics and a props show event are sent
                // first. Then the bitmap is applied or the default is chosen, and the fallback ad
                // request is tried.
                case HANDLER_UPDATE_AVATAR:
                    if (view == null) {
                        return;
                    }
                    //形象展示统计
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_SHOW, "" + view.avatarId, new EventParams().setRTParams(10, view.avatarId, RT_EVENT_TYPE.SHOW, 1));
                    //道具替换统计
                    view.recordReplaceAvatar(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_SHOW, false);

                    if (view.propsAdControl != null && view.propsAdControl.getAdInfo() != null) {
                        //道具展示 mma 埋点
                        JSONObject property = new JSONObject();
                        try {
                            property.put("mma_type", "show");
                            property.put("use_mma", view.propsAdControl.getAdInfo().monitorSendType == 2);
                            property.put("url", view.propsAdControl.getAdInfo().showStaticsUrl);
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_EQUIP_SHOW, String.valueOf(view.propsAdControl.getAdInfo().id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, property.toString()).setNewAdParams(view.propsAdControl.getAdInfo().adShowParams));
                        } catch (JSONException e) {
                            MJLogger.e("mma", e);
                        }
                    }
                    Bitmap bitmap = (Bitmap) msg.obj;
                    MJLogger.v("zdxprops", "     handleMessage-- HANDLER_UPDATE_AVATAR " + (bitmap == null));

                    // A null bitmap for avatarId 8 on a device that is not low-end only clears the
                    // city ad flag and sets no image. Other cases load the default for the stored
                    // avatar name.
                    if (bitmap == null) {
                        if (view.avatarId == 8 && !DeviceTool.isLowEndDevice()) {
                            AvatarConfig.getInstance().setCityAd(view.mAreaInfo, false);
                        } else {
                            DefaultPrefer defaultPrefer = new DefaultPrefer();
                            String defaltName = defaultPrefer.getAvatarName();
                            view.setDefaultAvatar(defaltName);
                        }
                    } else {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Example: if AVATAR_WIDTH were 300 and AVATAR_HEIGHT 500, a 600x800
                        // bitmap gives min(0.625, 0.5) = 0.5 and a 300x400 tag rect.
                        float scale = Math.min((float) BaseAvatar.AVATAR_HEIGHT / height, (float) BaseAvatar.AVATAR_WIDTH / width);
                        AdRect drawRect = new AdRect(0, 0, (int) (width * scale), (int) (height * scale));
                        // The city ad flag follows whether a static clothes ad is active when the
                        // bitmap is applied.
                        AvatarConfig.getInstance().setCityAd(view.mAreaInfo, view.hasClothesAd());
                        view.avatarImageView.setTag(drawRect);

                        view.avatarImageView.setImageBitmap(bitmap);
                        // Cancelling the pending Picasso load into this view stops a default image
                        // loaded by setDefaultAvatar from replacing the bitmap just set.
                        Picasso.get().cancelRequest(view.avatarImageView);
                        if (view.hasClothesAd()) {
                            AdStatistics.getInstance().showCommonAd(view.adControl.avatarClothesAdControl.getAdInfo().sessionId, 211);
                        }


                    }
                    view.avatarImageView.invalidate();
                    view.loadAdIfDefault();
                    break;
                // Assistant update: each view is detached from any parent, registered with the
                // bridge and page view, and listed for hiding during a share. The click overlay is
                // attached to this view.
                case HANDLER_UPDATE_ASSIST:
                    //小助手逻辑
                    AssistDataEntity entry = (AssistDataEntity) msg.obj;
                    if (entry == null) {
                        break;
                    }
                    ImageView imageView = entry.mImageView;
                    if (imageView != null) {
                        // Detaching first, and dropping the view from hiddenViews, lets the same
                        // view be placed again on repeated messages without an "already has a
                        // parent" error.
                        if (imageView.getParent() != null) {
                            ((ViewGroup) imageView.getParent()).removeView(entry.mImageView);
                            if (view.hiddenViews != null && view.hiddenViews.contains(entry.mImageView)) {
                                view.hiddenViews.remove(entry.mImageView);
                            }
                        }
                        AdRect drawRect = entry.mImgRect;
                        // A rect whose up is 0 is registered with the bridge at 0 only. Other
                        // rects use -1 and are also sent to the page view.
                        if (drawRect != null && drawRect.up == 0) {
                            PageAvatarView pageAvatarView = view.pageAvatarView;
                            if (view.mAreaInfo != null) {
                                AvatarBridge.getInstance().update(view.mAreaInfo, imageView, 0);
                            }
                        } else {
                            if (view.mAreaInfo != null) {
                                AvatarBridge.getInstance().update(view.mAreaInfo, imageView, -1);
                                PageAvatarView pageAvatarView = view.pageAvatarView;
                                if (pageAvatarView != null) {
                                    pageAvatarView.updateAssist(entry, -1);
                                }
                            }
                        }
                        //记录分享时需要隐藏的道具视图
                        if (view.hiddenViews != null && !view.hiddenViews.contains(entry.mImageView)) {
                            // The view is listed again after being removed above, so it appears
                            // once in hiddenViews.
                            view.hiddenViews.add(entry.mImageView);
                        }
                        // Props show statistics are sent for the combined props ad on every
                        // assistant update that has an image view.
                        if (view.hasPropsAd()) {
                            //道具展示埋点
                            AdStatistics.getInstance().showCommonAd(view.adControl.avatarPropsAdControl.getAdInfo().sessionId, 208);
                        }
                    }
                    // The click overlay is moved into this view so that onTouch's hot-area
                    // handling can show its pressed state.
                    ImageView clickImageView = entry.mClickImageView;
                    if (clickImageView != null) {
                        if (clickImageView.getParent() != null) {
                            ((ViewGroup) clickImageView.getParent()).removeView(entry.mClickImageView);
                        }
                        view.addView(clickImageView);
                    }
                    // Layout is requested once, after both views are placed.
                    view.requestLayout();
                    break;
            }
        }
    }


    /**
     * A replace avatar with its own props control takes the click and records the click statistic.
     * Otherwise the combined props control handles it, without that statistic.
     */
    private void setAdClick(ImageView mImageView) {
        if (currentAvatar != null && currentAvatar.getAvatarProperty() != null && propsAdControl != null) {
            propsAdControl.setClick(mImageView);
            //道具点击埋点
            recordReplacePropsAdClick(true, true);
            return;
        }
        if (adControl != null && adControl.avatarPropsAdControl != null) {
            adControl.avatarPropsAdControl.setClick(mImageView);
        }

    }

    private boolean hasRemoteAdLayer() {
        //首层素材为网络地址且形象匹配时使用区域运营形象
        try {
            // True only when the first layer code is non-empty and starts with "http" and the ad's
            // avatar id equals avatarId. Any exception while reading the weather data yields
            // false.
            return weather != null && weather.mDetail != null && weather.mDetail.mAdvertisement != null &&
                    weather.mDetail.mAdvertisement.mAvatar != null && weather.mDetail.mAdvertisement.mAvatar.mLayer != null &&
                    !weather.mDetail.mAdvertisement.mAvatar.mLayer.isEmpty() && weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0) != null &&
                    !TextUtils.isEmpty(weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0).mCode) &&
                    avatarId == weather.mDetail.mAdvertisement.mAvatar.mAvatarId &&
                    !weather.mDetail.mAdvertisement.mAvatar.mLayer.isEmpty() &&
                    weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0).mCode.startsWith("http");
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Guards the generic show statistic so that it is sent once per visible period.
     */
    private volatile boolean isShowStatSent;

    /**
     * Sends the statistic on the first visible call and re-arms it when a call reports the view
     * hidden.
     */
    private void setAdShowRecorded(boolean isVisible) {
        if (isVisible) {
            if (!isShowStatSent) {
                isShowStatSent = true;
                //展示的时候进行记录
                AdStatistics.getInstance().sendCommonStatistics(211);
            }
        } else {
            isShowStatSent = false;
        }
    }

}

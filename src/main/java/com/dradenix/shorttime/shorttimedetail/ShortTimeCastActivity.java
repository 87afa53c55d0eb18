/*
 * Hosts a radar map fragment with a short-time weather panel below it and keeps the title bar in
 * step with the place picked on the map. The map fragment reports marker moves and load results
 * back here. Marker moves become a faded title change, and load results reveal the share icon.
 * Tapping share builds a share config at once, while the screenshot image for it is composed later
 * on an IO thread and reported to the share manager. Stay time on the page is sent to statistics
 * on finish and when the app goes to the background.
 */
package com.dradenix.shorttime.shorttimedetail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AppStateChangeEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.base.enums.ShortTimeCastEnmu;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.mjsnowmodule.ShortSnowDataModel;
import com.dradenix.mjweather.shorttimedetail.PageLoadStatus;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.push.PushType;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;
import com.dradenix.shorttime.shorttimedetail.view.RadarMapFragment;
import com.dradenix.shorttime.shorttimedetail.weather.MapEventSubscriber;
import com.dradenix.shorttime.shorttimedetail.weather.ShortWeatherFragment;
import com.dradenix.shorttime.shorttimedetail.weather.WeatherViewPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "short/time")
public class ShortTimeCastActivity extends MJActivity implements MapEventSubscriber, PageLoadStatus {


    /**
     * Starts true, so the share icon in practice waits only on the map load;
     * onWeatherViewLoadSuccess sets it again.
     */
    private boolean weatherLoaded = true;
    private boolean mapLoaded = false;
    /**
     * Created lazily on the first share tap; composeShareImage later calls prepareSuccess on it
     * from an IO thread.
     */
    private MJThirdShareManager shareManager;

    /**
     * Both animators target the title bar; updateLocationTitle swaps the title text between the
     * fade-out and the fade-in.
     */
    private Animator fadeOutAnimator;
    private Animator fadeInAnimator;

    private MJTitleBar titleBar;
    private IUIHelper uiHelper;
    private ISceneAPI sceneApi;

    /**
     * Last resolved place text, set by updateLocationTitle and put at the front of the WeChat
     * share title.
     */
    private String locationAddress;
    private RadarMapFragment mapFragment;

    /**
     * Set by handleSnowBundle and read by initView, so onCreate must call handleSnowBundle first.
     */
    private boolean openPushOnInit;

    private FunctionStat functionStat;
    /**
     * Uptime in ms when the page became visible; reset on return to the foreground.
     */
    private long pageStartTime;


    /**
     * Intent extra key whose int value is an ordinal of ShortTimeCastEnmu.CALLER.
     */
    public static final String sCaller = "caller";


    /**
     * Warns when the wall clock differs from the stored server timestamp by more than
     * 7*24*3600*1000 = 604,800,000 ms in either direction.
     */
    private void checkDeviceTime() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        long time = processPrefer.getServerTimestamp();
        long diffValue = System.currentTimeMillis() - time;
        if (Math.abs(diffValue) > 7 * 24 * 3600 * 1000L) {
            PatchedToast.makeText(this, R.string.device_time_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from both load callbacks, so the icon appears on whichever load finishes last.
     */
    private void showActionIfReady() {
        if (weatherLoaded && mapLoaded) {
            showShareAction();
        }
    }

    /**
     * Returns null when data is missing or anything throws, and the caller then shows a failure
     * toast. The image at path is written later by composeShareImage, after the map snapshot
     * arrives. The finally block restores the title bar and calls endShare even on an early
     * return.
     */
    private ShareContentConfig buildShareConfig() {
        ShareContentConfig.Builder builder;
        try {
            mapFragment.beginShare();
            // The share text comes from the map fragment's short-time weather value, so without it
            // there is nothing to share.
            if (mapFragment==null||mapFragment.getShortMapWeatherLiveData()==null){return null;}
            AreaInfo currentArea = MJAreaManager.getCurrentArea();
            if (currentArea == null) {
                return null;
            }

            Weather weatherData = mapFragment.getShortMapWeatherLiveData().getValue();
            if (weatherData == null || weatherData.mDetail == null || weatherData.mDetail.mShortData == null
                    || TextUtils.isEmpty(weatherData.mDetail.mShortData.content)) {
                return null;
            }

            // Example: "place content tip", joined with single spaces.
            String shareWXTitle = locationAddress + " " + weatherData.mDetail.mShortData.content + " " + getString(R.string.moji_tip);
            // A timestamped name gives each share its own file.
            final String path = FilePathUtil.getDirShare() + System.currentTimeMillis() + "short_share.jpg";

            //标题栏
            titleBar.hideBackView();
            // Back and right views are hidden so the captured title bar shows only the title;
            // finally shows them again.
            titleBar.hideRightLayout();
            // Turning the cache off and on drops any stale bitmap, so buildDrawingCache captures
            // the current state.
            titleBar.setDrawingCacheEnabled(false);
            titleBar.setDrawingCacheEnabled(true);
            titleBar.buildDrawingCache();
            Bitmap drawingCache = titleBar.getDrawingCache();
            if (drawingCache == null) {
                return null;
            }
            int statusBarHeight = titleBar.getStatusBarHeight();
            // Cuts the status bar strip from the top. Example: a 1080x300 cache with a status bar
            // 75 high gives a 1080x225 bitmap taken from y=75.
            final Bitmap croppedBitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, drawingCache.getWidth(), drawingCache.getHeight() - statusBarHeight);
            // createBitmap may hand back the source itself, so the cache is recycled only when a
            // separate copy was made.
            if (croppedBitmap != null && croppedBitmap != drawingCache) {
                BitmapTool.recycledBitmap(drawingCache);
            }

            View v = findViewById(R.id.map_container);

            //隐藏popup
            mapFragment.hideClickPop();
            // The container is captured while the click popup is hidden, and the popup is shown
            // again right after.
            v.setDrawingCacheEnabled(false);
            v.setDrawingCacheEnabled(true);
            final Bitmap mapBitmap = v.getDrawingCache();
            mapFragment.showClickPop();
            // The snapshot arrives asynchronously and is combined with the title and container
            // captures in composeShareImage.
            mapFragment.getScreenShot(new MapboxMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    composeShareImage(croppedBitmap, mapBitmap, bitmap, path);
                }
            });
            String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(currentArea);
            String wxFriendTitle = buildShareTitle(weatherData, cityName);
            // The WeChat friend channel is set to send a mini program, with its own title and
            // network image.
            builder = new ShareContentConfig.Builder(
                    "", shareWXTitle)
                    .shareUrl("https://shop.example/appmall/downloadlink")
                    .localImagePath(path)
                    .wxFriendTitle(wxFriendTitle)
                    .miniProgramName(getString(R.string.mini_program_moji))
                    .miniProgramPath(getString(R.string.mini_program_share_short, currentArea.cityId, cityName))
                    .wechatFriendLocalImagePath("")
                    .wechatFriendNetPath("https://img.example/app_share/20191226_two_hours.png")
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
        } catch (Exception e) {
            // Any failure, including a missing view, ends as null and a toast.
            MJLogger.e("ShortTimeCastActivity",e);
            return null;
        } finally {
            titleBar.showBackView();
            titleBar.showRightLayout();
            mapFragment.endShare();
        }
        return builder.build();
    }

    /**
     * 判断是通过什么页面进入此页面的，进行统计
     */
    private void handleCallerIntent() {
        // A missing caller extra defaults to H5, which sends no event. INDEX reports "1" and PUSH
        // reports "2".
        if (getIntent().getExtras() != null) {
            int callerIndex = getIntent().getIntExtra(sCaller, ShortTimeCastEnmu.CALLER.H5.ordinal());
            ShortTimeCastEnmu.CALLER caller = ShortTimeCastEnmu.CALLER.values()[callerIndex];
            if (caller == ShortTimeCastEnmu.CALLER.INDEX) {
                //从首页进入
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_PAGE_SHOW, "1");
            } else if (caller == ShortTimeCastEnmu.CALLER.PUSH) {
                //从push进入
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_PAGE_SHOW, "2");
                //push统计
                String where = getIntent().getStringExtra("where");
                // A push open counts as a success only when the "where" extra is exactly "push".
                if (!TextUtils.isEmpty(where) && "push".equals(where)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.SHORT_FORECAST.getTag());
                }
            }
        } else {
            MJLogger.e("ShortTimeCastActivity","onCreate: miss source " + getIntent().toString());
        }
    }

    /**
     * Mode changes need no action here.
     */
    @Override
    public void onMapModeChange(MapMode mode) {

    }

    private void showShareAction() {
        // Index 0 is the share icon, the only action added in initTitleBar.
        titleBar.showActionAt(0);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.tb_title);
        titleBar.setSubTitleSize(11);
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.black_10p));
        // On tap, creates the share manager if needed, builds the config and shares it, or shows a
        // toast when the config is null.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black) {
            @Override
            public void performAction(View view) {
                if (shareManager == null) {
                    shareManager = new MJThirdShareManager(ShortTimeCastActivity.this, null);
                }
                ShareContentConfig config = buildShareConfig();
                if (config != null) {
                    shareManager.doShare(ShareFromType.ShortTime, config, true);
                } else {
                    PatchedToast.makeText(ShortTimeCastActivity.this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Stays hidden until showActionIfReady sees both loads done.
        titleBar.hideActionAt(0);
    }


    private void initView() {
        // Runs pending transactions so the map fragment from the layout can be found below.
        getSupportFragmentManager().executePendingTransactions();
        initTitleBar();
        mapFragment = (RadarMapFragment) getSupportFragmentManager().findFragmentById(R.id.short_time_map_view);
        // Every later step depends on the map fragment, so a missing one fails fast.
        if (mapFragment == null) {
            throw new RuntimeException("map init error");
        }
        // A snow page entry with type 0 asks the map fragment to open push.
        if (openPushOnInit) {
            mapFragment.openPush();
        }
        // Registers this activity for marker moves and for load callbacks.
        mapFragment.addSubscriber(this);
        mapFragment.addLoadCallback(this);
        // The short-time weather of the place picked on the map, under the map.
        ShortWeatherFragment weatherFragment = new ShortWeatherFragment();
        // The presenter also subscribes to map events, so the weather panel follows each pick on
        // the map.
        WeatherViewPresenter weatherPresenter = new WeatherViewPresenter(weatherFragment);
        weatherPresenter.setRadarMapFragment(mapFragment);
        mapFragment.addSubscriber(weatherPresenter);
        // commitNow attaches the weather fragment at once instead of waiting for a later frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.short_time_weather_container, weatherFragment).commitNow();
        fadeOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(this, R.animator.fade_in);
        fadeOutAnimator.setTarget(titleBar);
        fadeInAnimator.setTarget(titleBar);


    }

    /**
     * Every finish reports stay time.
     */
    @Override
    public void finish() {
        super.finish();
        uploadStayTime();
    }

    /**
     * Delivered because useEventBus returns true. Example: foreground at 10,000 ms and background
     * at 70,000 ms reports 60,000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAPPStaeChane(AppStateChangeEvent event) {
        if (event.fromBacktoFront) {
            pageStartTime = SystemClock.uptimeMillis();
        } else {
            uploadStayTime();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the snow bundle sets openPushOnInit before initView, and initView sets up
        // the title bar before anything uses it.
        super.onCreate(savedInstanceState);
        uiHelper = APIManager.getLocal(IUIHelper.class);
        sceneApi= APIManager.getLocal(ISceneAPI.class);
        //初始化背景为透明背景
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_short_time_forecast);
        handleSnowBundle(getIntent().getExtras());
        initView();
        handleCallerIntent();
        uiHelper.checkNetOnlineOrNotWithToast();
        DeviceTool.setTransparentStatusBar(getWindow());
        functionStat = FunctionStat.instance();
        // Marks the page as open; onDestroy clears it.
        functionStat.stayShortCast(true);
        pageStartTime = SystemClock.uptimeMillis();
        checkDeviceTime();
        MJLogger.d("ShortTimeCastActivity", " onCreate configuration " + getResources().getConfiguration());
        MJLogger.d("ShortTimeCastActivity", " onCreate density " + getResources().getDimension(R.dimen.x1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        functionStat.stayShortCast(false);
    }


    @Override
    public void onMapClickedMarkerPositionChange(LatLng latLng, String road, String address, boolean isFromLocation, AreaInfo areaInfo) {
        // Each marker move updates the title and the address used for sharing.
        updateLocationTitle(road, address, isFromLocation, latLng);
        MJLogger.d("ShortTimeCastActivity", "onMapClickedMarkerPositionChange" + address);
    }


    @Override
    public void onMapViewLoadSuccess() {
        mapLoaded = true;
        showActionIfReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Meizu devices the decor view is hidden again on every resume.
        if (MeizuTool.isMeizu()) {
            MeizuTool.hide(getWindow().getDecorView());
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWeatherViewLoadSuccess() {
        weatherLoaded = true;
        showActionIfReady();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getPageTag() {
        // Page tag for this screen.
        return "weather_shorttime";
    }

    /**
     * 判断是否是 小冰雪页面跳转过来打开短时Activity
     */
    private void handleSnowBundle(Bundle extras) {
        // A type of 0 saves the lat and lon extras, each 0 if absent, and sets openPushOnInit. Any
        // other type, or no extras, changes nothing.
        if (extras == null) {
            return;
        }
        int type = extras.getInt("type", -1);
        //type 为 0 时，打开推送
        if (type == 0) {
            //保存最新的经纬度
            double saveLat = extras.getDouble("lat", 0);
            double saveLng = extras.getDouble("lon", 0);
            ShortSnowDataModel.saveSnowData(saveLat, saveLng);
            //在初始化fragment时打开推送
            openPushOnInit = true;
        }
    }


    /**
     * Example: city "X" and content "rain soon" give "X rain soon".
     */
    private String buildShareTitle(Weather weatherData, String cityName) {
        return new StringBuilder()
                .append(cityName)
                .append(" ")
                .append(weatherData.mDetail.mShortData.content)
                .toString();

    }

    /**
     * Stacks the title bar, then the snapshot, then the container capture with a negative top
     * spacing equal to the snapshot height. With an 800-high snapshot, topSpacing is -800, so the
     * container is drawn over the snapshot area. Without a snapshot, the container follows the
     * title directly. An empty blur path passes a null Uri.
     */
    private void composeShareImage(final Bitmap bitmap, final Bitmap mapBitmap, final Bitmap snapshotBitmap, final String path) {

        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> composeBitmaps = new ArrayList<>();
                composeBitmaps.add(ShareImageManager.BitmapCompose.getInstance(bitmap));
                if (snapshotBitmap != null) {
                    composeBitmaps.add(ShareImageManager.BitmapCompose.getInstance(snapshotBitmap));
                }
                ShareImageManager.BitmapCompose composeMap = ShareImageManager.BitmapCompose.getInstance(mapBitmap);
                if (snapshotBitmap != null) {
                    composeMap.topSpacing = -snapshotBitmap.getHeight();
                }
                composeBitmaps.add(composeMap);
                String blurPath = sceneApi.getBlurPath();
                ShareImageControl option = new ShareImageControl(ShareImageManager.composeBitmap(composeBitmaps), TextUtils.isEmpty(blurPath) ? null : Uri.parse(blurPath), BackgroundColorStyle.WHITE, path);
                boolean success = ShareImageManager.addQR2Share(ShortTimeCastActivity.this, option);
                shareManager.prepareSuccess(success);
            }
        }, ThreadType.IO_THREAD);

    }

    /**
     * With neither road nor address, the title shows coordinates. Example: -33.868, 151.209 gives
     * "S33.87°，E151.21°". A value of exactly 0 gets "S" or "W" because the tests use > 0.
     */
    private void updateLocationTitle(String road, String address, boolean isFromLocation, LatLng latLng) {
        MJLogger.i("ShortTimeCastActivity", "road " + road + " address:" + address + " isFromLocation:" + isFromLocation);
        if (TextUtils.isEmpty(road) && TextUtils.isEmpty(address)) {
            StringBuilder strBuilder = new StringBuilder();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String strLat = decimalFormat.format(Math.abs(latLng.getLatitude()));
            String strLng = decimalFormat.format(Math.abs(latLng.getLongitude()));
            String la = latLng.getLatitude() > 0 ? "N" : "S";
            String lo = latLng.getLongitude() > 0 ? "E" : "W";
            address = strBuilder.append(la).append(strLat).append("°，").append(lo).append(strLng).append("°").toString();
        } else if (TextUtils.isEmpty(road) && !TextUtils.isEmpty(address)) {
            //只有地址时，直接使用地址
        } else {
            // In this branch the road is non-empty. A road made of at most one letter followed by
            // digits, such as "S203", is dropped and only the address is formatted.
            if (road.matches("^[A-Za-z]?[0-9]+.*")) {
                //编码形式的路名不显示
                road = "";
            }
            address = uiHelper.formatAddressInfo(address, road);
        }
        fadeInAnimator.setTarget(titleBar);
        fadeOutAnimator.setTarget(titleBar);
        final String finalAddress = address;
        // Clearing the listeners keeps repeated updates from stacking. The new text is set when
        // the fade-out ends, and then the fade-in starts.
        fadeOutAnimator.removeAllListeners();
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeInAnimator.start();
                if (isFromLocation) {
                    String locationName = uiHelper.formatLocationAddressUseWeatherData();
                    uiHelper.setTitleBarWithAddressLocationIcon(titleBar, locationName);
                } else {
                    uiHelper.setTitleBarWithoutAddressLocationIcon(titleBar, finalAddress);
                }
            }
        });
        fadeOutAnimator.start();
        // Stored at once, before the animation ends. For a located place the title shows
        // uiHelper's location text, while sharing still uses this address.
        locationAddress = address;
    }

    /**
     * 页面停留时长
     */
    private void uploadStayTime() {
        // Reports uptime elapsed since pageStartTime in ms.
        EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_PAGE_STAY_TIME, "", (SystemClock.uptimeMillis() - pageStartTime));
    }
}

package com.dradenix.appwidget.activity;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.skin.DozeUtil;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.appwidget.view.MyViewPager;
import com.dradenix.appwidget.view.fancycoverflow.FancyCoverFlow;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * widget配置使用的Activity
 */

public class WidgetConfigureActivity extends MJActivity implements View.OnClickListener,
        android.widget.AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Middle part of every cached preview file name, between the skin name and the size suffix,
     * e.g. "ORG" + this + ".4x2.bkg.png".
     */
    public final static String TRANS_WIDGET_PREIVEW = "trans_widget_preview";
    private FancyCoverFlow coverFlow;
    private MyViewPager previewPager;
    /**
     * Bounding height for cover-flow items, set in calculateWidthHeight as previewHeight times
     * 0.6, or times 0.8 for one-row sizes.
     */
    private int maxImageHeight;
    /**
     * Bounding width for cover-flow items, set as originalImageWidth times the same 0.6 or 0.8
     * factor; setupGallery also derives the item spacing from it.
     */
    private int maxImageWidth;
    // 预览图按比例缩放后的高度
    private int previewHeight;
    /**
     * Full preview width: screen width minus 30 dp, used for the pager pages and as the target
     * width when sampling cached images.
     */
    private int originalImageWidth;
    /**
     * Height-to-width ratio of a preview for the current widget size; decodeCroppedResource also
     * pads bundled images to this ratio.
     */
    private double scaleRatio = 0.5;
    /**
     * True while interaction is disabled through setInteractionEnabled; the cover-flow and pager
     * callbacks return early so that adapter rebuilds and programmatic selections do not feed back
     * into selectItem.
     */
    private boolean bUserSelfChanged = false;
    // 有效原始skin的id
    public static final String SKIN_ORG_8006_01 = "ORG_8006_01";
    /**
     * Both ORG_8006 ids map to the same drawables in getPreviewBitmap; only the 02 id is put into
     * the built-in list by buildSkinSettings.
     */
    public static final String SKIN_ORG_8006_02 = "ORG_8006_02";

    /**
     * Data behind both adapters, changed only on the UI thread; ReInitData appends an entry with a
     * null bitmap as the extra last page.
     */
    private List<WidgetConfigImageInfo> images;
    /**
     * WidgetConfigPagerAdapter
     */
    WidgetConfigPagerAdapter pagerAdapter;
    /**
     * WidgetConfigFlowAdapter
     */
    WidgetConfigFlowAdapter flowAdapter;
    // 用以存储所有更换过的SkinInfo信息，用来保存Widget背景透明化的信息来存储
    private List<WidgetUpdateSetting> listWidgetUpdateSettings;
    /**
     * Widget id echoed back in the result intent; set to 0 when the activity was started with the
     * "isSelfInvoke" extra.
     */
    private int appWidgetId;
    private SkinInfoSqliteManager sqLiteManager;
    /**
     * Taken from the "isSelfInvoke" extra; when true, the size comes from the "widgetSize" string
     * extra and not from a widget id.
     */
    private boolean isInvokeFromWeb;
    // 刚进来是Activity是否需要跳过onResume中预览Skin的检测
    private boolean isNeedSkipResume = false;

    /**
     * Supplies the resolution string used as a key when querying skins from the database.
     */
    Resolution resolution;
    /**
     * Number of database skins for this size at the last load; onResume compares a fresh count
     * with it to decide whether to reload everything.
     */
    private int skinCount = 0;
    private Button moreNiceBtn;
    private Button applyBtn;
    private LinearLayout ll_loading_content;
    /**
     * Set in initArgs; it stays null only when the intent or its extras are missing, the case that
     * finish() and calculateWidthHeight check for.
     */
    private EWidgetSize widgetSize;

    /**
     * Face images in the app files directory, one per size; widgetConfigured copies the one for
     * the current size into the preview cache after a trial skin change and then deletes it.
     */
    public final static String TIME_FILE_NAME_41 = "face_41.png";
    public final static String TIME_FILE_NAME_42 = "face_42.png";
    public final static String TIME_FILE_NAME_51 = "face_51.png";
    public final static String TIME_FILE_NAME_52 = "face_52.png";

    /**
     * Index of the current item, shared by the cover flow, the pager and listWidgetUpdateSettings;
     * -1 until the first selection.
     */
    private int selectItem = -1;

    /**
     * Callbacks from AsyncGetWidgetPreview: the first fires from addPreview on the background
     * thread once three previews are in, the second from onPostExecute after the whole run.
     */
    private interface WidgetPreviewListener {
        void onFirstPreviewReady();

        void onPreviewsLoaded();
    }

    /**
     * Launcher path: reads the widget id, derives the size from that widget's provider, and sets
     * RESULT_OK at once, so an AppWidget host that needs an OK result from a configure activity
     * gets one even if the user leaves without applying.
     */
    protected void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            isInvokeFromWeb = intent.getBooleanExtra("isSelfInvoke", false);
            if (isInvokeFromWeb) {
                appWidgetId = 0;
                // Web path has no widget id, so the size comes straight from the string extra
                // through pasreWidgetSize.
                widgetSize = pasreWidgetSize(intent.getStringExtra("widgetSize"));
            } else {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    widgetSize = getWidgetSizeById(appWidgetId);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(RESULT_OK, resultValue);
                }
            }
        }
    }

    /**
     * Derives preview sizes from screen width. Example: a 1080 px screen at density 3 gives
     * originalImageWidth 1080 - 90 = 990; for 4x1 previewHeight = (int)(990*0.25) = 247,
     * maxImageHeight = (int)(247*0.8) = 197, maxImageWidth = (int)(990*0.8) = 792; for 4x2
     * previewHeight = (int)(990*0.54166) = 536 and maxImageHeight = (int)(536*0.6) = 321.
     */
    private void calculateWidthHeight() {
        originalImageWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
        // Fraction of the preview size given to cover-flow items; one-row sizes raise it to 0.8
        // below.
        double dhight = 0.6;
        if (widgetSize == null) {
            scaleRatio = 0.5;
            previewHeight = (int) (originalImageWidth * scaleRatio);
            maxImageHeight = (int) (previewHeight * dhight);
            maxImageWidth = (int) (originalImageWidth * dhight);
        } else {
            switch (widgetSize) {
                case ST_4x1:
                    scaleRatio = 0.25;
                    previewHeight = (int) (originalImageWidth * scaleRatio);
                    dhight = 0.8;
                    break;
                case ST_5x1:
                    scaleRatio = 0.25;
                    previewHeight = (int) (originalImageWidth * scaleRatio);
                    dhight = 0.8;
                    break;
                case ST_4x2:
                    scaleRatio = 0.54166;
                    previewHeight = (int) (originalImageWidth * scaleRatio);
                    break;
                case ST_5x2:
                    scaleRatio = 0.5;
                    previewHeight = (int) (originalImageWidth * scaleRatio);
                    break;
                default:
                    scaleRatio = 0.5;
                    previewHeight = (int) (originalImageWidth * scaleRatio);
                    break;
            }
            maxImageHeight = (int) (previewHeight * dhight);
            maxImageWidth = (int) (originalImageWidth * dhight);
            MJLogger.i("WidgetConfigureActivity", "calculateWidthHeight:" + maxImageHeight + ":" + maxImageWidth);
        }
    }

    /**
     * Every call to finish(), including the one from returnResult, first registers the widget with
     * the provider and asks the manager for a CONFIG-layer refresh at this size, provided a size
     * is known.
     */
    @Override
    public void finish() {
        if (widgetSize != null) {
            MJAppWidgetProvider.addWidget(this, widgetSize);
            MJWidgetManager.getInstance().update(this, ELayer.CONFIG, widgetSize);
        }
        super.finish();
    }

    /**
     * Opens this app's page in system settings so the user can grant permissions; if no activity
     * handles it, the error is only logged.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("WidgetConfigureActivity", e);
        }
    }

    /**
     * Without location or widget permissions, this launches the app's own start screen in a new
     * task instead of locating. With both, it requests weather for the located area and, when the
     * result carries a positive city id and a non-empty name, stores it as the current located
     * area at index 0.
     */
    private void locateAndUpdateWeather() {
        boolean needLoc = EasyPermissions.hasPermissions(WidgetConfigureActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasPermiss = EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS);
        if (!needLoc || !hasPermiss) {
            Intent launchIntent = AppDelegate.getAppContext().getPackageManager().getLaunchIntentForPackage(AppDelegate.getAppContext().getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launchIntent);
        } else {
            if (needLoc && hasPermiss) {
                final AreaInfo area = new AreaInfo();
                area.isLocation = true;
                new WeatherUpdater().updateWeather(area, new WeatherUpdateListener() {
                    @Override
                    public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {

                    }

                    @Override
                    public void onSuccess(List<Weather> list, Result result) {
                        Weather mWeatherData = WeatherProvider.getInstance().getWeather(area);
                        boolean bWeatherValid = false;
                        // Only a result with a detail record, a positive city id and a non-empty
                        // city name counts as valid; otherwise the area list is left unchanged.
                        if (mWeatherData != null && mWeatherData.mDetail != null && mWeatherData.mDetail.mCityId > 0 && !TextUtils.isEmpty(mWeatherData.mDetail.mCityName)) {
                            bWeatherValid = true;
                        }
                        if (bWeatherValid) {
                            // update area manager
                            AreaInfo areaInfo = new AreaInfo();
                            areaInfo.isLocation = true;
                            areaInfo.isFootStep = false;
                            areaInfo.cityId = (int) mWeatherData.mDetail.mCityId;
                            areaInfo.cityName = mWeatherData.mDetail.mCityName;
                            areaInfo.streetName = mWeatherData.mDetail.mStreetName;
                            areaInfo.city_index = 0;
                            // Timestamp is the current time in milliseconds, stored as a string.
                            areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
                            MJAreaManager.addAreaSetCurrent(areaInfo);
                        }
                    }

                    @Override
                    public void onFailure(List<AreaInfo> list, Result result) {


                    }
                });
            }
        }
    }

    /**
     * Order matters: the skin list must exist and the sizes must be computed before the preview
     * tasks start, because both tasks read listWidgetUpdateSettings, scaleRatio and the preview
     * dimensions. images is reset here, so a reload after onResume starts from an empty gallery.
     */
    protected void initData() {
        resolution = new Resolution();
        List<String> listSkinStrInfo = sqLiteManager.findSKinByEWidgetSize(resolution.getResolutionString(this), widgetSize);
        if (listSkinStrInfo == null) {
            skinCount = 0;
        } else {
            skinCount = listSkinStrInfo.size();
        }
        // Return value is ignored; only the side effect of refilling listWidgetUpdateSettings
        // matters.
        buildSkinSettings(listSkinStrInfo);
        calculateWidthHeight();
        images = new ArrayList<WidgetConfigImageInfo>();
        setFirstPreviewBitmap();
        setPreviewBitmap();
    }

    /**
     * Adapters are created in setupGallery only once images is non-empty, so either one may still
     * be null here.
     */
    private void notifyDataSetChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (flowAdapter != null) {
            flowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listeners run in both directions: cover-flow clicks and selections move the pager, and pager
     * page changes move the cover flow.
     */
    protected void initEvent() {
        findViewById(R.id.btn_widget_more).setOnClickListener(this);
        findViewById(R.id.btn_widget_apply).setOnClickListener(this);
        coverFlow.setOnItemClickListener(this);
        coverFlow.setOnItemSelectedListener(this);
        previewPager.addOnPageChangeListener(this);
    }

    protected void initView() {
        findViewById(R.id.iv_widget_config_bg);
        previewPager = (MyViewPager) findViewById(R.id.vp_widget_preview);
        coverFlow = (FancyCoverFlow) findViewById(R.id.fcf_widget_choose);
        moreNiceBtn = (Button) findViewById(R.id.btn_widget_more);
        applyBtn = (Button) findViewById(R.id.btn_widget_apply);
        ll_loading_content = (LinearLayout) findViewById(R.id.ll_widget_preview_loading);
    }

    /**
     * Must run before initView, which looks up views in this layout.
     */
    protected void initWindow() {
        setContentView(R.layout.activity_widget_configure);
    }

    /**
     * Both buttons first check the widget permissions. Without them, a user with no saved city is
     * sent to locating (or to the app's start screen), otherwise to app settings. With them,
     * "more" opens the skin shop and "apply" applies the selected entry.
     */
    @Override
    public void onClick(View view) {
        if (moreNiceBtn == view) {
            // 更多皮肤
            if (!EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS)) {
                if (new WeatherRepeater().getCityCount() == 0) {
                    this.locateAndUpdateWeather();
                } else {
                    this.openAppSettings();
                }
            } else {
                // Skin shop is started by class name inside this package; skins added there are
                // picked up on return by the count check in onResume.
                ComponentName component = new ComponentName(this.getPackageName(), "com.dradenix.skinshop.SkinSelectorActivity");
                Intent intent = new Intent();
                intent.setComponent(component);
                startActivity(intent);
            }
        } else if (applyBtn == view) {
            // 使用当前的皮肤
            if (!EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS)) {
                if (new WeatherRepeater().getCityCount() == 0) {
                    this.locateAndUpdateWeather();
                } else {
                    this.openAppSettings();
                }
            } else {
                // selectItem can be -1, or it can point at the extra last page ReInitData adds
                // past the skin list; in either case nothing is applied.
                if (selectItem >= 0 && listWidgetUpdateSettings != null && selectItem < listWidgetUpdateSettings.size()) {
                    // For skins that need a doze notice, applying waits until the user has dealt
                    // with the notice; the callback reads selectItem at that later moment.
                    if (DozeUtil.needDozeNotice(this, listWidgetUpdateSettings.get(selectItem).skinName)) {
                        DozeUtil.showDozeNotice(this, new DozeUtil.UserSettingListener() {
                            @Override
                            public void userSettled() {
                                applySkin(listWidgetUpdateSettings.get(selectItem));
                            }
                        });
                    } else {
                        applySkin(listWidgetUpdateSettings.get(selectItem));
                    }
                }

                // Runs after applySkin, which has already called finish(), when no city is saved
                // yet.
                if (new WeatherRepeater().getCityCount() == 0) {
                    this.locateAndUpdateWeather();
                }

            }
        }
    }

    /**
     * initArgs runs first so the result intent is set before anything else. A permissions dialog
     * that cannot be cancelled is shown when widget permissions are missing, but setup continues
     * either way, and the views and previews are built behind it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs();
        if (!EasyPermissions.hasPermissions(WidgetConfigureActivity.this, MJWidgetManager.PERMS)) {
            String permissStr = getResources().getString(R.string.skin_fast_change_no_perm);
            final View widgetSettingView = LayoutInflater.from(this).inflate(R.layout.layout_permission_setting, null);
            TextView tvTitle = (TextView) widgetSettingView.findViewById(R.id.rational_text_title);
            TextView tvContent = (TextView) widgetSettingView.findViewById(R.id.rational_text_content);
            TextView positive = (TextView) widgetSettingView.findViewById(R.id.rational_positive);
            TextView negative = (TextView) widgetSettingView.findViewById(R.id.rational_negative);
            tvTitle.setText(R.string.widget_permiss_title);
            tvContent.setText(permissStr);
            positive.setText(R.string.widget_permiss_sure);
            negative.setText(R.string.widget_permiss_no);
            final MJDialog dialog = new MJDialogDefaultControl.Builder(WidgetConfigureActivity.this).build();
            dialog.setContentView(widgetSettingView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Sleeps the click thread 100 ms after dismissing, then opens app settings.
                    SystemClock.sleep(100);
                    openAppSettings();

                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            SystemClock.sleep(100);
            dialog.show();
        }

        // Must be true before initData, because the preview loop runs only while this flag holds;
        // onDestroy clears it to stop the loop.
        activityAlive = true;
        // Makes the first onResume after onCreate skip the skin recount, since initData has just
        // loaded the list.
        isNeedSkipResume = true;
        // Must be assigned before initData, which queries it.
        sqLiteManager = SkinInfoSqliteManager.getInstance();
        initWindow();
        initView();
        initEvent();
        initData();
    }

    /**
     * Written on the UI thread and read in AsyncGetWidgetPreview's background loop and callback;
     * volatile makes the change visible across threads.
     */
    private volatile boolean activityAlive = false;

    @Override
    protected void onDestroy() {
        activityAlive = false;
        super.onDestroy();
    }

    /**
     * Only moves the pager; onPageSelected then updates selectItem and nudges the cover flow.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bUserSelfChanged) {
            return;
        }
        previewPager.setCurrentItem(position);
    }

    /**
     * selectItem is updated before moving the pager, so the onPageSelected that follows sees equal
     * values and does not push the cover flow back, which stops the two views from looping.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (bUserSelfChanged) {
            return;
        }
        if (selectItem != position) {
            selectItem = position;
            previewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A pager swipe moves the cover flow by one step through a synthetic DPAD key in the swipe
     * direction; for example selectItem 2 and page 3 sends RIGHT. selectItem is set first so the
     * cover flow's resulting onItemSelected sees an equal position and returns. From -1 no key is
     * sent and only the index is stored.
     */
    @Override
    public void onPageSelected(int position) {
        if (bUserSelfChanged) {
            return;
        }
        if (selectItem != position) {
            if (selectItem != -1 && position > selectItem) {
                selectItem = position;
                coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            } else {
                if (position < selectItem) {
                    selectItem = position;
                    coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                }
            }
            selectItem = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends RESULT_OK with the widget id, then finishes, which triggers the widget registration
     * and refresh in finish().
     */
    private void returnResult() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * 在后台切换到所选皮肤并返回结果
     */
    private void applySkin(WidgetUpdateSetting setting) {
        // Starts SetSkinThread and shows a toast only for a non-null setting, but returns the
        // result and finishes in every case; the thread keeps running after the activity finishes.
        Thread thread;
        if (setting != null) {
            thread = new SetSkinThread(setting);
        } else {
            thread = null;
        }
        if (thread != null) {
            thread.start();
            PatchedToast.makeText(this, R.string.skin_switch, Toast.LENGTH_SHORT).show();
        }
        returnResult();
    }

    /**
     * Catches skins added or removed while the skin shop was open: when the database count for
     * this size differs from skinCount, initData rebuilds the list and restarts both preview
     * tasks. Only the count is compared.
     */
    @Override
    protected void onResume() {
        // 侦测皮肤和Resume中的被删除
        if (!isNeedSkipResume) {
            List<String> listSkinStrInfo = sqLiteManager.findSKinByEWidgetSize(resolution.getResolutionString(this), widgetSize);
            int ni;
            if (listSkinStrInfo == null) {
                ni = 0;
            } else {
                ni = listSkinStrInfo.size();
            }
            if (skinCount != ni) {
                skinCount = ni;
                initData();
            }
        }
        isNeedSkipResume = false;
        super.onResume();
    }

    /**
     * Posted through runOnUiThread and never started, so run() executes on the UI thread. It
     * replaces the gallery with a snapshot of loadedImages taken under its lock, appends the extra
     * null page, rebuilds both adapters at item 0 and hides the loading panel.
     */
    private class ReInitData extends Thread {

        @Override
        public void run() {
            images.clear();
            synchronized (loadedImages) {
                images.addAll(loadedImages);
            }
            images.add(new WidgetConfigImageInfo(null));// 添加上"更多"的页面
            notifyDataSetChanged();
            setupGallery(true);
            setLoading("ReInitData", false);
        }

    }

    /**
     * Shows one preview quickly, the plain built-in skin without background, while the full task
     * works. It reads the cached PNG when that is valid, or otherwise decodes the bundled
     * drawable, which also writes the cache. The bitmap is appended to images on completion and
     * the gallery is rebuilt without changing the selection.
     */
    private void setFirstPreviewBitmap() {
        new MJAsyncTask<Void, Void, Void>(ThreadPriority.HIGH) {
            List<WidgetConfigImageInfo> imgs;

            @Override
            protected void onPreExecute() {
                // Built in onPreExecute, filled in doInBackground and read in onPostExecute, so it
                // is never touched by two threads at once.
                imgs = new ArrayList<WidgetConfigImageInfo>();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Same entry as the first one buildSkinSettings puts in the list, so this
                    // preview sits at index 0 like the full task's first preview.
                    WidgetUpdateSetting skinSetting = new WidgetUpdateSetting("ORG", false);
                    Bitmap bitmap = null;
                    if (isLocalPreviewValid(skinSetting)) {
                        bitmap = BitmapFactory.decodeFile(getPreviewPath(skinSetting));
                    } else {
                        bitmap = getPreviewBitmap(widgetSize, skinSetting);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (bitmap.getWidth() > 0) {
                            imgs.add(new WidgetConfigImageInfo(bitmap));
                            MJLogger.i("WidgetConfigureActivity","setFirstPreview:" + imgs.size());
                        }
                    }
                } catch (Exception | OutOfMemoryError e) {
                    MJLogger.e("WidgetConfigureActivity",e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                images.addAll(imgs);
                notifyDataSetChanged();
                setupGallery(false);
                super.onPostExecute(aVoid);
            }
        }.execute(ThreadType.CPU_THREAD);
    }

    // 重新生成自己的Widget Adapter
    private void setupGallery(boolean flag) {
        // Rebuilds both adapters from images each time; does nothing while images is empty.
        // Spacing is negative so neighbouring items overlap: with maxImageWidth 792 at 4x1 the
        // spacing is -(int)(792*0.33) = -261.
        if (images != null && !images.isEmpty()) {
            flowAdapter = new WidgetConfigFlowAdapter(getApplicationContext(), images, maxImageHeight, this.maxImageWidth, this.widgetSize, this.scaleRatio);
            coverFlow.setMaxRotation(0);
            coverFlow.setUnselectedAlpha(0.5F);
            coverFlow.setUnselectedSaturation(0.0F);
            coverFlow.setUnselectedScale(0.4F);
            boolean isHdpi = DeviceTool.getScreenWidth() <= 720;// 标准分辨率
            switch (widgetSize) {
                case ST_4x1:
                case ST_5x1:
                    coverFlow.setSpacing(-1 * (int) (maxImageWidth * 0.33));
                    break;
                case ST_4x2:
                    // Screens at most 720 px wide get 80% of the 4x2 overlap: a 720 px screen at
                    // density 2 gives maxImageWidth 396 and spacing -(int)(396*0.23*0.8) = -72.
                    double scale = isHdpi ? 0.8 : 1;// hdpi 需要压缩
                    coverFlow.setSpacing(-1 * (int) (maxImageWidth * 0.23 * scale));
                    break;
                case ST_5x2:
                    coverFlow.setSpacing(-1 * (int) (maxImageWidth * 0.27));
                    break;
                default:
                    break;
            }
            coverFlow.setScaleDownGravity(0.5f);

            pagerAdapter = new WidgetConfigPagerAdapter(getApplicationContext(), originalImageWidth, widgetSize, images);
            previewPager.removeAllViews();
            previewPager.setAdapter(pagerAdapter);

            coverFlow.setAdapter(flowAdapter);

            // Only ReInitData passes true, resetting both views and selectItem to the first item;
            // the other callers keep or restore the selection themselves.
            if (flag) {
                selectItem = 0;
                coverFlow.setSelection(0, false);
                previewPager.setCurrentItem(0, false);
            }
        }

    }

    /**
     * Shows the loading panel with input disabled, then starts the full preview task. The early
     * callback posts ReInitData so the first previews show and the loading panel goes away before
     * all are done.
     */
    private void setPreviewBitmap() {
        setLoading("preparePreviewData", true);
        new AsyncGetWidgetPreview(widgetSize, new WidgetPreviewListener() {
            @Override
            public void onFirstPreviewReady() { // 获得第一张预览图后的回调
                runOnUiThread(new ReInitData()); // 更新页面数据
            }

            @Override
            public void onPreviewsLoaded() { // 切换皮肤结束并加载生成所有预览图结束后的回调
                // Rebuild on completion keeps the user's position clamped into the new list: with
                // 7 images a selectItem of 9 becomes 6, and -1 becomes 0. This list has no extra
                // last page, unlike the one ReInitData builds.
                int nTempSelect = selectItem;
                // Input stays disabled while adapters are replaced, so the selection callbacks
                // fired by setAdapter return early.
                setInteractionEnabled(false);
                images.clear();// 清空数据
                images.addAll(loadedImages);
                notifyDataSetChanged();// 展现图片
                setupGallery(false);
                setInteractionEnabled(true);

                if (images != null && nTempSelect >= images.size()) {
                    nTempSelect = images.size() - 1;
                }
                if (nTempSelect < 0) {
                    nTempSelect = 0;
                }

                selectItem = nTempSelect;
                if (images != null && !images.isEmpty()) {
                    coverFlow.setSelection(nTempSelect, false);
                    previewPager.setCurrentItem(nTempSelect, false);
                }
            }
        }).execute(ThreadType.CPU_THREAD);

    }

    /**
     * Replaced by each new AsyncGetWidgetPreview; filled on the background thread and copied on
     * the UI thread, and both sides lock on the list object.
     */
    private ArrayList<WidgetConfigImageInfo> loadedImages;

    /**
     * Builds a preview for every skin in listWidgetUpdateSettings order. It also acts as the
     * WidgetConfigListener handed to changeSkin, so widgetConfigured is called once the widget has
     * rendered a trial skin. PendingQueue, of capacity 1, allows one trial change in flight: the
     * loop puts a token before each change and blocks while the previous token is still there, and
     * widgetConfigured takes it.
     */
    private class AsyncGetWidgetPreview extends MJAsyncTask<Void, Void, Void> implements WidgetConfigListener {
        /**
         * @param size widget尺寸
         */
        public AsyncGetWidgetPreview(EWidgetSize size, WidgetPreviewListener listener) {
            super(ThreadPriority.HIGH);
            this.listener = listener;
            this.size = size;
            // Capacity 1 makes the loop's second put block until widgetConfigured has taken the
            // first token.
            this.PendingQueue = new LinkedBlockingQueue<Integer>(1);
            // Counts previews added in order across all three sources; the value passed to
            // addPreview decides when the early callback fires.
            this.nPreviewIndex = 0;
            // Replaces the outer list here, on the thread that creates the task, so the UI only
            // ever reads the list of the latest task.
            loadedImages = new ArrayList<WidgetConfigImageInfo>();
        }

        private WidgetPreviewListener listener;
        /**
         * Skin id in use before the first trial change; restored after the loop so previewing
         * leaves the user's skin as it was.
         */
        private String backupSkinID = null;

        private EWidgetSize size;
        private WidgetUpdateSetting curUpdateSetting;
        /**
         * Ensures the backup is taken once, before the first trial change overwrites the stored
         * skin id.
         */
        private boolean isFirstChangeSkin;
        /**
         * Cleared when the early callback fires, because ReInitData then hides the loading panel
         * and onPostExecute does not need to.
         */
        private boolean bLoadingFlag;
        private int nPreviewIndex;
        private LinkedBlockingQueue<Integer> PendingQueue;

        /**
         * Rebuilds the list only when it is null or empty; buildSkinSettings adds six built-in
         * entries, so after initData this does nothing.
         */
        private void initSkinSettings() {
            if (listWidgetUpdateSettings == null || listWidgetUpdateSettings.isEmpty()) {
                List<String> listSkinStrInfo = sqLiteManager.findSKinByEWidgetSize(resolution.getResolutionString(WidgetConfigureActivity.this), widgetSize);
                if (listSkinStrInfo == null) {
                    skinCount = 0;
                } else {
                    skinCount = listSkinStrInfo.size();
                }
                buildSkinSettings(listSkinStrInfo);
            }
        }

        @Override
        protected void onPreExecute() {
            bLoadingFlag = true;
            isFirstChangeSkin = true;
        }

        /**
         * Called after a trial skin change. When it succeeded, the activity is alive and the skin
         * is not plain "ORG", it copies the face file for the current size into this skin's cache
         * path, decodes it as the next preview and deletes the face file. Whatever the branch, it
         * then takes a token from PendingQueue to release the loop.
         */
        @Override
        public void widgetConfigured(boolean b) {
            try {
                if (b && activityAlive) {
                    // 由于这里就只有一个皮肤背景，固filePath没有命名背景
                    String filePath = getPreviewPath(curUpdateSetting);

                    if (!"ORG".equalsIgnoreCase(curUpdateSetting.skinName)) {
                        String fileName = null;
                        // Sizes other than the four listed leave fileName null, so nothing is
                        // copied and only a log line is written.
                        switch (widgetSize) {
                            case ST_4x1:
                                fileName = TIME_FILE_NAME_41;
                                break;
                            case ST_5x1:
                                fileName = TIME_FILE_NAME_51;
                                break;
                            case ST_4x2:
                                fileName = TIME_FILE_NAME_42;
                                break;
                            case ST_5x2:
                                fileName = TIME_FILE_NAME_52;
                                break;
                        }
                        if (!TextUtils.isEmpty(fileName)) {
                            File copyFile = new File(AppDelegate.getAppContext().getFilesDir(), fileName);
                            if (copyFile.exists()) {
                                MJLogger.i("WidgetConfigureActivity", "widgetConfigured:file exists" + copyFile.getName());
                                FileTool.copyFile(copyFile.getAbsolutePath(), filePath);
                                // isTemp false lets a rendered preview count toward the early
                                // callback, unlike previews read from the cache.
                                loadPreviewFile(filePath, nPreviewIndex++, false);
                                FileTool.deleteFile(copyFile.getAbsolutePath());
                            } else {
                                MJLogger.i("WidgetConfigureActivity", "widgetConfigured:file not exists" + copyFile.getName());
                            }
                        } else {
                            MJLogger.i("WidgetConfigureActivity", "widgetConfigured:file null");

                        }
                    }
                }
                // Blocks until the loop has put its token, then frees the slot so the loop's next
                // put can proceed.
                PendingQueue.take();
            } catch (Exception e) {
                MJLogger.e("WidgetConfigureActivity",e);
            }
        }

        /**
         * Three sources per skin, in list order: a valid cached file, a bundled drawable for names
         * containing "org", or a trial switch of the live widget. With no cache, the built-ins
         * ORG, ORG_8006_02 and ORG-with-background get indexes 0, 1 and 2, and index 2 fires the
         * early callback. Skins served from the cache pass isTemp true and never fire it, so when
         * all are cached, loading ends only in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (size != null) {
                    initSkinSettings();// 初始化SkinSetting
                    int skinSize = listWidgetUpdateSettings.size();
                    MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:" + skinSize);
                    BaseProcessSafePreference pre = new ProcessPrefer();
                    // Loop stops as soon as the activity is destroyed; activityAlive is re-read on
                    // every pass.
                    for (int i = 0; i < skinSize && activityAlive; i++) {
                        WidgetUpdateSetting curSkinUpdate = listWidgetUpdateSettings.get(i);
                        if (curSkinUpdate != null && !TextUtils.isEmpty(curSkinUpdate.skinName)) {
                            MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:for " + curSkinUpdate.skinName);
                            // 首先判断当前本地用户是否已有生成的图片
                            if (isLocalPreviewValid(curSkinUpdate)) {// 检测本地文件
                                MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:for isLocalPreviewValid");
                                loadPreviewFile(getPreviewPath(curSkinUpdate), nPreviewIndex++, true);
                            } else {
                                MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:for no isLocalPreviewValid");
                                // Database names containing "ORG" are filtered out in
                                // buildSkinSettings, so only built-in entries reach this branch.
                                if (curSkinUpdate.skinName.toLowerCase().contains("org")) {
                                    MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:for isLocalPreviewValid org");
                                    addOrgPreview(size, curSkinUpdate);
                                } else {
                                    MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:for isLocalPreviewValid !org");
                                    // Blocks here if the previous trial change has not yet
                                    // reported back through widgetConfigured.
                                    PendingQueue.put(1);
                                    if (isFirstChangeSkin) {
                                        backupSkinID = new SettingRepeater().getSkinID();
                                        isFirstChangeSkin = false;
                                    }
                                    curUpdateSetting = curSkinUpdate;// skin
                                    // Background preference, stored skin id and the live widget
                                    // skin for this size are all switched, with this task as the
                                    // callback; the stored id is restored after the loop.
                                    saveBackgroundSetting(curSkinUpdate);
                                    pre.setString(ProcessPrefer.KeyConstant.SKIN_ID, curSkinUpdate.skinName);
                                    MJWidgetManager.getInstance().changeSkin(getApplicationContext(), curSkinUpdate.skinName, this, size);
                                    // After the last skin, a second put waits until that skin's
                                    // callback has taken the token, so the restore below happens
                                    // after its render.
                                    if (skinSize - 1 == i) {
                                        PendingQueue.put(1);
                                    }
                                    MJLogger.i("WidgetConfigureActivity", "AsyncGetWidgetPreview:for end");
                                }
                            }
                        }
                    }// end for
                    // Restores the backed-up skin for every widget in use; when no trial change
                    // happened, the backup is empty and nothing is restored.
                    if (!TextUtils.isEmpty(backupSkinID)) {
                        pre.setString(ProcessPrefer.KeyConstant.SKIN_ID, backupSkinID);
                        MJWidgetManager.getInstance().changeSkin(getApplicationContext(), backupSkinID, null, MJAppWidgetProvider.getUsingWidgetArr());
                    }// end if backupSkinID is null

                    // A destroyed activity gets an emptied list, so the completion rebuild shows
                    // nothing.
                    if (!activityAlive) {
                        synchronized (loadedImages) {
                            loadedImages.clear();
                        }
                        return null;
                    }

                }// end if size is null

            } catch (Exception e1) {
                MJLogger.e("WidgetConfigureActivity",e1);
            }

            return null;
        }

        /**
         * Calls onPreviewsLoaded whatever the loop's outcome, then hides the loading panel only if
         * the early callback has not already done so.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener != null) {
                listener.onPreviewsLoaded(); // 皮肤切换回原始皮肤后回调
            }
            if (bLoadingFlag) {
                setLoading("AsyncGetWidgetPreview", false);
            }
        }

        /**
         * 顺序添加显示图片
         */
        private void loadPreviewFile(String imageName, int index, boolean isTemp) {
            // Two-pass decode: first only the bounds, then pixels sampled down toward
            // originalImageWidth x previewHeight. A 1980x1072 file against 990x536 gives ratios 2
            // and 2, so it is decoded at half size. Unreadable files and out-of-memory errors are
            // logged and skipped.
            try {
                if (!TextUtils.isEmpty(imageName)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageName, options);
                    // Files whose bounds decode is cancelled or yields a zero size are skipped
                    // without a preview.
                    if (!options.mCancel && options.outHeight > 0 && options.outWidth > 0) {
                        options.inSampleSize = calculateInSampleSize(options, originalImageWidth, previewHeight);
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(imageName, options);
                        addPreview(bitmap, index, isTemp);
                    }
                }
            } catch (Exception | OutOfMemoryError exception) {
                MJLogger.e("WidgetConfigureActivity",exception);
            }
        }

        /**
         * 顺序添加显示图片
         */
        private void addPreview(Bitmap bitmap, int index, boolean isTemp) {
            // Appends under the list lock. When the preview is not from the cache and its index is
            // exactly 2, it fires the early callback; because the index only grows, this can
            // happen at most once per task. Runs on the background thread, which is why
            // setPreviewBitmap posts ReInitData to the UI thread.
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bitmap.getWidth() > 0) {
                        synchronized (loadedImages) {
                            loadedImages.add(new WidgetConfigImageInfo(bitmap));
                        }
                        if (!isTemp && index == 2 && listener != null) {
                            if (listWidgetUpdateSettings.size() != 1) {
                                bLoadingFlag = false;
                                listener.onFirstPreviewReady();// 获得第一张预览图后的回调
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MJLogger.e("WidgetConfigureActivity",e);
            }

        }

        /**
         * 产看原始皮肤是否需要获取新图
         */
        private void addOrgPreview(EWidgetSize size, WidgetUpdateSetting setting) {
            // nPreviewIndex advances only when a bitmap was returned, so a built-in name without a
            // matching drawable does not use up an index.
            if (setting.skinName.toLowerCase().contains("org")) {
                Bitmap bitmap = getPreviewBitmap(size, setting);
                if (bitmap != null && !bitmap.isRecycled()) {
                    addPreview(bitmap, nPreviewIndex++, false);
                }
            }
        }

    }

    /**
     * Persists the chosen skin off the UI thread: background preference, stored skin id, then a
     * skin change for every widget in use, with no callback.
     */
    private class SetSkinThread extends Thread {

        private WidgetUpdateSetting curSkinUpdate = null;
        /**
         * Stays null when the setting has no name, in which case run() changes nothing.
         */
        private String skinID = null;

        public SetSkinThread(WidgetUpdateSetting curSkinUpdate) {
            this.curSkinUpdate = curSkinUpdate;
        }

        @Override
        public void run() {
            if (curSkinUpdate != null && !TextUtils.isEmpty(curSkinUpdate.skinName)) {
                skinID = curSkinUpdate.skinName;
                saveBackgroundSetting(curSkinUpdate);
            }
            if (!TextUtils.isEmpty(skinID)) {
                ProcessPrefer preference = new ProcessPrefer();
                preference.setString(ProcessPrefer.KeyConstant.SKIN_ID, skinID);
                MJWidgetManager.getInstance().changeSkin(WidgetConfigureActivity.this, skinID, null, MJAppWidgetProvider.getUsingWidgetArr());
            }
        }
    }

    /**
     * Matches by substring in a fixed order, and anything unmatched becomes 5x2; for example a
     * provider string containing "5x1" gives ST_5x1, and one with none of the patterns gives
     * ST_5x2.
     */
    private EWidgetSize pasreWidgetSize(String widgetSizeStr) {
        if (widgetSizeStr.contains("4x1")) {
            return EWidgetSize.ST_4x1;
        } else if (widgetSizeStr.contains("4x2")) {
            return EWidgetSize.ST_4x2;
        } else if (widgetSizeStr.contains("5x1")) {
            return EWidgetSize.ST_5x1;
        } else {
            return EWidgetSize.ST_5x2;
        }
    }

    /**
     * @param listSkinStrInfo 数据库中当前尺寸可用的皮肤
     * @return 有额外皮肤时返回设置列表，否则返回null
     */
    private List<WidgetUpdateSetting> buildSkinSettings(List<String> listSkinStrInfo) {
        // Reuses the same list instance, clearing it, so references held elsewhere see the new
        // contents. Six built-in entries come first in a fixed order, and that order sets the
        // indexes used by selectItem and the previews. Database names that are empty or contain
        // "ORG" in any case are skipped, which keeps them from duplicating built-ins. Returns null
        // when the database gave no skins.
        if (listWidgetUpdateSettings == null) {
            listWidgetUpdateSettings = new ArrayList<WidgetUpdateSetting>();
        } else {
            listWidgetUpdateSettings.clear();
        }

        // 原始4-1,2,5-1,2纯色背景
        listWidgetUpdateSettings.add(new WidgetUpdateSetting("ORG", false));

        // 有效原始皮肤
        listWidgetUpdateSettings.add(new WidgetUpdateSetting(SKIN_ORG_8006_02, false));

        // 原始4-1,2,5-1,2透明背景
        listWidgetUpdateSettings.add(new WidgetUpdateSetting("ORG", true));

        // 原始白色
        listWidgetUpdateSettings.add(new WidgetUpdateSetting("ORG_WHITE", false));
        // 原始黑色
        listWidgetUpdateSettings.add(new WidgetUpdateSetting("ORG_BLACK", false));

        listWidgetUpdateSettings.add(new WidgetUpdateSetting("ORG_7910", false));

        MJLogger.i("WidgetConfigureActivity","convertSkinInfoStrList2SkinSettingList:" + (listSkinStrInfo == null));
        if (listSkinStrInfo == null || listSkinStrInfo.isEmpty()) {
            return null;
        }

        for (String skinStr : listSkinStrInfo) {
            MJLogger.i("WidgetConfigureActivity","convertSkinInfoStrList2SkinSettingList:" + skinStr);
            if (TextUtils.isEmpty(skinStr)) {
                continue;
            }
            if (skinStr.toUpperCase().contains("ORG")) {
                continue;
            }

            listWidgetUpdateSettings.add(new WidgetUpdateSetting(skinStr, false));
        }
        return listWidgetUpdateSettings;

    }

    /**
     * A cache hit needs a file whose bounds decode gives positive width and height; pixels are not
     * decoded. A null path or any exception means no hit.
     */
    private boolean isLocalPreviewValid(WidgetUpdateSetting setting) {
        boolean bRetFlag = false;
        String imagePath = getPreviewPath(setting);
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                if (file != null && file.exists()) {
                    // 获得本地图片的信息
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    if (!options.mCancel && options.outHeight > 0 && options.outWidth > 0) {
                        bRetFlag = true;
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("WidgetConfigureActivity",e);
        }

        return bRetFlag;
    }

    /**
     * 获取背景不透明度说对应的图片缓存名称
     */
    private String getPreviewPath(WidgetUpdateSetting curSkinUpdate) {
        // Returns null for a missing setting or empty name. Example: "ORG" with useBackground at
        // 4x2 maps to <files>/widget_preview/ORGtrans_widget_preview.4x2.bkg.png. The directory is
        // created as a side effect, and a failed mkdirs is only logged.
        if (curSkinUpdate == null || TextUtils.isEmpty(curSkinUpdate.skinName)) {
            return null;
        }
        File cacheDir = FileTool.getFilesDir(this, "widget_preview");
        String basePath = cacheDir.getAbsolutePath();

        try {
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    MJLogger.w("WidgetConfigureActivity", "file not exists and mkdirs failed");
                }
            }
        } catch (Exception e) {
            MJLogger.e("WidgetConfigureActivity", e);
        }

        return basePath + "/" + curSkinUpdate.skinName + TRANS_WIDGET_PREIVEW + buildPreviewFileSuffix(curSkinUpdate.useBackground);
    }

    /**
     * Built from the activity's widgetSize, not from a parameter: ".4x1" or similar, then ".bkg"
     * when the background flag is set, then ".png". A size outside the four cases gives just
     * ".png" or ".bkg.png".
     */
    private String buildPreviewFileSuffix(boolean useBackground) {
        String suffix = "";
        switch (widgetSize) {
            case ST_4x1:
                suffix = ".4x1";
                break;
            case ST_5x1:
                suffix = ".5x1";
                break;
            case ST_4x2:
                suffix = ".4x2";
                break;
            case ST_5x2:
                suffix = ".5x2";
                break;
        }
        if (useBackground) {
            suffix += ".bkg";
        }
        suffix += ".png";
        return suffix;
    }

    /***
     * 计算inSamleSize
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 2000x1000 file against 990x536 gives a height ratio of round(1.87) = 2 and a
        // width ratio of round(2.02) = 2, so 2. When one side is far below its target, its ratio
        // can round to 0, and BitmapFactory treats a sample size below 1 as 1. A zero target
        // counts as ratio 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio;
            if (reqHeight != 0) {
                heightRatio = Math.round((float) height / (float) reqHeight);
            } else {
                heightRatio = 1;
            }

            final int widthRatio;
            if (reqWidth != 0) {
                widthRatio = Math.round((float) width / (float) reqWidth);
            } else {
                widthRatio = 1;
            }

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Pairs a skin name with a background flag. The flag picks the _bg_ drawable for "ORG", adds
     * ".bkg" to the cache name, and sets the value passed to setWidgetUseBackOrg.
     */
    private class WidgetUpdateSetting {
        /** skin */
        public String skinName;
        /** skin 的背景是否透明化 */
        public boolean useBackground;

        /**
         * skin widget 修改的skin信息
         */
        public WidgetUpdateSetting(String skinName, boolean bgTranparent) {
            this.skinName = skinName;
            this.useBackground = bgTranparent;
        }

    }

    /**
     * @param size 需要初始化preview的size
     * @param pre 皮肤设置
     * @return 预览图，非原始皮肤时为null
     */
    private Bitmap getPreviewBitmap(EWidgetSize size, WidgetUpdateSetting pre) {
        // Maps built-in names and the size to a bundled drawable; any other name leaves the id 0
        // and yields null. Only "ORG" honours the background flag, and both 8006 ids share the
        // same drawables. A decoded image is padded to the preview ratio and written to the cache
        // path, so the next run finds it through isLocalPreviewValid.
        int resourceId = 0;
        if ("ORG".equalsIgnoreCase(pre.skinName)) {// 判断是否是原始图的皮肤
            switch (size) {
                case ST_4x1:
                    resourceId = pre.useBackground ? R.drawable.org3_widget_4x1_bg_preview : R.drawable.org3_widget_4x1_preview;
                    break;
                case ST_5x1:
                    resourceId = pre.useBackground ? R.drawable.org3_widget_5x1_bg_preview : R.drawable.org3_widget_5x1_preview;
                    break;
                case ST_4x2:
                    resourceId = pre.useBackground ? R.drawable.org3_widget_4x2_bg_preview : R.drawable.org3_widget_4x2_preview;
                    break;
                case ST_5x2:
                    resourceId = pre.useBackground ? R.drawable.org3_widget_5x2_bg_preview : R.drawable.org3_widget_5x2_preview;
                    break;
                default:
                    resourceId = pre.useBackground ? R.drawable.org3_widget_4x2_bg_preview : R.drawable.org3_widget_4x2_preview;
                    break;
            }

        } else if ("ORG_BLACK".equalsIgnoreCase(pre.skinName)) { // 判断是否是原始图的黑皮肤
            switch (size) {
                case ST_4x1:
                    resourceId = R.drawable.org3_widget_4x1_preview_black;
                    break;
                case ST_5x1:
                    resourceId = R.drawable.org3_widget_5x1_preview_black;
                    break;
                case ST_4x2:
                    resourceId = R.drawable.org3_widget_4x2_preview_black;
                    break;
                case ST_5x2:
                    resourceId = R.drawable.org3_widget_5x2_preview_black;
                    break;
                default:
                    resourceId = R.drawable.org3_widget_4x2_preview_black;
                    break;

            }
        } else if ("ORG_WHITE".equalsIgnoreCase(pre.skinName)) {// 判断是否是原始图的白皮肤
            switch (size) {
                case ST_4x1:
                    resourceId = R.drawable.org3_widget_4x1_preview_white;
                    break;
                case ST_5x1:
                    resourceId = R.drawable.org3_widget_5x1_preview_white;
                    break;
                case ST_4x2:
                    resourceId = R.drawable.org3_widget_4x2_preview_white;
                    break;
                case ST_5x2:
                    resourceId = R.drawable.org3_widget_5x2_preview_white;
                    break;
                default:
                    resourceId = R.drawable.org3_widget_4x2_preview_white;
                    break;
            }
        } else if ("ORG_7910".equalsIgnoreCase(pre.skinName)) {// 判断是否是原始7910皮肤
            switch (size) {
                case ST_4x1:
                    resourceId = R.drawable.org_7910_4_1;
                    break;
                case ST_5x1:
                    resourceId = R.drawable.org_7910_5_1;
                    break;
                case ST_4x2:
                    resourceId = R.drawable.org_7910_4_2;
                    break;
                case ST_5x2:
                    resourceId = R.drawable.org_7910_5_2;
                    break;
                default:
                    resourceId = R.drawable.org_7910_4_2;
                    break;
            }

        } else if (SKIN_ORG_8006_01.equalsIgnoreCase(pre.skinName)) {// 判断是否是原始有效1皮肤
            switch (size) {
                case ST_4x1:
                    resourceId = R.drawable.org_8006_4_1;
                    break;
                case ST_5x1:
                    resourceId = R.drawable.org_8006_5_1;
                    break;
                case ST_4x2:
                    resourceId = R.drawable.org_8006_4_2;
                    break;
                case ST_5x2:
                    resourceId = R.drawable.org_8006_5_2;
                    break;
                default:
                    resourceId = R.drawable.org_8006_4_2;
                    break;
            }

        } else if (SKIN_ORG_8006_02.equalsIgnoreCase(pre.skinName)) {// 判断是否是原始有效2皮肤
            switch (size) {
                case ST_4x1:
                    resourceId = R.drawable.org_8006_4_1;
                    break;
                case ST_5x1:
                    resourceId = R.drawable.org_8006_5_1;
                    break;
                case ST_4x2:
                    resourceId = R.drawable.org_8006_4_2;
                    break;
                case ST_5x2:
                    resourceId = R.drawable.org_8006_5_2;
                    break;
                default:
                    resourceId = R.drawable.org_8006_4_2;
                    break;
            }

        }
        if (resourceId == 0) {
            return null;
        }
        Bitmap previewBitmap = decodeCroppedResource(resourceId);
        if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap.getWidth() > 0) {
            savePreviewBitmap(getPreviewPath(pre), previewBitmap);
            return previewBitmap;
        }
        return null;
    }

    /**
     * Writes PNG (the quality value does not change PNG output). Open, write or close failures are
     * logged and leave no valid cache entry; the stream is closed in finally.
     */
    private void savePreviewBitmap(String savePath, Bitmap bitmap) {
        try {
            if (!TextUtils.isEmpty(savePath)) {
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(savePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } catch (Exception e) {
                    MJLogger.e("WidgetConfigureActivity",e);
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (Exception e2) {
                            MJLogger.e("WidgetConfigureActivity",e2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("WidgetConfigureActivity",e);
        }

    }

    /**
     * 按scaleRatio的宽高比把资源图片居中放到新的画布上
     */
    private Bitmap decodeCroppedResource(int sourceRID) {
        // Pads the decoded drawable onto a transparent canvas with ratio scaleRatio and centres
        // it, with no scaling. Here resizedHeight holds the centring offset. Example: 800x300 at
        // ratio 0.5 wants height 400 >= 300, so the canvas is 800x400 with the image drawn 50 px
        // down. For 400x300, 200 < 300, so the canvas is 600x300 and the image is drawn 100 px
        // right. The source bitmap is recycled after drawing; on an error the result is null.
        Bitmap dst = null;
        double resizedWidth;
        double resizedHeight;
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), sourceRID);
            if (bmp == null) {
                return dst;
            }

            resizedWidth = (bmp.getWidth()) * scaleRatio;
            resizedHeight = (resizedWidth - bmp.getHeight()) / 2;
            int translateX = 0;
            int translateY = 0;
            int targetWidth;
            int targetHeight;
            if (resizedWidth < bmp.getHeight()) {
                targetHeight = bmp.getHeight();

                resizedWidth = (targetHeight) / scaleRatio;

                resizedHeight = (resizedWidth - bmp.getWidth()) / 2;
                targetWidth = (int) resizedWidth;
                translateX = (int) resizedHeight;
                translateY = 0;
            } else {
                targetWidth = bmp.getWidth();
                targetHeight = (int) resizedWidth;
                translateX = 0;
                translateY = (int) resizedHeight;
            }

            dst = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);// 以dst作为依据画布
            canvas.drawBitmap(bmp, translateX, translateY, null);// 将bmp画到画布dst上

            if (!bmp.isRecycled()) {
                bmp.recycle();
            }

            return dst;

        } catch (OutOfMemoryError e) {
            MJLogger.e("WidgetConfigureActivity", e);
            System.gc();
        } catch (Exception e) {
            MJLogger.e("WidgetConfigureActivity", e);
        }

        return dst;
    }

    /**
     * The tag is only logged; loading shows the panel and disables input, and not loading hides it
     * and re-enables input.
     */
    private void setLoading(String tag, final boolean isLoading) {
        MJLogger.i("WidgetConfigureActivity", "setLoading:" + tag + isLoading);
        setInteractionEnabled(isLoading ? false : true);
        if (isLoading) {
            ll_loading_content.setVisibility(View.VISIBLE);
        } else {
            ll_loading_content.setVisibility(View.GONE);
        }
    }

    /**
     * Single switch for all input: it sets bUserSelfChanged to the opposite of isEnable, toggles
     * scrolling on both views and enables or disables both buttons.
     */
    private void setInteractionEnabled(boolean isEnable) {
        bUserSelfChanged = !isEnable;
        coverFlow.setCanScroll(isEnable);
        previewPager.setCanScroll(isEnable);
        moreNiceBtn.setEnabled(isEnable);
        applyBtn.setEnabled(isEnable);
    }

    /**
     * Reads the size from the provider component's string form through pasreWidgetSize; an unknown
     * id or an exception falls back to ST_4x2.
     */
    private EWidgetSize getWidgetSizeById(int appWidgetId) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (appWidgetInfo != null) {
                return pasreWidgetSize(appWidgetInfo.provider.toString());
            }
        } catch (Exception e) {
            MJLogger.e("WidgetConfigureActivity",e);
        }
        return EWidgetSize.ST_4x2;
    }

    /**
     * "ORG" in any case stores 0 when its background flag is set and 1 otherwise, through
     * setWidgetUseBackOrg; every other skin stores 0 through setWidgetUseBack.
     */
    private void saveBackgroundSetting(WidgetUpdateSetting skinSetting) {
        AWPrefer pref = new AWPrefer(this);
        if ("ORG".equalsIgnoreCase(skinSetting.skinName)) {
            pref.setWidgetUseBackOrg(skinSetting.useBackground ? 0 : 1);
        } else {
            pref.setWidgetUseBack(0);
        }
    }
}

/*
 * Shows moon-phase data for the current area at a picked time, and decides between the content
 * view, a loading view and an error view. onCreate connects the date picker's LiveData to the
 * local-time view, the phase fragment and the back-to-now presenter. Three readiness signals (city
 * data, rise/set data, phase result) are merged with RxJava combineLatest into one success flag.
 * On a no-data failure for an area not yet tried, the screen requests a weather update and reloads
 * when the updater reports back. Title actions open a calendar screen and share a composed
 * screenshot that is written to disk off the main thread.
 */
package com.dradenix.mjlunarphase;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjlunarphase.banner.BannerView;
import com.dradenix.mjlunarphase.calender.BitmapHoder;
import com.dradenix.mjlunarphase.moondatepicker.CurrentViewPresenter;
import com.dradenix.mjlunarphase.moondatepicker.LocalTimeTextView;
import com.dradenix.mjlunarphase.moondatepicker.MoonDatePickerView;
import com.dradenix.mjlunarphase.moondatepicker.SimpleCityInfo;
import com.dradenix.mjlunarphase.phase.LunarPhaseBlurView;
import com.dradenix.mjlunarphase.phase.LunarPhaseFragment;
import com.dradenix.mjlunarphase.phase.LunarPhaseViewModel;
import com.dradenix.mjlunarphase.phase.MoonriseView;
import com.dradenix.mjlunarphase.phase.PhaseData;
import com.dradenix.mjlunarphase.phase.PhaseUtils;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FastBlur;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.AreaManageActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

@Router(path = "lunarPhase/main")
public class MJLunarPhaseActivity extends MJActivity {

  /**
   * Both request codes are matched in onActivityResult: the area-manager result reloads data, and
   * the calendar result scrolls the picker to the returned time.
   */
  private static final int REQUEST_CODE_CHANGE_AREA = 2379;
  public static final int REQUEST_CODE_CHANGE_TIME = 2380;
  private MoonDatePickerView datePickerView;
  private MJMultipleStatusLayout statusLayout;
  private LottieAnimationView starAnimationView;
  private MoonriseView moonriseView;
  private LocalTimeTextView localTimeView;
  private MJTitleBar titleBar;
  private MJTitleBar shareTitleBar;
  /**
   * Set in onResume; onPause reports the milliseconds elapsed since then as the page duration.
   */
  private long resumeTime;
  private LunarPhaseViewModel viewModel;
  private Disposable dataDisposable;
  private BannerView bannerView;
  private SimpleCityInfo cityInfo;
  private MJThirdShareManager shareManager;
  private Disposable shareDisposable;
  /**
   * The three emitters are captured when combineLatest subscribes to each Observable.create.
   * initDisposable replaces them on every call, so the observers in observeData always push into
   * the newest chain.
   */
  private ObservableEmitter<Boolean> cityDataEmitter;
  private ObservableEmitter<Boolean> riseSetEmitter;
  private ObservableEmitter<Boolean> phaseEmitter;

  private CurrentViewPresenter currentViewPresenter;
  /**
   * The area last passed to updateWeather. After a no-data failure, updateViewStatus compares it
   * with the current area so that each area gets only one automatic weather refresh before the
   * error view is shown.
   */
  private AreaInfo lastArea;
  // 请求天气的地区
  private AreaInfo requestArea = null;
  private WeatherUpdateListener weatherUpdateListener;
  /**
   * Connectivity snapshot taken in onCreate and refreshed in updateViewStatus; the title actions
   * are only added and shown while it is true.
   */
  private boolean connected = false;
  /**
   * Non-null from updateWeather until the listener reports success or failure; onDestroy and
   * onActivityResult cancel it with the same listener instance.
   */
  private WeatherUpdater weatherUpdater = null;

  /**
   * The calendar action is added first and the share action second. updateViewStatus relies on
   * this order when it shows or hides actions at index 0 and 1.
   */
  private void addTitleActions() {
    titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.moon_calender) {

      @Override public void performAction(View view) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_CALENDAR_CK);
        // Without coordinates the calendar cannot be opened, so the screen capture below is
        // skipped as well.
        if (cityInfo == null || cityInfo.getLatLng() == null) {
          return;
        }
        MJRouter.getInstance()
            .build("phase/calender")
            .withDouble("lat", cityInfo.getLatLng().latitude)
            .withDouble("lng", cityInfo.getLatLng().longitude)
            .withSerializable("time_zone", cityInfo.getTimeZone())
            .start(MJLunarPhaseActivity.this, REQUEST_CODE_CHANGE_TIME);
        // The decor capture and the TextureView frame are read here on the main thread. Only the
        // compositing and blurring are handed to the pool thread.
        Bitmap activityBitmap = captureActivityBitmap(MJLunarPhaseActivity.this);
        TextureView blurView = findViewById(R.id.phase_image_blur);
        Bitmap blurBitmap = blurView.getBitmap();
        // The window position of the blur view is used to paint its frame onto the same spot in
        // the decor capture.
        int[] location = new int[2];
        blurView.getLocationInWindow(location);
        MJPools.executeWithMJThreadPool(new Runnable() {
          @Override public void run() {
            composeBlurredBackground(activityBitmap, blurBitmap, location);
          }
        });
      }
    });
    titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_white) {
      @Override public void performAction(View view) {
        doShare();
      }
    });
  }

  private void openAreaManage() {
    Intent intent = new Intent(this, AreaManageActivity.class);
    // The caller extra tells the area manager which screen opened it, as an enum ordinal.
    intent.putExtra("caller", AreaManageActivity.CALLER.MOON_PHASE.ordinal());
    startActivityForResult(intent, REQUEST_CODE_CHANGE_AREA);
    overridePendingTransition(com.garvenia.area.R.anim.activity_open_left_in,
        com.garvenia.area.R.anim.empty_instead);
  }

  /**
   * Deletes every file in the share directory whose name contains "lunar_phase", which is the
   * prefix buildShareConfig gives its images. listFiles returns null when the directory is missing
   * or unreadable, and then nothing happens. A failed delete is only logged.
   */
  private void deleteOldShareImages() {
    File[] oldShareImgs = new File(getShareImagePath()).listFiles(
        (dir, name) -> name.contains("lunar_phase"));
    if (oldShareImgs != null && oldShareImgs.length > 0) {
      for (File oldShareImg : oldShareImgs) {
        if (oldShareImg != null && !oldShareImg.delete()) {
          MJLogger.w("MJLunarPhaseActivity",
              "deleteOldShareImg failed:" + oldShareImg.getAbsolutePath());
        }
      }
    }
  }

  /**
   * Created lazily and then reused, so the instance passed to updateWeather is the same one later
   * given to cancel. Success and failure both clear the request state and reload. lastArea is left
   * as it is, so a second no-data result for the same area shows the error view instead of
   * requesting again.
   */
  private WeatherUpdateListener getWeatherUpdateListener() {
    if (weatherUpdateListener != null) {
      return weatherUpdateListener;
    }
    weatherUpdateListener = new WeatherUpdateListener() {
      @Override
      public void onFailure(@Nullable List<AreaInfo> areaInfos, @Nullable Result result) {
        requestArea = null;
        weatherUpdater = null;
        reloadData();
      }

      @Override public void onSuccess(@Nullable List<Weather> weathers, @Nullable Result result) {
        requestArea = null;
        weatherUpdater = null;
        reloadData();
      }

      @Override public void onLocated(@Nullable AreaInfo areaInfo, @Nullable MJLocation location) {

      }
    };
    return weatherUpdateListener;
  }

  /**
   * Observable.create runs its lambda when combineLatest subscribes, which happens inside
   * subscribe, so all three emitters are assigned before this method returns. The combiner gives
   * true only when all three latest values are true; for example city=true, riseSet=true,
   * phase=false gives false. combineLatest emits nothing until every source has emitted once.
   * updateViewStatus disposes the chain after its first verdict, so each load produces one status
   * decision.
   */
  private void initDisposable() {
    MJLogger.i("MJLunarPhaseActivity", "initDisposable");
    Observable<Boolean> cityDataObserver = Observable.create(e -> cityDataEmitter = e);
    Observable<Boolean> riseSetDataObserver = Observable.create(e -> riseSetEmitter = e);
    Observable<Boolean> phaseDataObserver = Observable.create(e -> phaseEmitter = e);
    dataDisposable =
        Observable.combineLatest(cityDataObserver, riseSetDataObserver, phaseDataObserver,
            (success0, success1, success2) -> success0 && success1 && success2)
            .subscribe(this::updateViewStatus);
  }

  /**
   * Signals are forwarded only while the current chain is live. Later picker updates still refresh
   * the city title but no longer change the status view.
   */
  private void observeData() {
    datePickerView.getCurrentCityLatLng().observe(this, cityInfo -> {
      updateCityTitle(cityInfo);
      if (!dataDisposable.isDisposed()) {
        MJLogger.i("MJLunarPhaseActivity", "city data get:" + !cityInfo.getNoData());
        cityDataEmitter.onNext(!cityInfo.getNoData());
        // A city with no data forces the phase signal to false, so that all three sources have
        // emitted and combineLatest can deliver a verdict.
        if (cityInfo.getNoData()) {
          phaseEmitter.onNext(false);
        }
      }
    });
    datePickerView.getRiseAndSetResult().observe(this, dataResult -> {
      if (!dataDisposable.isDisposed()) {
        MJLogger.i("MJLunarPhaseActivity", "rise set data get:" + dataResult);
        riseSetEmitter.onNext(dataResult);
      }
    });
    viewModel.mPhaseSucceed.observe(this, success -> {
      if (!dataDisposable.isDisposed()) {
        MJLogger.i("MJLunarPhaseActivity", "phase set data get:" + success);
        phaseEmitter.onNext(success);
      }
    });
  }

  /**
   * The star background loops forever with hardware rendering; onPause pauses it and onResume
   * resumes it.
   */
  private void initLottieAnimation() {
    starAnimationView = findViewById(R.id.moon_phase_lottie);
    starAnimationView.setAnimation("moon/moon_background_star.json");
    starAnimationView.setImageAssetsFolder("moon/moon_background_star_images");
    starAnimationView.setRepeatCount(ValueAnimator.INFINITE);
    starAnimationView.setRepeatMode(LottieDrawable.RESTART);
    starAnimationView.setRenderMode(RenderMode.HARDWARE);
    starAnimationView.playAnimation();
  }

  /**
   * The order matters. Views and the view model must exist before observeData. initTitleBar must
   * run first because updateCityTitle writes to both title bars. initStatusLayout must run first
   * because it calls initDisposable, which creates the chain and emitters that the observers
   * dereference.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lunar_phase);
    initEvent();
    datePickerView = findViewById(R.id.date_pick_view);
    currentViewPresenter =
        new CurrentViewPresenter(findViewById(R.id.now_container), findViewById(R.id.btn_to_now),
            datePickerView);
    localTimeView = findViewById(R.id.tv_local_time);
    moonriseView = findViewById(R.id.rise_view);
    bannerView = findViewById(R.id.banner_view);
    // The local-time view is itself the Observer of the picked time.
    datePickerView.getPickedData().observe(this, localTimeView);
    Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.phase_fragment);
    // The fragment observes picked time and scroll state under its own lifecycle. If the container
    // holds no LunarPhaseFragment, this wiring is skipped.
    if (fragmentById instanceof LunarPhaseFragment) {
      LunarPhaseFragment fragment = (LunarPhaseFragment) fragmentById;
      datePickerView.getPickedData().observe(fragment, fragment);
      datePickerView.getScrollStateData().observe(fragment, fragment.getDatePickerStopObserver());
    }
    datePickerView.getPickedData().observe(this, currentViewPresenter);
    viewModel = ViewModelProviders.of(this).get(LunarPhaseViewModel.class);
    // Read once here for initTitleBar; updateViewStatus refreshes it on every verdict.
    connected = DeviceTool.isConnected();
    initTitleBar();
    initStatusLayout();
    observeData();
    initPlanitText();
    initLottieAnimation();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // dataDisposable is always assigned during onCreate by initStatusLayout, so no null check is
    // done here.
    if (!dataDisposable.isDisposed()) {
      dataDisposable.dispose();
    }
    if (shareDisposable != null && !shareDisposable.isDisposed()) {
      shareDisposable.dispose();
    }
    // Passes the same listener that getWeatherUpdateListener handed to updateWeather.
    if (weatherUpdater != null) {
      weatherUpdater.cancel(weatherUpdateListener);
      weatherUpdater = null;
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Elapsed foreground time in milliseconds, sent with a fixed "0" label.
    long during = System.currentTimeMillis() - resumeTime;
    EventManager.getInstance()
        .notifEvent(EVENT_TAG2.MAIN_MOON_HOME_PAGE_DU, String.valueOf(0), during);
    starAnimationView.pauseAnimation();
  }

  @Override protected void onResume() {
    super.onResume();
    resumeTime = System.currentTimeMillis();
    getWindow().setBackgroundDrawable(null);
    starAnimationView.resumeAnimation();
  }

  /**
   * The drawing cache is copied to a mutable RGB_565 bitmap. The copy lets the cache be destroyed
   * at once, and the mutability allows composeBlurredBackground to draw onto it with a Canvas.
   */
  private static Bitmap captureActivityBitmap(Activity context) {
    View mDecorView = context.getWindow().getDecorView();
    mDecorView.setDrawingCacheEnabled(true);
    mDecorView.buildDrawingCache();
    final Bitmap bitmap = mDecorView.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
    mDecorView.destroyDrawingCache();
    return bitmap;
  }

  /**
   * 初始化配图说明
   */
  private void initPlanitText() {
    TextView planit = findViewById(R.id.moon_phase_planit);
    String wholeContent = getString(R.string.powered_by_planit);
    SpannableString spannableString = new SpannableString(wholeContent);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
        R.color.planit_color));
    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
    // Text up to and including the last space is white; the remainder gets the planit color. For
    // "Powered by X", lastIndexOf gives 10, so index is 11: characters 0–10 are white and from 11
    // on are colored. With no space, index is 0 and the whole string is colored.
    int index = wholeContent.lastIndexOf(" ") + 1;
    spannableString.setSpan(colorSpan2, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(colorSpan, index,
        spannableString.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    planit.setText(spannableString);
    planit.setOnClickListener(v -> openAppMarket());
  }

  private void initStatusLayout() {
    statusLayout = findViewById(R.id.moon_phase_status);
    statusLayout.setLightMode(true);
    // The loading view stays up until the combined chain delivers its first verdict.
    statusLayout.showLoadingView();
    initDisposable();
  }

  /**
   * Chooses a store package from the device manufacturer, using a case-insensitive match on
   * Build.MANUFACTURER, with one default package for every other device.
   */
  private void openAppMarket() {
    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_DOWNLOAD_CK);
    if (DeviceTool.isHuawei()) {
      openMarket("com.huawei.appmarket");
    } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
      openMarket("com.oppo.market");
    } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
      openMarket("com.bbk.appstore");
    } else if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")) {
      openMarket("com.oneplus.market");
    } else {
      openMarket("com.tencent.android.qqdownloader");
    }
  }

  /**
   * Fallback that opens a web detail page with ACTION_VIEW. Any exception, such as no handler
   * being available, is only logged.
   */
  private void openYingyongbaoDetail() {
    try {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri contentUrl = Uri.parse(
          "http://android.myapp.com/myapp/detail.htm?apkName=com.yingwen.photographertoolschina");
      intent.setData(contentUrl);
      startActivity(intent);
    } catch (Exception e) {
      MJLogger.e("MJLunarPhaseActivity", e);
    }
  }

  /**
   * The market URI is restricted to the given store package unless the package is empty. When
   * resolveActivity finds no handler, or anything throws, the web detail page is opened instead.
   */
  private void openMarket(String marketPackage) {
    try {
      Uri uri = Uri.parse(
          "market://details?id=com.yingwen.photographertoolschina");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (!TextUtils.isEmpty(marketPackage)) {
        intent.setPackage(marketPackage);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ComponentName componentName = intent.resolveActivity(getPackageManager());
      if (componentName != null) {
        intent.setComponent(componentName);
        startActivity(intent);
      } else {
        openYingyongbaoDetail();
      }
    } catch (Exception e) {
      MJLogger.e("MJLunarPhaseActivity", e);
      openYingyongbaoDetail();
    }
  }

  /**
   * Mutates background by drawing the blur frame at its window position, blurs the result, and
   * posts it to the shared holder. postValue delivers it to main-thread observers even though this
   * runs on a pool thread.
   */
  private void composeBlurredBackground(@Nullable Bitmap background,
      @Nullable Bitmap blurBitmap,
      int[] location) {
    // TextureView.getBitmap returns null when its surface is not available. In that case nothing
    // is posted.
    if (background == null || blurBitmap == null) {
      return;
    }
    Canvas canvas = new Canvas(background);
    canvas.drawBitmap(blurBitmap, location[0], location[1], null);
    Bitmap blurredBackground = FastBlur.doBlur(background, 80, 8, false);
    BitmapHoder.sBitmapLiveData.postValue(blurredBackground);
  }

  /**
   * Null or blank names are ignored, so the cityInfo field, which the calendar action reads, keeps
   * the last valid city. The change-city icon always sits on the left; the location tag sits on
   * the right only for the location city, and 0 means no drawable.
   */
  private void updateCityTitle(SimpleCityInfo cityInfo) {
    if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCityNam())) {
      return;
    }
    this.cityInfo = cityInfo;
    titleBar.setTitleText(cityInfo.getCityNam());
    shareTitleBar.setTitleText(titleBar.getTitleText());
    int locationDraw = 0;
    if (cityInfo.isLocationCity()) {
      locationDraw = R.drawable.location_tag;
    }
    titleBar.setTitleDrawables(R.drawable.moon_phase_change_city, 0, locationDraw, 0);
    titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
  }

  /**
   * Returns null, which makes doShare show a toast, when content is not shown, phase data is
   * missing, the fragment or its view is missing, the background drawable is missing, or the blur
   * frame is null. Layers are drawn in this order: background, stars, share title bar, fragment
   * snapshot, blur frame, date text. Saving runs asynchronously, so the config is returned before
   * the file exists, and shareManager.prepareSuccess is told the outcome later.
   */
  private ShareContentConfig buildShareConfig() {
    if (!statusLayout.isShowContent()) {
      return null;
    }
    PhaseData phaseData = viewModel.mPhaseData.getValue();
    if (phaseData == null) {
      return null;
    }
    String content = buildShareText(phaseData);
    // The timestamp makes the name unique, and the "lunar_phase" part lets the next share delete
    // this file.
    String imgPath = getShareImagePath() + "lunar_phase" + System.currentTimeMillis() + ".png";
    Fragment lunarPhaseFragment =
        getSupportFragmentManager().findFragmentById(R.id.phase_fragment);
    if (lunarPhaseFragment == null) {
      return null;
    }
    View phaseRoot = lunarPhaseFragment.getView();
    if (phaseRoot == null) {
      return null;
    }
    int titleHeight = titleBar.getHeight();
    int screenWidth = DeviceTool.getScreenWidth();
    // Image height is the title bar height plus the fragment's measured height plus a 30dp margin.
    int imageHeight = titleHeight + phaseRoot.getMeasuredHeight() + DeviceTool.dp2px(30);
    Bitmap screenshot =
        Bitmap.createBitmap(screenWidth, imageHeight, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(screenshot);
    Drawable bgDrawable =
        ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.moon_background);
    if (bgDrawable == null) {
      return null;
    }
    bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    bgDrawable.draw(canvas);

    starAnimationView.draw(canvas);
    // The share title bar is visible only while it is drawn. finally restores INVISIBLE even if
    // draw throws.
    try {
      shareTitleBar.setTitleText(titleBar.getTitleText());
      shareTitleBar.setVisibility(View.VISIBLE);
      shareTitleBar.draw(canvas);
    } finally {
      shareTitleBar.setVisibility(View.INVISIBLE);
    }
    // Ends the rise view's animator before the fragment is rendered to a bitmap.
    if (moonriseView != null) {
      moonriseView.endAnimator();
    }
    Bitmap lunarPhaseBitmap =
        ShareImageManager.loadBitmapFromView(phaseRoot, phaseRoot.getWidth(),
            phaseRoot.getHeight(), true);
    canvas.drawBitmap(lunarPhaseBitmap, 0, titleHeight, null);
    ImageView phaseImage = phaseRoot.findViewById(R.id.phase_image_view);
    // Computes the phase image's offset inside the fragment root as its screen position minus the
    // root's screen position. For example, an image at (120, 400) and a root at (0, 250) give
    // (120, 150), and the blur frame is then drawn at y = 150 + titleHeight.
    int[] comParent = new int[2];
    phaseImage.getLocationOnScreen(comParent);
    int left = comParent[0];
    int top = comParent[1];

    phaseRoot.getLocationOnScreen(comParent);
    left -= comParent[0];
    top -= comParent[1];
    LunarPhaseBlurView lunarPhaseBlurView = phaseRoot.findViewById(R.id.phase_image_blur);
    Bitmap blurFrame = lunarPhaseBlurView.getBitmap();
    if (blurFrame == null) {
      return null;
    }
    canvas.drawBitmap(blurFrame, left, top + titleHeight, null);

    TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(DeviceTool.dp2px(18));
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // The date is centered horizontally with its baseline 20dp below the title bar.
    String dateText = PhaseUtils.INSTANCE.formatDateTime("yyyy/MM/dd HH:mm EEEE",
        phaseData.getCurrentTimeMills(), phaseData.getTimeZone());
    canvas.drawText(dateText, (float) screenWidth / 2, titleHeight + DeviceTool.dp2px(20),
        textPaint);
    // On the io thread, old images are deleted before the new one is written, so the new file is
    // never removed. Errors become false, and the result counts as success only when it equals
    // true.
    shareDisposable = Observable.fromCallable(() -> {
      deleteOldShareImages();
      return ShareImageManager.addQR2Share(
          new ShareImageControl(screenshot, BackgroundColorStyle.BLACK, imgPath));
    })
        .onErrorReturnItem(false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(success -> shareManager.prepareSuccess(ObjectsCompat.equals(success, true)));
    // Content types are set per channel: image only for most channels, image with text for one,
    // and text only for messages.
    return new ShareContentConfig.Builder(DeviceTool.getStringById(R.string.phase_share_title),
        content).localImagePath(imgPath)
        .shareUrl("https://promo.example/app_download/download.html")
        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
        .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
        .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
        .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
        .putShareType(ShareChannelType.MESSAGE, ShareContentType.TEXT)
        .build();
  }

  /**
   * Joins the prefix, a now-or-searched label chosen by isCurrentDateTime, the date formatted in
   * the data's own time zone, the phase name, the phase description and the suffix.
   */
  private String buildShareText(PhaseData data) {
    return new StringBuilder().append(DeviceTool.getStringById(R.string.phase_share_content_prefix))
        .append(DeviceTool.getStringById(data.isCurrentDateTime() ? R.string.phase_share_date_now
            : R.string.phase_share_date_searched))
        .append(PhaseUtils.INSTANCE.formatDateTime(
            DeviceTool.getStringById(R.string.phase_share_date_format),
            data.getCurrentTimeMills(), data.getTimeZone()))
        .append(DeviceTool.getStringById(R.string.phase_share_phase_is, data.getMoonPhaseText()))
        .append(PhaseUtils.INSTANCE.getPhaseDescription(data.getMoonPhase()))
        .append(DeviceTool.getStringById(R.string.phase_share_content_suffix))
        .toString();
  }

  /**
   * Builds a fresh readiness chain before reloading, so the new picker and banner results feed the
   * new emitters.
   */
  private void reloadData() {
    MJLogger.i("MJLunarPhaseActivity", "reloadData");
    initDisposable();
    statusLayout.showLoadingView();
    datePickerView.reloadCityData();
    bannerView.reloadCityData();
  }

  /**
   * Handles one verdict per chain. Example: the first no-data failure for area A finds lastArea
   * null, so it requests A's weather and returns, and the listener then reloads. A second failure
   * finds lastArea equal to A and falls through to the error view. The error view offers a refresh
   * that forces an update when online, or a network retry when offline.
   */
  private void updateViewStatus(boolean success) {
    connected = DeviceTool.isConnected();
    MJLogger.i("MJLunarPhaseActivity", "updateViewStatus:" + success);
    // When success is false, the latest city value's no-data flag decides whether a weather
    // refresh is tried.
    SimpleCityInfo simpleCityInfo = datePickerView.getCurrentCityLatLng().getValue();
    if (!success && simpleCityInfo.getNoData()) {
      AreaInfo areaInfo = MJAreaManager.getCurrentArea();
      if (lastArea == null || !lastArea.equals(areaInfo)) {
        MJLogger.i("MJLunarPhaseActivity",
            "updateViewStatus: failed but area changed, waiting for update new area weather:"
                + areaInfo);
        dataDisposable.dispose();
        updateWeather(areaInfo);
        return;
      }
    }
    if (!success) {
      if (DeviceTool.isConnected()) {
        statusLayout.showStatusView(R.drawable.view_icon_empty,
            getString(R.string.phase_no_data),
            null, 1, getString(R.string.phase_refresh), v -> {
              AreaInfo currentArea = MJAreaManager.getCurrentArea();
              WeatherProvider.getInstance().setWeatherNeedForceUpdate(currentArea);
              updateWeather(currentArea);
            });
      } else {
        statusLayout.showNetworkUnaviable(v -> {
          AreaInfo currentArea = MJAreaManager.getCurrentArea();
          updateWeather(currentArea);
        });
      }
      // On failure both title actions are hidden, so neither calendar nor share can run against
      // missing data.
      titleBar.hideActionAt(0);
      titleBar.hideActionAt(1);
    } else {
      statusLayout.showContentView();
      if (connected) {
        // Actions are added only when none exist, since onCreate skips them when it starts
        // offline.
        if (titleBar.getActionCount() == 0) {
          addTitleActions();
        }
        titleBar.showActionAt(0);
        titleBar.showActionAt(1);
      }
      // A positive open_date extra, in milliseconds, scrolls the picker. This repeats on every
      // successful load because the intent does not change.
      if (getIntent() != null && getIntent().getLongExtra("open_date", 0) > 0) {
        datePickerView.scrollToTime(getIntent().getLongExtra("open_date", 0));
      }
    }
    dataDisposable.dispose();
  }

  /**
   * The open_from extra is reported as the event label when present; -1 means it was absent.
   */
  private void initEvent() {
    int fromWhere = -1;
    Intent intent = getIntent();
    if (intent != null) {
      fromWhere = intent.getIntExtra("open_from", -1);
    }
    if (fromWhere != -1) {
      EventManager.getInstance()
          .notifEvent(EVENT_TAG2.MAIN_MOON_HOME_PAGE_SW, String.valueOf(fromWhere));
    } else {
      EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_PAGE_SW);
    }
  }

  private void initTitleBar() {
    titleBar = findViewById(R.id.title_bar);
    shareTitleBar = findViewById(R.id.share_title_bar);
    titleBar.showBackView();
    titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
    if (connected) {
      addTitleActions();
    }
    // A title tap opens the area manager and stops any picker scroll in progress.
    titleBar.setOnTitleClickListener(view -> {
      openAreaManage();
      datePickerView.stopScroll();
    });
  }

  /**
   * The share manager is created once and reused for later shares.
   */
  public void doShare() {
    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_SHARE_CK);
    if (shareManager == null) {
      shareManager = new MJThirdShareManager(this, null);
    }
    ShareContentConfig config = buildShareConfig();
    if (config != null) {
      shareManager.doShare(ShareFromType.MoonPhase, config, true);
    } else {
      PatchedToast.makeText(this, R.string.share_data_failed, Toast.LENGTH_SHORT).show();
    }
  }

  public String getShareImagePath() {
    return FilePathUtil.getDirShare();
  }

  @Override protected String getPageTag() {
    return "moon";
  }

  /**
   * For an area result: if a request for this same area is still updating, return and let the
   * listener reload. If a request is pending for a different area, cancel it and reload now. For a
   * calendar result, only RESULT_OK with data scrolls the picker; a missing time extra gives 0.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_CHANGE_AREA) {
      MJLogger.i("MJLunarPhaseActivity", "onActivityResult");
      AreaInfo currentArea = MJAreaManager.getCurrentArea();
      if (requestArea != null && requestArea.equals(currentArea)) {
        boolean updating = WeatherUpdater.isUpdating(currentArea);
        if (updating) {
          return;
        }
      } else if (requestArea != null && weatherUpdater != null) {
        weatherUpdater.cancel(weatherUpdateListener);
      }
      reloadData();
    } else if (requestCode == REQUEST_CODE_CHANGE_TIME) {
      if (Activity.RESULT_OK == resultCode && data != null) {
        long result = data.getLongExtra("time", 0L);
        MJLogger.d("MJLunarPhaseActivity", "change time is " + result);
        datePickerView.scrollToTime(result);
      }
    }
  }

  /**
   * Records the area as both lastArea and requestArea before starting, shows loading, and uses a
   * new updater for each call; the listener clears requestArea and weatherUpdater when the updater
   * reports back.
   */
  private void updateWeather(AreaInfo areaInfo) {
    MJLogger.i("MJLunarPhaseActivity", "updateWeather:" + areaInfo);
    statusLayout.showLoadingView();
    lastArea = areaInfo;
    requestArea = areaInfo;
    weatherUpdater = new WeatherUpdater();
    weatherUpdater.updateWeather(areaInfo, getWeatherUpdateListener());
  }
}

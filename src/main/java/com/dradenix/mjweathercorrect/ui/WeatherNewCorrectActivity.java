/*
 * Shows the weather feedback page for the device's located city. On creation it fills the main
 * container with a weather-picking, photo-taking or has-photo fragment, depending on whether the
 * last correction is still inside its time window and whether a photo was already sent. On every
 * resume it asks the presenter for data, and the presenter's success callback adds or refreshes a
 * history fragment. Sharing captures the title bar and the fragment containers as bitmaps and
 * composes them on an IO thread, adding a QR code, before handing them to the share manager. Login
 * and image-picker results come back through onActivityResult and go to the take-photo fragment.
 */
package com.dradenix.mjweathercorrect.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.enums.CALLER;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.wcr.TakePartInActivityResponse;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.mjweathercorrect.CorrectWeatherHelper;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.WeatherFeedbackHelper;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPrefer;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectHasPhotoFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectHistoryFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectPercentFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectPickWeatherFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectPresenter;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectTakePhotoFragment;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollViewMonitor;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Router(path = "correct/weatherCorrect")
public class WeatherNewCorrectActivity extends MJActivity implements NewCorrectPresenter.NewCorrectCallback {
    /**
     * Request code for the login screen opened from the photo flow; when the user comes back
     * logged in, onActivityResult opens the camera.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO_LOGIN = 100;

    /**
     * Key for the caller name in the launching intent, and also the argument key under which the
     * numeric source code is passed to each fragment.
     */
    public static final String FROM = "from";
    private MJThirdShareManager shareManager;
    private MJTitleBar titleBar;
    private NewCorrectPresenter presenter;
    private Weather weather;
    private ScrollViewMonitor scrollViewMonitor;
    private ProcessPrefer processPrefer;
    private NewCorrectPickWeatherFragment pickWeatherFragment;
    private NewCorrectPercentFragment percentFragment;
    private NewCorrectHistoryFragment historyFragment;
    private NewCorrectTakePhotoFragment takePhotoFragment;
    private WeatherCorrectModel weatherCorrectModel;
    private FragmentManager fragmentManager;
    private AreaInfo areaInfo;
    private FrameLayout fragmentContainer;
    private FrameLayout percentContainer;
    private FrameLayout historyContainer;
    private MJDialog loadingDialog;
    private CALLER caller;
    private DefaultPrefer defaultPrefer;
    private NewCorrectHasPhotoFragment hasPhotoFragment;
    /**
     * Set by replaceTakePhotoFragment and passed to uploadPhoto once the image picker returns,
     * linking the photo to that correction.
     */
    private int correctId;
    /**
     * Whether scrolling to the bottom has just been reported
     */
    private boolean hasReportedScrollBottomEvent;

    @Override
    protected String getPageTag() {
        return "weather_feedback";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_new_correct_and_detail);
        // initView must run first because setTitleBar, called from initData, writes into titleBar.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the history section is refreshed each time the user returns to
        // the page.
        requestData();
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.wc_new_title_bar);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                share();
            }
        });
        titleBar.hideBottomLine();
        scrollViewMonitor = (ScrollViewMonitor) findViewById(R.id.live_ObservableScrollView);
        scrollViewMonitor.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {
            @Override
            public void onScroll(int s) {
                View view = scrollViewMonitor.getChildAt(0);
                // The bottom is reached when the viewport height plus the scroll offset equals the
                // child's height; for example, a child of 2000 px in an 800 px viewport hits this
                // at offset 1200. The flag stops the event from firing again on every scroll tick
                // at the bottom.
                if (scrollViewMonitor.getHeight() + s == view.getHeight() && !hasReportedScrollBottomEvent) {
                    hasReportedScrollBottomEvent = true;
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_SLIDETOEND);
                    // Clears the flag after one second, so reaching the bottom again later reports
                    // once more.
                    scrollViewMonitor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hasReportedScrollBottomEvent = false;
                        }
                    }, 1000);
                }

            }

            @Override
            public void onScrollStopped() {

            }
        });
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        percentContainer = (FrameLayout) findViewById(R.id.fragment_percent_container);
        historyContainer = (FrameLayout) findViewById(R.id.fragment_history_container);
    }

    private void initData() {
        defaultPrefer = new DefaultPrefer();
        // Must come before any getSourceCode call, since that switch reads caller.
        caller = parseCaller();
        // Only the located area is used; when it is null the method stops here, leaving weather,
        // the fragment manager and the model unset, and requestData then returns without doing
        // anything.
        areaInfo = MJAreaManager.getLocationArea();
        setTitleBar();
        presenter = new NewCorrectPresenter(this);
        if (areaInfo == null) {
            return;
        }
        weather = WeatherProvider.getInstance().getWeather(areaInfo);
        processPrefer = new ProcessPrefer();
        //时间间隔
        weatherCorrectModel = new WeatherCorrectModel(AppDelegate.getAppContext());
        fragmentManager = getSupportFragmentManager();
        //天气选择的fragment
        pickWeatherFragment = (NewCorrectPickWeatherFragment) fragmentManager.findFragmentByTag("NewCorrectPickWeatherFragment");
        // Inside the time window, the user has already picked a weather, so the photo step is
        // shown: the has-photo screen if a photo was sent, otherwise the take-photo screen for the
        // stored correction id.
        if (weatherCorrectModel.isIn15Minute()) {
            //若还在时间间隔之内就显示照片页面
            if (defaultPrefer.isHaveFeedBackPhoto()) {
                replaceHasPhotoFragment(null);
            } else {
                replaceTakePhotoFragment(weatherCorrectModel.getCorrectID());
            }
        } else {
            FragmentTransaction taskPick = fragmentManager.beginTransaction();
            // A restored pick fragment is left as is; only a missing one is created and committed.
            if (pickWeatherFragment == null) {
                pickWeatherFragment = new NewCorrectPickWeatherFragment();
                Bundle arguments = new Bundle(2);
                arguments.putString(FROM, getSourceCode());
                pickWeatherFragment.setArguments(arguments);
                taskPick.replace(R.id.fragment_container, pickWeatherFragment, "NewCorrectPickWeatherFragment");
                taskPick.commit();
            }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_SHOW, getSourceCode());
        WeatherCorrectPrefer prefer = new WeatherCorrectPrefer();
        // The blocking event is requested at most once per stored flag, because the flag is
        // cleared right after the request is made.
        if (WeatherFeedbackHelper.hasFeedbackActivity() && prefer.isFeedbackFirstShown()) {
            requestBlockingEvent(areaInfo);
            prefer.setFeedbackFirstShown(false);
        }
    }

    private void setTitleBar() {
        String mShowCityName = MJCityNameFormat.getFormatCityName(areaInfo, true);
        CorrectWeatherHelper.setTitleBarWithAddressLocationIcon(titleBar, mShowCityName);
    }

    private CALLER parseCaller() {
        CALLER caller;
        // Upper-cases with Locale.ROOT so the name matches an enum constant whatever the device
        // locale; for example "push" becomes PUSH. A missing extra or an unknown name falls back
        // to UNKNOWN.
        String name = getIntent().getStringExtra(FROM);
        if (name == null) {
            caller = CALLER.UNKNOWN;
        } else {
            try {
                caller = CALLER.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                caller = CALLER.UNKNOWN;
            }
        }
        return caller;
    }

    /**
     * return source code
     */
    private String getSourceCode() {
        // Turns the caller into the code sent with statistics events and fragment arguments;
        // UNKNOWN and any caller not listed give an empty string.
        switch (caller) {
            case CONDITION:
                return "0";
            case SHORT:
                return "1";
            case PUSH:
                return "2";
            case FEED_BUBBLE:
                return "3";
            case MAIN_PAGE:
                return "4";
            case FEED_BACK:
                return "5";
            case ACTIVITY:
                return "6";
            case SHORT_TIME:
                return "7";
            default:
                return "";
        }

    }

    /**
     * Share
     */
    private void share() {
        // Returns at once when Utils.canClick() reports false, so a rejected tap starts no
        // capture.
        if (!Utils.canClick()) {
            return;
        }
        try {
            // Hides the back view and the first action so they are not drawn into the title
            // bitmap; the finally block shows them again even if capture or sharing throws.
            titleBar.hideBackView();
            titleBar.hideActionAt(0);
            Bitmap titleBitmap = ShareImageManager.loadBitmapFromView(titleBar, titleBar.getWidth(), titleBar.getHeight(), true);
            Bitmap contentBitmap = ShareImageManager.loadBitmapFromView(fragmentContainer, fragmentContainer.getWidth(), fragmentContainer.getHeight(), true);
            Bitmap percentBitmap;
            // The percent section is captured only when percentFragment is set, which happens only
            // in replacePercentFragment.
            if (percentFragment != null) {
                percentBitmap = ShareImageManager.loadBitmapFromView(percentContainer, percentContainer.getWidth(), percentContainer.getHeight(), true);
            } else {
                percentBitmap = null;
            }
            Bitmap historyBitmap;
            if (historyFragment != null) {
                historyBitmap = ShareImageManager.loadBitmapFromView(historyContainer, historyContainer.getWidth(), historyContainer.getHeight(), true);
            } else {
                historyBitmap = null;
            }
            // Uses one fixed file name under the "share" files directory, so each share writes
            // over the previous image.
            String path = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() +
                    File.separator + "new_weather_correct.png";
            // The field must be set before shareComposedImage, because the background task calls
            // prepareSuccess on it.
            shareManager = new MJThirdShareManager(WeatherNewCorrectActivity.this, null);
            // Picks which sections to compose; for example, with only history present the image is
            // title, content and history, and with only percent present it is title, content and
            // percent.
            if (historyBitmap != null && percentBitmap != null) {
                shareComposedImage(path, titleBitmap, contentBitmap, percentBitmap, historyBitmap);
            } else if (percentBitmap != null) {
                shareComposedImage(path, titleBitmap, contentBitmap, percentBitmap);
            } else {
                shareComposedImage(path, titleBitmap, contentBitmap, historyBitmap);
            }
            // The composed picture is sent as an image to the four listed channels, and the
            // MESSAGE channel is removed from the choices.
            ShareContentConfig shareConfig = new ShareContentConfig.Builder("天气反馈", "天气反馈")
                    .localImagePath(path)
                    .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                    .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                    .removeShareType(ShareChannelType.MESSAGE).build();
            // The image file is written on a background thread, and its outcome is reported
            // separately through prepareSuccess.
            shareManager.doShare(ShareFromType.NewCorrect, shareConfig, true);
        } catch (Exception | OutOfMemoryError e) {
            MJLogger.e("WeatherNewCorrectActivity", e);
            PatchedToast.makeText(WeatherNewCorrectActivity.this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
        } finally {
            titleBar.showBackView();
            titleBar.showActionAt(0);
        }
    }

    /**
     * get temperature
     */
    public String getTemperature(int value, boolean isCorrectPosted) {
        // Formats the value in the user's current temperature unit; the flag is passed through
        // unchanged.
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(value, isCorrectPosted);
    }

    /**
     * delay 1500ms to request data
     */
    public void delayRequest() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 1500);
    }

    /**
     * request data
     */
    public void requestData() {
        // A delayed call can arrive after the activity is gone, so it is dropped in that case.
        if (isDestroyed()) {
            return;
        }
        // Each step from weather down to the current condition is checked, because the request
        // needs the condition icon.
        if (weather == null) {
            return;
        }
        final Detail detail = weather.mDetail;
        if (detail == null) {
            return;
        }
        Condition condition = detail.mCondition;
        if (condition == null) {
            return;
        }
        if (areaInfo == null) {
            return;
        }
        // Asks the presenter for data for this city and the current condition icon; the answer
        // comes back through onSuccess or onFail.
        presenter.requestData(areaInfo.cityId, condition.mIcon);
    }

    public void showLoading(String content) {
        // Builds a new dialog on each call and overwrites the field, so dismissLoading closes only
        // the most recent one.
        loadingDialog = new MJDialogLoadingControl.Builder(this)
                .loadingMsg(content)
                .cancelable(true)
                .needBg(false)
                .canceledOnTouchOutside(false).build();
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFail(int type, String msg) {

    }

    @Override
    public void onSuccess(ArrayList<WeatherCorrectPercentModel.PercentModel> percentModels, WeatherCorrectPercentResult result) {
        if (result == null) {
            return;
        }
        // 没有意见反馈记录 && 没有地理位置 && 没有登录 && 没有时间间隔的情况下，不显示历史记录
        if (result.feedback_time == 0 && TextUtils.isEmpty(result.location)
                && !AccountProvider.getInstance().isLogin() && weatherCorrectModel.getRemainTime() <= 0) {

            return;
        }
        // The first result creates the history fragment with the result serialized into its
        // arguments; later results update the existing fragment instead of replacing it.
        historyFragment = (NewCorrectHistoryFragment) fragmentManager.findFragmentByTag("NewCorrectHistoryFragment");
        if (historyFragment == null) {
            historyFragment = new NewCorrectHistoryFragment();
            Bundle arg = new Bundle();
            arg.putSerializable("WeatherCorrectPercentResult", result);
            arg.putString(FROM, getSourceCode());
            historyFragment.setArguments(arg);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_history_container, historyFragment, "NewCorrectHistoryFragment");
            // commitAllowingStateLoss lets the commit go through even if the result arrives after
            // the activity has saved its state, where a plain commit would throw.
            ft.commitAllowingStateLoss();
        } else {
            historyFragment.updateContributionData(result);
        }
    }

    /**
     * replace the photo captured
     */
    public void replaceHasPhotoFragment(@Nullable TakePartInActivityResponse.Record record) {
        // Does nothing if a has-photo fragment already exists; record may be null, as it is when
        // initData restores this screen.
        hasPhotoFragment = (NewCorrectHasPhotoFragment) fragmentManager.findFragmentByTag("NewCorrectHasPhotoFragment");
        if (hasPhotoFragment == null) {
            hasPhotoFragment = NewCorrectHasPhotoFragment.newInstance(record);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, hasPhotoFragment, "NewCorrectHasPhotoFragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void replacePercentFragment(ArrayList<WeatherCorrectPercentModel.PercentModel> models) {
        percentFragment = (NewCorrectPercentFragment) fragmentManager.findFragmentByTag("NewCorrectPercentFragment");
        // A new percent fragment is added only while the correction time window still has time
        // left.
        if (percentFragment == null && weatherCorrectModel.getRemainTime() > 0) {
            percentFragment = new NewCorrectPercentFragment();
            Bundle arg = new Bundle();
            arg.putParcelableArrayList("PercentModelList", models);
            percentFragment.setArguments(arg);
            FragmentTransaction taskPercent = fragmentManager.beginTransaction();
            taskPercent.replace(R.id.fragment_percent_container, percentFragment, "NewCorrectPercentFragment");
            taskPercent.commitAllowingStateLoss();
        }
    }

    /**
     * replace the photo-taking fragment
     */
    public void replaceTakePhotoFragment(int correctId) {
        // Closes any loading dialog first, since this runs at the end of a flow that may have
        // shown one.
        dismissLoading();
        // Stored before the fragment check, so the id updates even when an existing fragment is
        // reused.
        this.correctId = correctId;
        takePhotoFragment = (NewCorrectTakePhotoFragment) fragmentManager.findFragmentByTag("NewCorrectTakePhotoFragment");
        if (takePhotoFragment == null) {
            takePhotoFragment = new NewCorrectTakePhotoFragment();
            Bundle args = new Bundle(2);

            args.putString(FROM, getSourceCode());
            takePhotoFragment.setArguments(args);
            FragmentTransaction taskPicture = fragmentManager.beginTransaction();
            taskPicture.replace(R.id.fragment_container, takePhotoFragment, "NewCorrectTakePhotoFragment");
            taskPicture.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录回来的时候
        if (requestCode == REQUEST_CODE_TAKE_PHOTO_LOGIN) {
            // Records whether the user came back logged in ("1") or not ("2"); the camera opens
            // only in the logged-in case and only if the take-photo fragment exists.
            if (processPrefer.isLogin()) {
                if (takePhotoFragment != null) {
                    takePhotoFragment.openCamera();
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CAMERA_LOGINBACK, "1");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CAMERA_LOGINBACK, "2");
            }
        } else if (123 == requestCode) {
            // For request code 123, only a RESULT_OK result with a non-empty result_extra_data
            // list is handled; that list is uploaded under the stored correctId.
            if (Activity.RESULT_OK == resultCode) {
                ArrayList extraData = data.getParcelableArrayListExtra("result_extra_data");
                if (extraData != null && !extraData.isEmpty()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_PICTURE_SUBMIT, getSourceCode());
                    if (takePhotoFragment != null) {
                        takePhotoFragment.uploadPhoto(extraData, correctId);
                    }
                }
            }
        }
    }

    /**
     * 请求突出活动
     */
    private void requestBlockingEvent(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }
        // Only the located area is eligible for the blocking event.
        if (!areaInfo.isLocation) {
            return;
        }

        // The position names the city, page and region, and is used both to request the event and
        // to read it back in onSuccess.
        final OperationEventPosition position = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_BLOCKING);
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                // The dialog is only for an event with a picture; a missing event or an empty path
                // shows nothing.
                if (event == null || TextUtils.isEmpty(event.picture_path)) {
                    return;
                }
                showBlockingDialog(event);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void showBlockingDialog(final OperationEvent event) {
        // Inflated with the application context and no parent view; the dialog builder then takes
        // the view.
        View content = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.dialog_weather_feedback_blocking, null);
        final MJDialog mjDialog = new MJDialogCustomControl.Builder(this)
                .customView(content)
                .needBg(false)
                .canceledOnTouchOutside(true)
                .build();
        View close = content.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mjDialog.dismiss();
            }
        });
        final ImageView image = (ImageView) content.findViewById(R.id.image);
        // fetch downloads the picture first, so the dialog is shown and counted only after the
        // image is available; on error nothing appears. The second load then puts the fetched
        // image into the view.
        Picasso.get()
                .load(event.picture_path)
                .fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        mjDialog.show();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_FEEDBACK_BLOCKING_SHOW, String
                                .valueOf(event.entrance_id));
                        Picasso.get()
                                .load(event.picture_path)
                                .into(image);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    private void shareComposedImage(final String path, final Bitmap... bitmaps) {
        // Runs on an IO thread: each bitmap is wrapped, all are combined into one image on a white
        // background saved at path, a QR code is added, and the result is reported to the share
        // manager.
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {

            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> list = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    list.add(ShareImageManager.BitmapCompose.getInstance(bitmap));
                }
                ShareImageControl control = new ShareImageControl(ShareImageManager.composeBitmap(list), BackgroundColorStyle.WHITE, path);
                boolean isShareSuccess = ShareImageManager.addQR2Share(WeatherNewCorrectActivity.this, control);
                shareManager.prepareSuccess(isShareSuccess);
            }
        }, ThreadType.IO_THREAD);

    }

}
